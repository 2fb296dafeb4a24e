package com.cr.compass.maintenance.util;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;

import java.util.HashMap;

/**
 * Utility class to store/return EventAssessments for specific EventTypes.
 */
public class AssessmentInfo {
    /**
     * HashMap (EventType, EventAssessment)
     */
    private HashMap<EventType, EventAssessment> eventTyAssessmentMap = new HashMap<EventType, EventAssessment>();

    /**
     * Returns null both when no assessment was stored for the type and when null was stored
     * explicitly.
     */
    public EventAssessment getEventAssessment(EventType aEventType) {
        return eventTyAssessmentMap.get(aEventType);
    }

    /**
     * put eventType and corresponding EventAssessment in map
     * 
     * @param anEventType
     *            EventType
     * @param anEventAssessment
     *            EventAssessment
     */
    public void put(EventType anEventType, EventAssessment anEventAssessment) {
        // A second put for the same EventType replaces the earlier assessment; lookup follows
        // EventType equals and hashCode.
        eventTyAssessmentMap.put(anEventType, anEventAssessment);
    }
}
