package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * A collection of EventTypes/EventGroups which is related to a POSNode.
 */
public class EventFilter
	extends PersistentObject
	implements Filter
{
	/** See getter for description */
	private boolean exclusion;

	/**
	 * The counter is only held in memory. Neither initFields nor setUsedCounter writes it to the
	 * micro attributes, unlike exclusion.
	 */
	private int usedCounter = 0;

	/**
	 * Returns all EventTypes/EventGroups that belong to the EventFilter.
	 * @param aOm ObjectManager.
	 * @return Iterator of EventTypes/EventGroups.
	 * @supplierCardinality 0..1
	 * @clientCardinality 0..1
	 */
	public Iterator<EventType> getEventTypes(ObjectManager aOm)
	{
		return aOm.selectRelatedObjects(this, PRC.EVENTFILTER_HAS_EVENTTY);
	}

	/**
	 * Returns all objects that belong to the Filter.
	 * @param aOm ObjectManager.
	 * @return Iterator including all objects.
	 * @see com.cr.compass.knowledge.assessment.Filter#getFilterObjects(com.cr.compass.pool.ObjectManager)
	 */
	public Iterator<Persistent> getFilterObjects(ObjectManager aOm)
	{
		// Returns the same relation as getEventTypes, with no recursion into groups.
		return aOm.selectRelatedObjects(this, PRC.EVENTFILTER_HAS_EVENTTY);
	}

	/**
	 * Returns the EventFilters used Counter;
	 * @return int
	 * @supplierCardinality 1
	 */
	public int getUsedCounter()
	{
		return usedCounter;
	}

	/**
	 * @see com.cr.compass.pool.PersistentObject#initFields(MicroAttributesContainer)
	 */
	public void initFields(MicroAttributesContainer aMicroAttribsIn)
	{
		setMicroAttributes(aMicroAttribsIn);
		// Slot 0 of the micro attributes holds the exclusion flag. setExclusion writes to the same
		// slot.
		exclusion = aMicroAttribsIn.getBoolean(0);
	}

	/**
	 * When true this Filter removes all matching objects.
	 * @return boolean The property.
	 * @see com.cr.compass.knowledge.assessment.Filter#isExclusion()
	 */
	public boolean isExclusion()
	{
		return exclusion;
	}

	/**
	 * Pretty printing
	 * @see Persistent#prettyPrint
	 */
	public void prettyPrint(LinkedList<PrettyPrintContainer> aResultList, ObjectManager aOM, Locale aLocale, int aDepth)
	{
		MaintArrayList containedObjects = new MaintArrayList(getEventTypes(aOM));
		// Sorting before printing gives a stable order of the printed objects.
		containedObjects.sortWithGenericObjectWrapper(aOM, 4);
		// iterate through the sorted containedObjects
		Iterator it = containedObjects.iterator();
		while(it != null && it.hasNext())
		{
			Object o = it.next();
			aResultList.addLast(new PrettyPrintContainer(aDepth, ((Persistent)o).getNameOrId(aLocale)));
		}
	}

	/**
	 * Changes whether the Filter shall remove all matching objects.
	 * @param yesOrNo The property.
	 * @see com.cr.compass.knowledge.assessment.Filter#setExclusion(boolean)
	 */
	public void setExclusion(boolean yesOrNo)
	{
		exclusion = yesOrNo;
		// The field and the persisted slot 0 are updated together so they stay the same.
		getMicroAttributes().setBoolean(0, yesOrNo);
	}

	/**
	 * Sets the EventFilters used Counter;
	 * @param aUsedCounter the new counter value
	 * @supplierCardinality 1
	 */
	public void setUsedCounter(int aUsedCounter)
	{
		usedCounter = aUsedCounter;
	}

    public static IIterableIterator<EventFilter> eventFilters(ObjectManager aOm)
    {
        return aOm.selectGroup(POC.EVENTFILTER);
    }

    public static EventFilter eventFilter(ObjectManager aOm, int aId)
    {
        return (EventFilter)aOm.selectId(POC.EVENTFILTER, aId);
    }

    public IIterableIterator<DBEntry> getDBEntrys(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.EVENTFILTER_HAS_EVENTTY);
    }

    public IIterableIterator<POSNode> getUsingPOSNodes(ObjectManager aOm)
    {
        return aOm.selectRelatedObjects(this, PRC.POSNODE_HAS_EVENTFILTER, PartnerFrom.singleton());
    }
}
