package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * An ObjectAbstractionRule is an abstraction rule based on a case object
 * type relation and an object description.
 */
public class ObjectAbstractionRule extends AbstractionRule
{
	private ValueDescription lnkValueDescription;
	private CaseObjectTypeRelation lnkCaseObjectTypeRelation;

	/**
	 * An object abstraction rule has no case attribute type.
	 * 
	 * @return null
	 */
	public CaseAttributeType getCaseAttributeType(ObjectManager om)
	{
    // Object abstraction rules work through a case object type relation, not through a single
    // attribute.
    return null;
	}

	/**
	 * @see AbstractionRule#getCaseObjectTypeRelation
	 */
	public CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager om)
	{
		CaseObjectTypeRelation category =
		(CaseObjectTypeRelation)om.selectRelatedObject(this,
			PRC.OBJABSTRACT_HAS_CASEOBJTYREL);
		if (category == null)
		{
			// Reporting the missing relation may not stop execution, so callers can still receive
			// null.
			FatalExceptionManager.handle(new CompassOperationException(102, getLogName()));
		}
		return category;
	}

	/**
	 * Get the appropriate context case object type for the rule.
	 * 
	 * @return the context case object type
	 */
	public CaseObjectType getContextCaseObjectType(ObjectManager om)
	{
		CaseObjectType caseObjectType = null;
		CaseObjectTypeRelation relation = getCaseObjectTypeRelation(om);
		// The null check covers the case where the fatal handler returned instead of throwing.
		if (relation != null)
		{
			caseObjectType = relation.getCaseObjectTypeFrom(om);
		}
		return caseObjectType;
	}

	/**
	 * @see com.cr.compass.knowledge.assessment.AbstractionRule#getObjectDescription
	 */
	public ValueDescription getObjectDescription(ObjectManager om)
	{
		ValueDescription valueDescription =
		(ValueDescription)om.selectRelatedObject(this,
			PRC.OBJABSTRACT_HAS_OBJDESCR);
		if (valueDescription == null)
		{
			// A missing object description is reported as fatal, but null can still be returned if
			// the handler returns.
			FatalExceptionManager.handle(new CompassOperationException(82, getLogName()));
		}
		return valueDescription;
	}

	/**
	 * @return null
	 */
	public ValueDescription getPartnerDescription(ObjectManager om)
	{
		return null;
	}

	/**
	 * An object abstraction rule has no value description.
	 * 
	 * @return null
	 */
	public ValueDescription getValueDescription(ObjectManager om)
	{
		return null;
	}

	/**
	 * 
	 * @return the iterator over all ObjectAbstractionRules in the system.
	 */
	public static IIterableIterator<ObjectAbstractionRule> objectAbstractionRules(ObjectManager om)
	{
		return om.selectGroup(POC.OBJABSTRACT);
	}
	
	/**
	 * Didactic getter.
	 */
	public static ObjectAbstractionRule objectAbstractionRule(ObjectManager om, int id)
	{
		return (ObjectAbstractionRule)om.selectId(POC.OBJABSTRACT, id);
	}

	/**
	 * Returns the abstraction rule related via the successor relation.
	 * 
	 * @see com.cr.compass.knowledge.assessment.AbstractionRule#getAbstractionRule
	 */
	public AbstractionRule getAbstractionRule(ObjectManager om	)
	{
		// No null check here: a rule without a successor returns null rather than reporting an
		// error.
		return (AbstractionRule)	om.selectRelatedObject(this,
			PRC.ABSTRACTRULE_HAS_SUCCESSOR);
	}
}
