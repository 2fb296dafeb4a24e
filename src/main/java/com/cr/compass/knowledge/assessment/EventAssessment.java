package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.gui.tree.match.TreeMatchTest;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This is the base class for EventAssessment that implements the base methods
 * which should be in the descendant classes, but this is not supported by the
 * QO Generator.
 *
 */
public abstract class EventAssessment extends PersistentObject implements TreeEditable
{
	private EventType lnkEventType;

	/**
	 * Check that both EventAssessments have the same eventtypes
	 * @param aObjectManager
	 * @param aOther
	 * @return boolean
	 */
	protected boolean checkEventTypesForTreeMatch(ObjectManager aObjectManager, EventAssessment aOther)
	{
		// Compares the two event-type collections as sets, ignoring order. A null iterator counts
		// as empty. Duplicates in the other list make the match fail, because the first one is
		// removed from the set.
		Iterator myeventTypes = getEventType(aObjectManager);
		Iterator eventTypes = aOther.getEventType(aObjectManager);
		HashSet lhs = new HashSet();
		while (myeventTypes != null && myeventTypes.hasNext())
		{
			lhs.add(myeventTypes.next());
		}
		while (eventTypes != null && eventTypes.hasNext())
		{
			EventType next = (EventType)eventTypes.next();
			if (!lhs.contains(next))
				return false;
			lhs.remove(next);
		}
		// Any event type left in the set belongs only to this side, so the match fails.
		if (lhs.size() != 0)
			return false;
		return true;
	}

	/**
	 * @see com.cr.compass.general.TreeEditable#checkTree(com.cr.compass.general.EvaluationContext, com.cr.compass.general.DataType, boolean)
	 */
	public TreeCheckResult checkTree(EvaluationContext aContext, DataType aDt, boolean isRoot)
	{
		// The DataType is ignored and the check goes to the two-argument variant.
		return checkTree(aContext, isRoot);
	}

	/**
	 * Returns the related DBEntries.
	 * A DBEntry can be an EventType.
	 *
	 * @param aOm ObjectManager.
	 * @return Iterator the related DBEntries.
	 * @clientCardinality 0..*
	 * @supplierCardinality 1..*
	 */
    public IIterableIterator<DBEntry> getDBEntrys(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.EVENTASSESS_HAS_EVENTTY);
    }

	/**
	 * Returns the related EventType.
	 * @param aOm ObjectManager.
	 * @return Iterator the related EventType.
	 * @clientCardinality 0..*
	 * @supplierCardinality 1..*
	 */
	public Iterator<EventType> getEventType(ObjectManager aOm)
	{
		return aOm.selectRelatedObjects(this, PRC.EVENTASSESS_HAS_EVENTTY);
	}

	/**
	 * Searches the objects of the given object manager to find an equal EventAssessment and returns it
	 * @param aTMA TransactionObjectManager the object manager in which the equal EventAssessment is searched
	 * @return EventAssessment null when no equal found, otherwise the equal found
	 */
	public EventAssessment getMatched(TransactionObjectManager aTMA)
	{
		EventAssessment matched = null;
		HashSet partnerNames = TreeMatchTest.getReferencedFromTheOutside(aTMA);
		// The numeric arguments are passed to TreeMatch unchanged. Outside-referenced partner
		// names are given so that matching can take them into account.
		TreeMatch tma = new TreeMatch(aTMA, 2, partnerNames, 3);
		matched = (EventAssessment)tma.findMatchButtomUp(this);
		return matched;
	}

	/**
	 * Returns the related RiskType, null if no relation was found.
	 * @param aOm ObjectManager.
	 * @return RiskType the related RiskType.
	 * @clientCardinality 1
	 * @supplierCardinality 1..*
	 * @deprecated
	 */
	@Deprecated
	public RiskType getRiskType(ObjectManager aOm)
	{
		RiskType result = null;
		// Walks up to the assessment that hangs directly under a rule, then follows the rule to
		// its method and on to the risk type.
		EventAssessment eva = getTopEventAssessment(aOm);
		if (eva != null)
		{
			StandardAssessmentRule sar = (StandardAssessmentRule)aOm.selectRelatedObject(eva, PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton());
			if (sar != null)
			{
				StandardAssessmentMethod rbm = (StandardAssessmentMethod)aOm.selectRelatedObject(sar, PRC.RULEBASEDMD_HAS_STDASSESSRULE,
																							PartnerFrom.singleton());
				if(rbm != null)
					result = (RiskType)aOm.selectRelatedObject(rbm, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
				else 
				{
					// Falls back to the DBEntry variant of the rule-to-method relation. If that
					// also finds nothing, rbm is null when passed on.
					rbm  = (StandardAssessmentMethod)aOm.selectRelatedObject(sar, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
							PartnerFrom.singleton());
					result = (RiskType)aOm.selectRelatedObject(rbm, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
				}
			}
		}
		return result;
	}

	/**
	 * Returns the top related EventAssessment
	 * @param aOm ObjectManager the ObjectManager to find the top EventAssessment.
	 * @return EventAssessment the top related EventAssessment.
	 * @clientCardinality 1
	 * @supplierCardinality 1..*
	 * @deprecated
	 */
	@Deprecated
    public EventAssessment getTopEventAssessment(ObjectManager aOm)
	{
		StandardAssessmentRule rule = (StandardAssessmentRule)aOm.selectRelatedObject(this,
												PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton());
		// An assessment attached directly to a rule is the top.
		if (rule != null)
			return this;
		else
		{
			// Only the first parent is followed, checked in the order true, false, unknown.
			// Returns null when no parent is found on any branch.
			Iterator it = aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton());
			EventAssessment result = null;
			if (it.hasNext())
			{
				ConditionalEventAssessment cea = (ConditionalEventAssessment)it.next();
				result = cea.getTopEventAssessment(aOm);
			}
			else
			{
				it = aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton());
				if (it.hasNext())
				{
					ConditionalEventAssessment cea = (ConditionalEventAssessment)it.next();
					result = cea.getTopEventAssessment(aOm);
				}
				else
				{
					it = aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton());
					if (it.hasNext())
					{
						ConditionalEventAssessment cea = (ConditionalEventAssessment)it.next();
						result = cea.getTopEventAssessment(aOm);
					}
				}
			}
			return result;
		}
	}

	/**
	 * @param aRiskType RiskType
	 * @param aOm ObjectManager
	 * @return boolean true when this Assessment related to the 'aRiskType'
	 */
    public boolean isMemberOfRiskType(RiskType aRiskType, ObjectManager aOm)
    {
        StandardAssessmentRule sar = (StandardAssessmentRule)aOm.selectRelatedObject(this, PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton());
        if (sar != null)
        {
            // Unlike getRiskType, this checks the rule's own method and then searches all
            // conditional parents recursively. It is true if any path reaches aRiskType.
            RuleBasedAssessment rbm = (RuleBasedAssessment)null;
            rbm = (RuleBasedAssessment)aOm.selectRelatedObject(sar, PRC.RULEBASEDMD_HAS_STDASSESSRULE,PartnerFrom.singleton());
            if (rbm == null)    			
            	rbm  = (RuleBasedAssessment)aOm.selectRelatedObject(sar, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
    					PartnerFrom.singleton());
            if (rbm != null)
            {
                RiskType riskType =(RiskType)aOm.selectRelatedObject(rbm, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
                // equals is called on the risk type found; a method without a related RiskType
                // does not match and the search goes on.
                if (riskType != null && riskType.equals(aRiskType))
                    return true;
            }
        }

        // Every parent in each branch is searched, not just the first one.
        Iterator it = aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton());
        while (it.hasNext())
        {
            EventAssessment cea = (EventAssessment)it.next();
            if (cea.isMemberOfRiskType(aRiskType, aOm))
                return true;
        }
        it = aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton());
        while (it.hasNext())
        {
            EventAssessment cea = (EventAssessment)it.next();
            if (cea.isMemberOfRiskType(aRiskType, aOm))
                return true;
        }
        it = aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton());
        while (it.hasNext())
        {
            EventAssessment cea = (EventAssessment)it.next();
            if (cea.isMemberOfRiskType(aRiskType, aOm))
                return true;
        }

        return false;
    }
	/**
	 * Test if this EventAssessment is equal to the Parameter aEventAssessment
	 * @param aOm ObjectManager the ObjectManager for within this objects searches the relations to test for equality
	 * @param aEventAssessment EventAssessment the other EventAssessment to compare
	 * @param aOthersOM ObjectManager the ObjectManager for within aEventAssessment searches the relations to test for equality
	 * @return boolean true when the both EventAssessments are equal, otherwise false
	 * @deprecated
	 */
	@Deprecated
	public boolean matchForUpdate(ObjectManager aOm, EventAssessment aEventAssessment, ObjectManager aOthersOM)
	{
		// This variant ignores both object managers and uses plain equals.
		return aEventAssessment.equals(this);
	}

	/**
	 * Test if this EventAssessment can be updated to the Parameter aEventAssessment
	 * This is done by GroupName and the related objects
	 * In the case of Update it means that the both Objects are equal
	 * between the first and the second Object in the second OM there is no Object exist
	 * which have an equal ID.
	 * @param aOm1 ObjectManager the ObjectManager for within this objects searches the relations to test for equality
	 * @param aEventAssessment EventAssessment the other EventAssessment to compare
	 * @param aOthersOM ObjectManager the ObjectManager for within aEventAssessment searches the relations to test for equality
	 * @param aOldRiskType 
	 * @param aNewRiskType 
	 * @param aRectifiedEventType 
	 * @return boolean true when the both EventAssessments are equal, otherwise false
	 */
	abstract public boolean matchForUpdate(ObjectManager aOm1, EventAssessment aEventAssessment, ObjectManager aOthersOM, RiskType aOldRiskType, RiskType aNewRiskType, EventType aRectifiedEventType);

	/**
	 * Recursively adds the EventTypes to this EventAssessment and its relations
	 * @param aEventTypes ArrayList the EventTypes (will be added to all relations)
     * @param aTom TransactionObjectManager an object manager used for modifying
	 */
	abstract public void recursiveAddEventtypes(ArrayList<EventType> aEventTypes, TransactionObjectManager aTom);

	/**
	 * Performs a shallowCopy of the EventAssessment and returns the
	 * newly created. No sub Objects will be copied. Only the relation
	 * to the super obejcts like a superior standard assessment rule
	 * is copied.
	 * @param aTom TransactionObjectManager an object manager used for modifying
	 * @return the retrieved EventAssessment
	 */
    abstract public EventAssessment shallowCopy(TransactionObjectManager aTom);

    public IIterableIterator<ConditionalEventAssessment> getUsingFalseConditionalEventAssessments(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton());
    }

    public IIterableIterator<StandardAssessmentRule> getUsingStandardAssessmentRules(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton());
    }

    public IIterableIterator<ConditionalEventAssessment> getUsingUnknownConditionalEventAssessments(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton());
    }

    public IIterableIterator<ConditionalEventAssessment> getUsingTrueConditionalEventAssessments(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton());
    }
}
