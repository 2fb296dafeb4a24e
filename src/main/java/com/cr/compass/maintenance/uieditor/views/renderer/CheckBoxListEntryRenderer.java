/*
 * Renders each list entry as a check box whose text is the entry's toString and whose tick follows
 * the list selection.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * this is class enables list to be rendered as list of checkboxes
 * 
 *
 */
public class CheckBoxListEntryRenderer implements ListCellRenderer {

  /**
   * This one check box is shared by every cell, and each call overwrites its text and tick before
   * it is painted.
   */
  private JCheckBox checkBox = new JCheckBox();

  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
    checkBox.setText(value.toString());

    if (isSelected)
      checkBox.setSelected(true);
    else
      checkBox.setSelected(false);

    return checkBox;
  }
}
