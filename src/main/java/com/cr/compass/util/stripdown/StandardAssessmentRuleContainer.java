/*
 * Wraps a standard assessment rule for deletion and collects containers for the event assessments
 * it links to. It extends DeleteContainer rather than the keep-alive base that its neighbouring
 * containers use. On construction it stores the owning method container and wraps each event
 * assessment through EventAssessmentContainer.create, with itself as owner. deleteRelations first
 * lets every event assessment container cut its link to this rule, then removes the relation from
 * the owning method to this rule. Both steps note or print failures instead of throwing them.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class StandardAssessmentRuleContainer extends DeleteContainer {

    private RuleBasedMdContainer hasRulebasedmdContainer;
    /**
     * Starts empty and is filled by linkEventAssessmentContainer. deleteEventAssessments removes
     * entries in place, so this must stay a modifiable list.
     */
    private List<EventAssessmentContainer> stdassessruleHasEventassessmentList = new ArrayList<EventAssessmentContainer>();
    protected String className = "StandardAssessmentRuleContainer";

    private StandardAssessmentRuleContainer(StandardAssessmentRule current, RuleBasedMdContainer rulebasedmdServerContainer) {
        super(current);

        try {
            // save the object for deletion after, when the current object is deleted
            setHasRulebasedmdContainer(rulebasedmdServerContainer);

            // collect the related EventAssessments, so they can be deleted after
            linkEventAssessmentContainer();
        } catch (Exception e) {
            // Errors are printed and construction continues, so the container can be registered
            // with an owner but an incomplete assessment list.
            System.out.println("StandardAssessmentRuleContainer.constructor: " +e.getMessage());
        }
    }

    /**
     * Only the first call for a rule builds the container and collects its event assessments.
     * Later calls return that container with its first owner.
     */
    public static StandardAssessmentRuleContainer create(StandardAssessmentRule current, RuleBasedMdContainer rulebasedmdServerContainer) {

        String key = "StandardAssessmentRuleContainer";
        StandardAssessmentRuleContainer standardAssessmentRuleContainer;

        // check if an ObjectNode exists
        if (existsInHashMap(current, key)) {
            standardAssessmentRuleContainer = (StandardAssessmentRuleContainer) getFromHashMap(current, key);
        } else {
            standardAssessmentRuleContainer = new StandardAssessmentRuleContainer(current, rulebasedmdServerContainer);

            addToHashMap(standardAssessmentRuleContainer, key);
        }

        // return value
        return standardAssessmentRuleContainer;
    }

    /**
     * Runs deleteCurrent on each event assessment container and removes those whose relation is
     * deleted, so a second call visits only the remaining ones. An exception is printed and ends
     * the pass early, and it does not reach the caller.
     */
    void deleteEventAssessments() throws Exception {

        try {
            Iterator iterator = getStdassessruleHasEventassessmentList().iterator();
            while (iterator.hasNext()) {
                EventAssessmentContainer eventAssessment = (EventAssessmentContainer) iterator.next();
                eventAssessment.deleteCurrent();
                // drop containers whose relation has been deleted
                if (eventAssessment.isDeletedRelation()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            System.out.println("StandardAssessmentRuleContainer.deleteEventAssessments: "+e.getMessage());
        }
    }

    @Override
    void deleteRelations() throws Exception {
        try {
            // Event assessments are handled before this rule's own link to its method is cut.
            deleteEventAssessments();
            // A null owner means there is no method link to remove.
            if (hasRulebasedmdContainer != null) {
                deletePersistentRelation(hasRulebasedmdContainer.getCurrent(), PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, getCurrent());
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

    RuleBasedMdContainer getHasRulebasedmdContainer() {
        return hasRulebasedmdContainer;
    }

    List<EventAssessmentContainer> getStdassessruleHasEventassessmentList() {
        return stdassessruleHasEventassessmentList;
    }

    /**
     * The lookup sits outside the try block and needs LocalObjectManager to be initialised.
     * Calling this method again appends each container a second time, because create returns the
     * container already registered for that assessment.
     */
    void linkEventAssessmentContainer() {
        Iterator iterator = LocalObjectManager.getObjectManager().selectRelatedObjects(getCurrent(), PRC.STDASSESSRULE_HAS_EVENTASSESS);
        try {
            while (iterator.hasNext()) {
                EventAssessmentContainer eventAssessmentContainer = EventAssessmentContainer.create((EventAssessment) iterator.next(), this);
                // all objects in this List will be deleted at the end
                stdassessruleHasEventassessmentList.add(eventAssessmentContainer);
            }
        } catch (Exception e) {
            // The failure is recorded through noteError, and the list keeps the containers added
            // before it.
            noteError(e);
        }
    }

    protected void setClassName(String className) {
        this.className = className;
    }

    void setHasRulebasedmdContainer(RuleBasedMdContainer hasRulebasedmdContainer) {
        this.hasRulebasedmdContainer = hasRulebasedmdContainer;
    }

    void setStdassessruleHasEventassessmentList(List<EventAssessmentContainer> stdassessruleHasEventassessmentList) {
        this.stdassessruleHasEventassessmentList = stdassessruleHasEventassessmentList;
    }

}
