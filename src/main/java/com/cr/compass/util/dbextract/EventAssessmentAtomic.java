package com.cr.compass.util.dbextract;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintConfiguration;

import java.util.ArrayList;

/**
 * Element for an atomic event assessment.
 */

public class EventAssessmentAtomic extends ElementEventAssessment {


	public EventAssessmentAtomic() {
		super();
		setPersistentGroup(POC.ATOMEVENTASSESS);
	}


    /**
     * Creates an element for an AtomicEventAssessment at the first position of the event type list
     * whose EventType is included for the given StandardAssessmentRule.
     * @param atomicEventAssessment AtomicEventAssessment
     * @param standardAssessmentRule StandardAssessmentRule
     * @param dbEntry DBEntry
     * @param eventTypeList ArrayList of all EventTypes in DbEntry
     * @return Element, or null if none was created
     */
    public static EventAssessmentAtomic create(AtomicEventAssessment atomicEventAssessment, StandardAssessmentRule standardAssessmentRule, DBEntry dbEntry, ArrayList eventTypeList) {
		
        // Stays null when the assessment is null or when no list position is included for the
        // rule.
        EventAssessmentAtomic newElement = null;
        
        EventType eventType                             = null;
        String text 									= "";
        
        if (atomicEventAssessment != null) {
            
            // The event type is looked up once, before the loop, and every position test uses it.
            eventType                   = selectEventType(atomicEventAssessment);
            int eventTypeSize 			= eventTypeList.size();
            
            // find the position of the EventType in the event type list
            // then create the Element with that position
            for (int j=0; j < eventTypeSize; j++) {
            	// Only the first matching position is used; later matches are skipped by the break
            	// below.
            	if (isEventTyIncluded(standardAssessmentRule, eventTypeList, j, eventType)) {
            		
        			newElement = new EventAssessmentAtomic();
            		newElement.init(atomicEventAssessment);
            		
            		// position of the event type in the event type list
            		newElement.setPosition(j);
            		
            		newElement.setTypeId(eventType.getIdInt());
            		newElement.setTypeName(eventType.getName());
            		
            		newElement.setStandardAssessmentRule(standardAssessmentRule);
            		
            		newElement.setDbEntry(dbEntry);
            		// Risk type and event type must be stored before the text is built, because
            		// prettyPrintConfiguration reads them from the element.
            		newElement.setRiskType(newElement.selectRiskType());
            		newElement.setEventType(newElement.selectEventType());


            		// Printing comes after setDbEntry, since the entry is passed into the static
            		// print settings.
            		text = newElement.selectPersistentObjectText(newElement.getEventAssessment());
            		
            		newElement.setText(TypeElementText.create(text));
            		
            		newElement.setInitialized(true);
            		break;
            	}
            }
        }
        
        return newElement;
        
    }

	/**
	 * Called before printing; it overwrites the shared static settings with this element's risk
	 * type, event type and entry.
	 */
	protected void prettyPrintConfiguration() {
		
		PrettyPrintConfiguration.setDbExtractPrint(true);
		PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(getRiskType());
		PrettyPrintConfiguration.setEventTypeForAtomicEventAssessment(getEventType());
		PrettyPrintConfiguration.setEntryForAtomicEventAssessment(getDbEntry());
		PrettyPrintConfiguration.setPrintLengthForShortPrint(maxLength);
		
	}
   

}
