/*
 * Renders a table cell as a plain label showing the name of a helper attribute, or the value's
 * string form otherwise. One label is reused for every cell.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.uieditor.model.nodes.util.AbstractHelperMicroAttribute;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for the name column value
 * 
 *
 */
public class NameColumnRenderer implements TableCellRenderer {

  /**
   * Package-visible and shared by all cells; each call overwrites its text.
   */
  JLabel renderer;

  public NameColumnRenderer() {
    renderer = new JLabel();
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
    if (value instanceof AbstractHelperMicroAttribute) {
      renderer.setText(((AbstractHelperMicroAttribute)value).getName());
    }
    else {
      // A null value throws NullPointerException here.
      renderer.setText(value.toString());
    }

    return this.renderer;
  }
}
