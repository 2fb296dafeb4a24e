package com.cr.compass.operational;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.knowledge.assessment.EventFilter;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.assessment.ResultDescription;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * A source that represents a POS_Request, a request of an assessment method for a specific CaseObject.
 */
public class POSRequest extends Source {
    /**
     * If this POS request has been cancelled, this describes the node
     * it was canceld at. Otherwise this is <tt>null</tt>.
     */
    private POSNode cancelledAtNode = null;

    private static final int SCORING_UNKNOWN = 0;

    private static final int SCORING_YES = 1;

    private static final int SCORING_NO = 2;

    private boolean cancelledAlready = false;

    /**
     * The proposal in which this POS request lives.
     */
    private Proposal proposal;

    /**
     * The node at which asessment for this POS request started.
     */
    private POSNode startNode = null;

    /**
     * The module which starts assessment.
     */
    private POSModule startingModule;

    /**
     * The POS request that generated this POS request by a module change.
     */
    private POSRequest generatedByModuleChangeFrom = null;

    /**
     * If the asking once rule is being broken in this POS request,
     * the following variable holds the POS request which broke it.
     */
    private POSRequest suppressedByAskedOnce;

    /**
     * the set of POS request that are suppressed by Asked Once in this POS request.
     */
    private List<POSRequest> suppressesAskOnce;

    /**
     * <tt>true</tt> if an open result of the proposal matches one of the result descriptions
     * that suppress this POS request.
     */
    private boolean suppressedByResult = false;

    /**
     * The terms which have been created together with the relations for this POS request.
     */
    private List<CaseObject> addedTerms = null;

    /**
     * The term of the related case object before it was replaced by a term change of this POS request.
     */
    private DBReferenceValue originalTerm = null;

    /**
     * The list of evaluation contexts for the assessment of this POS request.
     */
    private List<EvaluationContext> evalContexts = null;

    /**
     * The event payments from which the evaluation contexts are generated
     */
    private List<EventPayment> eventPayments = null;

    /**
     * the evaluation context which contains the information on the case object for which
     * assessment is computed without any benefit information (which is stored in the
     * evaluation contexts contexts).
     */
    private EvaluationContext contextWithoutBenefit;

    /**
     * The method which is to be evaluated in this POS request.
     */
    private POSAssessmentMethod posAssessMd = null;

    /**
     * Whether this POS request is for a scoring module, one of the SCORING_ constants.
     */
    private int scoring = SCORING_UNKNOWN;

    /**
     * A list of all POS requests that have been created by a module change from this POS request.
     */
    private List<POSRequest> modChangesTo = null;

    /**
     * The source that generated this POS request.
     */
    private Source generatedInSource = null;

    /**
     * The node which is currently used as a TRIGGER for generating a ModuleChange into
     * this POSRequest. May change in the course of the assessment to a different
     * node, but is always some node pointing to this POSRequest.
     */
    private POSNode modChangeCurrentTriggerNode = null;

    /**
     * The set of all nodes which are currently triggers for generating a ModuleChange into
     * this POSRequest.
     */
    private LeanSet<POSNode> modChangeTriggerNodes = null;

    public POSRequest() {
        super();
    }

    public void addAddedTerm(CaseObject aTerm) {
        if (addedTerms == null) {
            addedTerms = new SimpleList<CaseObject>();
        }
        addedTerms.add(aTerm);
    }

    private void addModChangesTo(POSRequest aPOSRequest) {
        if (modChangesTo == null) {
            modChangesTo = new SimpleList<POSRequest>();
        }
        modChangesTo.add(aPOSRequest);
    }

    private void addModChangeTrigger(POSNode aNode) {
        if (modChangeTriggerNodes == null) {
            modChangeTriggerNodes = new LeanSet<POSNode>(10);
        }
        modChangeTriggerNodes.add(aNode);
        if (modChangeCurrentTriggerNode == null) {
            modChangeCurrentTriggerNode = aNode;
        }
    }

    private void addSuppressesAskOnce(POSRequest aPOSRequest) {
        if (suppressesAskOnce == null) {
            suppressesAskOnce = new SimpleList<POSRequest>();
        }
        suppressesAskOnce.add(aPOSRequest);
    }

    /**
     * Checks whether the provided node follows the cancelled node in the assessment - i.e. can not be executed.
     * @param x_pObjMgr     The ObjectManager.
     * @param x_pNodeToTest The provided node.
     * @return <tt>true</tt> if the provided node comes after the cancelled node - i.e. can not be executed.
     */
    private boolean afterCancelledNode(ObjectManager x_pObjMgr, POSNode x_pNodeToTest) {
        // A depth-first walk from the start node of the starting module. It stops as soon as
        // either the tested node or the cancelled node is popped. The result is true when the
        // tested node was not reached first. If the tested node is the cancelled node itself, it
        // counts as found and the result is false. If neither node is ever reached, the result is
        // true.
        if (getCancelledAtNode() != null) {
            boolean l_bCancFound = false;
            boolean l_bNodeFound = false;
            Stack l_nodesToLook = new Stack();
            l_nodesToLook.push(getStartingModule().getStartNode(x_pObjMgr));
            POSNode l_curNode;
            // Walk all nodes of the module to see if we find x_pNodeToTest before the cancelled node
            while (!l_nodesToLook.isEmpty() && !l_bNodeFound && !l_bCancFound) {
                l_curNode = (POSNode) l_nodesToLook.pop();
                if (l_curNode == getCancelledAtNode()) {
                    l_bCancFound = true;
                }
                if (l_curNode == x_pNodeToTest) {
                    l_bNodeFound = true;
                }
                // we must push in reverse order to ensure correct treatment of branched nodes.
                List<POSNode> l_successorsSorted = new SimpleList<POSNode>(l_curNode.getSuccessors(x_pObjMgr));
                for (int i = l_successorsSorted.size() - 1; i >= 0; i--) {
                    l_nodesToLook.push(l_successorsSorted.get(i));
                }
            }
            return !l_bNodeFound;
        } else {
            return false;
        }
    }

    public void changeStartingModule(POSModule aModule) {
        ObjectManager l_pObjMgr = proposal.getObjectManager();

        if (getSuppressesAskOnce().size() > 0) {
            // The first suppressed request takes over as the unsuppressed one, and every other
            // request suppressed here is moved under it, so that the Asked Once rule keeps exactly
            // one active asker once this request changes module.
            POSRequest l_suppAskFirst = getSuppressesAskOnce().get(0);
            l_suppAskFirst.setSuppressedByAskedOnce(null);
            // Each call to setSuppressedByAskedOnce removes the request from this list, so the
            // list shrinks while it is walked. The iterator is fetched again after every step, and
            // the loop ends only once the list is empty. Example: with [A, B, C], A is freed first
            // and then B and C are re-pointed to A. A itself passes through the loop once, is set
            // to suppress itself, and so drops out of this list again.
            for (Iterator l_it = getSuppressesAskOnce().iterator(); l_it.hasNext(); ) {
                ((POSRequest) l_it.next()).setSuppressedByAskedOnce(l_suppAskFirst);
                // must not use iterator on changing list!!
                l_it = getSuppressesAskOnce().iterator();
            }
        }
        // Requests reached through module changes from here are removed from the proposal before
        // the reset below.
        for (Iterator l_it = getModChangesTo().iterator(); l_it.hasNext(); ) {
            proposal.removeSource((Source) l_it.next());
        }

        POSRequest l_stComp = proposal.getOriginalTermRequest(getRelatedCaseObject(),
                                                              aModule.getPOSAssessMethod(l_pObjMgr));
        if (l_stComp != null) {
            proposal.removeSource(l_stComp);
        }
        /* Remove the values this POS request has set on the case objects. */
        for (Iterator l_it = proposal.getAllCaseObjects(); l_it.hasNext(); ) {
            ((CaseObject) l_it.next()).removeValuesOfSource(this, proposal);
        }

        // The links are reset before the suppression checks, so that the checks run against the
        // new module.
        startingModule = aModule;
        posAssessMd = null;
        addedTerms = null;
        originalTerm = null;
        if (generatedByModuleChangeFrom != null) {
            generatedByModuleChangeFrom.getModChangesTo().remove(this);
        }
        generatedByModuleChangeFrom = null;
        modChangesTo = null;
        // Clearing the cancel node also clears isCancelled.
        cancelledAtNode = null;
        checkSuppressedByAskedOnce(proposal);
        checkSuppressedByResult(proposal);
    }

    private boolean changeToNodeValidForUI(Proposal x_pProposal, POSNode aNode) {
        ObjectManager l_pObjMgr = x_pProposal.getObjectManager();
        // Suppressed requests never offer a node. A node without a condition is always valid,
        // otherwise it must be true in at least one evaluation context; unknown counts as false.
        if (isSuppressedByResult() || (getSuppressedByAskedOnce() != null)) {
            return false;
        }
        ValueDescription l_cond = aNode.getCondition(l_pObjMgr);
        if (l_cond == null) {
            return true;
        } else {
            for (Iterator l_it = getEvaluationContexts(x_pProposal).iterator(); l_it.hasNext(); ) {
                EvaluationContext l_evCont = (EvaluationContext) l_it.next();
                BoolValue l_bTPot = (BoolValue) l_cond.evaluate(l_evCont);
                if (!Value.isUnknown(l_bTPot) && l_bTPot.getValue()) {
                    return true;
                }
            }
            return false;
        }
    }

    private CaseObject checkAndAddToRelation(CaseObjectTypeRelation x_pCOTR,
                                             CaseObject x_pCaseObject, DBReferenceValue x_pId, ObjectManager l_pObjMgr,
                                             boolean x_bForceCreate, HashSet<CaseObjectRelation> x_modifiedRels,
                                             CaseObject x_pParent, CaseObjectTypeRelation x_pTermChangeCOTR) {
        // A new case object is created when none was found, when creation is forced, or when a
        // parent from an earlier chain step must be linked again.
        CaseObject l_pFound = x_pCOTR.findExistingRelationForPosRequest(proposal, x_pCaseObject, x_pId, this);
        if (l_pFound == null || x_bForceCreate || x_pParent != null) {
            CaseObject l_pNew;
            CaseObjectType l_pFromCOT = null;
            if (x_pParent != null) {
                l_pNew = x_pParent;
            } else {
                l_pFromCOT = x_pCOTR.getCaseObjectTypeTo(l_pObjMgr);
                l_pNew = CaseObject.createAndSetType(proposal, l_pFromCOT, proposal.getCurrentSource(),
                                                     getRelatedCaseObject().getLanguage(), false);
                l_pNew.setAttributeValue(proposal, l_pFromCOT.getIDAttributeType(l_pObjMgr), x_pId,
                                         proposal.getCurrentSource());
                l_pNew.setAddedByPOSRequest(this);
                l_pNew.setAddedByPOSRequestCOTR(x_pTermChangeCOTR);
            }
            CaseObjectRelation l_pNewCOR = CaseObjectRelation.createAndSetTypeAndRelation(proposal, x_pCOTR,
                    x_pCaseObject, l_pNew);
            x_modifiedRels.add(l_pNewCOR);
            return l_pNew;
        } else {
            // check whether we need to put the case object relation that exists
            // for this id in modified rels as it might be one that we have created
            // during evaluating other nodes.
            if (l_pFound.getAddedByPOSRequest() == this) {
                for (Iterator l_it = l_pFound.getEndingRelations(); l_it.hasNext(); ) {
                    CaseObjectRelation l_cor = (CaseObjectRelation) l_it.next();
                    if (l_cor.getCaseObjectTypeRelation() == x_pCOTR) {
                        x_modifiedRels.add(l_cor);
                        break;
                    }
                }
            }
            // Null tells the caller that no parent was created, so the next chain step searches or
            // creates on its own.
            return null;
        }
    }

    /**
     * Checks whether this POS request is to be suppressed by the Asked Once rule.
     * <p>
     * If another POS request of the same module already asks for the same case object,
     * suppressedByAskedOnce is set to that request, otherwise to <tt>null</tt>.
     * @param x_pPOS The proposal.
     * @return <tt>true</tt> if this POS request is suppressed by asked once.
     */
    public boolean checkSuppressedByAskedOnce(Proposal x_pPOS) {

        POSRequest l_result = null;
        /* If this module is an "Asked Once" rule, we have to check wether we already have a POS equivalent to this one. */
        if (getStartingModule().isAskOnce()) {
            ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
            /* We access the case object of the UI trigger context type of the method. */
            CaseObjectReferenceType l_cotrf = CaseObjectReferenceType.
                    getReferenceType(this.getPOSAssessmentMethod(l_pObjMgr).
                                     getUITriggerContext(l_pObjMgr), l_pObjMgr);
            // Both requests are compared by the first binding of the UI trigger context type in
            // their context without benefit.
            CaseObjectReference l_coRef = (CaseObjectReference) this.getContextWithoutBenefit(x_pPOS).
                    getVariableBinding(l_cotrf, Variable.VARTYPE_RISK_CONTEXT, 0);
            // An unknown binding is handed to the fatal handler with code 349, both for this
            // request and for any other request compared with it.
            if (Value.isUnknown(l_coRef)) {
                FatalExceptionManager.handle(new CompassOperationException(
                        349,
                        this.getStartingModule().getLogName()));
            }
            /* We get this case object */
            CaseObject l_askedOnceCO = l_coRef.getCaseObject();
            /* Now we make a run through all POS requests we already have to check if one of them already asks for the
            same case object. */
            for (Iterator l_itSCs = x_pPOS.getSources(); l_itSCs.hasNext() && l_result == null; ) {
                Source l_cosc = (Source) l_itSCs.next();
                if (l_cosc != this && l_cosc.getSourceType() == this.getStartingModule()) {
                    POSRequest l_posr = (POSRequest) l_cosc;
                    /* If one of the requests with that Module is itself suppressed then we need not look at it... */
                    if (l_posr.getSuppressedByAskedOnce() == null && !l_posr.isSuppressedByResult()) {
                        /* We get the CaseObjectReferences the other POS Request has for requesting the case. */
                        CaseObjectReference l_coRefOther = (CaseObjectReference)
                                                           l_posr.getContextWithoutBenefit(x_pPOS).getVariableBinding(
                                l_cotrf, Variable.VARTYPE_RISK_CONTEXT, 0);
                        if (Value.isUnknown(l_coRefOther)) {
                            FatalExceptionManager.handle(new CompassOperationException(
                                    349,
                                    this.getStartingModule().getLogName()));
                        } else if (l_askedOnceCO == l_coRefOther.getCaseObject()) {
                            /* The other request already asks for the same case object. */
                            l_result = l_posr;
                        }
                    }
                }
            }
        }
        // The result is always stored, so a request that no longer matches is released from its
        // old suppressor.
        this.setSuppressedByAskedOnce(l_result);
        return l_result != null;
    }

    /**
     * Evaluate the ResultDescriptions of the method to see wether one matches an open result of the proposal
     * and thus this POS request is suppressed.
     * @param x_pPOS : The proposal for which this check is done.
     * @return <tt>true</tt> if this POS request is suppressed by a result.
     */
    public boolean checkSuppressedByResult(Proposal x_pPOS) {
        boolean l_fSuppressed = false;
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        /* We get the result descriptions which we can use to suppress this request */
        Iterator l_resDescs = this.getPOSAssessmentMethod(l_pObjMgr).getSuppressRequestResult(l_pObjMgr);
        /* We evaluate the conditions of the result description. */
        while (!l_fSuppressed && l_resDescs.hasNext()) {
            ResultDescription l_resDesc = (ResultDescription) l_resDescs.next();
            boolean l_fCondPassed;
            ValueDescription l_cVDesC = l_resDesc.getCondition(l_pObjMgr);
            // A result description without a condition always applies.
            if (l_cVDesC == null) {
                l_fCondPassed = true;
            } else {
                BoolValue l_resBV = (BoolValue) l_cVDesC.evaluate(getContextWithoutBenefit(x_pPOS));
                l_fCondPassed = !Value.isUnknown(l_resBV) && l_resBV.getValue();
            }
            if (l_fCondPassed) {
                /* If the condition passes this POS request may be suppressed. Now we have to compare the risk type,
                 case object and results to the result given in the result description. */
                RiskType l_risk = l_resDesc.getRiskTypeToMatch(l_pObjMgr);
                Iterator l_atomics = l_resDesc.getResultToMatch(l_pObjMgr);
                List<AtomicResult> l_atomRes = new SimpleList<AtomicResult>();
                while (l_atomics.hasNext()) {
                    PersistentAtomicResult l_pres = (PersistentAtomicResult) l_atomics.next();
                    // Each atomic result to match is evaluated in this request's context, so that
                    // it can be compared with the open results.
                    l_atomRes.add((AtomicResult) l_pres.evaluateToMatchDescription(getContextWithoutBenefit(x_pPOS),
                                                                    MissingInfoCollection.create(x_pPOS),
                                                                    new LeanSet<>()));
                }
                CaseObject l_pCO = null;
                ValueDescription l_pCOVD = l_resDesc.getRiskContextToMatch(l_pObjMgr);
                if (l_pCOVD != null) {
                    l_pCO = ((CaseObjectReference) l_pCOVD.evaluate(getContextWithoutBenefit(x_pPOS))).getCaseObject();
                }
                /* Now we compare the result description (type of risk, the results, and the case object perhaps)
                 to the open atomic results in the proposal's top level risk. */
                for (Iterator l_openRes = x_pPOS.getTopRisk().getOpenResults().iterator();
                     l_openRes.hasNext() && !l_fSuppressed; ) {
                    TransientAtomicResult l_atRes = (TransientAtomicResult) l_openRes.next();
                    for (Iterator<AtomicResult> l_it = l_atomRes.iterator(); l_it.hasNext(); ) {
                        AtomicResult l_crit = l_it.next();
                        if (l_atRes.matchesDescription(l_crit, l_risk, x_pPOS)) {
                            // Without a risk context, any matching open result suppresses this
                            // request. With one, the risk of the open result must also name that
                            // case object.
                            if (l_pCO == null) {
                                /* The risk context is empty, so we will match with any similar result regardless of any
                                    CaseObject this might be caused by. */
                                l_fSuppressed = true;
                            } else {
                                for (Iterator l_coSt = l_atRes.getRisk().getRelatedCaseObjects();
                                     l_coSt.hasNext() && !l_fSuppressed; ) {
                                    l_fSuppressed = l_coSt.next() == l_pCO;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The flag is always overwritten, so a request stops being suppressed once no open result
        // matches any more.
        this.setSuppressedByResult(l_fSuppressed);
        return l_fSuppressed;
    }

    /**
     * Adds the case objects and relations for a term change of type add at the given node.
     * @param x_pPOS      The proposal.
     * @param x_pNode     The node of the termChange.
     * @param x_fFollowup <tt>true</tt> if relations must not be force-created.
     * @return The relations of the term, or <tt>null</tt> if the node adds no term.
     */
    public HashSet<CaseObjectRelation> checkTermAdd(Proposal x_pPOS, POSNode x_pNode, boolean x_fFollowup) {
        HashSet<CaseObjectRelation> l_modifiedRels = null;
        // Only term change type 1 adds terms; for every other type the result is null.
        if (x_pNode.getTermChangeType() == 1) {
            ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
            CaseObjectTypeRelation l_pCurrentCOR = x_pNode.getTermChangeRelation(l_pObjMgr);
            if (l_pCurrentCOR == null) {
                FatalExceptionManager.handle(new CompassOperationException(
                        355, x_pNode.getLogName()));
            }
            ValueDescription l_pValueDesc = x_pNode.getTermChangeId(l_pObjMgr);
            if (l_pValueDesc == null) {
                FatalExceptionManager.handle(new CompassOperationException(
                        356, x_pNode.getLogName()));
            }
            // evaluate the value description to get the id of the termchange
            DBReferenceValue l_pId = (DBReferenceValue) l_pValueDesc.evaluate(getContextWithoutBenefit(x_pPOS));
            // An unknown id cannot build a term; this is only a warning, and null is returned as
            // for a node that adds no term.
            if (Value.isUnknown(l_pId)) {
                // in this case we can not generate the required term.
                FatalExceptionManager.handle(new CompassWarning(357,
                                                                x_pNode.getLogName()));
                return null;
            }
            // The relations filtered by l_pCurrentCOR, followed by l_pCurrentCOR itself.
            List<CaseObjectTypeRelation> l_filterList = this.getDependantRelations(l_pCurrentCOR,
                    l_pObjMgr);
            List<CaseObjectTypeRelation> l_orgList = new ArrayList<CaseObjectTypeRelation>(l_filterList);
            l_filterList.add(l_pCurrentCOR);

            l_modifiedRels = new HashSet<CaseObjectRelation>();

            // Special case: the term change relation is a filter of the benefit/event file relation.
            CaseObjectTypeRelation l_pBenefitEventFile = (CaseObjectTypeRelation)
                                                         l_pObjMgr.selectId(POC.CASEOBJTYREL,
                    38);
            if (l_pBenefitEventFile != null && l_pCurrentCOR.isFilterOf(l_pObjMgr) != null
                && l_pCurrentCOR.isFilterOf(l_pObjMgr).equals(l_pBenefitEventFile)) {
                CaseObjectReferenceType l_cotrf = CaseObjectReferenceType.getReferenceType(
                        l_pCurrentCOR.getCaseObjectTypeFrom(l_pObjMgr), l_pObjMgr);
                CaseObjectReference l_cor = (CaseObjectReference) getContextWithoutBenefit(proposal).
                        getVariableBinding(l_cotrf, Variable.VARTYPE_RISK_CONTEXT, 0);
                if (l_cor == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                            357, l_pId.getLogName()));
                }
                // get all relations from the benefit to the event file
                HashSet<CaseObjectRelation> l_modRelations = new HashSet<CaseObjectRelation>();
                Iterator l_relationIt = l_cor.getCaseObject().getStartingRelations();
                CaseObject l_pEventFile = null;

                // Four possible cases of entries are collected; the first one found in the order
                // below is used.
                CaseObject l_pAddedFoundNotFiltered = null;
                CaseObjectRelation l_pAddedFoundNotFilteredCOR = null;

                CaseObject l_pAddedFoundFiltered = null;
                CaseObjectRelation l_pAddedFoundFilteredCOR = null;
                CaseObjectRelation l_pAddedFoundFilteredCORAF = null;

                CaseObject l_pNotAddedFoundFiltered = null;
                CaseObjectRelation l_pNotAddedFoundFilteredCOR = null;
                CaseObjectRelation l_pNotAddedFoundFilteredCORAF = null;

                CaseObject l_pNotAddedFoundNotFiltered = null;
                CaseObjectRelation l_pCORNotAddedFound = null;
                while (l_relationIt.hasNext()) {
                    CaseObjectRelation l_pCORNewToFile = (CaseObjectRelation) l_relationIt.next();
                    // only relations from the benefit to an event file are of interest
                    if (l_pCORNewToFile.getCaseObjectTypeRelation() == l_pBenefitEventFile) {
                        l_pEventFile = l_pCORNewToFile.getToCaseObject();
                        boolean l_fIdsMatch = false;
                        //check whether the id of the term change matches the id of the event file
                        if (l_pEventFile.getIdAttribute() != null && l_pEventFile.getIdAttribute().getValue() != null && l_pId instanceof DBReferenceValue && l_pEventFile.getIdAttribute().getValue() instanceof DBReferenceValue) {
                            if (l_pId.getDBEntry(l_pObjMgr) == ((DBReferenceValue) l_pEventFile.getIdAttribute().
                                                                getValue()).getDBEntry(l_pObjMgr)) {
                                l_fIdsMatch = true;
                            }
                        }

                        if (l_fIdsMatch) {
                            // Check whether there is also a term change relation from the same
                            // case object to this event file.
                            boolean l_fNewIsAdditionalRO = false;
                            Iterator l_relationItInner = l_pEventFile.getEndingRelations();
                            CaseObjectRelation l_pAdditionalNewRO = null;
                            while (l_relationItInner.hasNext()) {
                                CaseObjectRelation l_pNewROToOriginal =
                                        (CaseObjectRelation) l_relationItInner.next();
                                // A term change relation from the same case object to this event
                                // file means the filtered relation already exists and can be
                                // returned instead of being created.
                                if ((l_pNewROToOriginal.getCaseObjectTypeRelation() == l_pCurrentCOR) &&
                                    (l_pNewROToOriginal.getFromCaseObject() == l_pCORNewToFile.getFromCaseObject())) {
                                    l_fNewIsAdditionalRO = true;
                                    l_pAdditionalNewRO = l_pNewROToOriginal;
                                }
                            }

                            if (l_pEventFile.getAddedByPOSRequest() != null && l_pEventFile.getAddedByPOSRequest() == this) {
                                // this event file was added by this POS request
                                if (l_fNewIsAdditionalRO) {
                                    l_pAddedFoundFiltered = l_pEventFile;
                                    l_pAddedFoundFilteredCOR = l_pCORNewToFile;
                                    l_pAddedFoundFilteredCORAF = l_pAdditionalNewRO;
                                } else {
                                    l_pAddedFoundNotFiltered = l_pEventFile;
                                    l_pAddedFoundNotFilteredCOR = l_pCORNewToFile;
                                }
                            } else {
                                if (l_fNewIsAdditionalRO) {
                                    l_pNotAddedFoundFiltered = l_pEventFile;
                                    l_pNotAddedFoundFilteredCOR = l_pCORNewToFile;
                                    l_pNotAddedFoundFilteredCORAF = l_pAdditionalNewRO;
                                } else {
                                    l_pNotAddedFoundNotFiltered = l_pEventFile;
                                    l_pCORNotAddedFound = l_pCORNewToFile;
                                }
                            }
                        }
                    }

                }
                if (l_pAddedFoundFiltered != null) {
                    l_modRelations.add(l_pAddedFoundFilteredCOR);
                    l_modRelations.add(l_pAddedFoundFilteredCORAF);
                    return l_modRelations;
                } else if (l_pAddedFoundNotFiltered != null) {
                    l_modRelations.add(l_pAddedFoundNotFilteredCOR);
                    l_modRelations.add(CaseObjectRelation.createAndSetTypeAndRelation(proposal, l_pCurrentCOR,
                            l_pAddedFoundNotFilteredCOR.getFromCaseObject(),
                            l_pAddedFoundNotFiltered));
                    return l_modRelations;
                } else if (l_pNotAddedFoundFiltered != null) {
                    // An existing event file not created by this request is claimed here, so later
                    // lookups treat it as added by this request.
                    l_pNotAddedFoundFiltered.setAddedByPOSRequest(this);
                    l_pNotAddedFoundFiltered.setAddedByPOSRequestCOTR(l_pCurrentCOR);
                    l_modRelations.add(l_pNotAddedFoundFilteredCOR);
                    l_modRelations.add(l_pNotAddedFoundFilteredCORAF);
                    return l_modRelations;
                } else if (l_pNotAddedFoundNotFiltered != null) {
                    l_pNotAddedFoundNotFiltered.setAddedByPOSRequest(this);
                    l_pNotAddedFoundNotFiltered.setAddedByPOSRequestCOTR(l_pCurrentCOR);
                    l_modRelations.add(l_pCORNotAddedFound);
                    l_modRelations.add(CaseObjectRelation.createAndSetTypeAndRelation(proposal, l_pCurrentCOR,
                            l_pCORNotAddedFound.getFromCaseObject(),
                            l_pNotAddedFoundNotFiltered));
                    return l_modRelations;
                }
            }

            // no special case, check whether all relations already exist for this POS request
            Iterator<CaseObjectTypeRelation> l_it = l_filterList.iterator();
            while (l_it.hasNext()) {
                CaseObjectTypeRelation l_cotr = l_it.next();
                CaseObjectReferenceType l_crft = CaseObjectReferenceType.getReferenceType(
                        l_cotr.getCaseObjectTypeFrom(l_pObjMgr), l_pObjMgr);
                CaseObjectReference l_cor = (CaseObjectReference) getContextWithoutBenefit(x_pPOS).
                        getVariableBinding(l_crft, Variable.VARTYPE_RISK_CONTEXT, 0);
                if (l_cor == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                            357, l_pId.getLogName()));
                }

                CaseObjectRelation l_pOldCOR = findExistingRelationForPosRequest(l_cotr, l_cor.getCaseObject(), l_pId);
                if (l_pOldCOR == null) {
                    // not all relations exist yet, they are created below
                    break;
                } else {
                    l_modifiedRels.add(l_pOldCOR);
                }
            }
            // The sizes match only if every relation in the chain was found for this POS request.
            // Because the collection is a HashSet, a relation found twice counts once, and the
            // chain is then rebuilt.
            if (l_modifiedRels.size() == l_filterList.size()) {
                // we have had CaseObjects and relations for all of those types of relations at the current time.
                return l_modifiedRels;
            }
            // The partial result is discarded, because the relations are built again from the
            // start of the chain.
            l_modifiedRels.clear();
            Iterator<CaseObjectTypeRelation> currentRelationIt = l_filterList.iterator();
            Iterator<CaseObjectTypeRelation> currentOldRelationIt = l_orgList.iterator();
            // Each relation uses the force-create flag of the relation following it in the filter chain.
            if (l_orgList.size() > 0) {
                currentOldRelationIt.next();
            }
            boolean l_fForceCreate;
            CaseObject l_pParent = null;
            while (currentRelationIt.hasNext()) {
                CaseObjectTypeRelation l_pCON = currentRelationIt.next();
                CaseObjectReferenceType l_cotrf = CaseObjectReferenceType.getReferenceType(
                        l_pCON.getCaseObjectTypeFrom(l_pObjMgr), l_pObjMgr);
                CaseObjectReference l_cor = (CaseObjectReference) getContextWithoutBenefit(x_pPOS).
                        getVariableBinding(l_cotrf, Variable.VARTYPE_RISK_CONTEXT, 0);
                if (l_cor == null) {
                    FatalExceptionManager.handle(new CompassOperationException(
                            357, l_pId.getLogName()));
                }
                l_fForceCreate = false;
                if (currentOldRelationIt.hasNext()) {
                    l_fForceCreate = currentOldRelationIt.next().
                            isForceCreateOnUnfilteredRelation();
                }
                // Followups never force-create, whatever the relation declares.
                if (l_fForceCreate && x_fFollowup) {
                    l_fForceCreate = false;
                }
                // checkAndAddToRelation returns the case object it created or reused, or null when
                // a relation already existed. A non-null result is passed on as the parent, so
                // every later relation in the chain ends at that same case object instead of
                // creating another one.
                l_pParent = checkAndAddToRelation(l_pCON, l_cor.getCaseObject(), l_pId, l_pObjMgr, l_fForceCreate,
                                                  l_modifiedRels, l_pParent, l_pCurrentCOR);
            }
        }
        return l_modifiedRels;
    }

    public boolean checkTermReplace(Proposal x_pPOS, POSNode x_pNode) {
        // Term change type 2 replaces the id of the related case object; type 1 is handled by
        // checkTermAdd.
        if (x_pNode.getTermChangeType() == 2) {
            ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
            ValueDescription l_pValDescNewTerm = x_pNode.getTermChangeId(l_pObjMgr);
            if (l_pValDescNewTerm == null) {
                FatalExceptionManager.handle(new CompassOperationException(
                        356,
                        x_pNode.getLogName()));
            }
            // evaluate the value description to get the id of the termchange, and parse it to a DBRefferenceValue
            DBReferenceValue l_dbrvNew = (DBReferenceValue) l_pValDescNewTerm.
                                         evaluate(getContextWithoutBenefit(x_pPOS));
            if (Value.isUnknown(l_dbrvNew)) {
                // in this case we can not generate the required term.
                FatalExceptionManager.handle(new CompassWarning(
                        357,
                        x_pNode.getLogName()));
                return false;
            }
            // The case object that is supposed to have the term replaced
            CaseObject l_coToBeAltered = this.getRelatedCaseObject();
            // The current term
            Value l_dbrvOriginalTerm = l_coToBeAltered.getIdValue();
            // only replace the term if the new one differs from the current one.
            if (!l_dbrvOriginalTerm.equalTo(x_pPOS, l_dbrvNew)) {
                // The original term is recorded only when the id really changes. isStartingRequest
                // then treats this request as not a starting one.
                this.setOriginalTerm((DBReferenceValue) l_dbrvOriginalTerm);
                // change the case object field that represents the id and thus its term.
                l_coToBeAltered.setAttributeValue(x_pPOS, l_coToBeAltered.getCaseObjectType().getIDAttributeType(
                        l_pObjMgr), l_dbrvNew, this.proposal.getCurrentSource());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static Source create(Proposal x_pProposal) {
        POSRequest l_src = new POSRequest();
        x_pProposal.addSource(l_src);
        return l_src;
    }

    public static POSRequest createAndSetID(Proposal x_pProposal, String x_sId) {
        POSRequest l_src = new POSRequest();
        l_src.proposal = x_pProposal;
        l_src.setXmlID(x_sId);
        x_pProposal.addSource(l_src);
        return l_src;
    }

    public static POSRequest createForUI(Proposal x_pPOS, POSModule x_pModule, CaseObject x_pRelatedCO) {
        POSRequest l_pPOSR = new POSRequest();
        // The request is added to the proposal first, and its module and case object are set
        // before the suppression checks, because those checks read them.
        l_pPOSR.setXmlID(x_pPOS.getFreeSourceId());
        x_pPOS.addSource(l_pPOSR);
        l_pPOSR.proposal = x_pPOS;
        l_pPOSR.setStartingModule(x_pModule);
        l_pPOSR.setRelatedCaseObject(x_pRelatedCO);
        l_pPOSR.setGeneratedInSource(x_pPOS.getCurrentSource());
        l_pPOSR.checkSuppressedByAskedOnce(x_pPOS);
        l_pPOSR.checkSuppressedByResult(x_pPOS);
        return l_pPOSR;
    }

    public void delAddedTerm(CaseObject aTerm) {
        addedTerms.remove(aTerm);
    }

    /**
     * When deleting a node in the UI, we need to make sure to do the right thing for
     * ModuleChanges. Thus we need to update the managment of our POSRequests.
     */
    public void delModChangeOnRemove(Proposal x_pPOS, POSNode x_pNode) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        POSNode l_pModGo = x_pNode.getModuleChange(l_pObjMgr);
        if (l_pModGo != null) {
            POSModule l_pModule = l_pModGo.getPOSModule(l_pObjMgr);
            POSRequest l_pPOSR = x_pPOS.getPOSRequest(this.getRelatedCaseObject(), l_pModule);
            if (l_pPOSR != null) {
                l_pPOSR.removeModChangeTrigger(x_pNode);
                // A null current trigger means no node leads into that request any more, so it is
                // removed from the proposal.
                if (l_pPOSR.modChangeCurrentTriggerNode == null) {
                    // no trigger is left for that POS request, so it is removed
                    x_pPOS.removeSource(l_pPOSR);
                }
            }
        }
    }

    /**
     * Evaluate a Module change from the given node to a different module.
     * @param x_pPOS         The Proposal in which the case lives.
     * @param x_pModGoTrig   The node that triggers the module change.
     * @param x_pModGoToNode The node to which we can execute a module change.
     * @param x_fCreateIfNonExistent <tt>true</tt> to create the POS request of the module if there is none.
     * @return True if we can go to that Module Change to request the new Rule.
     */
    private boolean evaluateModuleChange(Proposal x_pPOS, POSNode x_pModGoTrig, POSNode x_pModGoToNode,
                                         boolean x_fCreateIfNonExistent) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        POSModule l_pModule = x_pModGoToNode.getPOSModule(l_pObjMgr);
        POSRequest l_pPOSR = x_pPOS.getPOSRequest(this.getRelatedCaseObject(), l_pModule);
        boolean l_fOk = false;
        if (l_pPOSR == null) {
            if (x_fCreateIfNonExistent) {
                // A request created here is linked back to this one, so a cancel there can be
                // propagated to this request.
                l_pPOSR = POSRequest.createForUI(x_pPOS, l_pModule, this.getRelatedCaseObject());
                l_pPOSR.setGeneratedByModuleChangeFrom(this);
            } else {
                return false;
            }
        }
        // Every trigger is recorded, but only the current one evaluates. Any other trigger gets
        // false, so the target module is offered from one node at a time.
        l_pPOSR.addModChangeTrigger(x_pModGoTrig);
        if (l_pPOSR.modChangeCurrentTriggerNode == x_pModGoTrig) {
            // only the current trigger of that POS request is evaluated
            if (l_pModule.getStartNode(l_pObjMgr) == x_pModGoToNode) {
                l_fOk = l_pPOSR.startNodeValidForUI(x_pPOS);
            } else {
                l_pPOSR.setStartNode(x_pModGoToNode);
                l_fOk = l_pPOSR.changeToNodeValidForUI(x_pPOS, x_pModGoToNode);
            }
        }
        JLog.debug("evaluate ModuleChange " + x_pModGoTrig.toInternalString(false) + " -- " +
                   x_pModGoToNode.toInternalString(false)
                   + " --" + x_fCreateIfNonExistent + "--" + l_fOk);
        return l_fOk;
    }

    /**
     * Gets an iterator for all successors of aNode that evaluate to true for this proposal.
     */
    public Iterator<POSNode> evaluateSuccessorsForPOSAbstract(Proposal x_pPOS, POSNode aNode) {
        return evaluateSuccessorsForUI(x_pPOS, aNode, false);
    }

    /**
     * Gets an iterator for all successors of x_pNode that evaluate to true.
     * @param x_pPOS  Proposal for which the node is to be evaluated.
     * @param x_pNode Node currently under investigation.
     * @param x_risk  Risk for which the next node is to be evaluated.
     * @return An iterator of all successor nodes that are allowed to be assessed
     *         after x_pNode for risk x_risk.
     */
    public Iterator<POSNode> evaluateSuccessorsForRisk(Proposal x_pPOS, POSNode x_pNode, Risk x_risk) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        List<POSNode> l_successors = new SimpleList<POSNode>();
        POSNode l_modGoNode = x_pNode.getModuleChange(l_pObjMgr);
        if (l_modGoNode != null) {
            POSModule l_pModule = l_modGoNode.getPOSModule(l_pObjMgr);
            POSRequest l_pPOSR = x_pPOS.getPOSRequest(this.getRelatedCaseObject(), l_pModule);
            if (l_pPOSR == null) {
                // well we don't have a generator so this simply does not exist.
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsAssess.POSREQUEST_MISSING, l_modGoNode.getPOSModule(l_pObjMgr));
                }
            } else {
                // A cancelled target is not offered as a successor; the risk only reacts to the
                // cancel.
                if (l_pPOSR.isCancelled()) {
                    // let the risk react to the cancelled POS request
                    x_risk.evaluateCancelReaction(l_pPOSR, x_pPOS);
                } else if (!l_pPOSR.isSuppressedByResult() && l_pPOSR.getSuppressedByAskedOnce() == null) {
                    if (l_pPOSR.isValidNode(x_pPOS, l_modGoNode, x_risk.getPOSContext(x_pPOS, this),
                                            x_risk.getBenefitType(), x_risk.getEventType())) {
                        l_successors.add(l_modGoNode);
                    }
                }
            }
        }
        Iterator<POSNode> l_succ = x_pNode.getSuccessors(l_pObjMgr);
        while (l_succ.hasNext()) {
            POSNode l_pSuc = l_succ.next();
            if (isValidNode(x_pPOS, l_pSuc, x_risk.getPOSContext(x_pPOS, this), x_risk.getBenefitType(),
                            x_risk.getEventType())) {
                l_successors.add(l_pSuc);
                // with branching value 0 only the first valid successor is taken
                if (x_pNode.getBranching() == 0) {
                    break;
                }
            }
        }
        return l_successors.iterator();
    }

    public Iterator<POSNode> evaluateSuccessorsForUI(Proposal x_pPOS, POSNode aNode) {
        return evaluateSuccessorsForUI(x_pPOS, aNode, true);
    }

    /**
     * Gets an iterator for all successors of aNode that evaluate to true for this proposal
     * in at least one of the evaluation contexts that are still valid on the walked path.
     *
     * @param x_fCreateIfNonExistent <tt>true</tt> to create the POS request of a module change target if there is none.
     */
    public Iterator<POSNode> evaluateSuccessorsForUI(Proposal x_pPOS, POSNode aNode, boolean x_fCreateIfNonExistent) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        List<POSNode> l_selectable = new SimpleList<POSNode>();
        // A suppressed request offers no successors at all, including module changes.
        if (isSuppressedByResult() || (getSuppressedByAskedOnce() != null)) {
            return l_selectable.iterator();
        }
        POSNode l_modGoNode = aNode.getModuleChange(l_pObjMgr);
        if (l_modGoNode != null) {
            if (evaluateModuleChange(x_pPOS, aNode, l_modGoNode, x_fCreateIfNonExistent)) {
                l_selectable.add(l_modGoNode);
            }
        }
        // Pruning the contexts only matters with two or more, since one context is never removed
        // here. The loop also stops as soon as only one context remains.
        List<EvaluationContext> l_evalContsRemaining = new SimpleList<EvaluationContext>(getEvaluationContexts(x_pPOS));
        // we do not need to do this if we have only one context.
        if (l_evalContsRemaining.size() > 1) {
            // iterate over the already walked path and remove contexts that are not valid on it.
            // After a node with branching value 0, a context is also removed if another node
            // of the same level before the walked one is valid for it.
            boolean l_fRemoveInvalid = false;
            for (Iterator it = aNode.getPathFromStartNode(l_pObjMgr, this.getStartNode()).iterator(); l_evalContsRemaining.size() > 1 && it.hasNext(); ) {
                POSNode l_checkNode = (POSNode) it.next();
                // each level may again separate out one of our evalContexts from the others.
                List<EvaluationContext> l_evalContsRemainingNew = new SimpleList<EvaluationContext>();
                for (Iterator l_itContexts = l_evalContsRemaining.iterator(); l_itContexts.hasNext(); ) {
                    EvaluationContext l_context = (EvaluationContext) l_itContexts.next();
                    boolean l_fContextValid = true;
                    BenefitType l_benefitType = l_context.getBenefitTypeFromBenefit();
                    EventType l_eventType = l_context.getEventTypeFromEventPayment();
                    if (l_fRemoveInvalid) {
                        // If an earlier node of the same level is valid, the walked path is not valid for this context.
                        for (Iterator<POSNode> it2 = l_checkNode.getAllNodesOfLevel(l_pObjMgr).iterator();
                             l_fContextValid && it2.hasNext(); ) {
                            POSNode l_testInv = it2.next();
                            if (l_testInv == l_checkNode) {
                                // the remaining nodes come after the walked one
                                break;
                            } else {
                                if (isValidNode(x_pPOS, l_testInv, l_context,
                                                l_benefitType, l_eventType)) {
                                    l_fContextValid = false;
                                }
                            }
                        }
                    }
                    // Note: we do not need to evaluate the conditions if this level already excludes the path
                    if (!l_fContextValid) {
                        // another node on the given level was valid for this context
                    } else if (isValidNode(x_pPOS, l_checkNode, l_context,
                                           l_benefitType, l_eventType)) {
                        // well if it's still valid
                        l_evalContsRemainingNew.add(l_context);
                    }
                }
                l_evalContsRemaining = l_evalContsRemainingNew;
                // The sibling rule applies only at the level that follows a node with branching 0,
                // since only there does the first valid node exclude the others.
                l_fRemoveInvalid = l_checkNode.getBranching() == 0;
            }
        }
        // Collect the successors that do not come after the cancelled node.
        Iterator<POSNode> l_succ = aNode.getSuccessors(l_pObjMgr);
        List<POSNode> l_succWork = new SimpleList<POSNode>();
        while (l_succ.hasNext()) {
            POSNode l_pSuc = l_succ.next();
            if (!afterCancelledNode(l_pObjMgr, l_pSuc)) {
                l_succWork.add(l_pSuc);
            }
        }
        Iterator<POSNode> l_succIt = l_succWork.iterator();
        // With branching 1, every successor that is valid for any remaining context is offered.
        // Otherwise each context is consumed by the first successor that is valid for it, so a
        // later successor is offered only for contexts that no earlier one took.
        if (aNode.getBranching() == 1) {
            // every successor that is valid for at least one remaining context is selectable
            while (l_succIt.hasNext()) {
                POSNode l_pSuc = l_succIt.next();
                boolean l_fOneOk = false;
                for (Iterator it = l_evalContsRemaining.iterator(); !l_fOneOk && it.hasNext(); ) {
                    EvaluationContext l_evalConts = (EvaluationContext) it.next();
                    l_fOneOk = isValidNode(x_pPOS, l_pSuc, l_evalConts, l_evalConts.getBenefitTypeFromBenefit(),
                                           l_evalConts.getEventTypeFromEventPayment());
                }
                if (l_fOneOk) {
                    l_selectable.add(l_pSuc);
                }
            }
        } else {
            // each context selects only the first successor that is valid for it
            while (l_succIt.hasNext() && l_evalContsRemaining.size() > 0) {
                POSNode l_pSuc = l_succIt.next();
                boolean l_fOneOk = false;
                List<EvaluationContext> l_evalContsRemainingNew = new SimpleList<EvaluationContext>();
                for (Iterator l_itEvCo = l_evalContsRemaining.iterator(); l_itEvCo.hasNext(); ) {
                    EvaluationContext l_evalConts = (EvaluationContext) l_itEvCo.next();
                    if (isValidNode(x_pPOS, l_pSuc, l_evalConts, l_evalConts.getBenefitTypeFromBenefit(),
                                    l_evalConts.getEventTypeFromEventPayment())) {
                        l_fOneOk = true;
                    } else {
                        l_evalContsRemainingNew.add(l_evalConts);
                    }
                }
                l_evalContsRemaining = l_evalContsRemainingNew;
                if (l_fOneOk) {
                    l_selectable.add(l_pSuc);
                }
            }
        }
        return l_selectable.iterator();
    }

    /**
     * Gets the successors of x_pNode that are reachable in the worst case, where unknown
     * conditions count as valid. The POS request of a module change is marked as cancelled already.
     * @param x_pPOS : The proposal.
     * @param x_pNode : The node whose successors are evaluated.
     * @param x_risk : The risk for which the successors are evaluated.
     * @return An iterator of the reachable successor nodes.
     */
    public Iterator<POSNode> evaluateWorstCaseSuccessorsForRisk(Proposal x_pPOS, POSNode x_pNode, Risk x_risk) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        List<POSNode> l_successors = new SimpleList<POSNode>();
        POSNode l_modGoNode = x_pNode.getModuleChange(l_pObjMgr);

        if (l_modGoNode != null) {
            POSModule l_pModule = l_modGoNode.getPOSModule(l_pObjMgr);
            POSRequest l_pPOSR = x_pPOS.getPOSRequest(this.getRelatedCaseObject(), l_pModule);
            if (l_pPOSR == null) {
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsAssess.POSREQUEST_MISSING, l_modGoNode.getPOSModule(l_pObjMgr));
                }
                // create a POS request marked as cancelled to test whether the module change node is reachable.
                l_pPOSR = POSRequest.createForUI(x_pPOS, l_modGoNode.getPOSModule(l_pObjMgr), this.getRelatedCaseObject());
                l_pPOSR.setCancelledAlready(true);
                if (l_pPOSR.isValidNode(x_pPOS, l_modGoNode, x_risk.getPOSContext(x_pPOS, this),
                                        x_risk.getBenefitType(), x_risk.getEventType())) {
                    l_successors.add(l_modGoNode);
                }
            } else {
                l_pPOSR.setCancelledAlready(true);
                if (!l_pPOSR.isSuppressedByResult() && l_pPOSR.getSuppressedByAskedOnce() == null) {
                    if (l_pPOSR.isValidNode(x_pPOS, l_modGoNode, x_risk.getPOSContext(x_pPOS, this),
                                            x_risk.getBenefitType(), x_risk.getEventType())) {
                        l_successors.add(l_modGoNode);
                    }
                }
            }
        }
        Iterator<POSNode> l_succ = x_pNode.getSuccessors(l_pObjMgr);
        while (l_succ.hasNext()) {
            POSNode l_pSuc = l_succ.next();
            if (isValidWorstCaseNode(x_pPOS, l_pSuc, x_risk.getPOSContext(x_pPOS, this), x_risk.getBenefitType(),
                                     x_risk.getEventType())) {
                l_successors.add(l_pSuc);
            }
        }
        return l_successors.iterator();
    }

    /**
     * Finds the relation of the given type that ends at the case object this POS request
     * created for the given case object and id.
     * @param x_currentRelation : The relation type.
     * @param x_pCO : The case object the relation starts at.
     * @param x_id : The id of the term.
     * @return The relation, or <tt>null</tt> if there is none.
     */
    private CaseObjectRelation findExistingRelationForPosRequest(CaseObjectTypeRelation x_currentRelation,
                                                                 CaseObject x_pCO, DBReferenceValue x_id) {
        CaseObjectRelation l_foundCor = null;
        // A relation is returned only when the case object found for this request has an ending
        // relation of exactly this type; otherwise the result is null.
        CaseObject l_match = x_currentRelation.findExistingRelationForPosRequest(proposal, x_pCO, x_id, this);

        if (l_match != null) {
            for (Iterator i = l_match.getEndingRelations(); i.hasNext(); ) {
                CaseObjectRelation l_corMatch = (CaseObjectRelation) i.next();
                if (l_corMatch.getCaseObjectTypeRelation() == x_currentRelation) {
                    l_foundCor = l_corMatch;
                    break;
                }
            }
        }
        return l_foundCor;
    }

    public List<CaseObject> getAddedTerms() {
        return addedTerms;
    }

    /** Returns the node at which this request was cancelled.
     *
     */
    public POSNode getCancelledAtNode() {
        return cancelledAtNode;
    }

    /**
     * Gets the EvaluationContext for the situation with the UI-trigger case object, without benefit and
     * eventpayment, from the POS request. It is lazily instantiated.
     * @param x_pPOS : Proposal in which the EvaluationContext is searched/created.
     * @return The EvaluationContext.
     */
    public EvaluationContext getContextWithoutBenefit(Proposal x_pPOS) {
        // The context is built once and cached. A later change of module or related case object
        // does not rebuild it.
        if (contextWithoutBenefit == null) {
            ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
            contextWithoutBenefit = EvaluationContext.create(x_pPOS);
            this.getRelatedCaseObject().addToEvaluationContext(contextWithoutBenefit, x_pPOS);
            // if the UI trigger context is the type of the related case object we needn't search for anything else
            CaseObjectType l_uiTriggerContext = getPOSAssessmentMethod(l_pObjMgr).getUITriggerContext(l_pObjMgr);
            // The UI trigger context type is searched at most two relation levels above the
            // related case object. The first match ends the search, and if nothing matches, only
            // the related and top case objects are bound.
            if (l_uiTriggerContext != getRelatedCaseObject().getCaseObjectType()) {
                Iterator l_endingRels = this.getRelatedCaseObject().getEndingRelations();
                boolean l_fFound = false;
                // look whether one of the CaseObjects linked by the relation to the CaseObject
                // from this POSR is of the uiTriggerContext type, and use that for the context
                while (!l_fFound && l_endingRels.hasNext()) {
                    CaseObject l_co = ((CaseObjectRelation) l_endingRels.next()).getFromCaseObject();
                    if (l_co.getCaseObjectType() == l_uiTriggerContext) {
                        l_fFound = true;
                        l_co.addToEvaluationContext(contextWithoutBenefit, x_pPOS);
                    } else {
                        boolean l_fFoundInner = false;
                        Iterator l_innerEndingRels = l_co.getEndingRelations();
                        while (!l_fFoundInner && l_innerEndingRels.hasNext()) {
                            CaseObject l_coInner = ((CaseObjectRelation) l_innerEndingRels.next()).getFromCaseObject();
                            if (l_coInner.getCaseObjectType() == l_uiTriggerContext) {
                                l_fFoundInner = true;
                                l_coInner.addToEvaluationContext(contextWithoutBenefit, x_pPOS);
                            }
                        }
                    }
                }
            }
            x_pPOS.getTopCaseObject().addToEvaluationContext(contextWithoutBenefit, x_pPOS);
            // set the scoring variable if necessary
            if (isScoring()) {
                contextWithoutBenefit.addVariable(NumericType.getGeneralNumberType(l_pObjMgr), 6,
                                                  0);
            }
        }
        return contextWithoutBenefit;
    }

    /**
     * Collects the relations the given relation is a filter of, following the chain of filters.
     * The outermost relation comes first.
     * @param l_pCurrentCOR : The relation to start from.
     * @param pObjMgr : The ObjectManager.
     * @return The list of filtered relations.
     */
    private List<CaseObjectTypeRelation> getDependantRelations(CaseObjectTypeRelation l_pCurrentCOR,
                                                               ObjectManager pObjMgr) {
        CaseObjectTypeRelation l_toEvaluate = l_pCurrentCOR;
        List<CaseObjectTypeRelation> l_allDef = new ArrayList<CaseObjectTypeRelation>();
        // Each outer relation is inserted at the front, so the result lists the chain from the
        // outermost relation inward. Example: if C filters B and B filters A, starting from C
        // gives [A, B].
        while ((l_toEvaluate = l_toEvaluate.isFilterOf(pObjMgr)) != null) {
            l_allDef.add(0, l_toEvaluate);
        }
        return l_allDef;
    }

    /**
     * Gets the list of evaluation contexts for this POS request, generating them if required.
     * There is one evaluation context for each event payment that is linked to a benefit,
     * holding the benefit and the event payment. If there are no event payments the list only
     * contains the context without benefit.
     * @param x_pPOS : The proposal in which this POS is present.
     * @return A List of all EvaluationContexts for the POSR.
     */
    public List<EvaluationContext> getEvaluationContexts(Proposal x_pPOS) {
        // The contexts are built once and cached. When the proposal's event payments change later,
        // they are not rebuilt here.
        if (evalContexts == null) {
            evalContexts = new SimpleList<EvaluationContext>();
            EvaluationContext l_ec = getContextWithoutBenefit(x_pPOS);
            Iterator<EventPayment> l_it = getEventPayments(x_pPOS).iterator();
            // With no event payments, the context without a benefit is the only context. If there
            // are payments but none ends at a Benefit, the list stays empty and the UI checks find
            // no valid context.
            if (!l_it.hasNext()) {
                evalContexts.add(l_ec);
            } else {
                ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
                while (l_it.hasNext()) {
                    EventPayment l_pEP = l_it.next();
                    Iterator l_itRel = l_pEP.getEndingRelations();
                    Benefit l_pBenefit = null;
                    // iterate over all ending relations of the eventPayment
                    while (l_pBenefit == null && l_itRel.hasNext()) {
                        CaseObjectRelation l_pCOR = (CaseObjectRelation) l_itRel.next();
                        CaseObject l_pBenefitCand = l_pCOR.getFromCaseObject();
                        if (l_pBenefitCand instanceof Benefit) {
                            l_pBenefit = (Benefit) l_pBenefitCand;
                        }
                    }
                    if (l_pBenefit != null) {
                        // Each payment gets its own copy, so the bindings for one benefit and
                        // payment do not leak into the others.
                        EvaluationContext l_pECCopy = l_ec.copy(x_pPOS);

                        // Store the benefit in the EvaluationContext through its CaseObject type.
                        CaseObjectReferenceType l_crft = CaseObjectReferenceType.
                                getReferenceType(l_pBenefit.getCaseObjectType(), l_pObjMgr);
                        CaseObjectReference l_CORValue = CaseObjectReference.create(x_pPOS);
                        l_CORValue.setCaseObject(l_pBenefit);
                        l_pECCopy.addVariable(l_crft, Variable.VARTYPE_RISK_CONTEXT, 0, l_CORValue);

                        // Store the eventPayment in the EvaluationContext through its CaseObject type.
                        CaseObjectReferenceType l_crfte = CaseObjectReferenceType.
                                getReferenceType(l_pEP.getCaseObjectType(), l_pObjMgr);
                        CaseObjectReference l_CORValuee = CaseObjectReference.create(x_pPOS);
                        l_CORValuee.setCaseObject(l_pEP);
                        l_pECCopy.addVariable(l_crfte, Variable.VARTYPE_RISK_CONTEXT, 0, l_CORValuee);
                        evalContexts.add(l_pECCopy);
                    }
                }
            }
        }
        return evalContexts;
    }

    public List<EventPayment> getEventPayments(Proposal x_pPosition) {
        if (eventPayments == null) {
            ObjectManager l_pObjMgr = x_pPosition.getObjectManager();
            // event payments are only needed for benefit based risk types
            if (this.getPOSAssessmentMethod(l_pObjMgr).getRiskType(l_pObjMgr).isBenefitBased(l_pObjMgr)) {
                CaseObjectReferenceType l_crft = CaseObjectReferenceType.
                        getReferenceType(l_pObjMgr.getREXSystem().getCaseObjectTypeAP(), l_pObjMgr);
                CaseObjectReference l_corAP = (CaseObjectReference) this.getContextWithoutBenefit(x_pPosition).
                                              getVariableBinding(l_crft, Variable.VARTYPE_RISK_CONTEXT, 0);
                if (l_corAP != null) {
                    CaseObject l_pAPCO = l_corAP.getCaseObject();
                    CaseObjectTypeRelation l_relationEventPayment = l_pObjMgr.getREXSystem().
                            getCaseObjectTypeRelationEventPaymentAP();
                    eventPayments = new SimpleList<EventPayment>();
                    // the related objects are returned as CaseObjects, so we cast them
                    for (Iterator<CaseObject> it = new IterableIterator<CaseObject>(l_pAPCO.getRelatedObjects(
                                                         l_relationEventPayment, false)).iterator(); it.
                         hasNext(); ) {
                        eventPayments.add((EventPayment) it.next());
                    }
                } else {
                    eventPayments = new SimpleList<EventPayment>();
                }
            } else {
                eventPayments = new SimpleList<EventPayment>();
            }
        }
        return eventPayments;
    }

    /** Gets the POS request that generated this POS request through a ModuleGoTo.
     */
    public POSRequest getGeneratedByModuleChangeFrom() {
        return generatedByModuleChangeFrom;
    }

    public Source getGeneratedInSource() {
        // Without an explicit source, the first source in the proposal whose type belongs to the
        // source type group and does not generate cases is used and cached.
        if (generatedInSource == null) {
            for (Iterator l_it = proposal.getSources(); l_it.hasNext() && generatedInSource == null; ) {
                Source l_cosc = (Source) l_it.next();
                SourceType l_cosct = l_cosc.getSourceType();
                if (l_cosct.isInstanceOfGroup(POC.SRCTY) && !l_cosct.isCaseGenerating()) {
                    generatedInSource = l_cosc;
                }
            }
        }
        return generatedInSource;
    }

    public List<POSRequest> getModChangesTo() {
        if (modChangesTo == null) {
            modChangesTo = new SimpleList<POSRequest>();
        }
        return modChangesTo;
    }

    public DBReferenceValue getOriginalTerm() {
        return originalTerm;
    }

    public POSAssessmentMethod getPOSAssessmentMethod(ObjectManager x_pObjMgr) {
        if (this.posAssessMd == null) {
            // The method is cached on first use and taken from the starting module at that time.
            this.posAssessMd = this.getStartingModule().getPOSAssessMethod(x_pObjMgr);
        }
        return posAssessMd;
    }

    public static POSRequest getRequestForNode(Proposal x_pPOS, POSNode x_pPOSNodeStart, CaseObject x_pRelatedCO) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        POSModule l_pModule = x_pPOSNodeStart.getPOSModule(l_pObjMgr);
        POSRequest l_pPOSR;
        // An existing request for the module of the node and this case object is reused, so each
        // pair has only one request.
        l_pPOSR = x_pPOS.getPOSRequest(x_pRelatedCO, l_pModule);
        if (l_pPOSR == null) {
            l_pPOSR = POSRequest.createForUI(x_pPOS, l_pModule, x_pRelatedCO);
        }
        return l_pPOSR;
    }

    @Override
    public SourceType getSourceType() {
        return getStartingModule();
    }

    public POSModule getStartingModule() {
        return this.startingModule;
    }

    public POSNode getStartNode() {
        return startNode;
    }

    public POSRequest getSuppressedByAskedOnce() {
        return suppressedByAskedOnce;
    }

    public List<POSRequest> getSuppressesAskOnce() {
        if (suppressesAskOnce == null) {
            suppressesAskOnce = new SimpleList<POSRequest>();
        }
        return suppressesAskOnce;
    }

    public boolean isCancelled() {
        // Only a cancel node marks a request cancelled; the cancelledAlready flag is separate and
        // is not checked here.
        return this.cancelledAtNode != null;
    }

    public boolean isScoring() {
        // The result is cached once the starting module is known. While the module is null, the
        // value stays unknown, false is returned, and the module is checked again on the next
        // call.
        if (scoring == SCORING_UNKNOWN) {
            POSModule l_mod = getStartingModule();
            if (l_mod != null) {
                if (l_mod.isScoring()) {
                    scoring = SCORING_YES;
                } else {
                    scoring = SCORING_NO;
                }
            }
        }
        if (scoring == SCORING_YES) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStartingRequest() {
        // A starting request neither comes from a module change nor replaced a term.
        return getGeneratedByModuleChangeFrom() == null && getOriginalTerm() == null;
    }

    public boolean isSuppressedByResult() {
        return suppressedByResult;
    }

    /**
     * Tests whether a node is a valid/possible successor of another node in the assessment of
     * this source for given case elements and a given evaluation context.
     */
    public boolean isValidNode(Proposal x_pPOS, POSNode x_pNode, EvaluationContext x_evalCont, BenefitType x_benf,
                               EventType x_eve) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        boolean l_fValid = true;
        // first check the condition, if any condition is put to the node
        ValueDescription l_cond = x_pNode.getCondition(l_pObjMgr);
        if (l_cond != null) {
            try {
                BoolValue l_bTPot = (BoolValue) l_cond.evaluate(x_evalCont);
                if (Value.isUnknown(l_bTPot)) {
                    l_fValid = false;
                } else {
                    l_fValid = l_bTPot.getValue();
                }
            } catch (NullPointerException e) {
                l_fValid = false;
            }
        }
        // now check the benefit type, if a benefit type filter is installed the boolean has to turn to false;
        if (l_fValid) {
            BenefitFilter l_benFil = x_pNode.getBenefitFilter(l_pObjMgr);
            if (l_benFil != null) {
                // A filter passes when the type is in the list and the filter is an inclusion, or
                // not in the list and the filter is an exclusion. Example: an exclusion of {T}
                // rejects T and accepts any other type.
                boolean l_benefittypefound = new LeanSet<BenefitType>(l_benFil.getBenefitTypes(l_pObjMgr)).
                                             contains(x_benf);
                l_fValid = l_benFil.isExclusion() && !l_benefittypefound || !l_benFil.isExclusion() &&
                                                                            l_benefittypefound;
            }
        }
        // now for the final time check the event type
        if (l_fValid) {
            EventFilter l_eveFil = x_pNode.getEventFilter(l_pObjMgr);
            if (l_eveFil != null) {
                boolean l_eventtypefound = new LeanSet<EventType>(l_eveFil.getEventTypes(l_pObjMgr)).contains(
                        x_eve);
                l_fValid = l_eveFil.isExclusion() && !l_eventtypefound || !l_eveFil.isExclusion() &&
                                                                          l_eventtypefound;
            }
        }
        return l_fValid;
    }

    /**
     * This is the same as isValidNode (see above) but now the condition simply needs to either
     * turn to true or it turns to unknown. the latter is treated as missing infos what can
     * always be delivered in the future, thus keeping the risk open as worst case.
     * @param x_pPOS : The proposal.
     * @param x_pNode : The node to test.
     * @param x_evalCont : The evaluation context.
     * @param x_benf : The benefit type.
     * @param x_eve : The event type.
     * @return <tt>true</tt> if the node is valid in the worst case.
     */
    public boolean isValidWorstCaseNode(Proposal x_pPOS, POSNode x_pNode, EvaluationContext x_evalCont,
                                        BenefitType x_benf, EventType x_eve) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        boolean l_fValid = true;
        // first check the condition, if any condition is put to the node
        ValueDescription l_cond = x_pNode.getCondition(l_pObjMgr);
        if (l_cond != null) {
            MissingInfoCollection l_nodeInfos = new MissingInfoCollection();
            // temporarily remove all former worst case MissingInfos, they are put back after the evaluation.
            if (x_evalCont.getWorstCaseUnknownFields() != null) {
                Iterator it = x_evalCont.getWorstCaseUnknownFields().getMissingInfos();
                while (it.hasNext()) {
                    l_nodeInfos.add((MissingInfo) it.next());
                }
            }
            x_evalCont.clearUnknownWorstCaseFields();
            BoolValue l_bTPot = (BoolValue) l_cond.evaluate(x_evalCont);
            // Any missing info met during this node's evaluation keeps the node reachable, even
            // when a false result came back.
            if (x_evalCont.getWorstCaseUnknownFields().getMissingInfos().hasNext()) {
                l_fValid = true;
            } else if (Value.isUnknown(l_bTPot)) {
                l_fValid = true;
            } else {
                l_fValid = l_bTPot.getValue();
            }
            // put our previous worst case unknowns back where they came from
            x_evalCont.addWorstCaseUnknown(l_nodeInfos);
        }
        // now check the benefit type, if a benefit type filter is installed the boolean has to turn to false;
        if (l_fValid) {
            BenefitFilter l_benFil = x_pNode.getBenefitFilter(l_pObjMgr);
            if (l_benFil != null) {
                boolean l_benefittypefound = new LeanSet<BenefitType>(l_benFil.getBenefitTypes(l_pObjMgr)).
                                             contains(x_benf);
                l_fValid = l_benFil.isExclusion() && !l_benefittypefound || !l_benFil.isExclusion() &&
                                                                            l_benefittypefound;
            }
        }
        // now for the final time check the event type
        if (l_fValid) {
            EventFilter l_eveFil = x_pNode.getEventFilter(l_pObjMgr);
            if (l_eveFil != null) {
                boolean l_eventtypefound = new LeanSet<EventType>(l_eveFil.getEventTypes(l_pObjMgr)).contains(
                        x_eve);
                l_fValid = l_eveFil.isExclusion() && !l_eventtypefound || !l_eveFil.isExclusion() &&
                                                                          l_eventtypefound;
            }
        }
        return l_fValid;
    }

    private void removeModChangeTrigger(POSNode aNode) {
        if (modChangeTriggerNodes != null) {
            // The set is rebuilt without the node instead of being edited in place. If the removed
            // node was the current trigger, the first remaining node takes over, or null when none
            // is left.
            LeanSet<POSNode> l_lsnew = new LeanSet<POSNode>(5);
            for (POSNode l_node : modChangeTriggerNodes) {
                if (!(l_node == aNode)) {
                    l_lsnew.add(l_node);
                }
            }
            modChangeTriggerNodes = l_lsnew;
            if (modChangeCurrentTriggerNode == aNode) {
                if (modChangeTriggerNodes.size() > 0) {
                    modChangeCurrentTriggerNode = (POSNode) modChangeTriggerNodes.get(0);
                } else {
                    modChangeCurrentTriggerNode = null;
                }
            }
        }
    }

    /** Propagates a cancel of this POS request to the one that has triggered it,
     * such that this knows that is has been cancelled.
     */
    public void propagateCancelToCaller() {
        // The cancel climbs the whole chain of module changes. Each caller is marked cancelled at
        // the node that currently triggers the next request.
        if (generatedByModuleChangeFrom != null) {
            generatedByModuleChangeFrom.setCancelledAtNode(modChangeCurrentTriggerNode);
            generatedByModuleChangeFrom.propagateCancelToCaller();
        }
    }

    public void setCancelledAtNode(POSNode l_canc) {
        cancelledAtNode = l_canc;
    }

    public void setGeneratedByModuleChangeFrom(POSRequest aPOS) {
        POSRequest l_posr;
        // Both sides of the link are kept in step: the old caller forgets this request and the new
        // one records it. The new caller is dereferenced, so null is not accepted here.
        if ((l_posr = this.generatedByModuleChangeFrom) != null) {
            l_posr.getModChangesTo().remove(this);
        }
        generatedByModuleChangeFrom = aPOS;
        aPOS.addModChangesTo(this);
    }

    public void setGeneratedInSource(Source l_genIn) {
        generatedInSource = l_genIn;
    }

    public void setOriginalTerm(DBReferenceValue anId) {
        originalTerm = anId;
    }

    public void setSourceType(POSModule aType) {
        super.setSourceType(aType);
        this.setStartingModule(aType);
    }

    public void setStartingModule(POSModule aModule) {
        startingModule = aModule;
    }

    public void setStartNode(POSNode aNode) {
        startNode = aNode;
    }

    public void setSuppressedByAskedOnce(POSRequest aPOS) {
        // Both sides of the Asked Once link are kept in step, so a request appears in at most one
        // suppressor's list. Null clears the link.
        if (this.suppressedByAskedOnce != null) {
            this.suppressedByAskedOnce.getSuppressesAskOnce().remove(this);
        }
        suppressedByAskedOnce = aPOS;
        if (aPOS != null) {
            aPOS.addSuppressesAskOnce(this);
        }
    }

    public void setSuppressedByResult(boolean suppressedByResult) {
        this.suppressedByResult = suppressedByResult;
    }

    /** Tests whether the startnode of this POS is valid for the UI.
     * @param x_pPOS the Proposal in which this Source shall be tested.
     * @return <tt>true</tt> if the start node is valid.
     */
    public boolean startNodeValidForUI(Proposal x_pPOS) {
        ObjectManager l_pObjMgr = x_pPOS.getObjectManager();
        // The same rule as changeToNodeValidForUI, applied to the start node of the starting
        // module.
        if (isSuppressedByResult() || (getSuppressedByAskedOnce() != null)) {
            return false;
        }
        ValueDescription l_cond = getStartingModule().getStartNode(l_pObjMgr).getCondition(l_pObjMgr);
        if (l_cond == null) {
            return true;
        } else {
            for (Iterator l_it = getEvaluationContexts(x_pPOS).iterator(); l_it.hasNext(); ) {
                EvaluationContext l_evCont = (EvaluationContext) l_it.next();
                BoolValue l_bTPot = (BoolValue) l_cond.evaluate(l_evCont);
                if (!Value.isUnknown(l_bTPot) && l_bTPot.getValue()) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public String toString() {
        String l_retval = super.toString();
        if (this.getStartingModule() != null) {
            l_retval = l_retval + "_" + this.getStartingModule().toString();
        }
        return l_retval;
    }

    /**
     * Whether this POS request is treated as if it had been cancelled already, as done
     * for the worst case evaluation of module changes.
     * @return <tt>true</tt> if this POS request counts as cancelled already.
     */
    public boolean isCancelledAlready() {
        return cancelledAlready;
    }

    public void setCancelledAlready(boolean l_cancelAlready) {
        cancelledAlready = l_cancelAlready;
    }
}
