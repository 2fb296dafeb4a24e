/*
 * Wraps an event assessment during a strip-down and remembers the standard assessment rule
 * container that lists it. This lets the link from that rule to the assessment be cut while the
 * assessment itself is kept. create returns one container per assessment under a fixed key. The
 * rule container from the first call is the one stored, and later callers get that same instance
 * unchanged. deleteRelations reads the stored container and removes the relation from its object
 * to this one, noting failures instead of throwing them.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.pool.constants.PRC;

class EventAssessmentContainer extends DeleteContainerKeepCurrentAlive {
    private StandardAssessmentRuleContainer hasStandardAssessRuleContainer;
    private EventAssessment eventAssessment;

    protected String className = "EventAssessmentContainer";

    private EventAssessmentContainer(EventAssessment eventAssessment, StandardAssessmentRuleContainer standardAssessmentRuleContainer) {
        super(eventAssessment);
        try {
            // save the container for deletion after
            setHasStandardAssessRuleContainer(standardAssessmentRuleContainer);
        } catch (Exception e) {
            // A failure while storing the owner is only printed, so create still registers and
            // returns the container.
            System.out.println("EventAssessmentContainer.copnstructor: "+e.getMessage());
        }
    }

    public static EventAssessmentContainer create(EventAssessment current, StandardAssessmentRuleContainer standardAssessmentRuleContainer) {

        String key = "EventAssessmentContainer";
        EventAssessmentContainer eventAssessmentContainer;

        // check if an ObjectNode exists
        if (existsInHashMap(current, key)) {
            eventAssessmentContainer = (EventAssessmentContainer) getFromHashMap(current, key);
        } else {
            // The container is built only on the first request for this assessment; a rule
            // container passed on any later request is ignored.
            eventAssessmentContainer = new EventAssessmentContainer( current, standardAssessmentRuleContainer);

            addToHashMap(eventAssessmentContainer, key);

        }

        return eventAssessmentContainer;
    }

    @Override
    void deleteRelations() throws Exception {
        try {
            StandardAssessmentRuleContainer hasStandardAssessRuleContainer = getHasStandardAssessRuleContainer();
            // A null owner means there is no rule link to cut, so nothing is removed.
            if (hasStandardAssessRuleContainer != null) {
                // The owning rule's object is the source of the relation and this assessment is
                // its target.
                deletePersistentRelation(hasStandardAssessRuleContainer.getCurrent(), PRC.STDASSESSRULE_HAS_EVENTASSESS, getCurrent());
            }
        } catch (Exception e) {
            noteError(e);
        }

    }

    /*******************************************************************
     GETTER/SETTER
     *******************************************************************/
    @Override
    protected String getClassName() {
        return className;
    }

    EventAssessment getEventAssessment() {
        return eventAssessment;
    }

    StandardAssessmentRuleContainer getHasStandardAssessRuleContainer() {
        return hasStandardAssessRuleContainer;
    }

    protected void setClassName(String className) {
        this.className = className;
    }

    void setEventAssessment(EventAssessment eventAssessment) {
        this.eventAssessment = eventAssessment;
    }

    void setHasStandardAssessRuleContainer(StandardAssessmentRuleContainer hasStandardAssessRuleContainer) {
        this.hasStandardAssessRuleContainer = hasStandardAssessRuleContainer;
    }
}
