package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIAppearanceNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UIDateInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.uieditor.views.editors.IntegerEditor;
import com.cr.compass.pool.Persistent;

import javax.swing.table.TableCellEditor;

/**
 * Helper Microattribute for Integers.
 * Additional some specific helper microattributes for UINodes.
 */
public class IntegerHelperMicroAttribute extends AbstractHelperMicroAttribute {
 
 private final static String ALIGNMENT = "alignment";
 
 private final static String FILL_STRATEGY = "fillStrategy";

 private final static String FOREGROUND_COLOR = "foregroundColor";
 
 private final static String BACKGROUND_COLOR = "backgroundColor";
 
 private final static String WIDGET = "widget"; 
 
 private final static String WIDTH = "width";
 
 private final static String HEIGHT = "height";  
 
 private final static String GROUPING = "grouping"; 
    
 private final static String DISPLAY_REL_QUESTIONS = "displayOfRelatedQuestion"; 

  /**
   * Sent to the editor as the lowest value it accepts; createHelperMicroAttribute always supplies
   * 0 or 1.
   */
  private int minimumValue = Integer.MIN_VALUE;
  
 /**
   * Constructor.
   * @param abstractUINode
   *        The AbstractUINode the helper microattribute belongs to.
   * @param microAttributesContainer
   *        The container holding the microattribute values.
   * @param minimumValue
   *        The minimum value accepted by the editor.
   */
  public IntegerHelperMicroAttribute(AbstractUINode abstractUINode, 
                                  MicroAttributesContainer microAttributesContainer,
                                  int minimumValue) {
    super(abstractUINode, microAttributesContainer);
    this.minimumValue = minimumValue;
  }


  public static IntegerHelperMicroAttribute createHelperMicroAttribute(
                                        AbstractUINode abstractUINode, 
                                        MicroAttributesContainer microAttributesContainer,
                                        String name, 
                                        String translatedName,
                                        int valuePosition) {
    IntegerHelperMicroAttribute hma = null;
    // Name matching is case-sensitive. For "widget", the model depends on the node type; "widget"
    // on any other node falls through to a plain integer with minimum 1.
    if (ALIGNMENT.equals(name)) 
       hma = new ModelBasedIntegerHelperMicroAttribute(abstractUINode, microAttributesContainer,
                UIAppearanceNode.getAlignmentModel());
    else if (FILL_STRATEGY.equals(name))
      hma = new ModelBasedIntegerHelperMicroAttribute(abstractUINode, microAttributesContainer, 
                UIAppearanceNode.getFillStrategyModel());
    else if (WIDGET.equals(name) && 
             abstractUINode instanceof UISelectionNode) {
      hma = new ModelBasedIntegerHelperMicroAttribute(abstractUINode, microAttributesContainer, 
                UISelectionNode.getWidgetModel());
    }
    else if (WIDGET.equals(name) && 
             abstractUINode instanceof UIDateInputNode) {
      hma = new ModelBasedIntegerHelperMicroAttribute(abstractUINode, microAttributesContainer, 
                UIDateInputNode.getDateFormatModel());
    }
    else if (FOREGROUND_COLOR.equals(name)) {
      // Both colour attributes use the same colour helper with a null third argument; what that
      // argument controls is not visible from this class.
      hma = new ColorHelperMicroAttribute( abstractUINode, 
                                           microAttributesContainer,
                                           null);
    }   
    else if (BACKGROUND_COLOR.equals(name)) {
      hma = new ColorHelperMicroAttribute( abstractUINode, 
                                           microAttributesContainer,
                                           null);
    }          
    else if (HEIGHT.equals(name) || 
             WIDTH.equals(name) || 
             GROUPING.equals(name) ||
             DISPLAY_REL_QUESTIONS.equals(name))
      hma = new IntegerHelperMicroAttribute(abstractUINode, microAttributesContainer, 0);
    else
      hma = new IntegerHelperMicroAttribute(abstractUINode, microAttributesContainer, 1);
    hma.setOrigName(name);
    hma.setName(translatedName);
    hma.setValuePosition(valuePosition);
    return hma;
  }


  /**
   * Return the value of the MicroAttributeContainer position 
   * for value position.
   *
   * @return 
   *         The current value as Integer of the MicroAttributeContainer.
   */
  public Object getValue() {
    // Boxes the raw stored int; the container must have an integer slot at valuePosition.
    return new Integer(microAttributeContainer.getInt(valuePosition));
  }


  /**
   * If the integer value is new then it will be stored in the MicroAttributeContainer 
   * at position value position.
   * @param integerValue
   *        The new value.
   * @param persistent
   *        The Persistent the MicroAttributeContainer belongs to.
   */
  public void setValue(Integer integerValue, Persistent persistent) {
    // Leaves the persistent untouched when the value is unchanged. A null integerValue makes
    // equals return false, and intValue then throws NullPointerException.
    if ((new Integer(microAttributeContainer.getInt(valuePosition))).equals(integerValue))
      return;
    microAttributeContainer.setInt(valuePosition, integerValue.intValue());
    super.setValue(persistent);
  }
  
  /**
   * Try to convert to Integer.
   * @param value
   *        The value as Object warpper of the new Integer value.
   * @param persistent
   *        The Persistent the MicroAttributeContainer belongs to.
   */
  public void setValue(Object value, Persistent persistent) {
    // Strings go through Integer parsing, which throws NumberFormatException for text that is not
    // a number; any other non-Integer object throws ClassCastException.
    if (value instanceof String) {
      (this).setValue(new Integer(String.valueOf(value)), persistent);
    }
    else
      (this).setValue((Integer)value, persistent);
  }


   /**
    * Return the editor for editing the value the MicroAttributeContainer at position value position.
    *
    * @param microAttributeTable
    *        The MicroAttributeTable which has the cell to edit (the value).
    *
    * @return
    *        The editor.
    */
  public TableCellEditor getEditor(MicroAttributeTable microAttributeTable) {
    super.getEditor(microAttributeTable);
    IntegerEditor editor = microAttributeTable.getIntegerEditor();
    JLog.debug("IntegerHelperMicroattribute " + getOrigName() + " uses integerEditor");
    // The minimum is set through a static setter, so it applies to the shared editor class; it
    // must be set again each time editing starts, as it is here.
    IntegerEditor.setMinimumValue(minimumValue);
    return editor;
  }

}
