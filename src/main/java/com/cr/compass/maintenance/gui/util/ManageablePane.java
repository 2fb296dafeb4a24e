/*
 * A tabbed pane with a light grey background whose name is fixed at construction. getName returns
 * that stored name, so calling setName on the component does not change what getName returns.
 */
package com.cr.compass.maintenance.gui.util;

import java.awt.Color;

import javax.swing.JTabbedPane;

public class ManageablePane extends JTabbedPane implements Manageable
{
  private String name;

  public ManageablePane(String name)
  {
    this.name = name;
    setBackground(Color.lightGray);
  }

  public ManageablePane(String name, int tabPlacement)
  {
    super(tabPlacement);
    this.name = name;
    setBackground(Color.lightGray);
  }

  /**
   * @see Manageable#getName()
   */
  public String getName()
  {
    return name;
  }
}
