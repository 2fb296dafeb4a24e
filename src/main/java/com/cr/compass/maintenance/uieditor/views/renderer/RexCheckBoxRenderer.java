/*
 * Renders a boolean helper attribute cell as one shared check box ticked from the attribute's
 * value. Text, table selection and focus are not used.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.uieditor.model.nodes.util.BooleanHelperMicroAttribute;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RexCheckBoxRenderer implements TableCellRenderer {

  private JCheckBox checkBox = new JCheckBox();

  /**
   * Constructor
   */
  public RexCheckBoxRenderer() {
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
    BooleanHelperMicroAttribute booleanType = (BooleanHelperMicroAttribute)value;

    // The attribute's value must be a non-null Boolean. A null value throws NullPointerException
    // on unboxing, and another type throws ClassCastException.
    this.checkBox.setSelected(((Boolean)booleanType.getValue()).booleanValue());

    return this.checkBox;
  }
}
