/*
 * Evaluates the built-in functions of the expression language. The integer method id loaded into
 * this object picks one branch of callInternalFunction. apply hands the passed arguments to that
 * branch, which reads them in a fixed order and wraps its answer as a BoolValue, SingleValue,
 * DualValue, ListValue or DBReferenceValue created for the evaluation context's proposal. Several
 * branches use a POS assessment method, POS module or rule-based assessment linked to this
 * function through the object manager, and walk POS nodes, UI screens and standard assessment
 * rules. Other members supply input and result types for typechecking, parameter listing and
 * pretty printing, and look up internal functions.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.CompoundResult;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.PersistentLoopResult;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.RiskAssessment;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.IterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Class to represent internal functions.
**/

public class InternalFunction extends Operator {
    
    /**
     * Selects the branch taken in callInternalFunction. initFields loads it from micro attribute
     * slot 0 and setMethodId writes both places, so the field and the slot stay equal. Any value
     * that matches none of the constants below reaches the default branch.
     */
    private int methodId;
    
    /**
     * Method id values; each one must equal a case label in callInternalFunction. GET_DUALVAL1 and
     * GET_DUALVAL2 share one branch, and so do NO_CONDITIONAL_RESULT_COMP_OR and _AND, where
     * methodId then picks the detail that differs.
     */
    public final static int FUNCTION_HAS_POS_REQUEST = 1;
    
    public final static int FUNCTION_IS_POS = 2;

    public final static int FUNCTION_GET_DUALVAL1 = 3;

    public final static int FUNCTION_GET_DUALVAL2 = 4;

    /**
     * Averages a list of dual values component by component and yields null rather than an unknown
     * value when it cannot average.
     */
    public final static int FUNCTION_AVERAGE_DUAL_VALS = 5;
    
    public final static int FUNCTION_IS_FORM = 6;

    public final static int FUNCTION_IS_GEN_QUESTION = 7;

    public final static int FUNCTION_GET_YN_VAL = 8;
    
    public final static int FUNCTION_GET_CATS_FOR_POSMOSDULE = 9;
    
    public final static int FUNCTION_HAS_POSMODULE = 10;
    
    public final static int FUNCTION_DBREFVAL_HAS_POSMODULE = 11;
    
    public final static int FUNCTION_GET_ORIGINAL_POS_TERM = 12;
    
    /**
     * Needs two arguments in order: a case object reference, then the DB reference value to look
     * for among the cancel result's attributes.
     */
    public final static int FUNCTION_HAS_POS_REQUEST_WITH_CANCEL_QUEST = 13;
    
    /**
     * Needs three arguments in order: a case object reference, a DB reference to a
     * CaseAttributeType, and a list of DB references to event types.
     */
    public final static int FUNCTION_USED_IN_STDASSESSMENTRULE = 14;

    public final static int FUNCTION_NO_CONDITIONAL_RESULT_COMP_AND = 15;

    /**
     * Yields the integer id of the proposal's current source type as a number, or 0 when that
     * source has no type.
     */
    public final static int GET_ID_CURRENT_SOURCETYPE = 16;
    
    /**
     * Answers proposal.isGroupScreens(); it takes no argument.
     */
    public final static int FUNCTION_IS_SB2 = 17;
    
    /**
     * Needs a case object reference and checks the case objects at the start of the relations that
     * end at it.
     */
    public final static int FUNCTION_CASEOBJ_IS_FIRST_LEVEL = 18;
    
    /**
     * Shares its branch with FUNCTION_NO_CONDITIONAL_RESULT_COMP_AND; the two differ only in how a
     * compound compensation result is judged.
     */
    public final static int FUNCTION_NO_CONDITIONAL_RESULT_COMP_OR = 19;

    /**
     * Evaluates the internal function object
     */
    public Literal apply(Iterator<ValueDescription> passedArgsIt,
                         Iterator<ValueDescription> inputArgsIt,
                         EvaluationContext context) {
        // The trace check keeps the log calls from running unless trace info is on; the start and
        // end entries bracket the function call.
        if (JLog.isTraceInfo()){
            JLog.info(4, LogTextConstantsAssess.START_INTERNAL, 1);
        }
        
        // the current method determines which function will be chosen
        
        Value result = callInternalFunction(getMethodId(), passedArgsIt, context);

        if (JLog.isTraceInfo()){
            JLog.info(4, LogTextConstantsAssess.END_INTERNAL, -1);
        }
        
        return result;
    }

    /**
     * Each case reads its arguments from passedArgsIt with next() and casts them, so the caller
     * must pass exactly the types in the order the case reads them. A mismatch shows up as
     * ClassCastException or NoSuchElementException. Inputs that are null or otherwise bad are
     * handed to FatalExceptionManager with code 270.
     */
    private Value callInternalFunction(int methodId, Iterator<ValueDescription> passedArgsIt,
                                  EvaluationContext context) {
        ArrayList list;
        // Every branch creates its result against this proposal and resolves DB entries through
        // its object manager.
        Proposal proposal = context.getProposal();
        ObjectManager objectManager = proposal.getObjectManager();

        switch (methodId) {
            // Takes no argument and reports proposal.isPOS().
            case FUNCTION_IS_POS :
                return BoolValue.createAndSetValue(proposal, proposal.isPOS());
            case FUNCTION_HAS_POS_REQUEST :

                CaseObjectReference caseObjectReference
                    = (CaseObjectReference) passedArgsIt.next();

                boolean hasRequests;

                // Order of precedence: a POS module linked to this function wins. Failing that, a
                // linked POS assessment method is used. With neither, any POS request for the case
                // object counts.
                POSModule reqPosModule
                    = this.getPOSModule(objectManager);
                if (reqPosModule == null) {
                    POSAssessmentMethod reqPOSAssessmentMethod
                        = this.getPOSAssessmentMethod(objectManager);
                    
                    if (reqPOSAssessmentMethod == null) {
                        // No module and no method is linked, so the question is only whether the
                        // proposal holds any POS request for this case object.
                        hasRequests = proposal.hasPOSRequest(caseObjectReference.getCaseObject());
                    }
                    else {
                        POSRequest reqPOSRequest = proposal.getPOSRequest(
                                                        caseObjectReference.getCaseObject(),
                                                        reqPOSAssessmentMethod);
                        // A request exists for this case object under the linked assessment
                        // method.
                        hasRequests = (reqPOSRequest != null);
                    }
                }
                else {
                    // A POS module is linked, so only a request for this case object under that
                    // module counts, whatever method is linked.
                    POSRequest reqPOSRequest = proposal.getPOSRequest(
                            caseObjectReference.getCaseObject(),
                            reqPosModule);
                    hasRequests = (reqPOSRequest != null);
                }

                return BoolValue.createAndSetValue(proposal, hasRequests);

            case FUNCTION_GET_DUALVAL1 :
            case FUNCTION_GET_DUALVAL2 :

                double val1, val2;
                // One dual argument; methodId then picks the component. For example, a dual value
                // (2.0, 5.0) gives 2.0 under GET_DUALVAL1 and 5.0 under GET_DUALVAL2.
                DualValue dualVal
                    = (DualValue) passedArgsIt.next();

                SingleValue result = SingleValue.create(proposal);

                // An unknown dual becomes an unknown single value. It still carries the general
                // number type, so later typing and arithmetic see a numeric unknown rather than an
                // untyped one.
                if (Value.isUnknown(dualVal)) {
                    result.setUnknown(true);
                    result.setDataType(NumericType.getGeneralNumberType(objectManager));
                }
                else {
                    if (methodId == FUNCTION_GET_DUALVAL1) {
                        val1 = dualVal.getValue1();
                        result.setValue(val1);
                    }
                    else {
                        val2 = dualVal.getValue2();
                        result.setValue(val2);
                    }
                }
                return result;

            case FUNCTION_AVERAGE_DUAL_VALS :
                // One list argument. The branch returns null when the list is unknown, empty, or
                // has any unknown element, because doCalcAv then stays or becomes false.
                ListValue values
                    = (ListValue) passedArgsIt.next();

                double vAvg1 = 0;
                double vAvg2 = 0;

                // Taken from the first element only; later elements are summed as they are, with
                // no unit conversion.
                DualValueUnit avUnit = null;

                boolean doCalcAv = false;
                if (!Value.isUnknown(values)) {

                    // adding the justify argument for calculation of the average value
                    Iterator it = values.getElements(objectManager);
                    // Averaging starts from the first element. An empty list skips this block,
                    // leaves doCalcAv false and so returns null.
                    if (it.hasNext()) {
                        dualVal = (DualValue) it.next();
                        if (Value.isUnknown(dualVal)) {
                            doCalcAv = false;
                        }
                        else {
                            doCalcAv = true;
                            vAvg1 = dualVal.getValue1();
                            vAvg2 = dualVal.getValue2();
                            
                            // here the unit kann be assumed constant !!!
                            avUnit = dualVal.getCurrentUnit(objectManager);
                            
                            // Counts the elements consumed so far, starting at 1 for the first,
                            // and later serves as the divisor.
                            int i = 1;

                            // Stops at the first unknown element by clearing doCalcAv; the partial
                            // sums are then dropped by the null return.
                            while (doCalcAv && it.hasNext()) {

                                ++i;

                                DualValue anotherDualVal
                                    = (DualValue) it.next();

                                if (Value.isUnknown(anotherDualVal)) {
                                    doCalcAv = false;
                                }
                                else {
                                    // here the unit kann be assumed constant !!!
                                    // -> currently there is no conversion done for justified intervals

                                    vAvg1 = vAvg1 + anotherDualVal.getValue1();
                                    vAvg2 = vAvg2 + anotherDualVal.getValue2();
                                }
                            }

                            // The divisor is never less than 1, so it cannot be zero. Example:
                            // elements (1,4) and (3,8) give i=2 and sums (4,12), so the averages
                            // are (2,6).
                            vAvg1 = vAvg1/i;
                            vAvg2 = vAvg2/i;
                        }
                    }
                }

                if (!doCalcAv) {
                    return null;
                }

                // The result carries the averaged components and the first element's unit.
                DualValue dualValResult = DualValue.create(proposal);
                dualValResult.setValue1(vAvg1);
                dualValResult.setValue2(vAvg2);
                dualValResult.setCurrentUnit(avUnit);

                return dualValResult;

            // Takes no argument and reports proposal.isForm().
            case FUNCTION_IS_FORM:
                BoolValue boolResult;

                boolResult = BoolValue.createAndSetValue(proposal, proposal.isForm());
                return boolResult;
                
            case FUNCTION_IS_GEN_QUESTION:
                
                DBReferenceValue dbRefVal;                
                // One argument, a DB reference whose entry must be a CaseAttributeType, because
                // isGenQuestion casts it.
                dbRefVal
                    = (DBReferenceValue) passedArgsIt.next();
                boolResult = BoolValue.createAndSetValue(proposal, isGenQuestion(dbRefVal, objectManager));
                return boolResult;

            case FUNCTION_IS_SB2:

                boolResult = BoolValue.createAndSetValue(proposal, proposal.isGroupScreens());
                return boolResult;

            case FUNCTION_CASEOBJ_IS_FIRST_LEVEL:
                
                // One argument, the case object to test; a null reference or case object is
                // reported with code 270.
                caseObjectReference
                    = (CaseObjectReference) passedArgsIt.next();
                
                if(caseObjectReference == null 
                        || caseObjectReference.getCaseObject() == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                            270,
                            getLogName()));
                }
                
                CaseObject caseObject
                    = caseObjectReference.getCaseObject();
                // Only relations ending at this object matter. An object with no such relations
                // counts as first level.
                Iterator<CaseObjectRelation> relationsIt
                    = caseObject.getEndingRelations();
                boolean isFirstLevel = true;
                // The loop ends at the first relation that disqualifies, since isFirstLevel then
                // turns false.
                while (relationsIt.hasNext() && isFirstLevel) {
                    CaseObjectRelation relation
                        = relationsIt.next();
                    CaseObject fromCaseObject
                        = relation.getFromCaseObject();
                    if (fromCaseObject == null) {
                        FatalExceptionManager.handle(new CompassOperationException(
                                270,
                                getLogName()));
                    }
                    // A from-object whose type is null is ignored. A typed from-object
                    // disqualifies unless its type id is 27, 28 or 35.
                    if(fromCaseObject.getCaseObjectType() != null 
                            && !(fromCaseObject.getCaseObjectType().getIdInt() == 27
                            || fromCaseObject.getCaseObjectType().getIdInt() == 28
                            || fromCaseObject.getCaseObjectType().getIdInt() == 35)) {
                        isFirstLevel = false;
                    }
                }
                boolResult = BoolValue.createAndSetValue(proposal, isFirstLevel);
                return boolResult;
                
            case FUNCTION_GET_YN_VAL:

                DBReferenceValue sb2GenQaValue;
                CaseObjectReference caseObjRef;
                DBReferenceValue sb2GenQuestionAttribute;

                // Two arguments in order: a DB reference to a CaseAttributeType, then the case
                // object reference that getYNValue reads it from.
                sb2GenQuestionAttribute
                    = (DBReferenceValue) passedArgsIt.next();

                caseObjRef
                    = (CaseObjectReference) passedArgsIt.next();
                
                sb2GenQaValue = getYNValue(sb2GenQuestionAttribute, caseObjRef, objectManager);

                return sb2GenQaValue;   
                
            case FUNCTION_GET_CATS_FOR_POSMOSDULE:
                
                // Three arguments in order: a case object reference, a DB reference to a
                // BenefitType (held in ruleBasedAssessmentType), and a DB reference to an
                // EventType (held in riskType).
                ListValue result2 = null;
                
                CaseObjectReference objRef
                    = (CaseObjectReference) passedArgsIt.next();
    
                DBReferenceValue ruleBasedAssessmentType
                    = (DBReferenceValue) passedArgsIt.next();
                
                DBReferenceValue riskType
                    = (DBReferenceValue) passedArgsIt.next();                
                
                // This branch needs a linked POS assessment method, and its risk type chooses the
                // POS module; a missing method or argument is reported with code 270.
                POSAssessmentMethod reqPOSAssessmentMethod = getPOSAssessmentMethod(objectManager);
                
                if (reqPOSAssessmentMethod == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                      270,
                      getLogName()));
                }
                if (ruleBasedAssessmentType == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                      270,
                      getLogName()));
                }
                if (riskType == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                      270,
                      getLogName()));
                }
                
                // The value of the case object's id attribute, cast to a DB reference. It is
                // passed on as actualEventTypeValue, and its DB entry is where the POS module is
                // looked up.
                DBReferenceValue caseAttId 
                    = (DBReferenceValue) objRef.getCaseObject().getIdAttribute().getCaseAttributeValue().getValue();
                
                Set<CaseAttributeType> casAttributeTypeSet = new LeanSet<CaseAttributeType>();

                result2 = ListValue.create(proposal);
                
                // Elements of the returned list are typed as DB references to description 2168,
                // which must fit the CaseAttributeType references added below.
                result2.setBasetype(
                        DBReferenceType.getReferenceType(
                            DBDescription.dBDescription(objectManager,
                                                        2168),
                                                        objectManager));
                
                BenefitType benefitType
                    = (BenefitType) ruleBasedAssessmentType.getDBEntry(objectManager);
                
                // The list holds only the attribute types that collectAttributes reaches under the
                // given event and benefit type. The source attributes put into casAttributeTypeSet
                // are not part of it.
                ArrayList<DBReferenceValue> catResult
                    = getVisibleCaseAttributes(proposal, objectManager,
                                                        reqPOSAssessmentMethod,
                                                        caseAttId,
                                                        casAttributeTypeSet,
                                                        (EventType) riskType.getDBEntry(objectManager),
                                                        benefitType);

                Iterator it = catResult.iterator();
                // The list is filled from a plain ArrayList iterator, and its order follows the
                // set walked in getVisibleCaseAttributes.
                result2.addElements(proposal, it);
                
                return result2;
                
            case FUNCTION_HAS_POSMODULE:
                
                // One argument, a case object reference; the branch needs a linked POS assessment
                // method and reports its absence with code 270.
                boolean hasPosModule = false;
                
                CaseObjectReference caseObjRef2
                    = (CaseObjectReference) passedArgsIt.next();
                
                reqPOSAssessmentMethod = getPOSAssessmentMethod(objectManager);
                
                if (reqPOSAssessmentMethod == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                            270,
                            getLogName()));
                }
                
                // Reads the DB reference held in the case object's id attribute. A null value, or
                // one with no DB entry, leaves the answer false.
                DBReferenceValue caseAttId2 
                    = (DBReferenceValue) caseObjRef2.getCaseObject().getIdAttribute().getCaseAttributeValue().getValue();
                
                if (caseAttId2 != null) {
                    
                    DBEntry dbEntry
                        = (DBEntry) caseAttId2.getDBEntry(objectManager);
                    if (dbEntry != null) {
                        // The entry has a module only for the risk type of the linked method.
                        // Modules for other risk types do not count.
                        POSModule module = dbEntry.getPOSModule(objectManager,
                                                       reqPOSAssessmentMethod.getRiskType(objectManager));
                        if (module != null) {
                            hasPosModule = true;
                        }
                    }
                }
                
                return BoolValue.createAndSetValue(proposal, hasPosModule);
                
            case FUNCTION_DBREFVAL_HAS_POSMODULE:
                
                boolean refHasPosModule = false;
                
                // Like HAS_POSMODULE, but the DB reference is passed directly instead of being
                // read from a case object.
                DBReferenceValue caseAttId4 
                    = (DBReferenceValue) passedArgsIt.next();
                
                reqPOSAssessmentMethod = getPOSAssessmentMethod(objectManager);
                
                if (reqPOSAssessmentMethod == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                            270,
                            getLogName()));
                }
                
                // When a module is linked to this function, the entry's module must equal it.
                // Otherwise any module for the risk type counts. Example: with module M linked, an
                // entry whose module is N gives false, and one whose module is M gives true.
                POSModule requestModule = getPOSModule(objectManager);
                
                if (caseAttId4 != null) {
                    
                    DBEntry dbEntry
                        = (DBEntry) caseAttId4.getDBEntry(objectManager);
                    if (dbEntry != null) {
                        POSModule module = dbEntry.getPOSModule(objectManager,
                                                       reqPOSAssessmentMethod.getRiskType(objectManager));
                        if (requestModule == null) {
                            if (module != null) {
                                refHasPosModule = true;
                            }
                        }
                        else {
                            if (module != null) {
                                refHasPosModule = module.equals(requestModule);
                            }
                        }
                    }
                }
                
                return BoolValue.createAndSetValue(proposal, refHasPosModule);
                
            case FUNCTION_GET_ORIGINAL_POS_TERM:
                
                // One argument, a case object reference. Without a linked POS assessment method,
                // no request is looked up and the branch returns null.
                CaseObjectReference caseObjectRef
                    = (CaseObjectReference) passedArgsIt.next();
                
                DBReferenceValue nullValue = null;
                
                POSRequest reqPOSRequest = null;
                
                POSAssessmentMethod reqPosAssessmentMethod
                    = this.getPOSAssessmentMethod(objectManager);
                
                if(reqPosAssessmentMethod != null) {
                    // Asks the proposal for the original term request rather than the current POS
                    // request, and answers with that request's original term.
                    reqPOSRequest = proposal.getOriginalTermRequest(
                            caseObjectRef.getCaseObject(),
                            reqPosAssessmentMethod);
                }
                
                if(reqPOSRequest != null) {
                    return reqPOSRequest.getOriginalTerm();
                }
                else {
                    return nullValue;
                }
                
            case FUNCTION_HAS_POS_REQUEST_WITH_CANCEL_QUEST:
                
                // With a linked method the request is looked up under it. Without one, the
                // single-argument getPOSRequest picks the request for the case object.
                caseObjectRef
                    = (CaseObjectReference) passedArgsIt.next();
                
                DBReferenceValue attDBRefVal
                    = (DBReferenceValue) passedArgsIt.next();
                
                boolean hasCancelReason = false;
                Result cancelResult = null;
                Iterator it2 = null;
                ResultAttribute dbRefAtt = null;
                ValueDescription valueDescription = null;
                
                reqPosAssessmentMethod
                    = this.getPOSAssessmentMethod(objectManager);
                
                if (reqPosAssessmentMethod == null) {
                    reqPOSRequest = proposal.getPOSRequest(caseObjectRef.getCaseObject());
                }
                else {
                    reqPOSRequest = proposal.getPOSRequest(caseObjectRef.getCaseObject(),
                                                                    reqPosAssessmentMethod);
                }
                
                if (reqPOSRequest != null) {
                    // The cancel result comes from the request's starting module. No request, no
                    // cancel result, or a cancel result outside the REQUEST group leaves the
                    // answer false.
                    cancelResult = reqPOSRequest.getStartingModule().getCancelResult(objectManager);
                    if (cancelResult != null && cancelResult.isInstanceOfGroup(POC.REQUEST)) {
                        RequestOfInformation reqInformation
                            = (RequestOfInformation) cancelResult;
                        it = reqInformation.getResultAttributes(objectManager);
                        // Every result attribute is checked, and the answer is true once any
                        // DB-reference attribute value compares equal to the argument. Later
                        // attributes cannot turn it back to false.
                        while (it.hasNext()) {
                            dbRefAtt = (ResultAttribute) it.next();
                            valueDescription = dbRefAtt.getValueDescription(objectManager);
                            // Attribute values that are not DB references are skipped.
                            if (valueDescription.isInstanceOfGroup(POC.DBREFVAL)) {
                                DBReferenceValue dr
                                    = (DBReferenceValue) valueDescription;
                                // Compared with equalForResultCompare under the proposal rather
                                // than with equals.
                                if (dr.equalForResultCompare(proposal, attDBRefVal)) {
                                    hasCancelReason = true;
                                }
                            }
                        }
                    }
                }
                
                return BoolValue.createAndSetValue(proposal, hasCancelReason);
                
            case FUNCTION_USED_IN_STDASSESSMENTRULE:
                
                DBReferenceValue id = null;
                CaseObjectReference objectRef = null;
                CaseAttributeType caseAttributeType = null;
                DBReferenceValue attributeRefVal = null;
                DBReferenceValue attributeType = null;
                ListValue eventTypeList = null;
                RuleBasedAssessment ruleBasedAssessment = null;
                
                // Reads three arguments in order: the case object whose id attribute names the DB
                // entry whose rules are searched, the DB reference to a case attribute type, and
                // the list of event type references.
                CaseObjectReference sourceTargetCO
                    = (CaseObjectReference) passedArgsIt.next();
               
                attributeType
                    = (DBReferenceValue) passedArgsIt.next();
                
                
                caseAttributeType = (CaseAttributeType) attributeType.getDBEntry(objectManager);
                
                eventTypeList
                    = (ListValue) passedArgsIt.next();
                
                if (sourceTargetCO == null 
                        || attributeType == null 
                        || caseAttributeType == null 
                        || eventTypeList == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                      270,
                      getLogName()));
                }
                
                // Each listed entry must belong to group 2000; any other group is reported with
                // code 270.
                it2 = eventTypeList.getElements(objectManager);
                while(it2.hasNext()) {
                    attributeRefVal
                        = (DBReferenceValue) it2.next();
                    if(((DBEntry) attributeRefVal.getDBEntry(objectManager)).getGroup().getIdInt() != 2000) {
                        FatalExceptionManager.handle(new CompassOperationException(
                            270,
                            getLogName()));
                    }
                }
                
                
                // Programcode for the InternalFunction
                // The function here calculates, if there are rules for conditional
                //    assessment, which have the given case attributes (attributeRefVal)
                //    in the evaluation context.
                
                ruleBasedAssessment = getRuleBasedMethod(objectManager);
                
                // The DB entry named by the case object's id attribute; its standard assessment
                // rules are searched.
                DBEntry resultTemp = (DBEntry) ((DBReferenceValue) sourceTargetCO.getCaseObject().getIdAttribute()
                        .getCaseAttributeValue().getValue()).getDBEntry(objectManager);
                
                // An id with no DB entry answers true here, while the NO_CONDITIONAL_RESULT branch
                // answers false in the same case.
                if(resultTemp == null) {
                    return BoolValue.createAndSetValue(proposal, true);
                }
                
                Iterator standardAssessmentRules 
                          = resultTemp.getStandardAssessmentRules(objectManager);
                
                while(standardAssessmentRules.hasNext()) {
                    StandardAssessmentRule rule = (StandardAssessmentRule) standardAssessmentRules.next();
                    // Only rules whose using rule-based assessment is the very object linked to
                    // this function are searched, because == compares identity.
                    if(ruleBasedAssessment == rule.getUsingEntryRuleBasedAssessment(objectManager)) {
                        // now resolve the right rule
                        Iterator itEventAssessment = rule.getEventAssessments(objectManager);
                        while(itEventAssessment.hasNext()) {
                            EventAssessment eventAssessment = (EventAssessment) itEventAssessment.next();
                            // Only conditional event assessments are checked, and only those whose
                            // condition involves the given case attribute type.
                            if(eventAssessment.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
                                ConditionalEventAssessment condEventAssessment = (ConditionalEventAssessment) eventAssessment;
                                if(condEventAssessment.checkIfAttribute(caseAttributeType, objectManager)) {
                                    // eventTypes is read once. For each event type, the direct
                                    // check against the first list value and the full rescan
                                    // through it3 together match it against every listed entry.
                                    // Example: assessment events {E1, E2} with list {E2}: E1 fails
                                    // both checks, then E2 equals the first value and the branch
                                    // returns true.
                                    Iterator eventTypes = eventAssessment.getEventType(objectManager);
                                    it2 = eventTypeList.getElements(objectManager);
                                    while (it2.hasNext()) {
                                        Value value = (Value) it2.next();
                                        while (eventTypes.hasNext()) {
                                            EventType eventType
                                                = (EventType) eventTypes.next();
                                            // Event types are compared by identity with the listed
                                            // DB entries, so only the same object instance
                                            // matches.
                                            if (eventType == ((DBEntry) ((DBReferenceValue) value).getDBEntry(objectManager)))
                                                return ((Value) BoolValue.createAndSetValue(proposal, true));
                                            else {
                                                Iterator it3 = eventTypeList.getElements(objectManager);
                                                while (it3.hasNext()) {
                                                    value = (Value) it3.next();
                                                    if (eventType == ((DBEntry) ((DBReferenceValue) value).getDBEntry(objectManager)))
                                                        return ((Value) BoolValue.createAndSetValue(proposal, true));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // No searched rule had a conditional assessment on this attribute for any listed
                // event type.
                return BoolValue.createAndSetValue(proposal, false);
                
                // end of Programcode of the InternalFunction
                
                
            case FUNCTION_NO_CONDITIONAL_RESULT_COMP_OR :
            case FUNCTION_NO_CONDITIONAL_RESULT_COMP_AND :
                
                // Reads three arguments in order: a case object reference, a list of DB references
                // to ResultTypes, and a list of event type references. Null arguments or event
                // entries outside group 2000 are reported with code 270.
                objectRef
                    = (CaseObjectReference) passedArgsIt.next();
                
                ListValue listVal
                    = (ListValue) passedArgsIt.next();
                
                eventTypeList
                    = (ListValue) passedArgsIt.next();
                
                ruleBasedAssessment
                    = getRuleBasedMethod(objectManager);
                
                if (objectRef == null 
                        || listVal == null 
                        || eventTypeList == null) {
                  FatalExceptionManager.handle(new CompassOperationException(
                      270,
                      getLogName()));
                }
                
                it2 = eventTypeList.getElements(objectManager);
                while(it2.hasNext()) {
                    attributeRefVal
                        = (DBReferenceValue) it2.next();
                    if(((DBEntry) attributeRefVal.getDBEntry(objectManager)).getGroup().getIdInt() != 2000) {
                        FatalExceptionManager.handle(new CompassOperationException(
                            270,
                            getLogName()));
                    }
                }
                
                // Holds the ResultType entries from the second argument. contains() on this list
                // decides whether a compensation result is allowed.
                list = new ArrayList();
                it2 = listVal.getElements(objectManager);
                while(it2.hasNext()) {
                    id
                        = (DBReferenceValue) it2.next();
                    list.add((ResultType)id.getDBEntry(objectManager));
                }
                
                // Programcode for the InternalFunction
                // The function here calculates, if there are rules for conditional
                //    assessment, which have the given case attributes (attributeRefVal)
                //    in the evaluation context.
                
                resultTemp = (DBEntry) ((DBReferenceValue) objectRef.getCaseObject().getIdAttribute()
                        .getCaseAttributeValue().getValue()).getDBEntry(objectManager);
                
                if(resultTemp == null) {
                    return BoolValue.createAndSetValue(proposal, false);
                }
                
                standardAssessmentRules 
                        = resultTemp.getStandardAssessmentRules(objectManager);
                
                while(standardAssessmentRules.hasNext()) {
                    StandardAssessmentRule rule = (StandardAssessmentRule) standardAssessmentRules.next();
                    // Only rules used by the linked rule-based assessment are searched, compared
                    // by identity.
                    if(ruleBasedAssessment == rule.getUsingEntryRuleBasedAssessment(objectManager)) {
                        // now resolve the right rule
                        Iterator itEventAssessment = rule.getEventAssessments(objectManager);
                        while(itEventAssessment.hasNext()) {
                            EventAssessment eventAssessment = (EventAssessment) itEventAssessment.next();
                            // Any conditional event assessment that covers a listed event type
                            // makes the answer false right away, with no look at its results.
                            if(eventAssessment.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
                                Iterator eventTypes = eventAssessment.getEventType(objectManager);
                                it2 = eventTypeList.getElements(objectManager);
                                while(it2.hasNext()) {
                                    Value value = (Value) it2.next();
                                    while(eventTypes.hasNext()) {
                                        EventType eventType = (EventType) eventTypes.next();
                                        if(eventType == ((DBEntry) ((DBReferenceValue) value).getDBEntry(objectManager)))
                                            return BoolValue.createAndSetValue(proposal, false);
                                        else {

                                            Iterator it3 = eventTypeList.getElements(objectManager);
                                            while (it3.hasNext()) {
                                                value = (Value) it3.next();
                                                if (eventType == ((DBEntry) ((DBReferenceValue) value).getDBEntry(objectManager)))
                                                    return BoolValue.createAndSetValue(proposal, false);
                                            }
                                        }
                                    }
                                }
                            }
                            
                            if (eventAssessment.isInstanceOfGroup(POC.LOOPRES)) {
                            }
                            
                            // For atomic event assessments that cover a listed event type, the
                            // compensation rules of that event level decide the answer.
                            if(eventAssessment.isInstanceOfGroup(POC.ATOMEVENTASSESS)) {
                                Iterator eventTypes = eventAssessment.getEventType(objectManager);
                                it2 = eventTypeList.getElements(objectManager);
                                while(it2.hasNext()) {
                                    Value value = (Value) it2.next();
                                    while(eventTypes.hasNext()) {
                                        EventType eventType = (EventType) eventTypes.next();
                                        if(eventType == ((DBEntry) ((DBReferenceValue) value).getDBEntry(objectManager)))
                                        {
                                            // All compensation rules of the event level
                                            // description for this event type are taken, then
                                            // filtered below by compensationRuleMatches.
                                            Iterator itCompensations =
                                                ruleBasedAssessment.getEventLevelDescription(eventType, objectManager).getCompensationRules(objectManager);

                                            while(itCompensations.hasNext()) {
                                                CompensationRule comp = (CompensationRule) itCompensations.next();
                                                Iterator compRes = comp.getBenefitCompensations(objectManager);
                                                while(compRes.hasNext()) {
                                                    BenefitCompensation benRes = (BenefitCompensation) compRes.next();
                                                    PersistentResult resultTemp2 = benRes.getResult(objectManager);
                                                    AtomicResult currResult = null;
                                                    // A benefit compensation counts only when its rule
                                                    // matches this atomic event assessment; other rules
                                                    // are ignored.
                                                    if(RiskAssessment.compensationRuleMatches(objectManager, comp, (AtomicEventAssessment) eventAssessment)) {
                                                        if(resultTemp2.isInstanceOfGroup(POC.COMPDRES)) {
                                                            CompoundResult compRes2 = (CompoundResult) resultTemp2;
                                                            Iterator itCompRes = compRes2.getResults(objectManager);
                                                            // Over the compound result's atomic and loop parts,
                                                            // foundButInList records that a part's result type
                                                            // is in the list, and foundNotInList that a part's
                                                            // is not.
                                                            boolean foundButInList = false;
                                                            boolean foundNotInList = false;

                                                            while(itCompRes.hasNext()) {
                                                                Result partResult = (Result) itCompRes.next();
                                                                if(partResult.isInstanceOfGroup(POC.ATOMRES)) {
                                                                    AtomicResult currResult2 = (AtomicResult) partResult;
                                                                    if(!list.contains(currResult2.getResultType(objectManager)))
                                                                        foundNotInList = true;
                                                                    else
                                                                        foundButInList = true;
                                                                }else if(partResult.isInstanceOfGroup(POC.LOOPRES)) {
                                                                  LoopResult loopRes = (LoopResult) partResult;
                                                                  // A loop part is judged by the result type of its
                                                                  // inner atomic result.
                                                                  AtomicResult currResult2 = (AtomicResult) loopRes.getAtomicResult(objectManager);
                                                                  if(!list.contains(currResult2.getResultType(objectManager)))
                                                                      foundNotInList = true;
                                                                  else
                                                                      foundButInList = true;
                                                                }
                                                            }
                                                            
                                                            // OR mode fails only when no part is in the list.
                                                            // Example: parts {A, B} with list {B} passes, while
                                                            // list {C} returns false.
                                                            if(methodId == FUNCTION_NO_CONDITIONAL_RESULT_COMP_OR && foundButInList == false)
                                                                return BoolValue.createAndSetValue(proposal, false);
                                                            
                                                            // AND mode fails when any part is outside the list.
                                                            // Example: parts {A, B} with list {A} returns false
                                                            // because B is missing.
                                                            if(methodId == FUNCTION_NO_CONDITIONAL_RESULT_COMP_AND && foundNotInList == true)
                                                                return BoolValue.createAndSetValue(proposal, false);
                                                        } else {
                                                            // A persistent loop result is replaced by its atomic
                                                            // result, so loop and plain results are judged the
                                                            // same way.
                                                            if(resultTemp2.isInstanceOfGroup(POC.LOOPRES)) {
                                                                PersistentLoopResult persLoopRes = (PersistentLoopResult) resultTemp2;
                                                                resultTemp2 = persLoopRes.getAtomicResult(objectManager);
                                                            }
                                                            currResult = (AtomicResult) resultTemp2;
                                                            
                                                            
                                                            // A single result passes only if its result type is
                                                            // in the list, in both OR and AND mode.
                                                            if(!list.contains(currResult.getResultType(objectManager)))
                                                                return BoolValue.createAndSetValue(proposal, false); 
                                                        }
                                                    }
                                                    
                                                }
                                            }
                                        }
                                        else {

                                            // The event type did not match the current list value,
                                            // so the whole list is scanned again. On a match, the
                                            // compensation rules come from the two-argument
                                            // overload given the rule owner's DB entry.
                                            Iterator it3 = eventTypeList.getElements(objectManager);
                                            while (it3.hasNext()) {
                                                Value otherValue = (Value) it3.next();
                                                if (eventType == ((DBEntry) ((DBReferenceValue) otherValue).getDBEntry(objectManager))) {
                                                    Iterator itCompensations
                                                        = ruleBasedAssessment.getEventLevelDescription(eventType, objectManager).getCompensationRules(resultTemp,
                                                                                                                     objectManager);

                                                    while (itCompensations.hasNext()) {

                                                        CompensationRule comp = (CompensationRule) itCompensations.next();
                                                        Iterator compRes = comp.getBenefitCompensations(objectManager);

                                                        while (compRes.hasNext()) {
                                                            BenefitCompensation benRes = (BenefitCompensation) compRes.next();
                                                            PersistentResult resultTemp2 = benRes.getResult(objectManager);
                                                            AtomicResult currResult = null;
                                                            if (RiskAssessment.compensationRuleMatches(objectManager, comp, (AtomicEventAssessment) eventAssessment)) {
                                                                
                                                                // Loop results are unwrapped here too, and the
                                                                // remaining result is cast to AtomicResult; this
                                                                // path has no compound-result case.
                                                                if (resultTemp2.isInstanceOfGroup(POC.LOOPRES)) {
                                                                    PersistentLoopResult persLoopRes = (PersistentLoopResult) resultTemp2;
                                                                    resultTemp2 = persLoopRes.getAtomicResult(objectManager);
                                                                }
                                                                 currResult = (AtomicResult) resultTemp2;


                                                                if (!list.contains(currResult.getResultType(objectManager)))
                                                                    return BoolValue.createAndSetValue(proposal, false);
                                                            }

                                                        }


                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // No conditional assessment matched and no compensation result fell outside the
                // list.
                return BoolValue.createAndSetValue(proposal, true);
            case GET_ID_CURRENT_SOURCETYPE:
                SingleValue singleVal = new SingleValue();
                if(proposal != null){
                    singleVal = SingleValue.create(proposal);
                    // Stays 0 when the current source has no source type; otherwise becomes that
                    // type's integer id, stored as a number.
                    int currentSourceType = 0;
                    if(proposal.getCurrentSource().getSourceType() != null){
                        currentSourceType = proposal.getCurrentSource().getSourceType().getIdInt();
                    }
                    singleVal.setValue(currentSourceType);   
                }
                else{
                    singleVal.setValue(0.0);
                }
                return singleVal;
                
            default :
                // An unknown method id is reported with code 337, and the id text becomes part of
                // the message.
                FatalExceptionManager.handle(new CompassOperationException(
                      337,
                      (" " + methodId)));
        }

        // reached only for an unknown method id
        return this.getResultType(proposal.getObjectManager()).getUnknownValue(proposal);
    }
    
    /**
     * Resolves actualEventTypeValue to a DB entry and takes its POS module for the method's risk
     * type. Source attribute types go into the caller's set. The returned list is built only from
     * the types collectAttributes gathers into newCatSet. The list is empty when the value is
     * null, has no entry, or the entry has no module.
     */
    private ArrayList<DBReferenceValue> getVisibleCaseAttributes(
                            Proposal proposal,
                            ObjectManager objectManager,
                            POSAssessmentMethod posAssessmentMethod,
                            DBReferenceValue actualEventTypeValue,
                            Set<CaseAttributeType> caseAttributeTypes,
                            EventType eventType,
                            BenefitType benefitType) {
        
        ArrayList<DBReferenceValue> caseAttributes = new ArrayList<DBReferenceValue>();
        

        if (actualEventTypeValue != null) {
            DBEntry dbEntry
                = (DBEntry) actualEventTypeValue.getDBEntry(objectManager);
            if (dbEntry != null) {
                RiskType riskType
                    = posAssessmentMethod.getRiskType(objectManager);
                POSModule reqPosModule = dbEntry.getPOSModule(objectManager,
                        riskType);

                if (reqPosModule != null) {
                    // Adds the case attribute type of every source attribute of every source
                    // object in the module to the caller's set.
                    Iterator sourceObjects = reqPosModule.getSourceObjectDescriptions(objectManager);
                    while(sourceObjects.hasNext()) {
                        Iterator iterator;
                        
                        SourceObjectDescription sourceObject = (SourceObjectDescription) sourceObjects.next();
                        
                        Iterator sourceAttributesIt = sourceObject.getSourceAttributeDescriptions(objectManager);
                        for (iterator = new IterableIterator<SourceAttributeDescription>
                                    (sourceAttributesIt).iterator();iterator.hasNext();) {
                          SourceAttributeDescription sourceAtt = (SourceAttributeDescription) iterator.next();
                          caseAttributeTypes.add(sourceAtt.getCaseAttributeType(objectManager));
                        }
                    }
                    
                    // Gets fresh validity caches for each call, so cached event and benefit type
                    // lookups per node last only for this one traversal.
                    Set<CaseAttributeType> newCatSet = new LeanSet<CaseAttributeType>();
                    
                    this.collectAttributes(
                            reqPosModule.getStartNode(objectManager),
                            objectManager, 
                            newCatSet, 
                            eventType, benefitType, 
                            new HashMap<POSNode, SimpleArrayList<EventType>>(),
                            new HashMap<POSNode, SimpleArrayList<BenefitType>>(),
                            riskType);
                    
                    Iterator itCaseAtt = newCatSet.iterator();
                    while(itCaseAtt.hasNext()) {
                      CaseAttributeType newCat = (CaseAttributeType) itCaseAtt.next();
                      // Each collected type is wrapped as a DB reference for the proposal, so it
                      // fits the list's DB reference base type.
                      DBReferenceValue result = DBReferenceValue.create(newCat, proposal);
                      caseAttributes.add(result);
                    }
                }
            }
        }
        return caseAttributes;
    }

    /**
     * Collects all Attributes that may be acqiured in an given Event (set) for a
     * POS Module
     */
    private void collectAttributes
        (POSNode node,
         ObjectManager objectManager, 
         Set<CaseAttributeType> caseAttributeTypes, 
         EventType eventType,
         BenefitType riskType,
         HashMap<POSNode, SimpleArrayList<EventType>> validEventTypeCache,
         HashMap<POSNode, SimpleArrayList<BenefitType>> validBenefitTypeCache,
         RiskType riskType2) {
        
        Iterator iterator;
        
        // Decides whether this node adds its screen attributes and is followed further. When it
        // stays false, the node's successors and module changes are not visited either.
        boolean process = false;

        // Level type 1 is always processed, 2 is checked against the event type, and 3 against the
        // benefit type. Any other level is never processed.
        switch(node.getLevelType(objectManager)) {
            case 1 :
                process = true;
                break;
            // Here the parameter named riskType holds the BenefitType. When it is set, the node is
            // processed if any valid benefit type equals it, and the break skips the event check.
            case 3 :
                if (riskType != null) {
                    Iterator it2 = node.getValidBenefitTypes(objectManager, validEventTypeCache, validBenefitTypeCache);
                    for (iterator = new IterableIterator<BenefitType>(it2).iterator(); iterator.hasNext();) {
                      BenefitType curr2 = (BenefitType) iterator.next();
                      if (riskType == null || curr2.equals(riskType))
                        process = true;
                    }
                    // With a null benefit type, process is already true before control falls into
                    // case 2. The event check can only set it true again, so such a node is always
                    // processed.
                    break;
                }
                else {
                    // without a benefit type the event check applies as well
                    process = true;
                }
            case 2 :
                // Processed if any valid event type of the node equals eventType; a null eventType
                // lets every such node through.
                if (eventType != null) {
                    Iterator it = node.getValidEventTypes(objectManager, validEventTypeCache);
                    for (iterator = new IterableIterator<EventType>(it).iterator(); iterator.hasNext();) {
                      EventType curr = (EventType) iterator.next();
                      if (curr.equals(eventType)) 
                        process = true;
                    }
                }
                else {
                    process = true;
                }
                break;
            default :
        }

        // Process child nodes, screen and termlinker of the node
        if(process) {

            // Adds the screen's acquired context attributes, then every attribute reached through
            // its UI group tree.
            UIScreenDescription screen = node.getScreenDescription(objectManager);
            if (screen != null) {
                caseAttributeTypes.addAll(screen.getAcquiredContextAttributes(objectManager));
                UIGroupDescription groupDescription = screen.getUIGroupDescription(objectManager);
                if (groupDescription != null) {
                    Iterator iterator2 = groupDescription.getElementDescriptions(objectManager);
                    getAttributesOfGroup(objectManager, caseAttributeTypes, iterator2);
                }
            }

            // Recurses into each successor with the same set and caches. A node reachable along
            // several paths is visited once per path, and the set absorbs the duplicates.
            Iterator successors = node.getSuccessors(objectManager);
            Iterator successorIt = successors;

            while (successorIt.hasNext()) {

                POSNode succ = (POSNode) successorIt.next();
                this.collectAttributes(
                    succ,
                    objectManager,
                    caseAttributeTypes,
                    eventType,
                    riskType,
                    validEventTypeCache, 
                    validBenefitTypeCache,
                    riskType2);
            }
            // Without a term change, the traversal follows the node's module change node, if there
            // is one, directly.
            if(node.getTermChangeType() == POSNode.TERMCHANGE_NO) {
              POSNode newModule = node.getModuleChange(objectManager);
              if (newModule != null) {
                this.collectAttributes(
                    newModule,
                    objectManager,
                    caseAttributeTypes,
                    eventType,
                    riskType,
                    validEventTypeCache, 
                    validBenefitTypeCache,
                    riskType2);
            }
          }
          else if(node.getTermChangeType() == POSNode.TERMCHANGE_ADD || 
                  node.getTermChangeType() == POSNode.TERMCHANGE_REPLACE) {
              // With an ADD or REPLACE term change, the term id must be a DB reference. Its
              // entry's POS module for riskType2 is then walked from its start node; other term
              // values are ignored.
              ValueDescription termValue = node.getTermChangeId(objectManager);
              if(termValue.isInstanceOfGroup(POC.DBREFVAL)) {
                DBReferenceValue dbRefVal = (DBReferenceValue) termValue;
                if(dbRefVal != null) {
                  DBEntry dbEntry = (DBEntry) dbRefVal.getDBEntry(objectManager);
                  if(dbEntry != null) {
                    POSModule newModule = dbEntry.getPOSModule(objectManager, riskType2);
                    if(newModule != null) {
                        this.collectAttributes(
                                newModule.getStartNode(objectManager),
                                objectManager,
                                caseAttributeTypes,
                                eventType,
                                riskType,
                                validEventTypeCache, 
                                validBenefitTypeCache,
                                riskType2);
                    }
                  }
                }
              }
          }
        }
    }

    /**
     * Walks UI elements depth-first. Relation descriptions add their acquired source attribute
     * types and their details screen's context attributes, nested groups recurse, and other
     * elements add nothing.
     */
    private void getAttributesOfGroup(
            ObjectManager objectManager,
            Set<CaseAttributeType> caseAttributeTypes, 
            Iterator<UIElementDescription> elements2) {
      
      Iterator iterator;
      while (elements2.hasNext()) {
        UIElementDescription curr = elements2.next();

        if (curr.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
          UIRelationDescription currRe = (UIRelationDescription) curr;
          Iterator aq = currRe.getAcquiredSourceAttributeDescription(objectManager).iterator();
          for (iterator = new IterableIterator<SourceAttributeDescription>(aq).iterator(); iterator.hasNext();) {

            SourceAttributeDescription att = (SourceAttributeDescription) iterator.next();
            caseAttributeTypes.add(att.getCaseAttributeType(objectManager));
          }

          // A relation's details screen adds its acquired context attributes, not those of its
          // group tree.
          UIScreenDescription acqScreen = currRe.getDetailsScreen(objectManager);
          if (acqScreen != null) {
            List<CaseAttributeType> atts = acqScreen.getAcquiredContextAttributes(objectManager);
            caseAttributeTypes.addAll(atts);
          }

        } else if (curr.isInstanceOfGroup(POC.UIGROUPDESCR)) {
          UIGroupDescription currGr = (UIGroupDescription) curr;
          Iterator elements = currGr.getElementDescriptions(objectManager);
          this.getAttributesOfGroup(objectManager, caseAttributeTypes, elements);
        }
      }
      
    }

    /**
     * Method to get the InputTypes of the current function
     */
    public Iterator<DataType> getInputTypes(ObjectManager objectManager) {
        
        // Input types in the order the object manager yields them. typecheck pairs them with the
        // expression's input arguments by position, and getRequiredParameters lists them in the
        // same order.
        return objectManager.selectRelatedObjects(this,
                PRC.INTERNAL_HAS_INTYS);
    }

    /**
     * Returns the method id of the internal function
     * 
     * @return methodId 
     */
    public int getMethodId() {
        return methodId;
    }

    /**
     * @return possible Posassessmentmethod
     */
    public POSAssessmentMethod getPOSAssessmentMethod(ObjectManager objectManager) {

        // Null when no POS assessment method is linked. HAS_POS_REQUEST and the cancel and
        // original-term branches then fall back, while the module and category branches report
        // code 270.
        return (POSAssessmentMethod) objectManager.selectRelatedObject(this,
                PRC.INTERNAL_HAS_POSASSESSMD);
    }
    
    /**
     * @return possible rulebasedmethod
     */
    public RuleBasedAssessment getRuleBasedMethod(ObjectManager objectManager) {

        // The linked rule-based assessment; the two rule-searching branches compare standard
        // assessment rules against it by identity.
        return (RuleBasedAssessment) objectManager.selectRelatedObject(this,
                PRC.INTERNAL_HAS_RULEBASEDMD);
    }
    
    /**
     * @return possible POSModule
     */
    public POSModule getPOSModule(ObjectManager objectManager) {

        // Null when no module is linked, which widens HAS_POS_REQUEST and DBREFVAL_HAS_POSMODULE
        // to accept any module.
        return (POSModule) objectManager.selectRelatedObject(this,
                PRC.INTERNAL_HAS_POSMODULE);
    }

    /**
     * Adds to operators each internal function whose result type is subsumed by outputType. A
     * function with no result type goes through the report in getResultType.
     */
    public static void getPossibleOperators(
            ArrayList<Object> operators,
            ObjectManager objectManager,
            DataType outputType) {
        
        Iterator it = internalFunctions(objectManager);

        while (it.hasNext()) {
            InternalFunction operator = (InternalFunction) it.next();
            if (outputType.subsumes(operator.getResultType(objectManager), objectManager)) {
                operators.add(operator);
            }
        }
    }
    
    /**
     * One input argument per input type, in relation order, plus this function's result type.
     */
    public ParameterSet getRequiredParameters(ObjectManager objectManager, DataType result) {
        
        ParameterSet parameterSet = ParameterSet.create();        
        Iterator params = this.getInputTypes(objectManager);        
   
        while (params.hasNext()) {
            DataType input = (DataType) params.next();
            parameterSet.addInputArgument(input);
        }        
                
        parameterSet.setResultType(this.getResultType(objectManager));
        
        return parameterSet;        
    }

    /**
     * Method to get the resultType of this function
     */
    public DataType getResultType(ObjectManager objectManager){
        DataType result = (DataType) objectManager.selectRelatedObject(
            this,
            PRC.INTERNAL_HAS_RESULTTY);
        // A function without a result type is reported with code 336 and its log name.
        if (result == null) {
            FatalExceptionManager.handle(new CompassOperationException(
                    336,
                    getLogName()));
        }
        
        return result;
    }

    public OperatorLevel getUserAccessLevel(ObjectManager objectManager) {
      // Every internal function needs the SUPERUSER operator level, whatever its method id.
      return OperatorLevel.SUPERUSER;
    }

    /**
     * Reads the attribute of the type named by qaValue from the case object. It returns null when
     * the object lacks that attribute or the attribute has no value object, and otherwise casts
     * the stored value to DBReferenceValue.
     */
    public DBReferenceValue getYNValue(DBReferenceValue qaValue,
                                       CaseObjectReference caseObjRef,
                                       ObjectManager objectManager) {
        CaseAttributeValue sb2CaseAttVal;
        DBReferenceValue sb2GenQaValue = null;
        CaseAttributeType sb2GenQuestionAttType
            = (CaseAttributeType) qaValue.getDBEntry(objectManager);
        CaseAttribute sb2GenQuestionAtt
            = caseObjRef.getCaseObject().getCaseAttribute(
                sb2GenQuestionAttType);
        if (sb2GenQuestionAtt != null) {
            sb2CaseAttVal
                = sb2GenQuestionAtt.getCaseAttributeValue();
            if (sb2CaseAttVal != null) {
                sb2GenQaValue
                    = (DBReferenceValue) sb2CaseAttVal.getValue();
            }
        }
        return sb2GenQaValue;
        
    }
    
    /**
     * Initializes the fields from the micro attributes.
     */
    public void initFields(MicroAttributesContainer microAttributes) {
        
        setMicroAttributes(microAttributes);
        
        // Slot 0 of the micro attributes holds the method id that callInternalFunction switches
        // on.
        methodId    = microAttributes.getInt(0);
    } 
    
    /**
     * Casts the referenced entry to CaseAttributeType and reports its general-question flag; the
     * entry must be of that type.
     */
    public boolean isGenQuestion(DBReferenceValue attributeVal, ObjectManager objectManager) {
      CaseAttributeType cAtt
          = (CaseAttributeType) attributeVal.getDBEntry(objectManager);
      
      return cAtt.isGeneralQuestion();
    }
    
    /**
     * Method for the pretty printing of the operator structure.
     */
    public void prettyPrint(LinkedList<PrettyPrintContainer> prettyPrintList, ObjectManager objectManager,
            Locale locale, int tabularCount, ComposedExpression operatorExpression,
            Iterator<ValueDescription> passedArgsIt, Iterator<ValueDescription> inputArgsIt) {

        String prName = CP.getText(5284, locale);

        // The line reads prName followed by this function's name or id in the locale. With HTML
        // printing on, the operator markers wrap it, and the expression id is added in parentheses
        // when so configured.
        String currLine = prName + " " + getNameOrId(locale);

        if (PrettyPrintConfiguration.isIsHtmlPrint()) {
          currLine = PrettyPrintConfiguration.getOperatorBeginHtml()
                  + currLine + PrettyPrintConfiguration.getOperatorEndHtml();
        }
        if (PrettyPrintConfiguration.isComposedExpressionWithId()) {
            currLine += " (" + operatorExpression.getIdString() + ")";
        }        
        // set the line
        prettyPrintList.addLast(new PrettyPrintContainer(tabularCount, currLine));

        // Each passed argument prints itself one tab level deeper than the operator line.
        while (passedArgsIt.hasNext()) {
          ValueDescription argument = passedArgsIt.next();
            argument.prettyPrint(prettyPrintList, objectManager, locale,
                    (tabularCount + 1));
        }

    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
        // Writes the micro attribute slot as well as the field, so a later initFields from the
        // same container yields the same id.
        getMicroAttributes().setInt(0, methodId);
    }

  /**
   * Checks the expression's input arguments against getInputTypes by position. Operator parameters
   * give code 171, a non-ValueDescription argument code 173, too few arguments code 16, and too
   * many code 150. The first failing argument typecheck is returned as is.
   */
  public TypecheckResult typecheck(
      EvaluationContext context, ComposedExpression composedExpression) {
    ObjectManager om = context.getObjectManager();

    Iterator inputTypesIt = this.getInputTypes(om);
    Iterator inputArgsIt = composedExpression.getInputArgs(om);
    Iterator modifyIt = composedExpression.getOperatorParams(om);

    if (modifyIt.hasNext()) {
      return TypecheckResult.create(
          171,
          composedExpression);
    }

    while (inputTypesIt.hasNext()) {
      DataType expectedType = (DataType) inputTypesIt.next();

      // Example: input types [number, bool] with a single argument x check x against number, then
      // find no argument for bool and return code 16.
      if (inputArgsIt.hasNext()) {
        Object next = inputArgsIt.next();
        if (!(next instanceof ValueDescription)) {
          return TypecheckResult.create(
              173,
              composedExpression);    
        }
        ValueDescription value = (ValueDescription) next;
        TypecheckResult result = value.typecheck(context, expectedType);
        if (result.isErrorFound()) {
          return result;
        }
      }
      else {
        return TypecheckResult.create(
            16,
            composedExpression);      
      }
    }
    // Input types are exhausted but arguments remain, so the expression passes more arguments than
    // the function declares.
    if (inputArgsIt.hasNext()) {
      return TypecheckResult.create(
          150,
          composedExpression);      
    }
    
    // Success carries this function's result type with its default unit.
    return TypecheckResult.createWithDefaultUnit(
        getResultType(om),
        om);
  }

  public static IIterableIterator<InternalFunction> internalFunctions(
        ObjectManager objectManager) {

      // Every object of the INTERNAL group; getPossibleOperators filters these by result type.
      return objectManager.selectGroup(POC.INTERNAL);

  }

  public static InternalFunction internalFunction(
        ObjectManager objectManager, int id) {

      // Looks up one internal function by its id within the INTERNAL group and casts it.
      return (InternalFunction) objectManager.selectId(POC.INTERNAL, id);
  }  
  
  public IIterableIterator<DataType> getDataTypes(ObjectManager objectManager) {
      // Same relation as getInputTypes, returned as an IIterableIterator so it can be used in
      // for-each loops.
      return objectManager.selectRelatedObjects(this, PRC.INTERNAL_HAS_INTYS);
  }
  
}
