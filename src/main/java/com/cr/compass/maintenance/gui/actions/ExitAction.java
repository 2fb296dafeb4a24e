package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ExitAction extends CompassAction
{

  /**
   * The icon image will be assigned as small icon to the menu entry
   *
   * @see CompassAction
   */
  public ExitAction()
  {
    // Shares icon 343 with DumpAction.
    super(CP.getText(15033), CP.getIcon(343));
  }

  /**
   * The icon image will be assigned as small icon to the menu entry
   *
   * @param iconText the caption of the menu entry
   * @see CompassAction
   */
  public ExitAction(final String iconText)
  {
    super(iconText, CP.getIcon(343));
  }

  /**
   * The icon image will be assigned as small icon to the menu entry
   *
   * @param iconText the caption of the menu entry
   * @param icon     the diplayed icon far the entry
   * @see CompassAction
   */
  public ExitAction(final String iconText, final Icon icon)
  {
    super(iconText, icon);
  }

  /**
   * Overwrites the standard Action implementation: the shutdown is
   * run directly in the calling thread instead of a new thread.
   */
  public synchronized void doAction(final ActionEvent event)
  {
    // Runs on the event thread because this override starts no new thread.
    Session session = Session.instance();
    // actionPerformed still calls the tabbed panel and main frame after this, so shutdown must
    // leave the session usable until then.
    session.doShutDown();
  }

  /**
   * Calls 'Session.doShutDown' to prepare the shutdown process.
   *
   * @see Session#doShutDown()
   */
  public void run()
  {
    // Only runs when run() is called directly; a menu click goes through doAction() instead.
    Session session = Session.instance();
    session.doShutDown();
  }
}
