package com.cr.compass.maintenance.user;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.Iterator;

/**
 * An action is identified by its type and optionally linked to a risk type; permissions are the
 * relations from MaintRole to UserAction.
 */
public class UserAction extends PersistentObject implements UserActionTypes {
  
  /** actionType. */
  private int actionType;

  /** lnkRiskType. */
  private RiskType lnkRiskType;

  /** Gets actionType.
   * @return int */
  public int getActionType() {
    return actionType;
  }

  /** Gets the first UserAction for the given actionType.
   * @param om
   * @param actionType
   * @return UserAction */
  public static UserAction getUserActionWithoutRisk(ObjectManager om, int actionType) {
    UserAction lastResortUA = null;
    Iterator i = om.selectGroup(POC.USERACTION);
    // Stops at the first match. If several actions share a type, only that first one is used, and
    // a null iterator yields null.
    while (i != null && i.hasNext() && lastResortUA == null) {
      UserAction userAction = (UserAction)i.next();
      if (userAction.getActionType() == actionType) {
        lastResortUA = userAction;
      }
    }
    return lastResortUA;
  }

  /** Gets the first UserAction for the given actionType.
   * @param om
   * @param actionType
   * @param riskType
   * @return UserAction */
  public static UserAction getUserActionWithRisk(ObjectManager om, int actionType, RiskType riskType) {
    UserAction lastResortUA = null;
    // Only actions related to the given risk type are searched, so a type match on another risk is
    // ignored.
    Iterator i = om.selectRelatedObjects(riskType, PRC.USER_ACTION_HAS_RISK_TYPE, PartnerFrom.singleton());
    while (i != null && i.hasNext() && lastResortUA == null) {
      UserAction userAction = (UserAction)i.next();
      if (userAction.getActionType() == actionType) {
        lastResortUA = userAction;
      }
    }
    return lastResortUA;
  }

  /** Return true if getCurrentRole() has relation to the UserAction with given actionType.
   * @param actionType
   * @return boolean */
  public static boolean hasCurrentRoleAction(ObjectManager om, int actionType) {
    UserAction lastResortUA;
    lastResortUA = getUserActionWithoutRisk(om, actionType);
    if (lastResortUA == null) {
      return false;
    }
    return MaintRole.hasCurrentRoleUserAction(om, lastResortUA);
  }

  /** Return true if getCurrentRole() has relation to the UserAction with given
   * actionType related to the given riskType.
   * @param riskType
   * @return boolean */
  public static boolean hasCurrentRoleAction(ObjectManager om, int actionType, RiskType riskType) {
    UserAction lastResortUA;
    lastResortUA = getUserActionWithRisk(om, actionType, riskType);
    if (lastResortUA == null) {
      return false;
    }
    return MaintRole.hasCurrentRoleUserAction(om, lastResortUA);
  }

  /** init.
   * @param object */
  @Override
  public void initFields(MicroAttributesContainer object) {
    setMicroAttributes(object);
    this.actionType = object.getInt(0);
  }

  /** Sets actionType.
   * @param actionType int */
  public void setActionType(int actionType) {
    // Keeps attribute 0 and the field in step so the value persists.
    this.getMicroAttributes().setInt(0, actionType);
    this.actionType = actionType;
  }
}
