/*
 * Compensation tab view built on AssessmentVw whose tab is named after the risk type of its
 * CompensationCtrl.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.CompensationCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

/** View for the editing of a Compensation(rule)
 * 
 */
public class CompensationVw extends AssessmentVw
{
  public final String ID = "CompensationVw" + new Integer(this.hashCode());
  private Session session = Session.instance();

  public CompensationVw(boolean flag)
  {
    super(flag);
  }

  public String getTabName()
  {
    // The controller is fetched on every call, even when tabName is already cached. A
    // CompensationCtrl with a non-null risk type must therefore be registered under controllerID.
    RiskType riskType = ((CompensationCtrl) session.getController(controllerID)).getRiskType();

    if (tabName == null)
      tabName = CP.getText(2070) + ": " + riskType.getName();

    return tabName;
  }

}
