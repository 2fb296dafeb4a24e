/*
 * Renders a table cell as a fixed panel holding a label on the left and a chooser button on the
 * right. Both texts are localized maintenance texts read when the class is initialized, and the
 * layout is built once in the constructor. Nothing depends on the cell, so every row looks the
 * same.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FontChooserButtonRenderer extends JPanel implements TableCellRenderer {
  private static final String BUTTON_TEXT = CP.getMaintenanceText(
      1002,
      16043,
      LanguageManager.getMainLocale());

  /**
   * Delivered as the action command of the button's action events.
   */
  public static final String BUTTON_COMMAND = "startFontChooser";

  private JButton button;

  private static final String LABEL_TEXT = CP.getMaintenanceText(
      1002,
      16045,
      LanguageManager.getMainLocale());

  private JLabel label = new JLabel();

  private GridBagLayout layout = new GridBagLayout();

  private GridBagConstraints constraints = new GridBagConstraints();

  /**
   * Constructor
   */
  public FontChooserButtonRenderer() {
    this.setLayout(this.layout);

    // The button goes in column 1 with weight 0.9 and horizontal fill, so it takes most of the
    // width.
    constraints.weightx = 0.9;
    constraints.weighty = 0.9;
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    this.button = new JButton(BUTTON_TEXT);
    this.button.setActionCommand(BUTTON_COMMAND);
    this.add(button, constraints);

    label.setText(LABEL_TEXT);

    // The same constraints object is changed for the label, which works because GridBagLayout
    // copies constraints on add. Fill remains HORIZONTAL from above.
    constraints.weightx = 0.1;
    constraints.weighty = 0.1;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = new Insets(0, 10, 0, 0);

    this.add(label, constraints);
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
    // Value, selection and focus are ignored, and the same panel is returned for every cell.
    return this;
  }
}
