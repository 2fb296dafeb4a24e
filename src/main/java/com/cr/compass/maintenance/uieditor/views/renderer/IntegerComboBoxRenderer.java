/*
 * Renders an integer attribute cell as a combo box showing the entry at the index held in the
 * attribute. setModel must supply the entries before rendering, since the index is looked up in
 * that model.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.uieditor.model.nodes.util.IntegerHelperMicroAttribute;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IntegerComboBoxRenderer implements TableCellRenderer {

  private JComboBox comboBox = new JComboBox();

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
    IntegerHelperMicroAttribute integerTypes = (IntegerHelperMicroAttribute)value;

    Integer selected = (Integer)integerTypes.getValue();
    // The value is a list index, so 0 picks the first entry and -1 clears the selection. An index
    // at or beyond the model's size makes setSelectedIndex throw IllegalArgumentException.
    this.comboBox.setSelectedIndex(selected.intValue());

    return this.comboBox;
  }

  public void setModel(ComboBoxModel model) {
    this.comboBox.setModel(model);
  }
}
