/*
 * Shows a screen node's help reference as a row of the micro-attribute table. The value is read
 * from the node itself each time it is asked for, and editing and rendering go to the
 * help-reference cell editor and renderer that the table supplies.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.knowledge.userinterface.UIHelpReference;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Helper Microattribute for the display of the help reference of a UINode
 */
public class HelpReferenceHelperMicroAttribute extends SpecialHelperMicroAttributes {

  private static final String HELP_REFERENCE_LABEL = CP.getMaintenanceText(
      1002, 16202, LanguageManager.getMainLocale());

  /**
   * Constructor.
   *  
   * @param uiNode 
   *        The UINode whose help reference shall be edited.
   */
  public HelpReferenceHelperMicroAttribute(AbstractUINode uiNode) {
    // No micro-attribute container is passed, because the value comes from the screen node rather
    // than from a container position.
    super(uiNode, null);
    setName(HELP_REFERENCE_LABEL);
  }


  @Override
  public Object getValue() {
    // The node given to the constructor must be a UIScreenNode, or this cast throws
    // ClassCastException.
    UIScreenNode screen = (UIScreenNode) uiNode;
    UIHelpReference helpReference = screen.getHelpReference();  
    JLog.debug("HelpReferenceHelperMicroAttribute: getValue " + helpReference + " - " + screen);
    return helpReference;
  }
  

  
  @Override
  public TableCellEditor getEditor(MicroAttributeTable microAttributeTable) {
    super.getEditor(microAttributeTable);
    return microAttributeTable.getHelpReferenceCellEditor();
  }
  
  @Override
  public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTable) {
    return microAttributeTable.getHelpReferenceCellRenderer();
  }  
}
