/*
 * Builds, stores and reads back the persistent decision tree behind a wizard-made standard
 * assessment rule, working through a TransactionObjectManager when writing and an ObjectManager
 * when reading. createDisorderQuestionRuleIntern takes an OrganCategoryDTO and sets a checkpoint.
 * It then nests ConditionalEventAssessment nodes whose conditions are ComposedExpression trees
 * made by the private create helpers, prunes unreachable new nodes with treeCleanUp, swaps the
 * tree for its match and attaches it to the DTO's rule, then rebuilds or deletes the wizard
 * consistency rules per source type. reverseEngineerDisorderQuestionRuleIntern walks a stored tree
 * of the same shape and fills a new DTO by argument position and operator id, so any change to how
 * a node is built must be matched in the reading methods. The static get helpers look up, and in
 * some cases create, operators, variables and reference values so that builds reuse existing
 * objects.
 */
package com.cr.compass.maintenance.gui.pos.dialog.process;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ListIterator;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.ObjectFilter;
import com.cr.compass.general.Operator;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.Reaction;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.gui.tree.match.TreeMatchTest;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds no per-call state: every method works only on its arguments and the manager passed in, so
 * the one instance can serve any number of wizard runs.
 */
public class OrganCategoryWizardProcess {

    /**
     * Created when the class loads and returned by singleton(); the class has no other field.
     */
    private static OrganCategoryWizardProcess singletonInstance = new OrganCategoryWizardProcess();

    /**
     * Builds EQUALOP 0 over count(filter(link(response variable), organCatExp)) and the value 0,
     * so it holds when no related case object passes the filter whose parameter is organCatExp.
     * forDrugs picks the case object type that supplies the ObjectFilter, and the link comes from
     * caseRelation in the from direction.
     */
    private ComposedExpression createCountEqZero(CaseObjectTypeRelation caseRelation, ValueDescription organCatExp, boolean forDrugs, TransactionObjectManager manager) {

        //Count=0Operator
        ComposedExpression countEqZ = null;

        Operator eqOp = (Operator) manager.selectId(POC.EQUALOP, 0);
        Operator countOp = (Operator) manager.selectId(POC.LISTOP, 2);

        CaseObjectType caseObjectType = null;
        ObjectFilter fil = null;

        //Relation Filter
        if (forDrugs) {
            // Type 37 is used for drugs and 33 otherwise; createQuestionNumberExpression picks its
            // case object type from the same pair of ids.
            caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 37);
            fil = getObjectFilter(caseObjectType, manager);
        } else {
            caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 33);
            fil = getObjectFilter(caseObjectType, manager);
        }

        // The link is looked up, not created; getRelationalLink gives null if caseRelation has no
        // link in the from direction.
        RelationalLink raRel = getRelationalLink(caseRelation, true, manager);

        caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 27);
        // From variable (type 1) of case object type 27; getVariable hands a missing variable to
        // the fatal exception handler.
        Variable resp = getVariable(caseObjectType, true, manager);
        // Zero without a unit, obtained through findOrCreate; it becomes the second operand of the
        // final equality.
        SingleValue zeroSg = SingleValue.findOrCreate(manager, 0d, null);

        //<caseObjectRel>[from] -> <response>
        ComposedExpression raResp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        // Applying the link as the operator to the response variable yields the related case
        // objects, which become the filter's input argument.
        manager.createPersistentRelation(raResp, PRC.COMPEXPR_HAS_OP, raRel);
        manager.createPersistentRelation(raResp, PRC.COMPEXPR_HAS_INARG, resp);

        //FilterOperator[<organrelation from>.<raOrgansys to> , relevantOrgan]
        ComposedExpression filRaResp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        // The list goes in as an input argument and organCatExp as an operator parameter;
        // reverseEngineerDisorderConditions reads organCatExp back through getOperatorParams, so
        // it has to stay a parameter.
        manager.createPersistentRelation(filRaResp, PRC.COMPEXPR_HAS_OP, fil);
        manager.createPersistentRelation(filRaResp, PRC.COMPEXPR_HAS_INARG, raResp);
        manager.createPersistentRelation(filRaResp, PRC.COMPEXPR_HAS_OPPARAM, organCatExp);

        //count Operator[<organrelation from>.<raOrgansys to>]
        ComposedExpression countFilRaResp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        // LISTOP 2 counts the filtered list; this node becomes the first input of the equality
        // below.
        manager.createPersistentRelation(countFilRaResp, PRC.COMPEXPR_HAS_OP, countOp);
        manager.createPersistentRelation(countFilRaResp, PRC.COMPEXPR_HAS_INARG, filRaResp);

        //= Operator[count[<organrelation from>.<raOrgansys to> , relevantOrgan],0]
        //result
        countEqZ = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        // Argument order matters: count first, zero second, because the reading side takes the
        // first input of this node to reach the count.
        manager.createPersistentRelation(countEqZ, PRC.COMPEXPR_HAS_OP, eqOp);
        manager.createPersistentRelation(countEqZ, PRC.COMPEXPR_HAS_INARG, countFilRaResp);
        manager.createPersistentRelation(countEqZ, PRC.COMPEXPR_HAS_INARG, zeroSg);

        return countEqZ;
    }

    /**
     * Returns BOOLOP 1 (held in and) over two checks on one projection of diopterType from the
     * type-27 from variable: EQUALOP 1 applied to the projection alone, and EQUALOP 0 comparing it
     * with 0 in unit 4. reverseEngineerDisorderQuestionConditionSingle recognises this node by its
     * first input being an EQUALOP expression.
     */
    private ComposedExpression createDioptersCondition(CaseAttributeType diopterType, TransactionObjectManager manager) {
        ComposedExpression dioptersCondition = null;
        Operator and = (Operator) manager.selectId(POC.BOOLOP, 1);
        CaseObjectType caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 27);
        // This zero carries SGVALUNIT 4, unlike the unitless zero used in createCountEqZero.
        SingleValue zeroSg = SingleValue.findOrCreate(manager, 0d, (SingleValueUnit) manager.selectId(POC.SGVALUNIT, 4));
        // A single projection node is shared as input by both checks below.
        ComposedExpression norCatPrjCompExp = getAttributeProjectionComposedExpression(true, caseObjectType, diopterType, manager);
        Operator greaterOp = (Operator) manager.selectId(POC.EQUALOP, 1);
        Operator equalOp = (Operator) manager.selectId(POC.EQUALOP, 0);

        //IsEmpty Op
        ComposedExpression igtCompExp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        // EQUALOP 1 gets only the projection as input, with no second operand.
        manager.createPersistentRelation(igtCompExp, PRC.COMPEXPR_HAS_OP, greaterOp);
        manager.createPersistentRelation(igtCompExp, PRC.COMPEXPR_HAS_INARG, norCatPrjCompExp);

        //= 0 Operator
        ComposedExpression eqCompExp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(eqCompExp, PRC.COMPEXPR_HAS_OP, equalOp);
        manager.createPersistentRelation(eqCompExp, PRC.COMPEXPR_HAS_INARG, norCatPrjCompExp);
        manager.createPersistentRelation(eqCompExp, PRC.COMPEXPR_HAS_INARG, zeroSg);

        //And Op
        dioptersCondition = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        // The EQUALOP 1 check must stay first: the reading side looks at the first input's
        // operator group to tell a diopter condition from an organ-system condition, whose first
        // input is a projection.
        manager.createPersistentRelation(dioptersCondition, PRC.COMPEXPR_HAS_OP, and);
        manager.createPersistentRelation(dioptersCondition, PRC.COMPEXPR_HAS_INARG, igtCompExp);
        manager.createPersistentRelation(dioptersCondition, PRC.COMPEXPR_HAS_INARG, eqCompExp);
        return dioptersCondition;
    }

    /**
     * Collects up to three sub-conditions and returns null, the single expression, or BOOLOP 0
     * over all of them. Organ category and valid period are built only when forDrugs is false,
     * while the question number applies to both. Example: forDrugs false, two valid organs with
     * relevantOrgan true, validPeriodAbsolute 6 and relevantQue false gives BOOLOP 0 with two
     * inputs.
     */
    private ComposedExpression createDisorderExpressions(ArrayList<IDBEntry> validOrgans, boolean relevantOrgan, int validPeriodAbsolute, SingleValueUnit validPeriodRelative, CaseAttributeType mlco,
                                                         boolean relevantQue, boolean forDrugs, TransactionObjectManager manager) {
        ComposedExpression result = null;

        ArrayList<ComposedExpression> expressionList = new ArrayList<ComposedExpression>();

        // validOrgans is read only on this path, so it must be non-null when forDrugs is false.
        if (!forDrugs) {
            //Organrelation
            if (validOrgans.size() > 0 && relevantOrgan) {
                // Reached only for a non-empty validOrgans with relevantOrgan set; an empty list
                // skips the organ condition.
                ComposedExpression organCatExp = createOrganCategoryExpression(validOrgans, manager);
                expressionList.add(organCatExp);
            }
            //Validperiod
            if (validPeriodAbsolute > 0) {
                // Reached only for a positive validPeriodAbsolute; zero or a negative count leaves
                // the period condition out.
                ComposedExpression validPeriodExp = createValidPeriodExp(validPeriodAbsolute, validPeriodRelative, manager);
                expressionList.add(validPeriodExp);
            }
        }

        //Question number
        if (mlco != null && relevantQue) {
            // Needs both a question attribute and relevantQue; the attribute itself becomes the DB
            // reference value the match compares against.
            ComposedExpression queExp = createQuestionNumberExpression(mlco, forDrugs, manager);
            expressionList.add(queExp);
        }

        // With an empty list the result stays null, which tells createDisorderQuestionCondition to
        // skip the count-equals-zero wrapper.
        if (expressionList.size() == 1) {
            result = expressionList.get(0);
        } else if (expressionList.size() > 1) {
            // The combining operator has id 0, and reverseEngineerDisorderConditions treats a
            // filter parameter whose operator id is 0 as this node and walks its inputs.
            Operator or = (Operator) manager.selectId(POC.BOOLOP, 0);
            result = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
            manager.createPersistentRelation(result, PRC.COMPEXPR_HAS_OP, or);
            // All collected expressions become input arguments in one update call, in list order.
            manager.updatePersistentRelation(result, PRC.COMPEXPR_HAS_INARG, expressionList.iterator());
        }

        return result;
    }

    /**
     * Builds the condition of one innermost assessment from parts kept in a fixed order: a
     * projection of the organ-system attribute (825 for drugs, 284 otherwise), optionally ANDed
     * with a count-equals-zero test over the disorder expressions, then optional diopter and
     * adults-only checks. More than one part gives BOOLOP 0 over all of them, one part is returned
     * as it is.
     */
    private ComposedExpression createDisorderQuestionCondition(CaseAttributeType mlco, boolean relevantQue, ArrayList<IDBEntry> validOrgans, boolean relevantOrgan, int validPeriodAbsolute, SingleValueUnit validPeriodRelative,
                                                               boolean forDrugs, boolean forDiopers, boolean forAdultsOnly, TransactionObjectManager manager) {
        //Answer..[yes]
        //And Diopters
        //And Adults Only

        ArrayList<Persistent> cond = new ArrayList<Persistent>();
        ComposedExpression result = null;
        CaseObjectType caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 27);
        Operator or = (Operator) manager.selectId(POC.BOOLOP, 0);
        Operator and = (Operator) manager.selectId(POC.BOOLOP, 1);

        //orgSystem..[from]
        CaseAttributeType orgSystem = null;
        // The same id 825 is what reverseEngineerDisorderConditions checks to restore forDrugs.
        if (forDrugs) {
            orgSystem = (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 825);
        } else {
            orgSystem = (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 284);
        }

        // Read from the type-27 from variable; it becomes either the first part on its own or the
        // first input of the BOOLOP 1 node below.
        ComposedExpression orCatPrjCompExp = getAttributeProjectionComposedExpression(true, caseObjectType, orgSystem, manager);

        //ORGANRELATION -> combination of organCategoryExpression, validPeriodExp and question number
        ComposedExpression andOrganRelExp = createDisorderExpressions(validOrgans, relevantOrgan, validPeriodAbsolute, validPeriodRelative, mlco, relevantQue, forDrugs, manager);

        //<organrelation from>.<raOrgansys to> is Empty

        ComposedExpression orCatIsEmptyExp = null;
        // andOrganRelExp is null when no organ, period or question condition applies, and then no
        // count test is built.
        if (andOrganRelExp != null) {
            CaseObjectTypeRelation caseRelation = null;
            if (forDrugs) {
                // Relation 64 for drugs or 54 otherwise supplies the link to the related objects
                // being counted.
                caseRelation = (CaseObjectTypeRelation) manager.selectId(POC.CASEOBJTYREL, 64);
            } else {
                caseRelation = (CaseObjectTypeRelation) manager.selectId(POC.CASEOBJTYREL, 54);
            }
            // The disorder expressions go in as the filter parameter, so the test holds when no
            // related object matches them.
            orCatIsEmptyExp = createCountEqZero(caseRelation, andOrganRelExp, forDrugs, manager);
        }

        //...[yes]
        ComposedExpression andOrCatExp = null;
        if (orCatIsEmptyExp != null) {
            // The projection must stay the first input: the reading side identifies this node by
            // operator id 1 with a projection as first input, and reads the count test as the
            // second input.
            andOrCatExp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
            manager.createPersistentRelation(andOrCatExp, PRC.COMPEXPR_HAS_OP, and);
            manager.createPersistentRelation(andOrCatExp, PRC.COMPEXPR_HAS_INARG, orCatPrjCompExp);
            manager.createPersistentRelation(andOrCatExp, PRC.COMPEXPR_HAS_INARG, orCatIsEmptyExp);
            cond.add(andOrCatExp);
        } else {
            // Without disorder expressions the bare projection is the first part.
            cond.add(orCatPrjCompExp);
        }

        if (forDiopers) {
            // Two diopter conditions are added, for attributes 302 and 299, each with its own
            // BOOLOP 1 node.
            CaseAttributeType diopterType = (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 302);
            ComposedExpression diopterCond = createDioptersCondition(diopterType, manager);
            cond.add(diopterCond);
            diopterType = (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 299);
            diopterCond = createDioptersCondition(diopterType, manager);
            cond.add(diopterCond);
        }

        if (forAdultsOnly) {
            //Response.Age.Majority is not null
            CaseAttributeType forAdults = (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 76);
            // BOOLOP 2 takes the projection of attribute 76 as its only input;
            // reverseEngineerDisorderQuestionConditionSingle maps operator id 2 back to
            // forAdultsOnly.
            Operator isNotNull = (Operator) manager.selectId(POC.BOOLOP, 2);
            ComposedExpression forAdultExp = getAttributeProjectionComposedExpression(true, caseObjectType, forAdults, manager);
            ComposedExpression isNotNullExp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
            manager.createPersistentRelation(isNotNullExp, PRC.COMPEXPR_HAS_OP, isNotNull);
            manager.createPersistentRelation(isNotNullExp, PRC.COMPEXPR_HAS_INARG, forAdultExp);
            cond.add(isNotNullExp);
        }


        // cond always holds at least the organ-system part, so get(0) below never runs on an empty
        // list. Example: forDiopters true and forAdultsOnly false give three parts and one BOOLOP
        // 0 node with three inputs; with both false the single first part is returned unwrapped.
        if (cond.size() > 1) {
            result = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
            manager.createPersistentRelation(result, PRC.COMPEXPR_HAS_OP, or);
            for (int i = 0; i < cond.size(); i++) {
                Persistent condPers = cond.get(i);
                manager.createPersistentRelation(result, PRC.COMPEXPR_HAS_INARG, condPers);
            }
        } else {
            result = (ComposedExpression) cond.get(0);
        }
        return result;
    }

    /**
     * Rebuilds the rule of wizardData: the outer node tests the question answer, and its true part
     * tests homeCondition and branches to the POS innermost assessment (true) or the HO one
     * (false). Outer false goes to the standard assessment, outer unknown to a request of
     * information. The tree is then pruned, matched and attached to the rule, and the UI
     * consistency rules are rebuilt or removed.
     */
    public void createDisorderQuestionRuleIntern(OrganCategoryDTO wizardData, TransactionObjectManager manager) {
        // The checkpoint marks where treeCleanUp starts looking at new objects, so it must come
        // before every create call in this method.
        manager.setCheckPoint();

        RuleBasedAssessment rba = (RuleBasedAssessment) wizardData.getRiskTy().getStdAssessMethod(manager);

        // Equality test of the question attribute against entry 0 or 1 of description 2149, chosen
        // by isInvertedLogic.
        ComposedExpression questionCondition = createQuestionCondition(wizardData.getQuestionCat(), wizardData.isInvertedLogic(), manager);

        ComposedExpression homeCondition = null;

        //outer assessment on the answer of the question
        ConditionalEventAssessment cea = (ConditionalEventAssessment) manager.createPersistentObject(POC.CONDEVENTASSESS);

        //home condition of outside Yes/NO
        ConditionalEventAssessment innerCea = (ConditionalEventAssessment) manager.createPersistentObject(POC.CONDEVENTASSESS);

        // homeCondition gets only the INTERNAL operator 1006 and no arguments.
        homeCondition = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        Operator isForeignResponse = (Operator) manager.selectId(POC.INTERNAL, 1006);
        manager.createPersistentRelation(homeCondition, PRC.COMPEXPR_HAS_OP, isForeignResponse);

        // Built from the POS fields of wizardData and placed on the true branch of innerCea, where
        // the reading side looks for the POS part.
        ConditionalEventAssessment homeOutsideCea = createInnermostEventAssessment(wizardData.getRiskTy(), wizardData.getEventType(), wizardData.getReactionModePOS(), wizardData.getReferTextNo(), wizardData.getQuestionCat() ,
                wizardData.isQuestionCatRelevantPOS(), wizardData.getOrganCategories(), wizardData.isOrganCatRelevantPOS(), wizardData.getValidPeriodPOS(), wizardData.getUnitPOS(), wizardData.isForDrugs(), wizardData.isForDiopters(),
                wizardData.isInvertedLogic(), wizardData.isForAdultsOnly(), manager);
        // Built from the HO fields and placed on the false branch of innerCea, which is read back
        // as the HO part.
        ConditionalEventAssessment homeInsideCea = createInnermostEventAssessment(wizardData.getRiskTy(), wizardData.getEventType(), wizardData.getReactionModeHO(), wizardData.getReferTextNo(), wizardData.getQuestionCat(),
                wizardData.isQuestionCatRelevantHO(), wizardData.getOrganCategories(), wizardData.isOrganCatRelevantHO(), wizardData.getValidPeriodHO(), wizardData.getUnitHO(), wizardData.isForDrugs(), wizardData.isForDiopters(),
                wizardData.isInvertedLogic(), wizardData.isForAdultsOnly(), manager);
        // Standard event assessment for the event type, used when homeCondition is unknown.
        EventAssessment homeUnknown = RiskPatternName.getStandardEventAssessment(rba, wizardData.getEventType(), null, manager);

        manager.createPersistentRelation(innerCea, PRC.CONDEVENTASSESS_HAS_COND, homeCondition);
        manager.createPersistentRelation(innerCea, PRC.CONDEVENTASSESS_HAS_TRUEPART, homeOutsideCea);
        manager.createPersistentRelation(innerCea, PRC.CONDEVENTASSESS_HAS_FALSEPART, homeInsideCea);
        manager.createPersistentRelation(innerCea, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, homeUnknown);

        //False part: standard assessment of the event type
        EventAssessment homeUnknownOuter = RiskPatternName.getStandardEventAssessment(rba, wizardData.getEventType(), null, manager);

        //Unknown part: direct compensation with a request of information
        RequestOfInformation roiNo = (RequestOfInformation) manager.createPersistentObject(POC.REQUEST);
        // Direct compensation whose result is a RequestOfInformation typed with result type 16,
        // used as the outer unknown branch.
        DirectCompensation dcNo = (DirectCompensation) manager.createPersistentObject(POC.DIRECTCOMP);
        ResultType resultTNo = (ResultType) manager.selectId(POC.RESTY, 16);
        manager.createPersistentRelation(dcNo, PRC.DIRECTCOMP_HAS_RES, roiNo);
        manager.createPersistentRelation(dcNo, PRC.EVENTASSESS_HAS_EVENTTY, wizardData.getEventType());
        manager.createPersistentRelation(roiNo, PRC.ATOMRES_HAS_RESTY, resultTNo);

        //Linking everything together
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_COND, questionCondition);
        // The outer true branch leads to the home test; reverseEngineerDisorderQuestionRuleIntern
        // calls getTruePart twice to reach the POS part.
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_TRUEPART, innerCea);
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_FALSEPART, homeUnknownOuter);
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, dcNo);

        //filling persistent attribute newList
        ArrayList<EventType> newList = new ArrayList<EventType>(1);
        newList.add(wizardData.getEventType());
        // Event types are pushed through the whole tree from a one-element list. treeCleanUp must
        // follow this step and all linking, because it deletes every tree node created since the
        // checkpoint that cea does not reach.
        cea.recursiveAddEventtypes(newList, manager);

        //Remove objects created since the checkpoint that are not part of the tree
        treeCleanUp(cea, manager);

        //Creating consistent rules
        ComposedExpression organCat = null;
        ComposedExpression predProced = null;
        ComposedExpression caseRiskType = null;
        ComposedExpression posPlausi = null;

        // The three sub-expressions are parked as inputs of a temporary node before getMatched
        // runs and read back afterwards, in the order they were attached.
        if (wizardData.isCreateUIConsistencyRules()) {
            //Temporary holder of the sub expressions used for the POS plausi
            posPlausi = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
            manager.createPersistentRelation(posPlausi, PRC.COMPEXPR_HAS_INARG, homeCondition);
            manager.createPersistentRelation(posPlausi, PRC.COMPEXPR_HAS_INARG, questionCondition);

            // The POS innermost node's condition is the disorder condition built by
            // createDisorderQuestionCondition.
            ComposedExpression disOcat = (ComposedExpression) homeOutsideCea.getCondition(manager);
            manager.createPersistentRelation(posPlausi, PRC.COMPEXPR_HAS_INARG, disOcat);
        }

        //The matched tree becomes the event assessment of the rule
        cea = (ConditionalEventAssessment) cea.getMatched(manager);
        // The matched tree replaces the rule's previous event assessment through a to-one update.
        manager.updatePersistentToOneRelation(wizardData.getAssessmentRule(), PRC.STDASSESSRULE_HAS_EVENTASSESS, cea);
        // The wizard flag is what getCATsUsedByWizard checks to include this rule.
        wizardData.getAssessmentRule().setWizard(true);

        if (wizardData.isCreateUIConsistencyRules()) {
            // A fresh checkpoint separates the plausi objects from the rule tree built above.
            manager.setCheckPoint();
            //Re-engineer sub expressions from posPlausi
            Iterator posIt = posPlausi.getInputArgs(manager);
            // Taken in attach order, organCat gets the homeCondition slot, predProced the question
            // condition slot and caseRiskType the disorder condition slot.
            organCat = (ComposedExpression) posIt.next();
            predProced = (ComposedExpression) posIt.next();
            caseRiskType = (ComposedExpression) posIt.next();
            try {
                // The holder goes away once its inputs are read; a lock is only logged and the
                // plausi is still built.
                manager.deletePersistentObjectAndItsRelations(posPlausi);
            } catch (PersistentObjectIsLockedException e) {
                JLog.exception(e);
            }
            // The rule from getPosPlausiUI is used as it is for the first matching source type and
            // copied for the others; isOrganCatRelevantPOS controls the warning flag.
            createUIPlausi(wizardData.getQuestionCat(), organCat, predProced, caseRiskType, wizardData.isOrganCatRelevantPOS(), wizardData.getPosPlausiUI(), manager);
        } else {
            // With the option off, any wizard-flagged plausi on the question attribute is removed
            // instead.
            deleteUIPlausis(wizardData.getQuestionCat(), manager);
        }
    }

    /**
     * Builds one innermost assessment. The condition comes from createDisorderQuestionCondition,
     * and the true part is a Reaction with two result attributes: the question as type 25, then
     * reference text referTextNo of description 2100 as type 0. The false part is the standard
     * assessment and the unknown part a request of information with result type 16.
     * reverseEngineerInnermostEventAssessment skips the first attribute and reads the second, so
     * their order matters.
     */
    private ConditionalEventAssessment createInnermostEventAssessment(RiskType rt, EventType et, int reactionMode, int referTextNo, CaseAttributeType mlco, boolean questionArgument, ArrayList<IDBEntry> validOrgans,
                                                                      boolean relevantOrgan, int validPeriodAbsolute, SingleValueUnit validPeriodRelative, boolean forDrugs, boolean forDioptres, boolean invertedLogic,
                                                                      boolean forAdultsOnly, TransactionObjectManager manager) {

        RuleBasedAssessment rba = (RuleBasedAssessment) rt.getStdAssessMethod(manager);

        ComposedExpression disorderCondition = createDisorderQuestionCondition(mlco, questionArgument, validOrgans, relevantOrgan, validPeriodAbsolute, validPeriodRelative, forDrugs, forDioptres, forAdultsOnly, manager);

        //CONDITIONAL EVENT ASSESSMENT
        ConditionalEventAssessment cea = (ConditionalEventAssessment) manager.createPersistentObject(POC.CONDEVENTASSESS);

        DBDescription dbdescription = (DBDescription) manager.selectId(POC.DBDESCR, 2100);

        //True Part Reaction for Yes
        DirectCompensation dc = (DirectCompensation) manager.createPersistentObject(POC.DIRECTCOMP);
        ResultType resultType = null;
        Reaction reaction = (Reaction) manager.createPersistentObject(POC.REACT);
        // The question attribute itself is wrapped as a DB reference value, reused if one already
        // points to it.
        DBReferenceValue inquiryQuestionValue = getOrCreateDBRefValue(mlco, manager);
        ResultAttributeType resultAttrType = (ResultAttributeType) manager.selectId(POC.RESATTRTY, 25);
        ResultAttribute resAtt = (ResultAttribute) manager.createPersistentObject(POC.RESATTR);
        manager.createPersistentRelation(resAtt, PRC.RESATTR_HAS_RESATTRTY, resultAttrType);
        manager.createPersistentRelation(resAtt, PRC.RESATTR_HAS_VALDESCR, inquiryQuestionValue);
        manager.createPersistentRelation(reaction, PRC.ATOMRES_HAS_RESATTR, resAtt);

        //Reaction Text
        DBEntry dbentry = (DBEntry) manager.selectId(dbdescription, referTextNo);
        // referTextNo is an entry id inside description 2100.
        DBReferenceValue refTextVal = getOrCreateDBRefValue(dbentry, manager);
        ResultAttributeType resultAttrType2 = (ResultAttributeType) manager.selectId(POC.RESATTRTY, 0);
        ResultAttribute resAtt2 = (ResultAttribute) manager.createPersistentObject(POC.RESATTR);
        manager.createPersistentRelation(resAtt2, PRC.RESATTR_HAS_RESATTRTY, resultAttrType2);
        manager.createPersistentRelation(resAtt2, PRC.RESATTR_HAS_VALDESCR, refTextVal);
        manager.createPersistentRelation(reaction, PRC.ATOMRES_HAS_RESATTR, resAtt2);

        // Mode 1 selects result type 59 and mode 2 result type 58; for any other value resultType
        // is still null when the relation below is created. The reading side maps 58 and 59 back
        // to 2 and 1.
        switch (reactionMode) {
            case 1:
                resultType = (ResultType) manager.selectId(POC.RESTY, 59);
                break;

            case 2:
                resultType = (ResultType) manager.selectId(POC.RESTY, 58);
                break;
        }
        manager.createPersistentRelation(reaction, PRC.ATOMRES_HAS_RESTY, resultType);
        manager.createPersistentRelation(dc, PRC.DIRECTCOMP_HAS_RES, reaction);
        // The event type is linked both to the direct compensation and to the returned node
        // itself.
        manager.createPersistentRelation(dc, PRC.EVENTASSESS_HAS_EVENTTY, et);
        //End;  TruePart

        //False Part
        //Rule by the standard assessment method
        EventAssessment unknown = RiskPatternName.getStandardEventAssessment(rba, et, null, manager);

        //The third branch is a direct compensation with a request of information
        DirectCompensation dcNo = (DirectCompensation) manager.createPersistentObject(POC.DIRECTCOMP);
        RequestOfInformation roiNo = (RequestOfInformation) manager.createPersistentObject(POC.REQUEST);
        ResultType resultTNo = (ResultType) manager.selectId(POC.RESTY, 16);
        manager.createPersistentRelation(dcNo, PRC.DIRECTCOMP_HAS_RES, roiNo);
        manager.createPersistentRelation(dcNo, PRC.EVENTASSESS_HAS_EVENTTY, et);
        manager.createPersistentRelation(roiNo, PRC.ATOMRES_HAS_RESTY, resultTNo);


        //Linking everything
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_COND, disorderCondition);
        // Branch order true, false, unknown is what the reading side relies on through getTruePart
        // and getCondition.
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_TRUEPART, dc);
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_FALSEPART, unknown);
        manager.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, dcNo);

        manager.createPersistentRelation(cea, PRC.EVENTASSESS_HAS_EVENTTY, et);

        return cea;
    }

    /**
     * Builds LISTOP 14 with two inputs: the attribute 115 projection of the type-33 to variable
     * reached through relation link 1 in the from direction, and a new ListValue holding one DB
     * reference value per entry of validOrgans, in list order.
     * reverseEngineerOrganCategoryExpression skips the first input and reads the entries from the
     * second.
     */
    private ComposedExpression createOrganCategoryExpression(ArrayList<IDBEntry> validOrgans, TransactionObjectManager manager) {
        ComposedExpression organCat = null;

        Operator contains = (Operator) manager.selectId(POC.LISTOP, 14);

        RelationalLink raOrg = getRelationalLink((DBRelationType) manager.selectId(POC.DBRELTY, 1), true, manager);
        //raOrg[from].<OrganCategory>
        ComposedExpression catPrjComp = getAttributeProjectionComposedExpression(false, (CaseObjectType) manager.selectId(POC.CASEOBJTY, 33),
                (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 115), manager);

        //<validOrgans>
        ListValue validOrganList = (ListValue) manager.createPersistentObject(POC.LISTVAL);
        for (int i = 0; i < validOrgans.size(); i++) {
            // Each IDBEntry is cast to DBEntry, so every element must be a DBEntry.
            DBEntry organCategory = (DBEntry) validOrgans.get(i);
            DBReferenceValue dbv = getOrCreateDBRefValue(organCategory, manager);
            manager.createPersistentRelation(validOrganList, PRC.LISTVAL_HAS_VAL, dbv);
        }

        //<organRel [from]>.<OrganCategory>
        ComposedExpression raOrgCat = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(raOrgCat, PRC.COMPEXPR_HAS_OP, raOrg);
        manager.createPersistentRelation(raOrgCat, PRC.COMPEXPR_HAS_INARG, catPrjComp);

        //ContainsOperator(<organrel[from]>.<orgsysCategory>, <validOrgans>)
        organCat = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(organCat, PRC.COMPEXPR_HAS_OP, contains);
        manager.createPersistentRelation(organCat, PRC.COMPEXPR_HAS_INARG, raOrgCat);
        manager.createPersistentRelation(organCat, PRC.COMPEXPR_HAS_INARG, validOrganList);

        return organCat;
    }

    /**
     * Returns EQUALOP 0 comparing the question attribute of the type-27 from variable with entry 0
     * (inverted logic) or entry 1 of description 2149. The reading side sets invertedLogic again
     * when it finds entry id 0 as the second input.
     */
    private ComposedExpression createQuestionCondition(CaseAttributeType mlco, boolean invertedLogic, TransactionObjectManager manager) {
        DBDescription questionDescription = (DBDescription) manager.selectId(POC.DBDESCR, 2149);
        DBEntry dbEntry = null;
        if (invertedLogic) {
            dbEntry = (DBEntry) manager.selectId(questionDescription, 0);
        } else {
            dbEntry = (DBEntry) manager.selectId(questionDescription, 1);
        }

        DBReferenceValue questionVal = getOrCreateDBRefValue(dbEntry, manager);
        CaseObjectType caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 27);

        ComposedExpression caseObjCompExp = getAttributeProjectionComposedExpression(true, caseObjectType, mlco, manager);

        Operator equalityOp = (Operator) manager.selectId(POC.EQUALOP, 0);

        //EqualityOperator[caseObjectRelation [from].<MissionLevel>, <TrueValue>]
        ComposedExpression out = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_OP, equalityOp);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_INARG, caseObjCompExp);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_INARG, questionVal);

        return out;
    }

    /**
     * Returns LISTOP 3 over the attribute 900 projection of the to variable (type 37 for drugs, 33
     * otherwise) and a DB reference value for no. reverseEngineerDisorderCondition recognises it
     * by operator id 3 and only restores the relevance flag, not no itself.
     */
    private ComposedExpression createQuestionNumberExpression(IDBEntry no, boolean forDrugs, TransactionObjectManager manager) {
        ComposedExpression out;
        Operator match = (Operator) manager.selectId(POC.LISTOP, 3);

        CaseObjectType caseObjectType = null;

        if (forDrugs) {
            caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 37);
        } else {
            caseObjectType = (CaseObjectType) manager.selectId(POC.CASEOBJTY, 33);
        }

        ComposedExpression prescQue = getAttributeProjectionComposedExpression(false, caseObjectType,
                (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 900), manager);

        DBReferenceValue number = getOrCreateDBRefValue(no, manager);

        out = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_OP, match);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_INARG, prescQue);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_INARG, number);

        return out;

    }

    /**
     * Combines organCat, predProced and caseRiskType under BOOLOP 0, wraps that in BOOLOP 2 and
     * matches the result. It then attaches it as the condition of ocPlausi, or of a copy, on each
     * source type whose type-27 description has an attribute description for mlco. Other plausis
     * found there are deleted first, and ocPlausi itself is deleted when no source type takes it.
     */
    private void createUIPlausi(CaseAttributeType mlco, ComposedExpression organCat, ComposedExpression predProced, ComposedExpression caseRiskType, boolean relevantOrgan, ConsistencyRule ocPlausi, TransactionObjectManager manager) {

        //BOOLOP 2 applied to BOOLOP 0 over the three sub expressions
        Operator andOp = (Operator) manager.selectId(POC.BOOLOP, 2);
        Operator orOp = (Operator) manager.selectId(POC.BOOLOP, 0);

        ComposedExpression andPosExp = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(andPosExp, PRC.COMPEXPR_HAS_OP, orOp);
        manager.createPersistentRelation(andPosExp, PRC.COMPEXPR_HAS_INARG, organCat);
        manager.createPersistentRelation(andPosExp, PRC.COMPEXPR_HAS_INARG, predProced);
        manager.createPersistentRelation(andPosExp, PRC.COMPEXPR_HAS_INARG, caseRiskType);

        ComposedExpression or1 = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(or1, PRC.COMPEXPR_HAS_OP, andOp);
        manager.createPersistentRelation(or1, PRC.COMPEXPR_HAS_INARG, andPosExp);

        //Creating only one plausi rule
        //However, it is copied for each source type present in the knowledge base
        //It is deleted before if present

        Iterator knowledgePosts = SourceType.sourceTypes(manager);
        CaseObjectType caseObjectTypeMan = CaseObjectType.caseObjectType(manager, 27);
        boolean used = false;
        boolean first = true;
        // TreeMatch gets the objects referenced from the outside and returns the node that is
        // linked as the condition in place of or1.
        HashSet freeObjects = TreeMatchTest.getReferencedFromTheOutside(manager);
        ComposedExpression myOr1 = (ComposedExpression) new TreeMatch(manager, 2, freeObjects, 1).findMatchButtomUp(or1);

        while (knowledgePosts.hasNext()) {
            SourceType source = (SourceType) knowledgePosts.next();
            // Source types without a description for case object type 27, or without an attribute
            // description for mlco, are skipped.
            SourceObjectDescription sourceOD = caseObjectTypeMan.getSourceDescription(manager, source);

            if (sourceOD != null) {
                SourceAttributeDescription sourceAD = sourceOD.getAttributeDescription(manager, mlco);

                if (sourceAD != null) {
                    ConsistencyRule copyCR = sourceAD.getPlausi(manager);

                    // A previous plausi is deleted only when it is a different object from
                    // ocPlausi, so running the wizard again with the same rule keeps it.
                    if (copyCR != null && copyCR != ocPlausi) {
                        try {
                            manager.deletePersistentObjectAndItsRelations(copyCR);
                        } catch (PersistentObjectIsLockedException e) {
                            JLog.exception(e);
                        }
                    }

                    // Example: three source types of which the second and third describe mlco; the
                    // second gets ocPlausi itself, the third a copy, and used becomes true.
                    if (first) {
                        first = false;
                        used = true;
                        copyCR = ocPlausi;
                    } else {
                        copyCR = (ConsistencyRule) manager.copyPersistentObject(ocPlausi);

                    }
                    //wizard = true for all copies
                    copyCR.setWizard(true);

                    // The warning is only switched on here; with relevantOrgan false the flag
                    // keeps whatever value the rule or its copy already has.
                    if (relevantOrgan) {
                        copyCR.setWarning(true);
                    }

                    manager.createPersistentRelation(copyCR, PRC.CONSISTRULE_HAS_COND, myOr1);
                    // The to-one update replaces whatever plausi the attribute description held.
                    manager.updatePersistentToOneRelation(sourceAD, PRC.SRCATTRDESCR_HAS_PLAUSI, copyCR);
                }
            }
        }

        // If no source type accepted it, ocPlausi is deleted; a lock is only logged.
        if (!used) {
            try {
                manager.deletePersistentObject(ocPlausi);
            } catch (PersistentObjectIsLockedException e) {
                JLog.exception(e);
            }
        }
    }

    /**
     * Returns BOOLOP 1 over two inputs that share one projection of attribute 71 on the type-33 to
     * variable: EQUALOP 1 applied to that projection alone, and ARITHOP 0 of the projection and
     * the period. Example: 6 with unit U gives a SingleValue of 6 in U, which
     * reverseEngineerValidPeriodExp finds as the second input of the second input.
     */
    private ComposedExpression createValidPeriodExp(int validPeriodAbsolute, SingleValueUnit validPeriodRelative, TransactionObjectManager manager) {
        ComposedExpression out = null;
        Operator sub = (Operator) manager.selectId(POC.ARITHOP, 0);
        Operator greaterOp = (Operator) manager.selectId(POC.EQUALOP, 1);
        Operator and = (Operator) manager.selectId(POC.BOOLOP, 1);

        ComposedExpression compDate = getAttributeProjectionComposedExpression(false, (CaseObjectType) manager.selectId(POC.CASEOBJTY, 33),
                (CaseAttributeType) manager.selectId(POC.CASEATTRTY, 71), manager);

        // The int count becomes the value and validPeriodRelative its unit.
        SingleValue validPeriod = SingleValue.findOrCreate(manager, validPeriodAbsolute, validPeriodRelative);

        ComposedExpression grEq = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(grEq, PRC.COMPEXPR_HAS_OP, greaterOp);
        manager.createPersistentRelation(grEq, PRC.COMPEXPR_HAS_INARG, compDate);

        //date - validperiod
        ComposedExpression sub1 = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        manager.createPersistentRelation(sub1, PRC.COMPEXPR_HAS_OP, sub);
        manager.createPersistentRelation(sub1, PRC.COMPEXPR_HAS_INARG, compDate);
        manager.createPersistentRelation(sub1, PRC.COMPEXPR_HAS_INARG, validPeriod);

        //validDateExp
        out = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);
        // grEq must stay first and sub1 second, because the reading side skips the first input and
        // reads into the second.
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_OP, and);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_INARG, grEq);
        manager.createPersistentRelation(out, PRC.COMPEXPR_HAS_INARG, sub1);

        return out;
    }

    /**
     * For each source type whose type-27 description has an attribute description for mlco,
     * removes the plausi linked there if it carries the wizard flag, leaving plausis without the
     * flag. The relation is dropped before the object is deleted, and a lock is only logged before
     * the loop moves on.
     */
    public void deleteUIPlausis(CaseAttributeType mlco, TransactionObjectManager manager) {

        Iterator knowledgePosts = SourceType.sourceTypes(manager);
        CaseObjectType caseObjectTypeMan = CaseObjectType.caseObjectType(manager, 27);

        while (knowledgePosts.hasNext()) {
            SourceType source = (SourceType) knowledgePosts.next();
            SourceObjectDescription sourceOD = caseObjectTypeMan.getSourceDescription(manager, source);

            if (sourceOD == null)
                continue;

            SourceAttributeDescription sourceAD = sourceOD.getAttributeDescription(manager, mlco);

            if (sourceAD == null)
                continue;

            ConsistencyRule cr = sourceAD.getPlausi(manager);

            if (cr == null || !cr.isWizard())
                continue;

            manager.deletePersistentRelation(sourceAD, PRC.SRCATTRDESCR_HAS_PLAUSI, cr);
            try {
                manager.deletePersistentObjectAndItsRelations(cr);
            } catch (PersistentObjectIsLockedException e) {
                JLog.exception(e);
            }
        }
    }

    /**
     * Returns a composed expression applying the AttributeProjection of catyp to the from or to
     * case variable. It first scans expressions already using the projection and reuses one whose
     * related input argument equals the variable. Otherwise it creates a new expression, and the
     * projection too if catyp has none, so callers share a node wherever the scan finds one.
     */
    public static ComposedExpression getAttributeProjectionComposedExpression(boolean from, CaseObjectType caseObjectType, CaseAttributeType catyp, TransactionObjectManager manager) {
        ComposedExpression cexpres = null;
        Variable caseVariable = getVariable(caseObjectType, from, manager);
        AttributeProjection ap = null;

        // The projection is found from the partner side of ATTRPROJ_HAS_ATTRTY, the projection
        // pointing to catyp.
        ap = (AttributeProjection) manager.selectRelatedObject(catyp, PRC.ATTRPROJ_HAS_ATTRTY, PartnerFrom.singleton());

        if (ap != null) {
            Iterator withThisAttributeProjection = ap.getUsingComposedExpressions(manager);
            // The scan stops at the first match, since cexpres is then non-null.
            while (withThisAttributeProjection.hasNext() && cexpres == null) {
                ComposedExpression compos = (ComposedExpression) withThisAttributeProjection.next();
                Persistent val = manager.selectRelatedObject(compos, PRC.COMPEXPR_HAS_INARG);
                if (val.equals(caseVariable)) {
                    cexpres = compos;
                }
            }
        }

        if (cexpres == null) {
            cexpres = (ComposedExpression) manager.createPersistentObject(POC.COMPEXPR);

            if (ap == null) {
                ap = (AttributeProjection) manager.createPersistentObject(POC.ATTRPROJ);
                manager.createPersistentRelation(ap, PRC.ATTRPROJ_HAS_ATTRTY, catyp);
            }

            manager.createPersistentRelation(cexpres, PRC.COMPEXPR_HAS_OP, ap);
            manager.createPersistentRelation(cexpres, PRC.COMPEXPR_HAS_INARG, caseVariable);
        }


        return cexpres;
    }

    /**
     * Reads the reference type that points to objectType from the partner side of the relation;
     * callers treat null as none found.
     */
    public static CaseObjectReferenceType getCaseObjectReferenceType(CaseObjectType objectType, TransactionObjectManager manager) {

        CaseObjectReferenceType crt = (CaseObjectReferenceType) manager.selectRelatedObject(objectType, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());

        return crt;
    }

    /**
     * Collects the attribute types that wizard-flagged rules of rt test at the top. For each such
     * rule it takes the first event assessment and its condition's first input, and adds that
     * input's attribute type when its operator is an AttributeProjection. For rules built by
     * createDisorderQuestionRuleIntern this is the question attribute, and the set keeps each one
     * once.
     */
    public Set<CaseAttributeType> getCATsUsedByWizard(RiskType rt, TransactionObjectManager manager) {

        HashSet<CaseAttributeType> out = new HashSet<CaseAttributeType>();

        RuleBasedAssessment rba = (RuleBasedAssessment) rt.getStdAssessMethod(manager);

        Iterator rules = rba.getStdAssessmentRules(manager);
        while (rules.hasNext()) {
            StandardAssessmentRule sar = (StandardAssessmentRule) rules.next();
            if (sar.isWizard()) {
                try {
                    // Any exception, such as a failed cast or an empty iterator, only ends the
                    // handling of this rule; nothing is added and the loop goes on.
                    Iterator ieve = sar.getEventAssessments(manager);

                    // Only the first event assessment is read, and it must be conditional.
                    ConditionalEventAssessment cae = (ConditionalEventAssessment) ieve.next();

                    ComposedExpression composedExpression = (ComposedExpression) cae.getCondition(manager);
                    Iterator compExpInArgs = composedExpression.getInputArgs(manager);

                    composedExpression = (ComposedExpression) compExpInArgs.next();

                    Operator operator = composedExpression.getOperator(manager);

                    //Is AttributeProjection
                    if (operator.isInstanceOfGroup(POC.ATTRPROJ)) {
                        AttributeProjection ap = (AttributeProjection) operator;
                        CaseAttributeType catyp = (CaseAttributeType) ap.getAttributeType(manager);
                        out.add(catyp);
                    }
                } catch (Exception e) {

                }
            }
        }
        return out;
    }

    /**
     * List type whose base type is listBaseType, read from the partner side of the relation.
     */
    public static ListType getListCaseObjectReferenceType(CaseObjectReferenceType listBaseType, TransactionObjectManager manager) {
        return (ListType) manager.selectRelatedObject(listBaseType, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
    }

    /**
     * Goes from the case object type to its reference type and then to the list type over it, and
     * returns the first operator using that list type that belongs to the LISTIT group; null when
     * any step finds nothing.
     */
    public static ListIterator getListIterator(CaseObjectType caseObjectType, TransactionObjectManager manager) {
        CaseObjectReferenceType crt = null;
        ListType listCaseObjectReferenceType = null;
        ListIterator iterator = null;

        crt = getCaseObjectReferenceType(caseObjectType, manager);

        if (crt != null) {
            listCaseObjectReferenceType = getListCaseObjectReferenceType(crt, manager);

            if (listCaseObjectReferenceType != null) {
                Iterator<? extends Persistent> usingOperators = listCaseObjectReferenceType.getUsingOperators(manager);
                while (usingOperators.hasNext()) {
                    Persistent next = usingOperators.next();
                    if (next.isInstanceOfGroup(POC.LISTIT)) {
                        iterator = (ListIterator) next;
                        break;
                    }
                }
            }
        }

        return iterator;
    }

    /**
     * Same walk as getListIterator, but returns the first using operator in the OBJFILTER group;
     * createCountEqZero uses it as the filter node.
     */
    public static ObjectFilter getObjectFilter(CaseObjectType caseObjectType, TransactionObjectManager manager) {
        CaseObjectReferenceType crt = null;
        ListType listCaseObjectReferenceType = null;
        ObjectFilter filter = null;

        crt = getCaseObjectReferenceType(caseObjectType, manager);

        if (crt != null) {
            listCaseObjectReferenceType = getListCaseObjectReferenceType(crt, manager);

            if (listCaseObjectReferenceType != null) {
                Iterator<Operator> usingOperators = listCaseObjectReferenceType.getUsingOperators(manager);
                while (usingOperators.hasNext()) {
                    Operator next = usingOperators.next();
                    if (next.isInstanceOfGroup(POC.OBJFILTER)) {
                        filter = (ObjectFilter) next;
                        break;
                    }
                }
            }
        }

        return filter;
    }

    /**
     * Reuses the DB reference value already pointing to dbEntry, else creates and links one, so
     * calls for an entry that already has a value return that same value.
     */
    public static DBReferenceValue getOrCreateDBRefValue(IDBEntry dbEntry, TransactionObjectManager manager) {
        if (dbEntry == null) {
            System.out.println("entry is null");
        }
        DBReferenceValue dbRefVal = (DBReferenceValue) manager.selectRelatedObject(dbEntry, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
        if (dbRefVal == null) {
            dbRefVal = (DBReferenceValue) manager.createPersistentObject(POC.DBREFVAL);
            manager.createPersistentRelation(dbRefVal, PRC.DBREFVAL_POINTSTO_DBENTRY, dbEntry);
        }
        return dbRefVal;
    }

    /**
     * Returns the first relational link using cort whose isDirectionFrom equals fromTo, or null
     * when none matches.
     */
    public static RelationalLink getRelationalLink(CaseObjectTypeRelation cort, boolean fromTo, TransactionObjectManager manager) {
        RelationalLink out = null;
        Iterator relLinks = cort.getUsingRelationalLinks(manager);

        while (relLinks.hasNext()) {
            RelationalLink rl = (RelationalLink) relLinks.next();
            if (rl.isDirectionFrom() == fromTo) {
                out = rl;
                break;
            }
        }
        return out;
    }

    /**
     * Same search as the overload above, over the links that use a DB relation type.
     */
    public static RelationalLink getRelationalLink(DBRelationType bdrt, boolean fromTo, TransactionObjectManager manager) {
        RelationalLink out = null;
        Iterator relLinks = bdrt.getUsingRelationalLinks(manager);


        while (relLinks.hasNext()) {
            RelationalLink rl = (RelationalLink) relLinks.next();
            if (rl.isDirectionFrom() == fromTo) {
                out = rl;
                break;
            }
        }
        return out;
    }

    /**
     * Maps fromTo true to variable type 1 and false to 2, then returns the first variable of the
     * case object's reference type with that type. When none exists the fatal handler gets error
     * 184 with the type's internal string, and if it returns, null is passed back.
     */
    public static Variable getVariable(CaseObjectType caseObjectType, boolean fromTo, TransactionObjectManager manager) {

        // 1 = from variable, 2 = to variable
        int vartyp = 1;
        if (!fromTo) {
            vartyp = 2;
        }

        Variable out = null;

        CaseObjectReferenceType refType = CaseObjectReferenceType.getReferenceType(caseObjectType, manager);

        Iterator caseObjectVariables = refType.getUsingVariables(manager);

        while (caseObjectVariables.hasNext()) {
            Variable variable = (Variable) caseObjectVariables.next();
            if (variable.getVarType() == vartyp) {
                out = variable;
                break;
            }
        }

        if (out == null) {
            FatalExceptionManager.handle(new CompassFatalException(184, caseObjectType.toInternalString(false)));
        }

        return out;
    }

    /**
     * Same as the case-object overload but starting from the reference type of a DB description.
     */
    public static Variable getVariable(DBDescription descr, boolean fromTo, TransactionObjectManager manager) {

        // 1 = from variable, 2 = to variable
        int vartyp = 1;
        if (!fromTo) {
            vartyp = 2;
        }

        Variable out = null;

        DBReferenceType refType = DBReferenceType.getReferenceType(descr, manager);

        Iterator caseObjectVariables = refType.getUsingVariables(manager);

        while (caseObjectVariables.hasNext()) {
            Variable variable = (Variable) caseObjectVariables.next();
            if (variable.getVarType() == vartyp) {
                out = variable;
                break;
            }
        }

        if (out == null) {
            FatalExceptionManager.handle(new CompassFatalException(184, descr.toInternalString(false)));
        }

        return out;
    }

    /**
     * Logs at info level only while info tracing is on; treeCleanUp uses it for each node it
     * deletes.
     */
    public static void printTextInStars(String s) {
        if (JLog.isTraceInfo())
            JLog.info(new LogText(s));
    }

    /**
     * Chooses by operator id alone: 1 for the BOOLOP 1 of createValidPeriodExp, 14 for the LISTOP
     * 14 of createOrganCategoryExpression, 3 for the LISTOP 3 of createQuestionNumberExpression.
     * Any other id is ignored.
     */
    private void reverseEngineerDisorderCondition(ComposedExpression disorderCondition, OrganCategoryDTO wizData, ObjectManager manager, boolean forPOS) {
        Operator operator = disorderCondition.getOperator(manager);

        if (operator.getIdInt() == 1) {
            reverseEngineerValidPeriodExp(disorderCondition, wizData, manager, forPOS);
        } else if (operator.getIdInt() == 14) {
            reverseEngineerOrganCategoryExpression(disorderCondition, wizData, manager, forPOS);
        } else if (operator.getIdInt() == 3) {
            reverseEngineerQuestionNumberExpression(disorderCondition, wizData, manager, forPOS);
        }
    }

    /**
     * Reads the BOOLOP 1 node built in createDisorderQuestionCondition: the first input is the
     * organ-system projection, the second the count-equals-zero test. forDrugs is set when the
     * projection's attribute has id 825.
     */
    private void reverseEngineerDisorderConditions(ComposedExpression disorderConditions, OrganCategoryDTO wizData, ObjectManager manager, boolean forPOS) {
        Iterator conditions = disorderConditions.getInputArgs(manager);

        ComposedExpression organSystem = (ComposedExpression) conditions.next();
        ComposedExpression disorderCondition = null;

        Operator op = organSystem.getOperator(manager);
        if (op.isInstanceOfGroup(POC.ATTRPROJ) && ((AttributeProjection) op).getAttributeType(manager).getIdInt() == 825) {
            wizData.setForDrugs(true);
        }

        //count = 0 -> count -> filter -> filter parameter
        disorderCondition = (ComposedExpression) conditions.next();

        // The equality's first input is the count node, and the count's first input is the filter
        // node.
        disorderCondition = (ComposedExpression) ((ComposedExpression) disorderCondition.getInputArgs(manager).next()).getInputArgs(manager).next();

        // The filter's operator parameter holds the disorder expressions.
        disorderCondition = (ComposedExpression) disorderCondition.getOperatorParams(manager).next();

        // Operator id 0 is the combining node of createDisorderExpressions, so each input is
        // handled; otherwise the parameter is a single disorder expression.
        if (disorderCondition.getOperator(manager).getIdInt() == 0) {
            Iterator chCon = disorderCondition.getInputArgs(manager);
            while (chCon.hasNext()) {
                reverseEngineerDisorderCondition((ComposedExpression) chCon.next(), wizData, manager, forPOS);
            }
        } else {
            reverseEngineerDisorderCondition(disorderCondition, wizData, manager, forPOS);
        }
    }

    /**
     * Splits a combination with operator id 0 into its parts, or handles a single condition
     * directly.
     */
    private void reverseEngineerDisorderQuestionCondition(ComposedExpression disorderQuestionCondition, OrganCategoryDTO wizData, ObjectManager manager, boolean isForiegn) {
        Operator op = disorderQuestionCondition.getOperator(manager);

        if (op.getIdInt() == 0) {
            //Combined condition: each input is handled on its own
            Iterator conditions = disorderQuestionCondition.getInputArgs(manager);
            while (conditions.hasNext()) {
                disorderQuestionCondition = (ComposedExpression) conditions.next();
                reverseEngineerDisorderQuestionConditionSingle(disorderQuestionCondition, wizData, manager, isForiegn);
            }
        } else {
            reverseEngineerDisorderQuestionConditionSingle(disorderQuestionCondition, wizData, manager, isForiegn);
        }
    }

    /**
     * Operator id 1 with a first input in the EQUALOP group is a diopter condition; with a
     * projection as first input it is the organ-system and count test. Operator id 2 is the
     * adults-only check.
     */
    private void reverseEngineerDisorderQuestionConditionSingle(ComposedExpression disorderQuestionCondition, OrganCategoryDTO wizData, ObjectManager manager, boolean isForiegn) {

        Operator op = null;
        ComposedExpression compExp = null;

        //DIOPTER, ZYLINDER
        op = disorderQuestionCondition.getOperator(manager);
        if (op.getIdInt() == 1) {
            Iterator andConds = disorderQuestionCondition.getInputArgs(manager);
            compExp = (ComposedExpression) andConds.next();
            op = compExp.getOperator(manager);
            if (op.isInstanceOfGroup(POC.EQUALOP)) {
                wizData.setForDiopters(true);
            } else if (op.isInstanceOfGroup(POC.ATTRPROJ)) {
                reverseEngineerDisorderConditions(disorderQuestionCondition, wizData, manager, isForiegn);
            }

        } else if (op.getIdInt() == 2) {
            //Adults only
            wizData.setForAdultsOnly(true);
        }
    }

    /**
     * Rebuilds an OrganCategoryDTO from a wizard rule by reading the question test, then the POS
     * part (true part of the true part), then the HO part (false part of the true part), then the
     * UI plausi. Any Throwable, for example from a tree of another shape, yields null instead of a
     * partly filled DTO.
     */
    public OrganCategoryDTO reverseEngineerDisorderQuestionRuleIntern(StandardAssessmentRule sar, ObjectManager manager) {
        try {
            OrganCategoryDTO wizData = new OrganCategoryDTO();
            wizData.setAssessmentRule(sar);

            ComposedExpression yesCondition = null;

            // Only the first event assessment and its first event type are used.
            EventAssessment ea = sar.getEventAssessments(manager).next();
            EventType et = ea.getEventType(manager).next();
            wizData.setEventType(et);

            // The rule-based method and then its risk type are read from the partner side of their
            // relations.
            RuleBasedAssessment rba = (RuleBasedAssessment) manager.selectRelatedObject(sar, PRC.RULEBASEDMD_HAS_STDASSESSRULE, PartnerFrom.singleton());
            RiskType rt = (RiskType) manager.selectRelatedObject(rba, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());

            wizData.setRiskTy(rt);

            ConditionalEventAssessment cae = (ConditionalEventAssessment) ea;
            yesCondition = (ComposedExpression) cae.getCondition(manager);

            Operator operator = yesCondition.getOperator(manager);

            //eqOperator
            if (operator.isInstanceOfGroup(POC.EQUALOP)) {
                // The question attribute and inverted logic are read only when the outer condition
                // is an EQUALOP node.
                Iterator conditions = yesCondition.getInputArgs(manager);
                //AttributeProjection on the question, DBRef
                ComposedExpression q = (ComposedExpression) conditions.next();

                operator = q.getOperator(manager);

                //AttributeProjection
                if (operator.isInstanceOfGroup(POC.ATTRPROJ)) {
                    AttributeProjection ap = (AttributeProjection) operator;
                    wizData.setQuestionCat((CaseAttributeType) ap.getAttributeType(manager));
                }

                // The second input is the DB reference value; entry id 0 means inverted logic, as
                // chosen in createQuestionCondition.
                DBReferenceValue a = (DBReferenceValue) conditions.next();
                DBEntry b = (DBEntry) a.getDBEntry(manager);
                if (b.getIdInt() == 0) {
                    wizData.setInvertedLogic(true);
                }
            }

            ConditionalEventAssessment yesConditionEA = (ConditionalEventAssessment) cae.getTruePart(manager);
            // The true part of the home test holds the POS innermost assessment, so false is
            // passed for forEls.
            ConditionalEventAssessment yesConditionEA1 = (ConditionalEventAssessment) yesConditionEA.getTruePart(manager);

            //Innermost POS part
            reverseEngineerInnermostEventAssessment(yesConditionEA1, wizData, false, manager);


            //Innermost HO part
            ConditionalEventAssessment noConditionEA = (ConditionalEventAssessment) yesConditionEA.getFalsePart(manager);

            // The false part holds the HO assessment, so forEls is true.
            reverseEngineerInnermostEventAssessment(noConditionEA, wizData, true, manager);

            // Runs last, since it needs the question attribute set above.
            reverseEngineerUIPlausi(wizData, manager);

            return wizData;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Restores the condition flags, the reaction mode and the reference text of one innermost
     * assessment; forEls true writes the HO fields, false the POS fields.
     */
    private void reverseEngineerInnermostEventAssessment(ConditionalEventAssessment innerEventAssessment, OrganCategoryDTO wizData, boolean forEls, ObjectManager manager) {
        ComposedExpression innerPOSCond = (ComposedExpression) innerEventAssessment.getCondition(manager);

        reverseEngineerDisorderQuestionCondition(innerPOSCond, wizData, manager, forEls);

        DirectCompensation dc = (DirectCompensation) innerEventAssessment.getTruePart(manager);
        ResultType resType = (ResultType) manager.selectRelatedObject((AtomicResult) dc.getResult(manager), PRC.ATOMRES_HAS_RESTY);

        Iterator resultAttributes = null;

        int resTyp = 0;
        // Result type 58 becomes mode 2 and 59 mode 1; any other result type gives 0.
        if (resType.getIdInt() == 58) {
            resTyp = 2;
        } else if (resType.getIdInt() == 59) {
            resTyp = 1;
        }

        if (forEls) {
            wizData.setReactionModeHO(resTyp);
        } else {
            wizData.setReactionModePOS(resTyp);
        }

        // The attributes are taken in creation order, so the reference text has to be the second
        // one.
        resultAttributes = ((Reaction) dc.getResult(manager)).getPersistentResultAttributes(manager);
        //Get the start of question, not used
        ResultAttribute resattr = (ResultAttribute) resultAttributes.next();

        //Get Reference Text
        resattr = (ResultAttribute) resultAttributes.next();
        ValueDescription valueDescription = resattr.getValueDescription(manager);
        DBReferenceValue val = (DBReferenceValue) valueDescription;
        // Both innermost parts write the same referTextNo field, so the HO value, read second, is
        // the one kept.
        int id = val.getDBEntry(manager).getIdInt();
        wizData.setReferTextNo(id);
    }

    /**
     * Skips the link-and-projection input and collects the entries of the ListValue in the second
     * input. Both branches store into the one organ category list, so when POS and HO both hold
     * one, the HO list, read second, is kept.
     */
    private void reverseEngineerOrganCategoryExpression(ComposedExpression organCatExp, OrganCategoryDTO wizData, ObjectManager manager, boolean forEls) {
        ArrayList<IDBEntry> organCategoryList;
        Iterator operatorArguments = organCatExp.getInputArgs(manager);
        operatorArguments.next();
        ListValue listVal = (ListValue) operatorArguments.next();
        Iterator elements = listVal.getElements(manager);
        organCategoryList = new ArrayList<IDBEntry>();

        while (elements.hasNext()) {
            DBReferenceValue orgDB = (DBReferenceValue) elements.next();
            IDBEntry val = orgDB.getDBEntry(manager);
            organCategoryList.add(val);
        }

        if (forEls) {
            wizData.setOrganCatRelevantHO(true);
            wizData.setOrganCategories(organCategoryList);
        } else {
            wizData.setOrganCatRelevantPOS(true);
            wizData.setOrganCategories(organCategoryList);
        }
    }

    /**
     * Both arguments are stepped over without being read; only the relevance flag is restored, for
     * HO when forbAgesNoExp is true and for POS otherwise.
     */
    private void reverseEngineerQuestionNumberExpression(ComposedExpression queExp, OrganCategoryDTO wizData, ObjectManager manager, boolean forbAgesNoExp) {
        Iterator operatorArguments = queExp.getInputArgs(manager);
        operatorArguments.next();
        operatorArguments.next();

        if (forbAgesNoExp) {
            wizData.setQuestionCatRelevantHO(true);
        } else {
            wizData.setQuestionCatRelevantPOS(true);
        }
    }

    /**
     * Scans the source attribute descriptions that use the question attribute and takes the first
     * plausi with the wizard flag, setting createUIConsistencyRules along with it; without a
     * question attribute nothing is read.
     */
    private void reverseEngineerUIPlausi(OrganCategoryDTO wizData, ObjectManager manager) {
        ConsistencyRule cr;
        CaseAttributeType mlco = wizData.getQuestionCat();

        if (mlco == null)
            return;

        Iterator usingSourceAttributeDescriptions = mlco.getUsingSourceAttributeDescriptions(manager);
        while (usingSourceAttributeDescriptions.hasNext()) {
            SourceAttributeDescription sourceAD = (SourceAttributeDescription) usingSourceAttributeDescriptions.next();

            cr = sourceAD.getPlausi(manager);
            if (cr != null && cr.isWizard()) {
                wizData.setCreateUIConsistencyRules(true);
                wizData.setPosPlausiUI(cr);
                break;
            }
        }
    }

    /**
     * Skips grEq, takes the ARITHOP 0 node second, skips its projection and reads the SingleValue;
     * the value is cast to int, so any fraction is dropped.
     */
    private void reverseEngineerValidPeriodExp(ComposedExpression disorderCondition, OrganCategoryDTO ocd, ObjectManager manager, boolean forEls) {
        Iterator operatorArguments = disorderCondition.getInputArgs(manager);
        operatorArguments.next();

        ComposedExpression validPeriodExp = (ComposedExpression) operatorArguments.next();
        operatorArguments = validPeriodExp.getInputArgs(manager);
        operatorArguments.next();

        SingleValue sg = (SingleValue) operatorArguments.next();

        if (forEls) {
            ocd.setValidPeriodHO((int) sg.getValue());
            ocd.setUnitHO((SingleValueUnit) sg.getCurrentUnit(manager));
        } else {
            ocd.setValidPeriodPOS((int) sg.getValue());
            ocd.setUnitPOS((SingleValueUnit) sg.getCurrentUnit(manager));

        }
    }

    /**
     * Returns the instance created at class load.
     */
    public static OrganCategoryWizardProcess singleton() {
        return singletonInstance;
    }

    /**
     * Deletes each TreeEditable object created since the last checkpoint that collectAlive does
     * not find reachable from cea2. Objects of other kinds stay, and a locked object is skipped
     * without logging.
     */
    private void treeCleanUp(TreeEditable cea2, TransactionObjectManager manager) {
        if (JLog.isTraceDebug())
            JLog.debug("Tree Cleanup started");
        HashSet alive = new HashSet();
        cea2.collectAlive(alive, manager);
        Iterator objects = null;
        // Only objects created after the most recent setCheckPoint are visited, which is why the
        // caller sets the checkpoint before building anything.
        objects = manager.getCreatedObjectsOfTransactionUnitLastCheckPoint();
        while (objects.hasNext()) {
            Persistent p = (Persistent) objects.next();
            if (p instanceof TreeEditable) {
                if (!alive.contains(p)) {
                    try {
                        printTextInStars("ID: " + p.getIdString() + " : " + p.getGroup());
                        manager.deletePersistentObjectAndItsRelations(p);
                    } catch (PersistentObjectIsLockedException e) {

                    }
                }
            }
        }
        if (JLog.isTraceDebug())
            JLog.debug("Tree Cleanup Ended");
    }
}
