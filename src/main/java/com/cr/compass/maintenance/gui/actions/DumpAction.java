package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.DBDump;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;

import javax.swing.Icon;
import javax.swing.JFrame;

public class DumpAction extends CompassAction
{
  /**
   * Never assigned or read in this class.
   */
  ObjectManager om = null;

  /**
   * The constructor uses the text Dump as menu entry caption and sets the icon.
   *
   * @see com.cr.compass.maintenance.util.CP
   * @see CompassAction
   */
  public DumpAction()
  {
    // Shares icon 343 with ExitAction.
    super(CP.getText(15034), CP.getIcon(343));
  }

  /**
   * see description for the default constructor
   *
   * @param iconText the caption of the menu entry
   * @see #DumpAction()
   * @see CompassAction
   */
  public DumpAction(final String iconText)
  {
    super(iconText, CP.getIcon(343));
  }

  /**
   * see description for the default constructor
   *
   * @param iconText the caption of the menu entry
   * @param icon     the diplayed icon far the entry
   * @see #DumpAction()
   * @see CompassAction
   */
  public DumpAction(final String iconText, final Icon icon)
  {
    super(iconText, icon);
  }

  /**
   * The implementation starts a new dialog. This dialog implements the logic for producing the dump
   * content.
   *
   * @see com.cr.compass.maintenance.gui.DBDump
   */
  public void run()
  {
    JFrame mainFrame = Session.instance().getMainFrame();
    // Called on the worker thread started by doAction(); the new DBDump object is not kept here.
    new DBDump(mainFrame);
  }

}
