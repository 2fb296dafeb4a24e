package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Helper Microattribute for the display of the heading of a UIScreen
 */
public class HeadingHelperMicroAttribute extends SpecialHelperMicroAttributes{

  /**
   * The label is resolved once when the class loads, in the main locale at that time; later locale
   * changes do not affect it.
   */
  public static final String HEADING_LABEL = CP.getMaintenanceText(
      1002, 16101, LanguageManager.getMainLocale());

  /**
   * The node must be a UIScreenNode, since getValue casts it without a check.
   */
  public HeadingHelperMicroAttribute(AbstractUINode uiNode) {
    super(uiNode, null);
    setName(HEADING_LABEL);
  }

  /**
   * Reads the heading straight from the screen node instead of a microattribute container, which
   * is null for this helper.
   */
  public Object getValue() {
    UIScreenNode screen = (UIScreenNode) uiNode;
    ValueDescription heading = screen.getTextDescription();
    JLog.debug("HeadingHelperMicroAttribute: getValue " + heading + " - " + screen);
    return heading;
  }

  
  /**
   * Return the editor for editing the heading micro attribute.
   * 
   * @param microAttributeTable
   *          The MicroAttributeTable which has the cell to edit (the value).
   *          
   * @return
   *          The editor
   */ 
  public TableCellEditor getEditor(MicroAttributeTable microAttributeTable) {
    // The superclass call runs first for its side effects; its result is ignored in favour of the
    // table's heading editor.
    super.getEditor(microAttributeTable);
    return microAttributeTable.getScreenHeadingDefinitionCellEditor();
  }
  
  /**
   * Return the renderer for rendering the heading.
   * 
   * @param microAttributeTable
   *          The MicroAttributeTable which has the cell to edit (the value).
   */ 
  public TableCellRenderer getRenderer(MicroAttributeTable microAttributeTable) {
    return microAttributeTable.getScreenHeadingDefinitionCellRenderer();
  }  
}
