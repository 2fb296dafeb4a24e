/*
 * A combo box that carries a focussed flag, which callers set and read themselves; nothing in this
 * class changes it, so it stays false until setFocussed is called.
 */
package com.cr.compass.maintenance.gui.util;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class FocusableComboBox extends JComboBox
{
  private boolean focussed;

  public FocusableComboBox()
  {
  }

  public FocusableComboBox(Object[] items)
  {
    super(items);
  }

  public FocusableComboBox(Vector items)
  {
    super(items);
  }

  public FocusableComboBox(ComboBoxModel aModel)
  {
    super(aModel);
  }

  public boolean isFocussed()
  {
    return focussed;
  }

  public void setFocussed(boolean focussed)
  {
    this.focussed = focussed;
  }
}
