package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class DeleteSystemtAction extends CompassAction
{

  /**
   * Text 15031 and icon 387 from CP.
   */
  public DeleteSystemtAction()
  {
    super(CP.getText(15031), CP.getIcon(387));
  }

  /**
   * Sets the display label.
   *
   * @param iconText the display label
   */
  public DeleteSystemtAction(final String iconText)
  {
    super(iconText, CP.getIcon(387));
  }

  /**
   * Constructor
   *
   * @param iconText the display label
   * @param icon     the icon for the menu entry
   */
  public DeleteSystemtAction(final String iconText, final Icon icon)
  {
    super(iconText, icon);
  }

  /**
   * Dummy.
   */
  public void run()
  {
    // Placeholder dialog; nothing is deleted.
    JOptionPane.showMessageDialog(Session.instance().getMainFrame(), "Not implemented yet",
        "Warning", JOptionPane.WARNING_MESSAGE);
  }
}
