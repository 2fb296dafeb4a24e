package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.AbstractRiskCtrl;
import com.cr.compass.maintenance.gui.controller.AssessmentCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.AssessmentVw;

/**
 * This action creates an assessment Tab in the tabbed pane
 * @see AssessmentVw
 * @see AssessmentCtrl
 * @see Session#getTabbedPanel()
 */
public class AssessmentAction extends CompassAction
{
  /**
   * Creates a new AssessmentCtrl and a new AssessmentVw with the Controller and
   * adds the instance to the pane. If the view already exists, it is shown.
   *
   * @param riskType the information about the asset for the risk
   * @see Session#getTabbedPanel()
   * @see Session#addTab(View)
   * @see Session#selectTab(View)
   * @see Session#addController(AbstractController)
   */
  public static void createTab(final RiskType riskType)
  {
    // Runs on the caller's thread, not through run(), so the cursor calls below act directly on
    // the application.
    Session session = Session.instance();
    session.setWaitCursor4Application();
    // The returned object manager is not used here; only the call itself is kept.
    session.getObjectManager(session.getSystemID());

    AssessmentVw view;
    AssessmentCtrl controller;

    // A non-null result means a tab for this risk type and controller class was registered earlier
    // and is reused instead of building a second one.
    if ((view = (AssessmentVw) AbstractRiskCtrl.checkRiskType(riskType,
      AssessmentCtrl.class)) == null)
    {
      controller = new AssessmentCtrl(riskType);
      view = new AssessmentVw(true);
      controller.attach(view);
      controller.addRiskType(riskType, AssessmentCtrl.class, view);
      // Only this action gives the view its parent pane before the controller is registered.
      view.setParentPane(session.getTabbedPane());
      session.addController(controller);
      // doIt() comes last so the controller already has its view, its risk type entry and its
      // place in the session.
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
        // A hidden view has been taken out of the pane, so it must be added again before it can be
        // selected.
        session.addTab(view);
        session.selectTab(view);
        view.setVisible(true);
      }
    }
    // Reached on every path except an exception, which would leave the wait cursor on.
    session.setDefaultCursor4Application();
  }

  /**
   *
   * Not implemented!!!!
   */
  public void run()
  {
  }
} // end class AssessmentAction
