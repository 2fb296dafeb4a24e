package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.AbstractRiskCtrl;
import com.cr.compass.maintenance.gui.controller.ResultRuleCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.ConsolidationVw;

/**
 * This action creates an Consolidation Tab in the tabbed pane when the objects
 * is not already exists. Otherwise shows and selects that instance
 * 
 * @see ConsolidationVw
 * @see Session#getTabbedPanel()
 * @see ResultRuleCtrl
 */
public class ConsolidationEditAction extends CompassAction
{

  /**
   * Creates a new ResultRuleCtrl and a new ConsolidationVw with the
   * Controller and adds the instance to the pane.
   * 
   * @param riskType
   *          the information about the asset for the risk
   */
  public static void createTab(final RiskType riskType)
  {
    Session session = Session.instance();
    session.setWaitCursor4Application();
    // The object manager returned here is not kept.
    session.getObjectManager(session.getSystemID());

    ConsolidationVw view;
    ResultRuleCtrl controller;

    // Looks up the view by risk type and ResultRuleCtrl, so each risk type has at most one
    // consolidation tab.
    if ((view = (ConsolidationVw) AbstractRiskCtrl.checkRiskType(riskType, ResultRuleCtrl.class)) == null)
    {
      controller = new ResultRuleCtrl(riskType);
      view = new ConsolidationVw();
      controller.attach(view);
      controller.addRiskType(riskType, ResultRuleCtrl.class, view);
      session.addController(controller);
      // Starts the controller after the view is attached and the controller is added to the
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
        // A hidden view must go back into the pane before it can be selected.
        session.addTab(view);
        session.selectTab(view);
        view.setVisible(true);
      }
    }
    session.setDefaultCursor4Application();
  } // end createTab()

  /**
   * Does nothing; the Tab is created through createTab(RiskType).
   */
  public void run()
  {
  }
} // end ConsolidationEditAction
