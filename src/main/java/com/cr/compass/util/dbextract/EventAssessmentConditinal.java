package com.cr.compass.util.dbextract;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintConfiguration;

import java.util.ArrayList;

/**
 * Element for a conditional event assessment.
 */

public class EventAssessmentConditinal extends ElementEventAssessment {
	

	public EventAssessmentConditinal() {
		super();
		setPersistentGroup(POC.CONDEVENTASSESS);
	}
	
	
    /**
     * Creates an element for a ConditionalEventAssessment at the first position of the
     * event type id array that matches the id of its EventType.
     * @param conditionalEventAssessment ConditionalEventAssessment
     * @param standardAssessmentRule StandardAssessmentRule
     * @param dbEntry DBEntry
     * @param eventTypeArray int[]array of all EventTypes in DbEntry
     * @return Element, or null if none was created
     */
    public static EventAssessmentConditinal create(ConditionalEventAssessment conditionalEventAssessment, StandardAssessmentRule standardAssessmentRule, DBEntry dbEntry, int[] eventTypeArray) {
			
        // Stays null when the assessment is null or when no array id equals the event type id.
        EventAssessmentConditinal newElement = null;
        
        EventType eventType                             = null;
        String text 									= "";
        
        if (conditionalEventAssessment != null) {
            
            eventType                   = selectEventType(conditionalEventAssessment);
            // A null array throws here, while an empty array just yields null.
            int eventTypeSize 			= eventTypeArray.length;
            
            for (int j=0; j < eventTypeSize; j++) {
            	// Matching is by plain id equality, not by the rule, so the rule is only stored on
            	// the element. For an array {5, 9, 5} and id 5 the position is 0.
            	if (eventTypeArray[j] == eventType.getIdInt()) {
            		
        			newElement = new EventAssessmentConditinal();
            		newElement.init(conditionalEventAssessment);
            		// position of the event type in the event type array
            		newElement.setPosition(j);
            		newElement.setTypeId(eventType.getIdInt());
            		newElement.setTypeName(eventType.getName());
            		
            		newElement.setStandardAssessmentRule(standardAssessmentRule);
            		
            		newElement.setDbEntry(dbEntry);
            		// These must be set before the text is printed, because
            		// prettyPrintConfiguration reads them back.
            		newElement.setRiskType(newElement.selectRiskType());
            		newElement.setEventType(newElement.selectEventType());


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
     * Creates an element for a ConditionalEventAssessment at the first position of the event type list
     * whose EventType is included for the given StandardAssessmentRule.
     * @param conditionalEventAssessment ConditionalEventAssessment
     * @param standardAssessmentRule StandardAssessmentRule
     * @param dbEntry DBEntry
     * @param eventTypeList ArrayList of all EventTypes in DbEntry
     * @return Element, or null if none was created
     */
    public static EventAssessmentConditinal create(ConditionalEventAssessment conditionalEventAssessment, StandardAssessmentRule standardAssessmentRule, DBEntry dbEntry, ArrayList eventTypeList) {
			
        // Same steps as the array form, but matching goes through isEventTyIncluded with the rule,
        // so the resulting position can differ.
        EventAssessmentConditinal newElement = null;
        
        EventType eventType                             = null;
        String text 									= "";
        
        if (conditionalEventAssessment != null) {
            
            eventType                   = selectEventType(conditionalEventAssessment);
            int eventTypeSize 			= eventTypeList.size();
            
            for (int j=0; j < eventTypeSize; j++) {
            	// The first position that passes the test wins; the break stops any later
            	// duplicate from overriding it.
            	if (isEventTyIncluded(standardAssessmentRule, eventTypeList, j, eventType)) {
            		
        			newElement = new EventAssessmentConditinal();
            		newElement.init(conditionalEventAssessment);
            		
            		// position of the event type in the event type list
            		newElement.setPosition(j);
            		
            		newElement.setTypeId(eventType.getIdInt());
            		newElement.setTypeName(eventType.getName());
            		
            		newElement.setStandardAssessmentRule(standardAssessmentRule);
            		
            		newElement.setDbEntry(dbEntry);
            		newElement.setRiskType(newElement.selectRiskType());
            		newElement.setEventType(newElement.selectEventType());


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
	 * This uses the atomic-assessment setters of the shared static configuration, so the printed
	 * text depends on this element's current risk type, event type and entry.
	 */
	protected void prettyPrintConfiguration() {
		
		PrettyPrintConfiguration.setDbExtractPrint(true);
		PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(getRiskType());
		PrettyPrintConfiguration.setEventTypeForAtomicEventAssessment(getEventType());
		PrettyPrintConfiguration.setEntryForAtomicEventAssessment(getDbEntry());
		PrettyPrintConfiguration.setPrintLengthForShortPrint(maxLength);
		
	}

}
