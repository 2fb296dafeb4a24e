/*
 * Models an event type as a database entry whose only own field, a maintenance display priority,
 * lives in slot 0 of its micro attributes and is set from there by initFields. Static helpers read
 * every event type from the pool through the system's event type description, and can narrow that
 * set to types linked to benefit types or sort it by priority. Instance methods fetch related
 * benefit types, event payment descriptions and event filters from the ObjectManager, so each call
 * needs a manager for the same pool.
 */
package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.assessment.EventFilter;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;

public class EventType extends DBEntry implements IErrorObject {
    private int maintDisplayPrio;
	
	/**
	 * Runs getBenefitTypes on every event type and keeps it if at least one benefit type is found,
	 * so the cost grows with the number of event types times their relations.
	 */
	public static Iterator<EventType> getBenefitRelatedEventTypes(ObjectManager manager) {
		final SimpleList<EventType> result = new SimpleList<EventType>();
		final DBDescription eventTypeDBDescription = (DBDescription) manager.selectRelatedObject(manager.getREXSystem(), PRC.SYSTEM_HAS_DBDESCR_EVENTTY);
		final Iterator<EventType> eventTypes = manager.selectGroup(eventTypeDBDescription);
		while (eventTypes.hasNext()) {
			final EventType eventType = eventTypes.next();
			if (eventType.getBenefitTypes(manager).hasNext())
				result.add(eventType);
		}
		return result.iterator();
	}

	/**
	 * Benefit relations end at this event type, so the starting entry of each one is the benefit
	 * type; the cast assumes that only benefit types start such relations.
	 */
	public Iterator<BenefitType> getBenefitTypes(ObjectManager manager) {
		Iterator<BenefitType> result = null;
		ArrayList<BenefitType> benefitTypeList = new ArrayList<BenefitType>();
		Iterator<DBRelation> benefitTypes = getEndingDBRelations(manager.getREXSystem().getDBRelationTypeBenefitEventTypes(manager), manager);
		while (benefitTypes.hasNext()) {
			BenefitType benefitType = (BenefitType) benefitTypes.next().getStartingDBEntry(manager);
			benefitTypeList.add(benefitType);
		}
		result = benefitTypeList.iterator();
		return result;
	}
	
	public IIterableIterator<EventPaymentDescription> getEventPaymentDescription(ObjectManager manager) {
		return manager.selectRelatedObjects(
			this,
			PRC.EVENTTY_HAS_EVENTPAYDESCR);
	}

	@Override
	public IHelperGroup getHelperGroup() {
		return HelperGroup.EVENT_TYPE;
	}

    public int getMaintDisplayPrio() {
        return maintDisplayPrio;
    }

    /**
     * Slot 0 of the micro attributes holds the display priority; the setter below writes that same
     * slot so the field and the stored value stay equal.
     */
    @Override
    public void initFields(MicroAttributesContainer microAttributes) {
        setMicroAttributes(microAttributes);
        this.maintDisplayPrio = microAttributes.getInt(0);
    }

    public void setMaintDisplayPrio(int value) {
        this.maintDisplayPrio = value;
        getMicroAttributes().setInt(0, value);
    }
	
    /**
     * Insertion sort by ascending priority. Strict less-than puts an item after any with the same
     * priority, so ties keep their input order: priorities 3a, 1, 3b come out as 1, 3a, 3b.
     */
    public static Iterator<EventType> sortIterator(Iterator<EventType> unsortedEventTypes) {
        final SimpleList<EventType> resultList = new SimpleList<EventType>();
        while (unsortedEventTypes.hasNext()) {
            final EventType currentEventType = unsortedEventTypes.next();
            final int currentEventTypePriorty = currentEventType.getMaintDisplayPrio();
            int option = 0;
            boolean insertAtCurrentPosition = false;
            final Iterator<EventType> resultSetinnerIt = resultList.iterator();
            while (!insertAtCurrentPosition && resultSetinnerIt.hasNext()) {
                if (currentEventTypePriorty < resultSetinnerIt.next().getMaintDisplayPrio()) {
                    insertAtCurrentPosition = true;
                } else {
                    option++;
                }
            }
            if (insertAtCurrentPosition)
                resultList.add(option, currentEventType);
            else
                resultList.add(currentEventType);
        }
        return resultList.iterator();
    }

	public static Iterator<EventType> eventTypes(ObjectManager manager) {
		return manager.selectGroup(manager.getREXSystem().getDBDescriptionEventType());
	}

	/**
	 * The relation is named from the filter side, so PartnerFrom.singleton() is passed with this
	 * event type to select the filters that point to it.
	 */
	public IIterableIterator<EventFilter> getUsingEventFilters(ObjectManager manager) {
		return manager.selectRelatedObjects(
			this,
			PRC.EVENTFILTER_HAS_EVENTTY,
			PartnerFrom.singleton());
	}
}
