/*
 * Adds a new event type and a new benefit type to the knowledge pool by cloning how an existing
 * event type and benefit type are wired, all inside one TransactionObjectManager that is committed
 * at the end. introduceEventType first creates or reuses both targets, links them through a
 * DBRelation and gives the new event type the old payment descriptions. It then walks the risk
 * types to copy exclusion and only-lists and rule assessments, and finally points POS nodes at
 * event filters that also hold the new type. Rule-based assessments with direct compensation only
 * gain an extra event type link on their existing assessments; the others get copied level
 * descriptions, risk levels, event assessments and compensation rules. Two maps carry old-to-new
 * risk levels and event assessments between these steps, so risk levels must be copied before
 * anything that refers to them.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.EventFilter;
import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.gui.pos.dialog.process.DBDescCreatorProc;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CombineNames;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleHashSet;
import com.cr.compass.util.SimpleList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Introduce a new event type in a version by copying the information of an
 * old event type and an old benefit type
 *
 * creates
 *  - EventType with new event type Id (if not yet available)
 *  - BenefitType with new benefit type id (if not yet available)
 *  - RELATE new benefty type with new event type type
 *  - copy EventPaymentDescription from old event type to new event type
 *  - go over all occaeance of the old event type exept filters and make a new event type there
 *    - add the new event type to (perhaps) existing filters in a  similar manner as to a
 *      a filter the old event type is in
 *    - copy / create information according all benefit type information concerning the old benefit
 *      type and use it with the the new benefit type with the new filter created above
 *  - copy filter with old event type
 */

public class EventTypeIntroducer {
    /**
     * When non-null, adaptRiskTypeInformation skips every risk type whose id differs. The field is
     * static, so the value applies to every instance and stays set until changed again.
     */
    private static Integer onlyThisRiskTypeId = null;             // here the riskType id can be set
    /**
     * Null lets every POS node switch to the widened filter. A positive id of a known method
     * limits the switch to that method's nodes. Zero, a negative id or an unknown id leaves the
     * allowed set empty, so no POS node is changed.
     */
    private static Integer onlyThisPosAssessmentMethodId = null;  // here the assessmentMethod id can be set
    /**
     * All reads and writes go through this transaction; nothing is persisted until instMain
     * commits.
     */
    private TransactionObjectManager tom = null;
    /**
     * Both benefit types are resolved in introduceEventType, which must run before
     * adaptRiskLevelRules reads them; introduceEventType calls that path itself, so the order
     * holds.
     */
    private BenefitType oldBenefitType = null;
    private BenefitType newBenefitType = null;
    private int oldBenefitTypeId;
    private int newBenefitTypeId;
    private int oldEventTypeId;
    private int newEventTypeId;
    /**
     * Maps each risk level of an old event level description to its copy. adaptRiskLevelRules
     * fills it before the assessments and compensation rules look levels up. It is never cleared,
     * so entries from every risk type processed in one run stay in it.
     */
    private HashMap<RiskLevel,RiskLevel> riskLevelMap = new HashMap<RiskLevel,RiskLevel>();
    /**
     * Old event assessment to its copy. A sub-assessment reached twice, for example through two
     * rules or two branches, is copied once and the same copy is reused.
     */
    private HashMap<EventAssessment,EventAssessment> eventAssessMap =
            new HashMap<EventAssessment,EventAssessment>();

    // init
    public EventTypeIntroducer(TransactionObjectManager tom, int oldEventTypeId, int newEventTypeId,
                                int oldBenefitTypeId, int newBenefitTypeId) {
        // Only stores the ids; the objects behind them are looked up later in introduceEventType.
        this.tom = tom;
        this.oldEventTypeId = oldEventTypeId;
        this.newEventTypeId = newEventTypeId;
        this.oldBenefitTypeId = oldBenefitTypeId;
        this.newBenefitTypeId = newBenefitTypeId;
    }

    //
    // adapt the occurance of an event assessment
    //
    private void adaptDirectEventAssessment(EventType oldEventType,EventType newEventType,
                                            RiskType riskType, RuleBasedAssessment ruleAssessment,
                                            EventAssessment eventAssessment) {
        // The new event type is added to the same assessment object rather than to a copy, so the
        // existing rule now covers both event types. The existence check keeps a second run from
        // adding the relation twice.
        if (tom.existsRelation(eventAssessment, PRC.EVENTASSESS_HAS_EVENTTY,newEventType) == false) {
            tom.createPersistentRelation(eventAssessment, PRC.EVENTASSESS_HAS_EVENTTY, newEventType);
        }
        // A conditional assessment passes the link on to its true, false and unknown branches. The
        // recursion stops at assessments that are not conditional.
        if (eventAssessment.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
            ConditionalEventAssessment condAssessment = (ConditionalEventAssessment) eventAssessment;
            adaptDirectEventAssessment(oldEventType, newEventType, riskType, ruleAssessment,
                    condAssessment.getTruePart(tom));
            adaptDirectEventAssessment(oldEventType, newEventType, riskType, ruleAssessment,
                    condAssessment.getFalsePart(tom));
            adaptDirectEventAssessment(oldEventType, newEventType, riskType, ruleAssessment,
                    condAssessment.getUnknownPart(tom));

        }
    }
    //
    // adapt all rules for an old event type to a new one
    //
    private void adaptDirectRules (EventType oldEventType, EventType newEventType,
                                   RiskType riskType, RuleBasedAssessment ruleAssessment) {
        // Each standard rule that has an assessment for the old event type gets that assessment
        // extended in place; nothing is copied on this path.
        Iterator it = ruleAssessment.getStdAssessmentRules(tom);
        StandardAssessmentRule rule;
        EventAssessment eventAssessment;
        while (it.hasNext()) {
            rule = (StandardAssessmentRule) it.next();
            eventAssessment = rule.getEventAssessment(tom,oldEventType);
            // A null assessment means the rule does not cover the old event type, so the rule is
            // skipped.
            if (eventAssessment != null) {
                System.out.println("INFO adapt " + rule);
                adaptDirectEventAssessment(oldEventType,newEventType,riskType,ruleAssessment,
                        eventAssessment);
            }
        }
    }

    //
    // adapt the filters of a certain event type by as well the old as the new event type
    //
    private void adaptEventFilters(EventType oldEventType,EventType newEventType) {
        EventFilter eventFilter = null;
        POSAssessmentMethod posAssessmentMethod = null;
        Set<POSNode> onlyThesePosNodes = null;
        Set<EventType> containingSet;
        // Builds the set of POS nodes that may be changed: all nodes when no method id is set, the
        // nodes of the method when its id is positive and found, and an empty set otherwise.
        if (onlyThisPosAssessmentMethodId != null) {
            if (onlyThisPosAssessmentMethodId.intValue() > 0) {
                posAssessmentMethod = POSAssessmentMethod.posAssessmentMethod
                        (tom,onlyThisPosAssessmentMethodId);
            }
            if (posAssessmentMethod != null) {
                onlyThesePosNodes = posAssessmentMethod.getAllNodes(tom);
            } else {
                onlyThesePosNodes = new SimpleHashSet<POSNode>();
            }
        } else {
            // all pos nodes
            onlyThesePosNodes = new SimpleHashSet<POSNode>(POSNode.posNodes(tom));
        }
        // Visits each event filter related to the old event type.
        Iterator pos = tom.selectRelatedObjects(oldEventType,PRC.EVENTFILTER_HAS_EVENTTY,
                PartnerFrom.singleton());
        while (pos.hasNext()) {
            eventFilter =(EventFilter) pos.next();
            // Filters that already hold the new event type are left alone, so a repeated run does
            // not move POS nodes again.
            if (tom.existsRelation(eventFilter,PRC.EVENTFILTER_HAS_EVENTTY,newEventType) == false) {
                // eventFilter does not already contain the new event type
                containingSet = new SimpleHashSet<EventType>(eventFilter.getEventTypes(tom));
                containingSet.add(newEventType);
                // FilterMap supplies the filter for that event type set. If the filter has no
                // names, it gets names combined from the old filter and the new event type. A
                // filter that already has names keeps them, so names a user gave it in an earlier
                // run survive.
                EventFilter newEventFilter = FilterMap.getEventFilter(containingSet,tom);
                if (newEventFilter.getNames().hasNext() == false) {
                    // set default names  - else take the one defined by user in  a previous execution
                    newEventFilter.setNames(CombineNames.combineNames(eventFilter, newEventType));
                }
                // let the POS nodes using the old filter use the new filter
                for (POSNode posNode : eventFilter.getUsingPOSNodes(tom)) {
                    // Only POS nodes in the allowed set are switched to the widened filter; other
                    // nodes keep the old filter. The old filter itself is not altered.
                    if (onlyThesePosNodes.contains(posNode)){
                        // this POS node shall be modified
                        posNode.setEventFilter(newEventFilter,tom);
                        System.out.println("INFO: modified filter  " + posNode + " to " +
                               newEventFilter.toInternalString(false));
                    }
                }
            }
        }
    }
    //
    // adapt the occurance of an event assessment
    //
    private EventAssessment adaptRiskLevelEventAssessment(EventType oldEventType,EventType newEventType,
                                            RiskType riskType, RuleBasedAssessment ruleAssessment,
                                            EventAssessment oldEventAssessment) {
        // Returns the cached copy when this assessment was already handled. This keeps shared
        // sub-assessments shared among the copies instead of duplicating them.
        EventAssessment newEventAssessment = eventAssessMap.get(oldEventAssessment);
        if (newEventAssessment == null) {
            if (oldEventAssessment.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
                // The conditional case copies the object. It then relates the copy to the same
                // condition object as the old one and to recursively made copies of the three
                // branches.
                newEventAssessment = (ConditionalEventAssessment)
                        tom.copyPersistentObject(oldEventAssessment);
                ConditionalEventAssessment oldCondEA = (ConditionalEventAssessment) oldEventAssessment;
                ValueDescription vd0,vd1;
                EventAssessment part;
                vd0 = null;
                // The condition value description is shared, not copied.
                vd1 = oldCondEA.getCondition(tom);
                tom.createPersistentRelation(newEventAssessment,PRC.CONDEVENTASSESS_HAS_COND,vd1);
                part =adaptRiskLevelEventAssessment(oldEventType, newEventType, riskType, ruleAssessment,
                        oldCondEA.getTruePart(tom));
                tom.createPersistentRelation(newEventAssessment,PRC.CONDEVENTASSESS_HAS_TRUEPART,part);
                part =adaptRiskLevelEventAssessment(oldEventType, newEventType, riskType, ruleAssessment,
                        oldCondEA.getFalsePart(tom));
                tom.createPersistentRelation(newEventAssessment,PRC.CONDEVENTASSESS_HAS_FALSEPART,part);
                part =adaptRiskLevelEventAssessment(oldEventType, newEventType, riskType, ruleAssessment,
                        oldCondEA.getUnknownPart(tom));
                tom.createPersistentRelation(newEventAssessment,PRC.CONDEVENTASSESS_HAS_UNKNOWNPART,part);
            } else {
                // Any assessment that is not conditional is treated as atomic. The copy is linked
                // to the mapped risk level and to the same missing info level as the original.
                newEventAssessment = (EventAssessment)
                        tom.copyPersistentObject(oldEventAssessment);
                AtomicEventAssessment oldAtomicEA =  (AtomicEventAssessment) oldEventAssessment;
                RiskLevel riskLevel;
                Iterator rls = oldAtomicEA.getRiskLevel(tom);
                // Only the first risk level of the old assessment is carried over.
                if (rls.hasNext()) {
                    riskLevel =  (RiskLevel) rls.next();
                    // Translates the old risk level to its copy. This depends on
                    // adaptRiskLevelRules having filled riskLevelMap for this description before
                    // calling here.
                    riskLevel = riskLevelMap.get(riskLevel);
                    tom.createPersistentRelation(newEventAssessment,PRC.ATOMEVENTASSESS_HAS_RISKLEVEL,
                            riskLevel);
                }
                MissingInfoLevel missingInfoLevel = oldAtomicEA.getMissingInfoLevel(tom);
                tom.createPersistentRelation(newEventAssessment,PRC.ATOMEVENTASSESS_HAS_MISSLEVEL,
                        missingInfoLevel);
            }
            // relate to the new event type
            tom.createPersistentRelation(newEventAssessment, PRC.EVENTASSESS_HAS_EVENTTY, newEventType);
            // Cached only after the branches are built, so recursion into the branches never sees
            // a half-built copy through the map.
            eventAssessMap.put(oldEventAssessment,newEventAssessment);
        }
        // The result is always linked to the new event type, whether it was just built or taken
        // from the cache.
        return newEventAssessment;
    }
    //
    // this adapts all rules where risk level and compensation is separated
    // and not war recompensation for each subject
    //
    private void adaptRiskLevelRules (EventType oldEventType, EventType newEventType,
                                      RiskType riskType, RuleBasedAssessment ruleAssessment)
    {
        Iterator it1,it2;
        // An existing level description for the new event type means this assessment was already
        // handled, so nothing is copied again.
        EventLevelDescription newEventLevelDescription =
                ruleAssessment.getEventLevelDescription(newEventType,tom);
        // ----------------- describtion of the risk level
        if (newEventLevelDescription == null) {
            EventLevelDescription oldEventLevelDescription =
                    ruleAssessment.getEventLevelDescription(oldEventType,tom);
            if (oldEventLevelDescription != null) {
                // The copied description's names get the suffix "-" plus the new event type's
                // name; for a type named X the suffix is "-X". The description is then attached to
                // the assessment and tied to the new event type.
                EventLevelDescription eventLevelDescription = (EventLevelDescription)
                               tom.copyPersistentObject(oldEventLevelDescription);
                eventLevelDescription.setNames(
                        DBDescCreatorProc.combineNames(eventLevelDescription,
                                "-" + newEventType.getName()));  // adapt names
                System.out.println("INFO: created " + eventLevelDescription);
                tom.createPersistentRelation(ruleAssessment,PRC.ASSESSMD_HAS_EVENTLEVELDESCR,
                        eventLevelDescription);
                tom.createPersistentRelation(eventLevelDescription,PRC.EVENTLEVELDESCR_HAS_EVENTTY,
                        newEventType);
                // missing info levels
                IIterableIterator missingInfoLevels = oldEventLevelDescription.getMissingInfoLevels(tom);
                // The copy is related to the same missing info level objects as the old
                // description; those levels are not copied.
                tom.updatePersistentRelation(eventLevelDescription,
                        PRC.EVENTLEVELDESCR_CONSISTOF_MISSLEVEL,missingInfoLevels);
                // risk Levels ( map adjust naes)
                RiskLevel oldRiskLevel, newRiskLevel;
                // Every risk level is copied with the same name suffix and recorded in
                // riskLevelMap. This loop must run before the assessment and compensation loops
                // below, which translate levels through the map.
                Iterator it = oldEventLevelDescription.getRiskLevels(tom);
                while (it.hasNext()) {
                    oldRiskLevel =  (RiskLevel) it.next();
                    newRiskLevel = (RiskLevel) tom.copyPersistentObject(oldRiskLevel);
                    newRiskLevel.setNames(DBDescCreatorProc.combineNames(newRiskLevel,
                            "-" + newEventType.getName()));
                    System.out.println("INFO: created " + newRiskLevel);
                    riskLevelMap.put(oldRiskLevel,newRiskLevel);
                    tom.createPersistentRelation(eventLevelDescription,PRC.EVENTLEVELDESCR_CONSISTOF_RISKLEVEL,
                            newRiskLevel);
                }
                // Assessment  rules
                StandardAssessmentRule stdAssessRule;
                EventAssessment newEventAssessment,eventAssessment;
                // For each standard rule with an assessment for the old event type, a copy built
                // on the new risk levels is added to the rule. The old assessment stays on the
                // rule as well.
                it = tom.selectRelatedObjects(ruleAssessment,
                        PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE);
                while (it.hasNext()) {
                    stdAssessRule = (StandardAssessmentRule) it.next();
                    eventAssessment = stdAssessRule.getEventAssessment(tom,oldEventType);
                    if (eventAssessment != null) {
                        System.out.println("INFO adapt " + stdAssessRule);
                        newEventAssessment =
                            adaptRiskLevelEventAssessment(oldEventType,newEventType,riskType,
                                ruleAssessment, eventAssessment);
                        tom.createPersistentRelation(stdAssessRule,PRC.STDASSESSRULE_HAS_EVENTASSESS,
                                   newEventAssessment);
                    }
                }
                // perhaps compensation rules
                it1 = oldEventLevelDescription.getCompensationRules(tom);
                CompensationRule compensationRule,newCompensationRule;
                // Each compensation rule of the old description is copied and attached to the new
                // description. The copy gets the mapped first risk level and the same missing info
                // level.
                while (it1.hasNext()) {
                    compensationRule = (CompensationRule) it1.next();
                    newCompensationRule =  (CompensationRule) tom.copyPersistentObject(compensationRule);
                    System.out.println("INFO: created " + newCompensationRule);
                    tom.createPersistentRelation(eventLevelDescription,PRC.EVENTLEVELDESCR_HAS_COMPRULE,
                            newCompensationRule);
                    // compensation rule matching risk level
                    Iterator rls = compensationRule.getRiskLevel(tom);
                    RiskLevel riskLevel;
                    if (rls.hasNext()) {
                        riskLevel =  (RiskLevel) rls.next();
                        riskLevel = riskLevelMap.get(riskLevel);
                        tom.createPersistentRelation(newCompensationRule,PRC.COMPRULE_HAS_RISKLEVEL,
                                riskLevel);
                    }
                    // missing info levels
                    MissingInfoLevel missingInfoLevel = compensationRule.getMissingInfoLevel(tom);
                    tom.createPersistentRelation(newCompensationRule,PRC.COMPRULE_HAS_MISSLEVEL,
                            missingInfoLevel);
                    BenefitCompensation oldBenefitCompersation;
                    BenefitCompensation newBenefitCompersation;
                    IIterableIterator bts;
                    PersistentResult result;
                    it2 = compensationRule.getBenefitCompensation(tom);
                    // Copies only the benefit compensations whose benefit types include the old
                    // benefit type. Each copy is linked to the new benefit type and to the same
                    // result object; the other benefit compensations are not carried over.
                    while (it2.hasNext()) {
                        oldBenefitCompersation = (BenefitCompensation) it2.next();
                        // get the benefit type and make up if selected the rule is adopted
                        bts = oldBenefitCompersation.getBenefitType(tom);
                        if (new LeanSet<ValueDescription>(bts).contains(oldBenefitType) == true) {
                            newBenefitCompersation = (BenefitCompensation)
                                tom.copyPersistentObject(oldBenefitCompersation);
                            System.out.println("INFO: created " + newBenefitCompersation);
                            tom.createPersistentRelation(newCompensationRule,
                                PRC.COMPRULE_HAS_BENCOMP, newBenefitCompersation);
                            // link to the new benefit type
                            tom.createPersistentRelation(newBenefitCompersation,PRC.BENCOMP_HAS_BENTY,
                                newBenefitType);
                            // and the result type to the benefit compersation rule
                            result = oldBenefitCompersation.getResult(tom);
                            tom.createPersistentRelation(newBenefitCompersation,PRC.BENCOMP_HAS_RES,
                                result);
                        }
                    }
                }
            } else {  // !! no eld for ...
                // With no level description for the old event type, nothing is copied for this
                // assessment; only a message is printed.
                System.out.println("INFo: !! no eld for " + ruleAssessment.toInternalString(true) +
                    " " + oldEventType.toInternalString(false));
            }
        } else {  // !!! was already there
            // The new event type already has a level description in this assessment, which is
            // reported and left unchanged.
            System.out.println("Info: !! " + newEventLevelDescription.toInternalString(false) +
                    " was already there for " + newEventType.toInternalString(false) +
                    " in " + riskType.toInternalString(false));
        }
    }
    //
    // for a certain risk Type where the old event type occurs this creates
    // the new information
    //
    private void adaptRiskTypeInformation(EventType oldEventType,EventType newEventType,
                       boolean allowDirect, boolean allowRiskLevel) {
        // Walks every risk type in the pool, or only the one chosen by onlyThisRiskTypeId.
        Iterator riskTypes = RiskType.riskTypes(tom);
        RiskType riskType;
        SimpleList<EventType> ets;
        while (riskTypes.hasNext()) {
            riskType = (RiskType) riskTypes.next();
            if ((onlyThisRiskTypeId != null) && (riskType.getId().equals(onlyThisRiskTypeId) == false)) {
                continue;  // jump over this
            }
            // If the old event type is excluded from the risk type, the new one is excluded too.
            // The only-list check below does the same for the only-list.
            ets = new SimpleList<EventType>(riskType.getExcludedEventTypes(tom));
            if (ets.contains(oldEventType) == true) {
                tom.createPersistentRelation(riskType,PRC.RISKTY_EXCLUDED_EVENTTY,
                        newEventType);
                System.out.println("INFO: created " + riskType + " RISKTY_EXCLUDED_EVENTTY " + newEventType);
            }
            ets = new SimpleList<EventType>(riskType.getOnlyEventTypes(tom));
            if (ets.contains(oldEventType) == true) {
                tom.createPersistentRelation(riskType,PRC.RISKTY_ONLY_EVENTTY,
                      newEventType);
                System.out.println("INFO: created " + riskType + " RISKTY_ONLY_EVENTTY " + newEventType);
            }
            // now check the rules
            adaptRules(oldEventType, newEventType, riskType, allowDirect, allowRiskLevel);
        }
    }
    /**
     * Only a standard method of the rule-based group is handled; other methods are left untouched.
     * A method that supports direct compensation takes the in-place path when allowDirect is set.
     * A method without direct compensation takes the copying path when allowRiskLevel is set.
     */
    private void adaptRules(EventType oldEventType,EventType newEventType, RiskType riskType,
                                         boolean allowDirect, boolean allowRiskLevel) {
        StandardAssessmentMethod sam = riskType.getStdAssessMethod(tom);
        if (sam.isInstanceOfGroup(POC.RULEBASEDMD) == true) {
            RuleBasedAssessment ruleAssessment = (RuleBasedAssessment) sam;
            boolean directCompensation = ruleAssessment.supportsDirectCompensation();
            if ((directCompensation == true) && (allowDirect == true)) {
                adaptDirectRules(oldEventType, newEventType, riskType, ruleAssessment);
            } else if ((directCompensation == false) && (allowRiskLevel == true)) {
                // adapt rulebased with separate compensation information
                adaptRiskLevelRules(oldEventType, newEventType, riskType, ruleAssessment);
            }
        }
    }
    /**
     * Order matters here. Both target objects are created before anything relates to them, the
     * benefit type is resolved before adaptRiskLevelRules reads it, and the filters are adapted
     * last.
     */
    public void introduceEventType() {
        // check for perhaps already done
        DBDescription dbDescription = tom.getREXSystem().getDBDescriptionEventType();
        EventType oldEventType = (EventType) tom.selectId(dbDescription,oldEventTypeId);
        EventType newEventType = (EventType) tom.selectId(dbDescription,newEventTypeId);
        // The new event type is created under the given id only when it does not exist yet, so a
        // rerun reuses it.
        if (newEventType == null) {
            // make the new event type
            newEventType = (EventType) tom.createPersistentObject(dbDescription,newEventTypeId);
            System.out.println("Info: created " + newEventType.toInternalString(true));
        }
        System.out.println("INFO introduce " + newEventType + " like " + oldEventType);
        // now make a new benefit type
        // check if perhaps alwas there
        dbDescription = tom.getREXSystem().getDBDescriptionBenefitType();
        oldBenefitType = (BenefitType) tom.selectId(dbDescription,oldBenefitTypeId);
        newBenefitType = (BenefitType) tom.selectId(dbDescription,newBenefitTypeId);
        // A missing benefit type is created under the given id and related to the old benefit
        // type's own benefit description, so both types share one description. An existing one is
        // left as it is.
        if (newBenefitType == null) {
            // create the new one
            newBenefitType = (BenefitType) tom.createPersistentObject(dbDescription,newBenefitTypeId);
            System.out.println("Info: created " + newBenefitType.toInternalString(true));
            // Benefit Description can leave the same
            // make the new relation
            // tricky but this grants the share of the benefit description
            BenefitDescription benefitDescription = ((BenefitType)
                 tom.selectId(dbDescription,oldBenefitTypeId)).getBenefitDescription(tom);
            tom.createPersistentRelation(newBenefitType,PRC.BENTY_HAS_BENDESCR,
                   benefitDescription);
        }
        // make a new DB Relation between benefit type and event type
        DBRelationType dbRelationType = tom.getREXSystem().getDBRelationTypeBenefitEventTypes(tom);
        // Checks whether a relation of this type already starts at the new benefit type and
        // reaches the new event type. If none does, a DBRelation object is created linking from
        // the benefit type, to the event type, and typed with the relation type.
        if (new LeanSet(
                newBenefitType.getStartingDBEntries(dbRelationType,tom)).contains(newEventType) == false) {
           // do create the relation
            DBRelation dbRelation = (DBRelation) tom.createPersistentObject(POC.DBREL);
            tom.createPersistentRelation(newBenefitType,PRC.DBENTRY_LINKFROM_DBREL,dbRelation);
            tom.createPersistentRelation(dbRelation,PRC.DBREL_LINKTO_DBENTRY, newEventType);
            tom.createPersistentRelation(dbRelation,PRC.DBREL_HAS_DBRELTY,dbRelationType);
            System.out.println("info created relation from " + newBenefitType.toInternalString(true) +
                    "  to " + newEventType.toInternalString(true));
        }
        // relate the new event type with the old event payment description
        IIterableIterator it = oldEventType.getEventPaymentDescription(tom);
        // The new event type's payment description relation is set to the same descriptions the
        // old event type has.
        tom.updatePersistentRelation(newEventType,PRC.EVENTTY_HAS_EVENTPAYDESCR,it);
        // now copy relevant rule information
        System.out.println("INFO introduce " + newBenefitType + " like " + oldBenefitType);
        // Both assessment paths are enabled, so direct and separated compensation rules are both
        // adapted.
        adaptRiskTypeInformation( oldEventType, newEventType,  true, true);
        adaptEventFilters(  oldEventType, newEventType );
    }

    // main Main ------------------------------
    private void instMain() {
        // Sets the current maintenance role before any change is made.
        MaintRole.setCurrentRole(MaintRole.getMaintRole(tom,MaintRole.GCRE_USER_FOR_POS));
        // Main
        introduceEventType();

        // The benefit type introducer runs in the same transaction, so its changes go into the
        // same commit as the event type changes.
        BenefitTypeIntroducer benefitTypeIntroducer = new BenefitTypeIntroducer(tom,
                oldBenefitTypeId,newBenefitTypeId,newEventTypeId);
        benefitTypeIntroducer.introduceBenefitType();
        tom.commit();
        // A return code of 0 is logged as success; any other code logs an error.
        if (tom.commit(true).getReturnCode() == 0) {
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText(" commit ok "));
            }
        } else {
            JLog.error(" commit error ");
        }
    }

    // stand alone part --------------------------------------------------
    private static EventTypeIntroducer init(String[] args) {
        // make transaction manager
        ObjectManager oma = ObjectManager.create(args[0],false,false);
        // Initialises CP with the pool manager opened from the system name in args[0].
        CP.init(oma);
        // args[1] to args[4] are the four ids in the order old event, new event, old benefit, new
        // benefit. A non-numeric id makes Integer.parseInt throw NumberFormatException.
        int oldEventTypeId = Integer.parseInt(args[1]);
        int newEventTypeId = Integer.parseInt(args[2]);
        int oldBenefitTypeId = Integer.parseInt(args[3]);
        int newBenefitTypeId = Integer.parseInt(args[4]);
        // One transaction manager wraps the pool for the whole run.
        TransactionObjectManager tom = new TransactionObjectManager(oma);
        return new EventTypeIntroducer(tom,oldEventTypeId,newEventTypeId,oldBenefitTypeId,newBenefitTypeId);
    }

    public static void main(String[] args) {
        // Opens the tool's log file before any work starts.
        JLog.startLog("EventTypeIntroducer", JLog.makeAbsoluteLogFileName("EventTypeIntroducer.log"),
                false,32768,true);
        JLog.enterArea(32768);
        // Exactly five arguments are required. Any other count prints the usage line and exits
        // with status 0.
        if (args.length == 5) {
            System.out.println("EventTypeIntroducer started");
            EventTypeIntroducer init = init(args);
            init.instMain();
            System.out.println("EventTypeIntroducer started");
            if  (JLog.isTraceInfo()) {
                JLog.info(new LogText("EventTypeIntroducer done" ));
            }
            System.out.println("EventTypeIntroducer done");
        } else {
            System.out.println("EventTypeIntroducer  SYSTEM oldEventTypeId newEventTypeId " +
                               "oldBenefitTypeId newBenefitTypeId");
            System.exit(0);
        }
    }

    /**
     * if set the processing is only done for events in this risk type
     * @param onlyThisRiskTypeId the risk type id, or null for all risk types
     */
    public static void setOnlyThisRiskTypeId(Integer onlyThisRiskTypeId) {
        // Set before introduceEventType runs for it to take effect.
        EventTypeIntroducer.onlyThisRiskTypeId = onlyThisRiskTypeId;
    }

    /**
     * Null lets all POS nodes switch filters. A non-positive or unknown id lets none switch. Set
     * it before introduceEventType runs.
     */
    public static void setOnlyThisPosAssessmentMethodId(Integer onlyThisPosAssessmentMethodId) {
        EventTypeIntroducer.onlyThisPosAssessmentMethodId = onlyThisPosAssessmentMethodId;
    }
}
