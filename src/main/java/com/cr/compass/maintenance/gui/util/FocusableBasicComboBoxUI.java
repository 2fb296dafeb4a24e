package com.cr.compass.maintenance.gui.util;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.JList;

/**
 * Dieses Look-and-Feel der ComboBox erlaubt es, auf die ListBox, die
 * zur ComboBox gehoert, zuzugreifen.
 */
public class FocusableBasicComboBoxUI extends WindowsComboBoxUI
{
  /**
   * Exposes the protected popup list of the Windows combo box UI.
   */
  public JList getListBox()
  {
    return listBox;
  }
}
