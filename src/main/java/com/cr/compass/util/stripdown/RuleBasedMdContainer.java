/*
 * Holds one standard assessment method during a strip-down, together with containers for the event
 * level descriptions and standard assessment rules it links to. This lets those links be cut while
 * the method itself is kept. The constructor walks both relations through the shared ObjectManager
 * and wraps each partner through its own create, which in turn builds deeper containers such as
 * those for event assessments. deleteRelations then processes descriptions before rules. Each pass
 * drops from its list the containers whose relation is already deleted, so a repeated pass visits
 * only what is left. The owning risk type container is kept by reference.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RuleBasedMdContainer extends DeleteContainerKeepCurrentAlive {
    private RiskTypeSingleContainer RulebasedmdHasRisktype;
    /**
     * Filled once in the constructor and shrunk as relations are deleted. It must stay modifiable,
     * because the delete methods call Iterator.remove on it.
     */
    private List<EventLevelDescrContainer> assessmdHasEventleveldescrList = new ArrayList<EventLevelDescrContainer>();
    private List<StandardAssessmentRuleContainer> rulebasedmdHasdbentryStdassessrule = new ArrayList<StandardAssessmentRuleContainer>();
    protected String className = "RuleBasedMdContainer";

    private RuleBasedMdContainer(StandardAssessmentMethod current, RiskTypeSingleContainer risktypeServer) {
        super(current); // current is the StandardAssessmentMethod, where the EventLevelDescription shall be deleted

        try {
            // save the container for deletion after
            setRulebasedmdHasRisktype(risktypeServer);

            Iterator iterator = LocalObjectManager.getObjectManager().selectRelatedObjects(getCurrent(), PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
            while (iterator.hasNext()) {
                // Each description is wrapped with this container as its owner, and a description
                // wrapped earlier comes back with its first owner. This container is not yet in
                // the map at this point, because create registers it only after the constructor
                // returns.
                EventLevelDescrContainer eventLevelDescrContainer = EventLevelDescrContainer.create((EventLevelDescription) iterator.next(), this);
                assessmdHasEventleveldescrList.add(eventLevelDescrContainer);

            }

            iterator = LocalObjectManager.getObjectManager().selectRelatedObjects(getCurrent(), PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE);
            while (iterator.hasNext()) {
                // Rules are wrapped the same way, and creating each rule container also collects
                // that rule's event assessments.
                StandardAssessmentRuleContainer standardAssessmentRuleContainer = StandardAssessmentRuleContainer.create((StandardAssessmentRule) iterator.next(), this);
                rulebasedmdHasdbentryStdassessrule.add(standardAssessmentRuleContainer);
            }
        } catch (Exception e) {
            // An exception in either loop ends both walks, so the lists hold only the partners
            // wrapped before it.
            System.out.println("RuleBasedMdContainer.constructor: "+e.getMessage());
        }
    }

    public static RuleBasedMdContainer create(StandardAssessmentMethod current, RiskTypeSingleContainer risktypeServer) {

        String key = "StandardAssessmentRuleContainer";
        RuleBasedMdContainer rulebasedmdContainer;

        // check if an ObjectNode exist
        if (existsInHashMap(current, key)) {
            rulebasedmdContainer = (RuleBasedMdContainer) getFromHashMap(current, key);
        } else {
            // The container, and with it all its child containers, is built only when none is
            // registered yet for this method.
            rulebasedmdContainer = new RuleBasedMdContainer(current, risktypeServer);

            addToHashMap(rulebasedmdContainer, key);
        }

        // return value
        return rulebasedmdContainer;
    }

    /**
     * Lets each description container attempt its own deletion and removes it from the list once
     * its relation is deleted. An empty list returns false. An exception from one container is
     * printed and ends this pass, leaving the later containers for the next call.
     */
    boolean deleteEventLevelDescriptions() throws Exception {
        boolean deleted = false;

        Iterator iterator = getAssessmdHasEventleveldescrList().iterator();
        try {
            while (iterator.hasNext()) {
                EventLevelDescrContainer eventLevelDescrContainer = (EventLevelDescrContainer) iterator.next();

                eventLevelDescrContainer.deleteCurrent();
                // True when this container reports that either its description object or its link
                // was deleted.
                deleted = eventLevelDescrContainer.isDeleted() || eventLevelDescrContainer.isDeletedRelation();
                if (eventLevelDescrContainer.isDeletedRelation())
                    iterator.remove();
            }
        } catch (Exception e) {
            System.out.println("RuleBasedMdContainer.deleteEventLevelDescriptions: "+e.getMessage());
        }
        return deleted;
    }

    @Override
    void deleteRelations() throws Exception {
        // Descriptions are handled first, then rules. Each method catches its own exceptions, so a
        // failure in the first does not skip the second.
        deleteEventLevelDescriptions();
        deleteStandardAssessmentRules();
    }

    /**
     * Follows the same pattern as for descriptions. Each rule container runs deleteCurrent, and
     * rule containers whose relation is deleted leave the list. An empty list returns false, and
     * an exception is printed and ends the pass early.
     */
    boolean deleteStandardAssessmentRules() throws Exception {
        boolean deleted = false;
        Iterator iterator;

        try {
            iterator = getRulebasedmdHasdbentryStdassessrule().iterator();
            while (iterator.hasNext()) {
                StandardAssessmentRuleContainer standardAssessmentRuleContainer = (StandardAssessmentRuleContainer) iterator.next();
                standardAssessmentRuleContainer.deleteCurrent();

                deleted = standardAssessmentRuleContainer.isDeleted() || standardAssessmentRuleContainer.isDeletedRelation();

                // drop containers whose relation has been deleted
                if (standardAssessmentRuleContainer.isDeletedRelation())
                    iterator.remove();
            }
        } catch (Exception e) {
            System.out.println("RuleBasedMdContainer.deleteStandardAssessmentRules: "+e.getMessage());
        }
        return deleted;
    }

    /*******************************************************************************
     * GETTER SETTER
     *******************************************************************************/

    List<EventLevelDescrContainer> getAssessmdHasEventleveldescrList() {
        return assessmdHasEventleveldescrList;
    }

    @Override
    protected String getClassName() {
        return className;
    }

    List<StandardAssessmentRuleContainer> getRulebasedmdHasdbentryStdassessrule() {
        return rulebasedmdHasdbentryStdassessrule;
    }

    RiskTypeSingleContainer getRulebasedmdHasRisktype() {
        return RulebasedmdHasRisktype;
    }


    void setAssessmdHasEventleveldescrList(List<EventLevelDescrContainer> assessmdHasEventleveldescrList) {
        this.assessmdHasEventleveldescrList = assessmdHasEventleveldescrList;
    }

    protected void setClassName(String className) {
        this.className = className;
    }

    void setRulebasedmdHasdbentryStdassessrule(List<StandardAssessmentRuleContainer> rulebasedmdHasdbentryStdassessrule) {
        this.rulebasedmdHasdbentryStdassessrule = rulebasedmdHasdbentryStdassessrule;
    }

    void setRulebasedmdHasRisktype(RiskTypeSingleContainer rulebasedmdHasRisktype) {
        RulebasedmdHasRisktype = rulebasedmdHasRisktype;
    }

}
