/*
 * Renders a table cell as a panel with a label on the left and a chooser button on the right,
 * where the label's foreground shows the cell's colour. The constructor builds the layout once.
 * Each render call only reads the cell's integer value and recolours the label, returning the same
 * panel for every cell.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.uieditor.model.nodes.util.IntegerHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColorChooserButtonRenderer extends JPanel implements TableCellRenderer {
  private static final String BUTTON_TEXT = CP.getMaintenanceText(
      1002,
      16043,
      LanguageManager.getMainLocale());

  /**
   * Set as the button's action command, so an action listener receives this string from the event.
   */
  public static final String BUTTON_COMMAND = "startColorChooser";

  private JButton button;

  private JLabel label = new JLabel();

  private GridBagLayout layout = new GridBagLayout();

  private GridBagConstraints constraints = new GridBagConstraints();

  /**
   * Constructor
   */
  public ColorChooserButtonRenderer() {
    this.setLayout(this.layout);

    // The button goes in column 1 with weight 0.9 and horizontal fill, so it takes most of the
    // extra width.
    constraints.weightx = 0.9;
    constraints.weighty = 0.9;
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    this.button = new JButton(BUTTON_TEXT);
    this.button.setActionCommand(BUTTON_COMMAND);
    this.add(button, constraints);

    label.setText(CP.getMaintenanceText(
        1002,
        16044,
        LanguageManager.getMainLocale()));

    // The same constraints object is changed and reused for the label, which works because
    // GridBagLayout copies constraints when a component is added. The label sits in column 0 with
    // weight 0.1 and a 10-pixel left inset. Fill stays HORIZONTAL from the button setup because it
    // is not reset.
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
    // The value parameter is ignored and the cell is read again from the table. A cell that is not
    // an IntegerHelperMicroAttribute throws ClassCastException.
    IntegerHelperMicroAttribute helper = (IntegerHelperMicroAttribute)table.getValueAt(row, column);

    // The integer is taken as a packed RGB value, so 0xFF0000 gives red. This Color constructor
    // drops any alpha bits.
    label.setForeground(new Color(((Integer)helper.getValue()).intValue()));

    return this;
  }
}
