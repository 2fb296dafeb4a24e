/*
 * Base type for persisted abstraction rules that form a chain: the REX system names the first
 * rule, and each rule names its successor. The rule's links are looked up through the
 * ObjectManager's relations, so every accessor needs the manager that owns the rule. Subclasses
 * supply the attribute type, the object-type relation, the context object type and the value
 * descriptions.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;

public abstract class AbstractionRule extends PersistentObject {

	private AbstractionRule lnkAbstractionRule;
	private ValueDescription lnkValueDescription;

	public AbstractionRule() {
		super();
	}

	/**
	 * @param manager
	 * @return CaseAttributeType
	 */
	public abstract CaseAttributeType getCaseAttributeType(ObjectManager manager);

	/**
	 * @param manager
	 * @return CaseObjectTypeRelation
	 */
	public abstract CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager manager);

	/**
	 * Reads the ABSTRACTRULE_HAS_COND relation, the same one getConditionValueDescription reads.
	 */
	public ValueDescription getCondition(ObjectManager manager) {
		return (ValueDescription) manager.selectRelatedObject(
			this,
			PRC.ABSTRACTRULE_HAS_COND);
	}

	/**
	 * @param manager
	 * @return CaseObjectType
	 */
	public abstract CaseObjectType getContextCaseObjectType(ObjectManager manager);

	/**
	 * @param manager
	 * @return AbstractionRule
	 */
	public static AbstractionRule getFirstAbstractionRule(ObjectManager manager) {

		// The chain starts at the rule the current REX system marks as first.
		AbstractionRule firstRule =
			manager.getREXSystem().getAbstractionRuleFirst();

		// With no first rule, warning 76 is handed to FatalExceptionManager, and this method does
		// not replace the null it returns.
		if (firstRule == null) {
			FatalExceptionManager.handle(new CompassWarning(76));
		}

		return firstRule;
	}

	/**
	 * @param manager
	 * @return ValueDescription
	 */
	public abstract ValueDescription getObjectDescription(ObjectManager manager);

	/**
	 * @param manager
	 * @return ValueDescription
	 */
	public abstract ValueDescription getPartnerDescription(ObjectManager manager);

	/**
	 * @param manager
	 * @return AbstractionRule
	 */
	public AbstractionRule getSuccessor(ObjectManager manager) {
		// Walks one step along the chain, and gives null when this rule has no successor.
		return (AbstractionRule) manager.selectRelatedObject(
			this,
			PRC.ABSTRACTRULE_HAS_SUCCESSOR);
	}

	/**
	 * @param manager
	 * @return ValueDescription
	 */
	public abstract ValueDescription getValueDescription(ObjectManager manager);

	

	/**
	 * @param manager
	 * @return AbstractionRule
	 */
	public AbstractionRule getAbstractionRule(ObjectManager manager) {
		// Follows the same successor relation as getSuccessor, so both return the same rule.
		return (AbstractionRule) manager.selectRelatedObject(
			this,
			PRC.ABSTRACTRULE_HAS_SUCCESSOR);
	}

	/**
	 * @param manager
	 * @return ValueDescription
	 */
	public ValueDescription getConditionValueDescription(ObjectManager manager) {
		return (ValueDescription) manager.selectRelatedObject(
			this,
			PRC.ABSTRACTRULE_HAS_COND);
	}

	/**
	 * @param manager
	 * @return AbstractionRule
	 */
	public AbstractionRule getUsingAbstractionRule(ObjectManager manager) {
		// PartnerFrom queries the successor relation from its other end, so this gives the rule
		// that names this one as its successor.
		return (AbstractionRule) manager.selectRelatedObject(
			this,
			PRC.ABSTRACTRULE_HAS_SUCCESSOR,
			PartnerFrom.singleton());
	}

	/**
	 * @param manager
	 * @return REXSystem
	 */
	public REXSystem getUsingREXSystem(ObjectManager manager) {
		// Queried from the system side, so this is only non-null for the rule the system marks as
		// first.
		return (REXSystem) manager.selectRelatedObject(
			this,
			PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST,
			PartnerFrom.singleton());
	}

}
