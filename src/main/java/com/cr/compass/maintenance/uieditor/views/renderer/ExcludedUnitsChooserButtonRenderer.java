package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * render the exclude single units button
 * 
 *
 */
public class ExcludedUnitsChooserButtonRenderer extends JButton implements TableCellRenderer {
  /**
   * the text of the button
   */
  private static final String BUTTON_TEXT = CP.getMaintenanceText(
      1002,
      16043,
      LanguageManager.getMainLocale());

  /**
   * the command of the button
   */
  public static final String BUTTON_COMMAND = "startUnitExclusion";

  /**
   * Constructor
   */
  public ExcludedUnitsChooserButtonRenderer() {
    // The same shared text is used by the colour and font chooser buttons.
    this.setText(BUTTON_TEXT);
  }

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
   *      java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
    // Every cell gets the same button regardless of value or selection.
    return this;
  }

}
