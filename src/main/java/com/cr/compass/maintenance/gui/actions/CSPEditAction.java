package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.controller.CSPSetCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.CSPSetVw;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import javax.swing.Icon;

/**
 * This action creates an Csp Tab in the tabbed pane
 *
 * @see CSPSetVw
 * @see CSPSetCtrl
 * @see Session#getTabbedPanel
 */
public class CSPEditAction extends CompassAction
{
  /**
   * The constructor invokes the constructor of the super class giving the
   * used text and icon to the parent.
   */
  public CSPEditAction()
  {
    // Label and icon are looked up by number in CP.
    super(CP.getText(2419), CP.getIcon(432));
  }

  /**
   * Sets the CSP System process icon image to that action
   *
   * @param iconText the text displayed by the menu entry
   */
  public CSPEditAction(final String iconText)
  {
    super(iconText, CP.getIcon(408));
  }

  /**
   * Sets the specified icon and text to that action
   *
   * @param iconText the text displayed by the menu entry
   * @param icon     the icon for the menu entry
   */
  public CSPEditAction(final String iconText, final Icon icon)
  {
    super(iconText, icon);
  }

  /**
   * Adds the CSP Tab to the tabbed pane. If the CSP Controller does not
   * exist, it is created and added to the Controller pool, before the Tab
   * is added.</br>
   * If the Tab already exists, it is just shown.
   *
   * @see CSPSetVw
   * @see CSPSetCtrl
   */
  public static void createTab()
  {
    Session session = Session.instance();
    session.setWaitCursor4Application();
    ObjectManager om = session.getObjectManager(session.getSystemID());
    // All four groups are selected before the controller is looked up, so a new controller or a
    // reopened view starts with them loaded.
    om.selectGroup(POC.CSP);
    om.selectGroup(POC.TARCSP);
    om.selectGroup(POC.CSPVAL);
    om.selectGroup(POC.TARCSPVAL);

    CSPSetCtrl controller;

    // The controller is found under a fixed name, so the session holds at most one CSP controller
    // and one CSP tab.
    controller = (CSPSetCtrl) session.getController("CSPCtrl");
    if (controller == null)
    {
      controller = new CSPSetCtrl();
      // The view is passed straight to attach(); later calls get it back through getView().
      controller.attach(new CSPSetVw());
      session.addController(controller);
      controller.doIt();
    }
    else
    {
      // The cast assumes the controller registered as "CSPCtrl" always carries a CSPSetVw.
      CSPSetVw view = (CSPSetVw) controller.getView();
      if (view.isVisible())
      {
        // this view exists just show it
        session.selectTab(view);
      }
      else
      {
        // The tab name is set to its own current value before the view is added to the pane again.
        view.setTabName(view.getTabName());
        session.addTab(view);
        session.selectTab(view);
        view.setVisible(true);
      }
    }
    session.setDefaultCursor4Application();
  } // end createTab

  /**
   * Creates or shows the CSP Tab.
   * @see #createTab()
   */
  public void run()
  {
    // Runs on the worker thread started by doAction(), not on the Swing event thread.
    createTab();
  }
} // end class CSPEditAction
