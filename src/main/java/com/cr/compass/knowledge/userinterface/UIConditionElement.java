/*
 * Declares the contract for persistent elements that carry a condition value description.
 * Implementations read that description through an ObjectManager and replace it inside a
 * transaction. They also supply the evaluation context and case object type hierarchy the
 * condition is evaluated against, and check the condition against the current TransientWorld.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.List;

public abstract interface UIConditionElement
    extends Persistent {

  public abstract ValueDescription getConditionValueDescription(ObjectManager
      objectManager);

  public abstract void setConditionValueDescription(
      TransactionObjectManager objectManager,
      ValueDescription valueDescription);

  public abstract EvaluationContext getEvaluationContext(
      ObjectManager objectManager);

  public abstract List<CaseObjectType> getObjectTypeHierarchy(
      ObjectManager objectManager);

  public abstract boolean checkCondition(TransientWorld screen);

}
