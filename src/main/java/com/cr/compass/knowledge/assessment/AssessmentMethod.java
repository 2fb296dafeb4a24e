package com.cr.compass.knowledge.assessment;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * AssessmentMethod.
 */
public abstract class AssessmentMethod extends PersistentObject {

	private EventLevelDescription lnkEventLevelDescription;

	public AssessmentMethod() {
		super();
	}

	/**
	 * retrieves the event level description related to a specific
	 * event type.
	 *
	 * @param type
	 * @param manager
	 * @return EventLevelDescription
	 */
	public EventLevelDescription getEventLevelDescription(
		EventType type,
		ObjectManager manager) {

		// Stays null when no description matches, including when the method has no descriptions at
		// all.
		EventLevelDescription result = null;

		// Linear scan returning the first description linked to the given event type; if several
		// are linked to it, the earlier one in iteration order wins.
		Iterator it = getEventLevelDescription(manager);
		while( it.hasNext() ) {
			result = (EventLevelDescription) it.next();
			if( manager.existsRelation(
				result,
				PRC.EVENTLEVELDESCR_HAS_EVENTTY,
				type ) ) {
				break;
			} else {
				// Reset so that a non-matching last element is not returned after the loop ends.
				result = null;
			}
		}

		return result;
	}

	/**
	 * retrieves the event level descriptions related.
	 *
	 * @param manager
	 * @return Iterator
	 */
	public Iterator<EventLevelDescription> getEventLevelDescription( ObjectManager manager) {
		return manager.selectRelatedObjects( this, PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
	}

	/**
	 * @return boolean
	 */
	public abstract boolean supportsDirectCompensation();
	
	/**
	 * Method getEventLevelDescriptions.
	 * @param manager
	 * @return IIterableIterator<EventLevelDescription>
	 */
	public IIterableIterator<EventLevelDescription> getEventLevelDescriptions(ObjectManager manager){
		// Same relation as getEventLevelDescription, but typed as an iterable iterator so it can
		// be used in a for-each loop.
		return manager.selectRelatedObjects(this,PRC.ASSESSMD_HAS_EVENTLEVELDESCR);			
	}

}
