package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;

/**
 * Specifies the usage of certain RiskLevels and MissingInfoLevels within
 * Compensation Rules (which then associact the EventLevelDescription with a DBEntry).
 */
public class EventLevelDescription
	extends PersistentObject
{
	private CompensationRule lnkCompensationRule;
	private CompensationRule lnkCompensationRule1;
	private EventType lnkEventType;
	private RiskLevel lnkRiskLevel;
	private MissingInfoLevel lnkMissingInfoLevel;

	/**
	 * Returns the related compensation rules which were created for a DBEntry.
	 * @param aDbe DBEntry.
	 * @param aOm ObjectManager.
	 * @return Iterator the related CompensationRules.
	 * @clientCardinality 0..*
	 * @supplierCardinality 0..*
	 */
	public Iterator<CompensationRule> getCompensationRules(DBEntry aDbe, ObjectManager aOm)
	{
		SimpleList result = new SimpleList();
		// Only rules of the DBEntry are looked at, and kept when their own description is this
		// object.
		Iterator aIt = aOm.selectRelatedObjects(aDbe, PRC.DBENTRY_HAS_COMPRULE);
		while (aIt.hasNext())
		{
			CompensationRule cr = (CompensationRule)aIt.next();
			EventLevelDescription eld = cr.getEventLevelDescription(aOm);
			// Identity comparison: only this exact description object counts.
			if (eld == this)
				result.add(cr);
		}
		return result.iterator();
	}

	/**
	 * Returns the related CompensationRules.
	 * @param aOm ObjectManager.
	 * @return Iterator the related CompensationRules.
	 * @clientCardinality 0..*
	 * @supplierCardinality 0..1
	 */
	public IIterableIterator<CompensationRule> getCompensationRules(ObjectManager aOm)
	{
		return aOm.selectRelatedObjects(this, PRC.EVENTLEVELDESCR_HAS_COMPRULE);
	}

	/**
	 * Returns the related EventType.
	 * The corresponding event types are EventGroups that have no parent or
	 * EventTypes belonging to the top event group.
	 * @param aOm ObjectManager.
	 * @return EventType the related EventType.
	 * @clientCardinality 0..1
	 * @supplierCardinality 0..1
	 */
	public EventType getEventType(ObjectManager aOm)
	{
		EventType result = (EventType)aOm.selectRelatedObject(this, PRC.EVENTLEVELDESCR_HAS_EVENTTY);
		// A missing EventType is reported to the fatal handler with code 101. Unlike getDBEntry,
		// which reads the same relation and just returns null.
		if (result == null)
			FatalExceptionManager.handle(new CompassOperationException(101, getLogName()));

		return result;
	}

	/**
	 * Returns all EventLevelDescriptions of a group.
	 * @param aOm ObjectManager.
	 * @return Iterator the resulting EventLevelDescriptions.
	 */
	public static IIterableIterator<EventLevelDescription> eventLevelDescriptions(ObjectManager aOm)
	{
		return aOm.selectGroup(POC.EVENTLEVELDESCR);
	}

    public static EventLevelDescription eventLevelDescription(ObjectManager aOm, int aId)
    {
        return (EventLevelDescription)aOm.selectId(POC.EVENTLEVELDESCR, aId);
    }

    public DBEntry getDBEntry(ObjectManager aOm)
    {
        // Same relation as getEventType, but with no fatal report when it is absent.
        return (DBEntry)aOm.selectRelatedObject(this, PRC.EVENTLEVELDESCR_HAS_EVENTTY);
    }
    
    public IIterableIterator<CompensationRule> getEntryCompensationRules(ObjectManager aOm)
    {
        // Separate from getCompensationRules: this reads the DBEntry variant of the relation.
        return aOm.selectRelatedObjects(this, PRC.EVENTLEVELDESCR_HASDBENTRY_COMPRULE);
    }

    public IIterableIterator<MissingInfoLevel> getMissingInfoLevels(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.EVENTLEVELDESCR_CONSISTOF_MISSLEVEL);
    }

    public IIterableIterator<RiskLevel> getRiskLevels(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.EVENTLEVELDESCR_CONSISTOF_RISKLEVEL);
    }
    
    public AssessmentMethod getUsingAssessmentMethod(ObjectManager aOm)
    {
    	return (AssessmentMethod)aOm.selectRelatedObject(this, PRC.ASSESSMD_HAS_EVENTLEVELDESCR, PartnerFrom.singleton());
    }
}
