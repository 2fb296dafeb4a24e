package com.cr.compass.maintenance.gui.util;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base for panels that must give their own name, since getName is redeclared abstract.
 */
public abstract class AbstractManageablePanel extends JPanel
  implements Manageable
{
  /**
   * Create a new buffered AbstractManageablePanel with a flow layout
   */
  public AbstractManageablePanel()
  {
  }

  /**
   * Creates a new buffered AbstractManageablePanel with the specified layout manager 
   * @param layout
   */
  public AbstractManageablePanel(LayoutManager layout)
  {
    super(layout);
  }

  /**
   * Creates a new AbstractManageablePanel with FlowLayout.
   * @param isDoubleBuffered
   */
  public AbstractManageablePanel(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
  }
  
  /**
   * Creates a new AbstractManageablePanel with the specified layout manager and buffering strategy.
   * @param layout
   * @param isDoubleBuffered
   */
  public AbstractManageablePanel(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout,isDoubleBuffered);
  }

  /**
   * Overrides Component.getName as abstract, so each subclass must supply a name.
   */
  public abstract String getName();
}
