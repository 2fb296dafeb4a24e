package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.session.Session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 *
 * This abstract class is used as super class of all actions of the application.
 * The method <b><font color="#990000">.actionPerformed(ActionEvent
 * actionEvent)</font></b> are implemented and can not changed any more.<br>
 * The logic of each class must be implemented in the <b><font
 * color="#990000">.run()</font></b> method.
 */
public abstract class CompassAction extends AbstractAction implements Runnable
{
  /**
   * Creates an action with no name and no icon.
   */
  public CompassAction()
  {
    super();
  }

  /**
   *
   * @param text the name of the action. This string is displayed by the label of
   *             a menu item
   * @param icon the small image is assigned to a menu item as small icon
   */
  public CompassAction(final String text, final Icon icon)
  {
    super(text, icon);
  }

  /**
   * This method must not changed!!! All implemented actions must using the
   * <b>.doAction(ActionEvent)</b> method. After the action the tabbed panel
   * is invalidated and the main frame is validated.
   *
   * @param event The AWT incoming event.
   * @see #doAction(ActionEvent)
   */
  public final void actionPerformed(final ActionEvent event)
  {
    // The session is fetched before doAction(), so it is the same instance whichever thread runs
    // the action.
    Session session = Session.instance();
    // By default this only starts a thread, so the layout calls below may run before run()
    // finishes.
    doAction(event);
    session.getTabbedPanel().invalidate();
    session.getMainFrame().validate();
  } // end actionPerformed()

  /**
   * The code which must be implemented is now added to the' run()' method.<br>
   * This logic is started by starting a new Thread which holds the logic.<br>
   * Therefore is the implementation of this method <b><font color="#990000">
   * new Thread(this).start();
   * </font></b>
   *
   * @param event The AWT event, which causes this action
   */
  public synchronized void doAction(final ActionEvent event)
  {
    // Each call starts a new thread; clicking twice runs run() twice at the same time, and
    // synchronized only covers starting the thread.
    new Thread(this).start();
  }

}
