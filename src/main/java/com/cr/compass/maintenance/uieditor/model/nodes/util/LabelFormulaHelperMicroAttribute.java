package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Helper Microattribute for the display of the Label-Formula (WYSIWYG-Element)
 * of a UILabelDescription. 
 */
public class LabelFormulaHelperMicroAttribute extends SpecialHelperMicroAttributes {

  /**
   * Resolved once at class load in the main locale.
   */
  public static final String LABEL_FORMULA = CP.getMaintenanceText(
      1002, 16208, LanguageManager.getMainLocale());

  public LabelFormulaHelperMicroAttribute(AbstractUINode uiNode) {
    super(uiNode, null);
    setName(LABEL_FORMULA);
  }

  public Object getValue() {
    // The node must be a UILabelNode; the cast is unchecked, and a null persistent label would
    // throw when its text is read.
    UILabelNode labelNode = (UILabelNode) uiNode;
    UILabelDescription labelDescription = labelNode.getPersistentLabel();
    ValueDescription labelValue = labelDescription.getTextValueDescription(
        AbstractUINode.getTransactionObjectManager());
    // Debug output uses toInternalString on the description, so logging depends on the label being
    // present.
    JLog.debug("LabelFormulaHelperMicroAttribute: getValue " + labelValue + " - " + labelDescription.toInternalString(false));
    return labelValue;
  }

  /**
   * Return the editor for editing the Label WYSIWYG Element.
   * 
   * @param microAttributeTable
   *          The MicroAttributeTable which has the cell to edit (the value).
   *          
   * @return
   *          The editor
   */ 
  public TableCellEditor getEditor(MicroAttributeTable microAttributeTable) {
    // The superclass result is discarded in favour of the table's label text editor.
    super.getEditor(microAttributeTable);
    return microAttributeTable.getLabelTextDefinitionCellEditor();
  }
  
  /**
   * Return the renderer for rendering the Label WYSIWYG Element.
   * 
   * @param microAttributeTable
   *          The MicroAttributeTable which has the cell to edit (the value).
   */ 
   public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTable) {
    return microAttributeTable.getLabelTextDefinitionCellRenderer();
  } 
}
