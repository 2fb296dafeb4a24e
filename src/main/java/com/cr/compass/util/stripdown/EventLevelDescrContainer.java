/*
 * Wraps an event level description during a strip-down and keeps the rule-based method container
 * that lists it. This lets the method's link to the description be removed while the description
 * object survives. create keeps one container per description under a fixed key and hands the same
 * one back on later calls. Only the method container from the first call is stored.
 * deleteRelations removes the relation from that method's object to this description and notes
 * errors instead of throwing them.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.pool.constants.PRC;

class EventLevelDescrContainer extends DeleteContainerKeepCurrentAlive {
    private RuleBasedMdContainer eventleveldescrHasRulebasedmd;
    protected String className = "EventLevelDescrContainer";

    private EventLevelDescrContainer(EventLevelDescription eventLevelDescription, RuleBasedMdContainer rulebasedmdContainer) {
        super(eventLevelDescription); // Current is the first object

        try {
            // save the object for deletion after
            setEventleveldescrHasRulebasedmd(rulebasedmdContainer);
        } catch (Exception e) {
            // Failures while storing the owner are printed, not rethrown, so create still
            // registers and returns the container.
            System.out.println("EventLevelDescriptipnContainer.constructor: "+e.getMessage());
        }

    }

    public static EventLevelDescrContainer create(EventLevelDescription current, RuleBasedMdContainer rulebasedmdContainer) {

        String key = "EventLevelDescrContainer";
        EventLevelDescrContainer eventleveldescriptionContainer;
        // A description that is already wrapped is reused as it is and keeps its original owner.
        if (existsInHashMap(current, key)) {
            eventleveldescriptionContainer = (EventLevelDescrContainer) getFromHashMap(current, key);
        } else {
            eventleveldescriptionContainer = new EventLevelDescrContainer(current, rulebasedmdContainer);

            addToHashMap(eventleveldescriptionContainer, key);
        }

        // return value
        return eventleveldescriptionContainer;
    }

    @Override
    void deleteRelations() throws Exception {
        try {
            RuleBasedMdContainer eventleveldescrHasRulebasedmd = getEventleveldescrHasRulebasedmd();

            // Without a stored owner there is no relation to delete, and the call does nothing.
            if (eventleveldescrHasRulebasedmd != null) {
                deletePersistentRelation(eventleveldescrHasRulebasedmd.getCurrent(), PRC.ASSESSMD_HAS_EVENTLEVELDESCR, getCurrent());
            }

        } catch (Exception e) {
            noteError(e);

        }

    }


    /*******************************************************************************
     * GETTER SETTER
     *******************************************************************************/

    @Override
    protected String getClassName() {
        return className;
    }

    RuleBasedMdContainer getEventleveldescrHasRulebasedmd() {
        return eventleveldescrHasRulebasedmd;
    }

    protected void setClassName(String className) {
        this.className = className;
    }

    void setEventleveldescrHasRulebasedmd(RuleBasedMdContainer eventleveldescrHasRulebasedmd) {
        this.eventleveldescrHasRulebasedmd = eventleveldescrHasRulebasedmd;
    }
}
