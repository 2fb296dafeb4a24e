package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Every entry point shows a warning dialog and changes nothing.
 */
public class CopySystemtAction extends CompassAction
{

  public CopySystemtAction()
  {
    // Text 15029 and icon 291 from CP.
    super(CP.getText(15029), CP.getIcon(291));
  }

  /**
   * Sets the display label.
   *
   * @param iconText the display label
   */
  public CopySystemtAction(final String iconText)
  {
    super(iconText, CP.getIcon(291));
  }

  /**
   * Constructor
   *
   * @param iconText the display label
   * @param icon     the icon for the menu entry
   */
  public CopySystemtAction(final String iconText, final Icon icon)
  {
    super(iconText, icon);
  }

  /**
   * Dummy.
   */
  public void run()
  {
    // Opens on the worker thread started by doAction().
    JOptionPane.showMessageDialog(Session.instance().getMainFrame(), "Not implemented yet",
        "Warning", JOptionPane.WARNING_MESSAGE);
  }
}
