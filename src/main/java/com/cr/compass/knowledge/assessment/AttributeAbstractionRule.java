/*
 * Abstraction rule for a single case attribute. It links to one case attribute type, one case
 * object type and a value description, and may also link to a POS assessment method. The object
 * type doubles as the context object type. The object-type relation, the object description and
 * the partner description are always null for this kind of rule. The attribute-type and
 * object-type lookups report errors 80 and 81 when their link is missing, while the other lookups
 * return null without reporting.
 */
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

public class AttributeAbstractionRule extends AbstractionRule {

    private ValueDescription lnkValueDescription;
    private CaseObjectType lnkCaseObjectType;
    private CaseAttributeType lnkCaseAttributeType;

    public AttributeAbstractionRule() {
        super();
    }

    public CaseAttributeType getCaseAttributeType(ObjectManager manager) {
        CaseAttributeType retval = 
            (CaseAttributeType) manager.selectRelatedObject(
                this,
                PRC.ATTRABSTRACT_HAS_CASEATTRTY);
        // A rule without its attribute-type link is reported with error 80 and the rule's log
        // name. The null is still returned if handle comes back.
        if (retval == null) {
            FatalExceptionManager.handle(
                new CompassOperationException(
                    80,
                    getLogName()));
        }
        return retval;
    }


    public CaseObjectType getCaseObjectType(ObjectManager manager) {
        CaseObjectType retval =
            (CaseObjectType) manager.selectRelatedObject(
                this,
                PRC.ATTRABSTRACT_HAS_CASEOBJTY);
        // A missing object-type link is reported with error 81, the same way as the attribute type
        // above.
        if (retval == null) {
            FatalExceptionManager.handle(
                new CompassOperationException(
                    81,
                    getLogName()));
        }
        return retval;
    }


    /**
     * Method getCaseObjectTypeRelation.
     * @param manager
     * @return CaseObjectTypeRelation
     */
    public CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager manager) {
        // Always null here, so callers that reach this through an AbstractionRule must handle a
        // null relation.
        return null;
    }

    /**
     * @see com.cr.compass.knowledge.assessment.AbstractionRule#getContextCaseObjectType(ObjectManager)
     */
    public CaseObjectType getContextCaseObjectType(ObjectManager manager) {
        // Delegates to getCaseObjectType, so a missing object-type link also raises error 81
        // through this path.
        return getCaseObjectType(manager);
    }

    /**
     * Method getObjectDescription.
     * @param manager
     * @return ValueDescription
     */
    public ValueDescription getObjectDescription(ObjectManager manager) {
        // Always null for attribute rules, just like getPartnerDescription below.
        return null;
    }

    /**
     * Method getPartnerDescription.
     * @param manager
     * @return ValueDescription
     */
    public ValueDescription getPartnerDescription(ObjectManager manager) {
        return null;
    }
 
    /**
     * Method getPOSAssessmentMethod.
     * @param manager
     * @return POSAssessmentMethod
     */
    public POSAssessmentMethod getPOSAssessmentMethod(ObjectManager manager) {
        // No check is made here, so the result is null when the rule has no POS assessment method.
        return (POSAssessmentMethod) manager.selectRelatedObject(
            this,
            PRC.ATTRABSTRACT_HAS_POSASSESSMD);
    }
    
    public ValueDescription getValueDescription(ObjectManager manager) {
        // Also unchecked: a rule without a value-description link yields null rather than an
        // error.
        return (ValueDescription) manager.selectRelatedObject(
            this,
            PRC.ATTRABSTRACT_HAS_VALDESCR);
    }
    
    /**
     * Collects all persistent objects of group POC.ATTRABSTRACT
     * @param manager
     * @return Iterator over all ATTRABSTRACT
     */
    public static IIterableIterator<AttributeAbstractionRule> attributeAbstractionRules(final ObjectManager manager) {
        // Iterates every stored object of the ATTRABSTRACT group, not just the rules reachable
        // from the chain.
        return manager.selectGroup(POC.ATTRABSTRACT);
    }

    /**
     * Returns a new AttributeAbstractionRule containing the persistent id.
     * For existing objects only, returns null if there is no such object.
     */
    public static AttributeAbstractionRule attributeAbstractionRule(final ObjectManager manager, final int id) {
        // The cast matches the group that was queried, and an unknown id yields null.
        return (AttributeAbstractionRule) manager.selectId(POC.ATTRABSTRACT, id);
    }

	/**
	 * Method getAbstractionRule.
	 * @param manager
	 * @return AbstractionRule
	 */
	public AbstractionRule getAbstractionRule(ObjectManager manager) {
		// Same successor relation as the inherited getSuccessor and getAbstractionRule, so this
		// override returns the same rule.
		return (AbstractionRule) manager.selectRelatedObject(this, PRC.ABSTRACTRULE_HAS_SUCCESSOR);
	}

}
