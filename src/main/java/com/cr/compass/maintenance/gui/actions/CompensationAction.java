package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.AbstractRiskCtrl;
import com.cr.compass.maintenance.gui.controller.CompensationCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.CompensationVw;
import com.cr.compass.maintenance.util.CP;

/**
 * This action creates an Compensation Tab in the tabbed pane
 * @see CompensationVw
 * @see CompensationCtrl
 * @see Session#getTabbedPanel()
 */
public class CompensationAction extends CompassAction
{

  /**
   * Creates a new CompensationCtrl and a new CompensationVw with the Controller and adds the instance to the pane.
   * If the view already exists, it is shown.
   *
   * @param riskType    the information about the asset for the risk
   */
  public static void createTab(final RiskType riskType)
  {
    Session session = Session.instance();
    session.setWaitCursor4Application();
    // The returned object manager is not used here.
    session.getObjectManager(session.getSystemID());

    CompensationVw view;
    CompensationCtrl controller;
    // A non-null result is the view already registered for this risk type with CompensationCtrl;
    // it is reused.
    if ( (view = (CompensationVw) AbstractRiskCtrl.checkRiskType(riskType, CompensationCtrl.class)) == null)
    {
      controller = new CompensationCtrl(riskType);
      view = new CompensationVw(true);
      controller.attach(view);
      controller.addRiskType(riskType, CompensationCtrl.class, view);
      session.addController(controller);
      // doIt() is called only after the view is attached and the controller is registered in the
      // session.
      controller.doIt();
    }
    else
    {
      if (view.isVisible())
      {
        // this view exists just show it
        session.selectTab(view);
      }
      else
      {
        // Built from CP text 2368, ": " and the risk type name, so a reopened tab shows the risk
        // type it belongs to.
        view.setTabName(CP.getText(2368) + ": " + riskType.getName());
        session.addTab(view);
        session.selectTab(view);
        view.setVisible(true);
      }
    }
    // Only reached if no call above throws, otherwise the wait cursor stays on.
    session.setDefaultCursor4Application();
  } // end createTab

  /**
   *
   * Not implemented!!!!
   */
  public void run()
  {
  }
}
