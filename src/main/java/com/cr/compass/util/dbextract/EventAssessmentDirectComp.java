package com.cr.compass.util.dbextract;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Element for a direct compensation.
 */

public class EventAssessmentDirectComp extends ElementEventAssessment {


	public EventAssessmentDirectComp() {
		super();
		setPersistentGroup(POC.DIRECTCOMP);
	}


    /**
     * Creates an element for a DirectCompensation at the first position of the event type list
     * whose EventType is included for the given StandardAssessmentRule.
     * @param directCompensation DirectCompensation
     * @param standardAssessmentRule StandardAssessmentRule
     * @param dbEntry DBEntry
     * @param eventTypeList ArrayList of all EventTypes in DbEntry
     * @return Element, or null if none was created
     */
    public static EventAssessmentDirectComp create(DirectCompensation directCompensation, StandardAssessmentRule standardAssessmentRule, DBEntry dbEntry, ArrayList eventTypeList) {
			
        EventAssessmentDirectComp newElement = null;
        
        EventType eventType                             = null;
        String text 									= "";

        if (directCompensation != null) {
            
            eventType                   = selectEventType(directCompensation);
            int eventTypeSize 			= eventTypeList.size();
            
            for (int j=0; j < eventTypeSize; j++) {
            	// Only the first included position makes an element; if none is included, the
            	// result is null.
            	if (isEventTyIncluded(standardAssessmentRule, eventTypeList, j, eventType)) {
            		
        			newElement = new EventAssessmentDirectComp();
            		newElement.init(directCompensation);
            		// position of the event type in the event type list
            		newElement.setPosition(j);
            		newElement.setTypeId(eventType.getIdInt());
            		newElement.setTypeName(eventType.getName());
            		
            		newElement.setStandardAssessmentRule(standardAssessmentRule);
            		
            		newElement.setDbEntry(dbEntry);
            		// Must come after setDbEntry, since the derived values and the text depend on
            		// the stored fields.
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
	 * Builds the text as the event type followed by ": **DC**", so for an event type "Fire" this
	 * gives "Fire: **DC**"; with no assessment it returns an empty string.
	 */
	public String selectEventAssessText() {
		
		String text = "";
		LinkedList helperList = new LinkedList();
		
		if (eventAssessment != null) {

	    	// we need a <i>Event-Type: **DC**</i> structure
			text = getEventType() + ": " + "**DC**";
			
		}
		
		return text;
		
	}

}
