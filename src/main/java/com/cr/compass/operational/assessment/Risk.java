package com.cr.compass.operational.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ArithmeticOperator;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ContextVariable;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Literal;
import com.cr.compass.general.NumericCompareOperator;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.ReferenceValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.CertaintyFactorAssessment;
import com.cr.compass.knowledge.assessment.CertaintyFactorLevel;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.ConditionalResult;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.PersistentExplanation;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.Reaction;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskEvidence;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.knowledge.assessment.TransientCompoundResult;
import com.cr.compass.knowledge.assessment.TransientResult;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.Loggable;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.operational.Benefit;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.EventPayment;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.result.compare.ResultCompareSet;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.resultinterface.CaseResult;
import com.cr.compass.resultinterface.CaseRisk;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.resultinterface.ResultTextElement;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One node of the risk tree; it is exposed through CaseRisk to result consumers and through
 * Loggable to JLog trace output.
 */
public class Risk
	implements CaseRisk, Loggable
{
	/**
	 * Parent node, set only by createSubRisk; it stays null for the top risk created in
	 * generateRiskTree.
	 */
	private Risk															superRisk;
	/**
	 * Direct children in creation order, which is also the order of their counter-based xmlIDs and
	 * of every recursive walk.
	 */
	private SimpleList<Risk> 								subRisks = new SimpleList<Risk>();
	/**
	 * Assessments registered through addRiskAssessment; compensateRisk reads them to decide
	 * subsumption and compensation.
	 */
	private SimpleList<RiskAssessment>			lnkRiskAssessments = new SimpleList<RiskAssessment>();
	private Benefit 												lnkBenefit;
	private BenefitType											lnkBenefitType;
	private EventType												lnkEventType;
	private RiskType												lnkRiskType;
	/**
	 * For the top risk this is built from the promisor. A child created without a generator value
	 * gets the parent's context object itself, not a copy, so flags and temporary variables set
	 * here are visible to the parent.
	 */
	private EvaluationContext								evalContext;
	/**
	 * Built lazily by getPOSContext from the first POSRequest passed in, then reused for every
	 * later request.
	 */
	private EvaluationContext								posContext;
	private DBReferenceValue								dbReference;
	/**
	 * Results owned by this node; addResult sets the back-reference. The worst-case skim methods
	 * rebuild or filter this list in place of appending.
	 */
	private SimpleList<TransientResult>			results = new SimpleList<TransientResult>();
	/**
	 * "01" for the top risk; each level appends the counter padded to two digits, so the prefix
	 * test in isSubRiskOf and checkResultLevel works. Example: the third child of "0102" is
	 * "010203". Counters of 100 or more append three digits.
	 */
	private String                          xmlID;
	/**
	 * Null until consolidateResults or setResultLevel runs; getResultLevel reports a warning while
	 * it is still null.
	 */
	private ResultLevel                     resLevel = null;
	/**
	 * Read by getRelatedCaseObjects only when evalContext is null.
	 */
	private OrderedSimpleSet<CaseObject>		relatedCaseObjects = null;

	/**
	 * Depth-first collection: this node's local atomic results come first, then each sub-risk's
	 * subtree in child order. onlyHard is passed through unchanged to every result.
	 */
	private void addAllAtomicResults(List<TransientAtomicResult> all, boolean onlyHard)
	{
		this.addLocalAtomicResults(all, onlyHard);
		Iterator<Risk> subIterator = this.getSubRisks();
		while (subIterator.hasNext()) {
			Risk subRisk = subIterator.next();
			subRisk.addAllAtomicResults(all, onlyHard);
		}
	}

	/**
	 * Pre-order collection of interface-relevant risks. The contains check keeps a risk from being
	 * added twice, and the recursion continues into sub-risks even when this node itself is not
	 * relevant.
	 */
	public void addInterfaceRelevantRisks(OrderedSimpleSet<CaseRisk> list, ObjectManager objectManager, ArrayList<CaseRisk> risks)
	{
		if(this.getRiskType().isInterfaceRelevant() && !list.contains(this))
		{
			// The level must be settled before the risk is published into the list.
			checkResultLevel(objectManager, risks);
			list.add(this);
		}
		for (Risk subRisk : subRisks)
		{
			subRisk.addInterfaceRelevantRisks(list, objectManager, risks);
		}

	}

/**
 * Keeps a non-standard result level only if some entry in risks also has a non-standard level and
 * an xmlID starting with this risk's ID, that is, a descendant or this risk itself. Otherwise the
 * level is reset to the standard one. Example: this ID "0102" at a raised level, with risks
 * holding "010203" at a raised level, keeps its level.
 */
private void checkResultLevel(ObjectManager objectManager, ArrayList<CaseRisk> risks)
{
	ResultLevel stdResLevel = ResultLevel.getStandardResultLevel(objectManager);
	// Levels are compared by identity, so this relies on the standard level being a single shared
	// instance.
	if(this.getResultLevel() != stdResLevel)
	{
		String ID = this.getXmlID();
		Iterator <CaseRisk> i = risks.iterator();
		while(i.hasNext())
		{
			CaseRisk cr = i.next();
			String xmlID = cr.getXmlID();
			ResultLevel resLevel = cr.getResultLevel();
			if(xmlID != null && resLevel != stdResLevel)
			{
				// A prefix match means the raised level is backed by this risk or one of its
				// descendants, so the level is left as it is.
				if(xmlID.startsWith(ID))
				{
					return;
				}
			}
		}
		// Reached only when no matching raised entry was found.
		this.setResultLevel(stdResLevel);
	}

}
	/**
	 * Only this node's own results; each TransientResult expands itself into its atomic parts.
	 */
	public void addLocalAtomicResults(List<TransientAtomicResult> all, boolean onlyHard)
	{
		Iterator<TransientResult> resultIter = this.getLocalResults();
		while (resultIter.hasNext()) {
			TransientResult result = resultIter.next();
			result.addAllAtomicResults(all, onlyHard);
		}
	}
	/**
	 * The set is created on first use with an initial capacity of 20.
	 */
	public void addRelatedCaseObject(CaseObject caseObject)
	{
		if (relatedCaseObjects==null) {
			relatedCaseObjects = new LeanSet<CaseObject>(20);
		}
		relatedCaseObjects.add(caseObject);
	}
	/**
	 * Appends the result and points it back at this risk, so every result added here knows its
	 * owner.
	 */
	public void addResult(TransientResult result)
	{
		this.results.add(result);
		result.setRisk(this);
	}
	/**
	 * Protected so that assessment objects in this package can register themselves with their
	 * risk.
	 */
	protected void addRiskAssessment(RiskAssessment riskAsst)
	{
		this.lnkRiskAssessments.add(riskAsst);
	}
	/**
	 * Post-order walk: every sub-risk is assessed and compensated before its parent.
	 */
	public void assessAndCompensateRiskTree(Proposal proposal)
	{
		Iterator<Risk> subIter = this.getSubRisks();
		while (subIter.hasNext()) {
			Risk sub = subIter.next();
			sub.assessAndCompensateRiskTree(proposal);
		}
		this.assessRisk(proposal);
		// Compensation must follow assessment because it works on the RiskAssessments that
		// assessRisk just created.
		this.compensateRisk(proposal);
	}

	/**
	 * Folds every evidence whose event types include this risk's event type into one certainty
	 * factor via updateCF. It then chooses the certainty-factor level with the highest minimum
	 * that the factor still reaches, and evaluates that level's result with the factor bound as a
	 * numeric variable. Unknown conditions contribute unknown fields to missingInfos, and these go
	 * into the result evaluation.
	 */
	private void assessCertaintyFactors(Proposal proposal, CertaintyFactorAssessment certFact)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		EvaluationContext context = this.getEvalContext();
		MissingInfoCollection missingInfos = MissingInfoCollection.create(proposal);
		// 0 is neutral for updateCF: updateCF(0, c) = 0 + c*(1-0) = c, so the first fulfilled
		// evidence sets the factor to its own certainty.
		double factor = 0;
		RiskEvidence fitRiskEvidence;
		Iterator<?> eventTypes;
		ValueDescription valDes;
		ListValue            applyForList;
		Iterator<?> evidenceIter = certFact.getRiskEvidences(objectManager);
		OrderedSimpleSet<Explanation> applyExplanations = new LeanSet<Explanation>(30);
		while (evidenceIter.hasNext())
			{
				fitRiskEvidence = (RiskEvidence) evidenceIter.next();
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_EVIDENCE_CHECK, fitRiskEvidence, 1);
				eventTypes = fitRiskEvidence.getEventType(objectManager);
				// includesEventType uses the iterator up and compares by identity; evidences for
				// other event types are skipped without any effect on the factor.
				if (!includesEventType(eventTypes, this.getEventType()))
				{
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.EVENTTY_NOT_FITTING, this.getEventType());
				}
				else
				{
					valDes = fitRiskEvidence.getContext(objectManager);
					// Without a context description the evidence is evaluated once in the risk
					// context.
					if (valDes == null)
					{
						factor = this.processEvidence(proposal,factor, missingInfos, fitRiskEvidence, context, applyExplanations);
					}
					else
					{
						// The context description must evaluate to a ListValue whose elements are
						// CaseObjectReferences; an unknown list makes the evidence contribute
						// nothing.
						applyForList = (ListValue)valDes.evaluate(context);
						if (!Value.isUnknown(applyForList))
						{
							// tempList is not cleared between elements, so it accumulates
							// explanations over all elements.
							OrderedSimpleSet<Explanation> tempList = new LeanSet<Explanation>(10);
							boolean explainFilled = false;
							Iterator<?> elementIt = applyForList.getElements(objectManager);
							while (elementIt.hasNext())
							{
								CaseObjectReference elem = (CaseObjectReference) elementIt.next();
								CaseObject c = elem.getCaseObject();
								if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.PROCESS_EVIDENCE_DETAIL, c);
								CaseObjectReferenceType cType = elem.getCaseObjectReferenceType(objectManager);
								// Each element is bound as local list element variable 0,
								// evaluated, then unbound, so conditions see one element at a
								// time. The factor is threaded through, so each fulfilled element
								// counts separately. Example: two elements with certainty 0.5 give
								// 0.5, then 0.5 + 0.5*0.5 = 0.75.
								context.addVariable(cType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0, elem);
								factor = this.processEvidence(proposal, factor, missingInfos, fitRiskEvidence, context, tempList);
								// applyExplanations takes a snapshot of tempList only at the first
								// element that leaves it non-empty; anything added for later
								// elements is not copied.
								if ((!explainFilled)&&(tempList.size() > 0))
								{
									applyExplanations.addAll(tempList);
									explainFilled = true;
								}
								context.delVariable(cType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
							}
						}
					}
				}
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_EVIDENCE_CHECK, fitRiskEvidence, -1);
			}
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_FINDING_CFLEVEL, 1);
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CF_VALUE_IS, new LogText(factor));
		CertaintyFactorLevel certFactLevel = null;
		Iterator<?> certFactLevels = certFact.getCertaintyFactorLevels(objectManager);
		while(certFactLevels.hasNext())
		{
			CertaintyFactorLevel act = (CertaintyFactorLevel)certFactLevels.next();
			// Among levels for this event type whose minimum the factor reaches, the largest
			// minimum wins, and on a tie the first one is kept. Example: levels with minimums 0.2,
			// 0.6 and 0.9 and a factor of 0.75 select the 0.6 level.
			if (includesEventType(act.getEventType(objectManager),this.getEventType())&& factor >= act.getMinCertaintyFactor())
			{
				if (certFactLevel == null)
				{
					certFactLevel = act;
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CF_LEVEL_FOUND, certFactLevel);
				}
				else if (certFactLevel.getMinCertaintyFactor() < act.getMinCertaintyFactor())
				{
					certFactLevel = act;
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.BETTER_MATCH_FOUND, certFactLevel);
				}
			}
		}
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_FINDING_CFLEVEL, -1);
		if (certFactLevel == null)
		{
			// No level matched, for example when the factor is below every minimum, so an
			// operation exception is reported and no result is created.
			FatalExceptionManager.handle(new CompassOperationException(188));
		}
		else
		{
			Result result = certFactLevel.getResult(objectManager);
			if (result != null)
			{
				SingleValue certFactor = SingleValue.create(proposal);
				certFactor.setValue(factor);
				// This is the same object as the risk context; the factor is bound as variable
				// type 6, id 0, for the result's expressions.
				EvaluationContext cfContext = this.getEvalContext();
				NumericType numberType = NumericType.getGeneralNumberType(objectManager);
				cfContext.addVariable(numberType,6,0,certFactor);
				TransientResult realResult = result.evaluate(cfContext, missingInfos, applyExplanations,false);
				// Unbinding keeps the factor from leaking into later evaluations on this context,
				// which a parent or sibling may share.
				cfContext.delVariable(numberType, 6, 0);
				if (realResult != null)
				{
					// Records which level produced the result before it joins the results list.
					realResult.setCreatedByCertaintyFactor(certFactLevel);
					this.addResult(realResult);
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
				}
				else
				{
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.NO_RESULT_GENERATED);
				}
			}
		}
	}
	/**
	 * Walks a questionnaire node and, recursively, its successors. In worst-case mode, reaching
	 * the cancellation node, or any screen node while the request has a cancellation node, or a
	 * walk already marked cancelled, switches this node and everything after it to
	 * assessPOSNodeWorstCase. In normal mode the same node conditions add the cancel reaction and
	 * stop the descent. Otherwise the node's result and score are applied and successors are
	 * followed.
	 */
	private void assessPOSNode(Proposal proposal, POSRequest posRequest, POSNode posNode)
	{
		if (proposal.isWorstCaseAssessment()&&
			 ((posRequest.isCancelledAlready())||
			  (posNode.equals(posRequest.getCancelledAtNode()))||
			  ((posNode.getScreenDescription(proposal.getObjectManager()) != null) && (posRequest.getCancelledAtNode() != null))))
		{
			// The flag is set on the request so that later nodes, and assessPOSRequest after the
			// walk, see that the walk hit a cancellation.
			posRequest.setCancelledAlready(true);
			this.assessPOSNodeWorstCase(proposal, posRequest, posNode);
		}
		else if (posNode.equals(posRequest.getCancelledAtNode()) ||
				 ((posNode.getScreenDescription(proposal.getObjectManager()) != null) && (posRequest.getCancelledAtNode() != null)))
		{
			// The cancel reaction replaces further traversal: no node result, score or successors
			// are processed for this node.
			this.evaluateCancelReaction(posRequest, proposal);
		}
		else
		{
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_ASSESS_POSNODE, posNode, 1);
			ObjectManager objectManager = proposal.getObjectManager();
			PersistentResult result = posNode.getResult(objectManager);
			if (result != null)
			{
				MissingInfoCollection fields = MissingInfoCollection.create(proposal);
				OrderedSimpleSet<Explanation> explanations = new LeanSet<Explanation>(10);
				// The node result is evaluated in the POS context, which carries this risk's
				// benefit and event-payment bindings.
				TransientResult realResult = result.evaluate(getPOSContext(proposal, posRequest), fields, explanations, true);
				if (realResult != null) {
					this.addResult(realResult);
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
				}
			}
	
			// A zero score is skipped; the score variable was initialised by assessPOSRequest
			// before the walk began.
			if (posRequest.isScoring())
			{
				double scoreValue =posNode.getScore();
				if (scoreValue != 0)
				{
					this.getPOSContext(proposal,posRequest).addToScoreVariable(scoreValue);
				}
			}

			// A module change on a cancelled request ends this branch with the cancel reaction and
			// does not follow successors.
			if ((posRequest.isCancelled()) && posNode.getModuleChange(objectManager) != null)
			{
				JLog.info(new LogText("cancelled because moduleChange"),posNode);
				this.evaluateCancelReaction(posRequest, proposal);
			}
			else
			{
				// The current module is used to detect successors that belong to another module.
				POSModule thisModule = posNode.getPOSModule(objectManager);
	
				Iterator<?> resultIterator = posRequest.evaluateSuccessorsForRisk(proposal,posNode,this);
				POSNode successor;
				POSRequest follReq;
				while (resultIterator.hasNext())
				{
					successor = (POSNode) resultIterator.next();
					POSModule otherModule = successor.getPOSModule(objectManager);
					follReq = posRequest;
					// A successor in another module is walked with the POSRequest the proposal
					// keeps for the same related case object and that module, so per-module state
					// stays separate.
					if (otherModule != thisModule) follReq = proposal.getPOSRequest(posRequest.getRelatedCaseObject(),otherModule);
					this.assessPOSNode(proposal, follReq, successor);
				}
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_ASSESS_POSNODE, posNode, -1);
			}
		}
	}
	
	/**
	 * Worst-case walk: records every outcome a node could produce, not just the branch that
	 * currently applies, and follows the worst-case successors. The results are later reduced by
	 * consolidateWorstCaseResult.
	 */
	private void assessPOSNodeWorstCase(Proposal proposal, POSRequest posRequest, POSNode posNode)
	{
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_ASSESS_POSNODE, posNode, 1);
		ObjectManager objectManager = proposal.getObjectManager();
	
		PersistentResult result = posNode.getResult(objectManager);
		if (result != null)
		{
			MissingInfoCollection fields = MissingInfoCollection.create(proposal);
			OrderedSimpleSet<Explanation> explanations = new LeanSet<Explanation>(10);
			// A conditional result is flattened into all its persistent atomic results, and each
			// is evaluated, so every branch is represented regardless of the condition.
			if ((result instanceof ConditionalResult))
			{
				ConditionalResult conditionalResult = (ConditionalResult) result;
				SimpleList<Result> atomicResults = new SimpleList<Result>();
				conditionalResult.getPersistentAtomicResults(atomicResults, objectManager);
				Iterator<Result> iter = atomicResults.iterator();
				Result persistentAtomicResult;
				EvaluationContext context = getPOSContext(proposal, posRequest);
				TransientResult realResult;
				while (iter.hasNext())
				{
					persistentAtomicResult = iter.next();
					realResult = persistentAtomicResult.evaluate(context, fields, explanations, false);
					// Each atomic result is added unless evaluate returns null.
					if (realResult != null)
					{
						this.addResult(realResult);
						if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
					}
				}
			}
			else
			{
				// A non-conditional result is evaluated normally; a compound outcome is split into
				// its atomic parts.
				TransientResult realResult = result.evaluate(getPOSContext(proposal, posRequest), fields, explanations, false);
				if (realResult != null)
				{
					// Compound results are stored as their atomic parts, so the later skim can
					// classify each one by level and result type.
					if (realResult instanceof TransientCompoundResult)
					{
						TransientCompoundResult compoundResult = (TransientCompoundResult)realResult;
						List<TransientAtomicResult> lAtomicResults = compoundResult.getAtomicResults();
						for(TransientAtomicResult atomic : lAtomicResults)
						{
							this.addResult(atomic);
						}
					}
					else
					{
						this.addResult(realResult);
						if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
					}
				}
			}
		}
	
		POSModule thisModule = posNode.getPOSModule(objectManager);
	
		// evaluateWorstCaseSuccessorsForRisk supplies the successors, and each is walked in
		// worst-case mode as well.
		Iterator<?> resultIterator = posRequest.evaluateWorstCaseSuccessorsForRisk(proposal, posNode, this);
		POSNode successor;
		POSRequest follReq;
		while (resultIterator.hasNext())
		{
			successor = (POSNode) resultIterator.next();
			POSModule otherModule = successor.getPOSModule(objectManager);
			follReq = posRequest;
			// Same module switch as in assessPOSNode: the POSRequest is looked up per related case
			// object and module.
			if (otherModule != thisModule) follReq = proposal.getPOSRequest(posRequest.getRelatedCaseObject(),otherModule);
			this.assessPOSNodeWorstCase(proposal, follReq, successor);
		}
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_ASSESS_POSNODE, posNode, -1);
	}
	/**
	 * Entry point of the POS assessment for one request. A request suppressed by asked-once
	 * produces nothing. A request suppressed by a result gets the system's suppress reaction.
	 * Otherwise, when the start node is valid, the walk starts and, in worst-case mode, ends with
	 * consolidation if a cancellation was hit.
	 */
	public void assessPOSRequest(Proposal proposal, POSRequest posRequest)
	{
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_ASSESS_POSREQUEST, posRequest, 1);
		ObjectManager objectManager = proposal.getObjectManager();
		if (posRequest.getSuppressedByAskedOnce() != null)
		{
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.SUPPRESS_ASKONCE, posRequest);
		}
		else if (posRequest.isSuppressedByResult())
		{
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.SUPPRESS_RESULT, posRequest);
	
			// The suppress reaction is evaluated in the risk context, not the POS context.
			PersistentResult result = objectManager.getREXSystem().getPOSResultSuppressReaction(objectManager);
			if (result != null)
			{
				MissingInfoCollection fields = MissingInfoCollection.create(proposal);
				OrderedSimpleSet<Explanation> explanations = new LeanSet<Explanation>(10);
				TransientResult realResult = result.evaluate(this.getEvalContext(), fields, explanations, false);
				if (realResult != null)
				{
					this.addResult(realResult);
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
				}
			}
		}
		else
		{
			POSNode startNode = posRequest.getStartingModule().getStartNode(objectManager);
			// The start node is checked with this risk's POS context, benefit type and event type;
			// an invalid start node leaves the risk without POS results.
			if (posRequest.isValidNode(proposal,startNode,this.getPOSContext(proposal,posRequest), this.getBenefitType(), this.getEventType()))
			{
				// The score variable lives in the cached POS context and is reset before each
				// scoring walk.
				if (posRequest.isScoring()) this.getPOSContext(proposal,posRequest).initScoreVariable();
				// The cancelled flag is stored on the request object and set during the walk, so
				// it is cleared before starting.
				posRequest.setCancelledAlready(false);
	
				this.assessPOSNode(proposal,posRequest, startNode);
				// Worst-case consolidation is needed only when the walk actually switched to
				// worst-case mode.
				if((proposal.isWorstCaseAssessment())&&(posRequest.isCancelledAlready()))
				{
					this.consolidateWorstCaseResult(posRequest, proposal);
				}
			}
		}
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_ASSESS_POSREQUEST, posRequest, -1);
	}

	/**
	 * Chooses the assessment path for this node. For POS or form proposals whose risk type has a
	 * POS method, the watched case object is found and its POSRequest is assessed. In all other
	 * cases the standard method runs. The DB entry behind dbReference is looked up in advance for
	 * rule selection.
	 */
	public void assessRisk(Proposal proposal)
	{
		JLog.enterArea(32);
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_LOCALASSESSMENT, this,1);
		ObjectManager objectManager = proposal.getObjectManager();
	
		RiskType riskType = this.getRiskType();
		StandardAssessmentMethod stdAssessMethod = riskType.getStdAssessMethod(objectManager);
		DBEntry dbEntry = null;
		DBReferenceValue reference = this.getDBReference();
		if (reference != null)  dbEntry = (DBEntry)reference.getDBEntry(objectManager);
	
		POSAssessmentMethod posAssessMethod;
		POSRequest posRequest = null;
		if (proposal.isPOS()||proposal.isForm())
		{
			posAssessMethod = riskType.getPOSAssessMethod(objectManager);
			if (posAssessMethod != null)
			{
				// The watched object is taken from the risk-context variable 0 of the reference
				// type for the method's UI context, as bound by genRiskContext.
				CaseObjectReferenceType watchedCaseType = CaseObjectReferenceType.getReferenceType(posAssessMethod.getUIContext(objectManager),objectManager);
				CaseObjectReference watchedRef = (CaseObjectReference)this.getEvalContext().getVariableBinding(watchedCaseType,Variable.VARTYPE_RISK_CONTEXT,0);
				// If the risk context has no such binding, the method's UI context binding
				// expression is tried instead.
				if (Value.isUnknown(watchedRef))
				{
					ValueDescription binding = posAssessMethod.getUIContextBinding(objectManager);
					if (binding  != null)
					{
						watchedRef  = (CaseObjectReference)binding.evaluate(this.getEvalContext());
					}
				}
				// Both lookups failed, so an operation exception naming the risk type is reported
				// and the standard method is used instead.
				if (Value.isUnknown(watchedRef))
				{
					FatalExceptionManager.handle(new CompassOperationException(335,riskType.getLogName()));
				}
				else
				{
					CaseObject watchedObject = watchedRef.getCaseObject();
					posRequest = proposal.getPOSRequest(watchedObject,posAssessMethod);
				}
			}
		}
	
		// posRequest remains null for non-POS proposals, for risk types without a POS method, and
		// when the watched object is unknown.
		if (posRequest == null)
		{
			this.assessStandardMethod(proposal, dbEntry, stdAssessMethod);
		}
		else this.assessPOSRequest(proposal, posRequest);
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_LOCALASSESSMENT, this,-1);
	}
	/**
	 * Dispatches on the method kind; a method that is not certainty-factor based is cast to
	 * RuleBasedAssessment.
	 */
	public void assessStandardMethod(Proposal proposal, DBEntry dbEntry, StandardAssessmentMethod stdAssessMethod)
	{
		if (stdAssessMethod.isCertaintyFactorBased())
		{
			CertaintyFactorAssessment certFact = (CertaintyFactorAssessment) stdAssessMethod;
			this.assessCertaintyFactors(proposal, certFact);
		}
		else
		{
			RuleBasedAssessment ruleBasedAssessment = (RuleBasedAssessment)stdAssessMethod;
			// Rules specific to the DB entry run first, then the method's general rules; both feed
			// the same results and assessments.
			if (dbEntry != null) this.assessStandardRules(proposal, dbEntry, ruleBasedAssessment);
			this.assessStandardRules(proposal, ruleBasedAssessment);
		}
	}
	/**
	 * Finds the first event assessment of the rule that lists this risk's event type, compared by
	 * identity, and processes only that one. For direct-compensation methods the conditional tree
	 * is resolved to a persistent result, which is evaluated. Otherwise it is resolved to an
	 * atomic event assessment, from which a StandardRiskAssessment is created for later
	 * compensation.
	 */
	private void assessStandardRule(Proposal proposal, StandardAssessmentRule rule, StandardAssessmentMethod stdAssessMethod)
	{
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_STDASSESSRULE, rule, 1);
		ObjectManager objectManager = proposal.getObjectManager();
		EventType relevantEvent = this.getEventType();
		boolean found = false;
		Iterator<?> eventAssessments = rule.getEventAssessments(objectManager);
		// found ends both loops, so later event assessments that also match are ignored.
		while ((!found)&&(eventAssessments.hasNext())) {
			EventAssessment fitAssessment;
			fitAssessment = (EventAssessment) eventAssessments.next();
			Iterator<?> eTypes = fitAssessment.getEventType(objectManager);
			while ((!found)&&(eTypes.hasNext())) {
				EventType assignedType = (EventType)eTypes.next();
				if (relevantEvent == assignedType) {
					found = true;
					PersistentResult result;
					AtomicEventAssessment atomicEventAssessment;
					// Fresh collectors per match gather the unknown fields and explanations met
					// while resolving the conditional branches.
					MissingInfoCollection fields = MissingInfoCollection.create(proposal);
					OrderedSimpleSet<Explanation> explanations = new LeanSet<Explanation>(10);
					
					if (stdAssessMethod.supportsDirectCompensation())
					{
						result = this.evaluateToResult(proposal, fitAssessment, fields, explanations);
						// evaluateToResult can return null if a branch has no part configured;
						// then no result is generated.
						TransientResult realResult = null;
						if (result != null) realResult = result.evaluate(this.getEvalContext(), fields, explanations, false);
						if (realResult != null)
						{
							// Marks the result as produced by this rule's direct compensation.
							realResult.setCreatedByDirectCompensation(rule);
							this.addResult(realResult);
							if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
						}
						else
						{
							if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.NO_RESULT_GENERATED);
						}
					}
					else
					{
						atomicEventAssessment = this.evaluateToAtomEventAssessment(proposal, fitAssessment, fields, explanations);
						if (atomicEventAssessment != null)
						{
							// The unknown fields and explanations gathered while resolving
							// conditions travel with the assessment into compensation.
							StandardRiskAssessment newRiskAssessment = StandardRiskAssessment.createForRisk(proposal, stdAssessMethod, atomicEventAssessment, rule, this);
							newRiskAssessment.setUnknownFields(fields);
							newRiskAssessment.setExplanations(explanations);
							if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_ASSESSMENT, newRiskAssessment);
						}
						else
						{
							// A null atomic assessment is reported as a warning, and processing
							// continues with the next rule.
							FatalExceptionManager.handle(new CompassWarning(136, fitAssessment.getLogName()));
						}
					}
				}
			}
		}
		if (!found)
		{
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.NO_EVENTASSESS_FOUND, relevantEvent);
		}
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_STDASSESSRULE, rule, -1);
	}
	/**
	 * Runs every general rule of the method, in iterator order, through assessStandardRule.
	 */
	private void assessStandardRules(Proposal proposal, RuleBasedAssessment ruleBasedAssessment)
	{
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.ASSESS_STANDARDRULES, this.getRiskType());
		StandardAssessmentRule rule;
		Iterator<?> ruleIterator = ruleBasedAssessment.getStdAssessmentRules(proposal.getObjectManager());
		while (ruleIterator.hasNext())
		{
			rule = (StandardAssessmentRule) ruleIterator.next();
			this.assessStandardRule(proposal, rule, ruleBasedAssessment);
		}
	}
	/**
	 * Same as the general overload, but only over the rules the method provides for the given DB
	 * entry.
	 */
	private void assessStandardRules(Proposal proposal,DBEntry dbEntry, RuleBasedAssessment ruleBasedAssessment)
	{
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.ASSESS_STANDARDRULES, dbEntry);
		StandardAssessmentRule rule;
		Iterator<?> ruleIterator = ruleBasedAssessment.getStdAssessmentRules(dbEntry,proposal.getObjectManager());
		while (ruleIterator.hasNext()) {
			rule = (StandardAssessmentRule) ruleIterator.next();
			this.assessStandardRule(proposal, rule, ruleBasedAssessment);
		}
	}
	/**
	 * Decides which RiskAssessments to compensate. Methods with direct compensation already
	 * produced results during assessment, so they return at once. When the risk type enables
	 * subsumption, each assessment not yet subsumed is compared with the later ones. The
	 * assessments that remain unsubsumed are compensated in their original order.
	 */
	public void compensateRisk(Proposal proposal)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		if (this.getRiskType().getStdAssessMethod(objectManager).supportsDirectCompensation())
			return;
	
		JLog.enterArea(64);
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_COMPENSATION, this, 1);
	
		int numberRiskAssessments = this.getNumberRiskAssessments();
	
		// Copied into an array so the pairwise scan can index later assessments.
		RiskAssessment[] assessments = new RiskAssessment[numberRiskAssessments];
		Iterator<?> riskAssessmentIterator = this.getRiskAssessments();
		for (int idx=0; idx<numberRiskAssessments; idx++) assessments[idx] = (RiskAssessment)riskAssessmentIterator.next();
	
		RiskAssessment riskAsst;
		RiskAssessment firstriskAsst = null;
		boolean foundOther;
		SimpleList<RiskAssessment> riskAssessmentToCompensate = new SimpleList<RiskAssessment>();
		for (int idx=0; idx<numberRiskAssessments; idx++) {
			riskAsst = assessments[idx];
			// An assessment already marked subsumed, earlier in this scan or beforehand, is
			// neither compared nor compensated.
			if( riskAsst.getSubsumedBy() == null) {
				foundOther = false;
				if (this.getRiskType().isWithAssessmentSubsumption())
				{
					// Scanning stops as soon as a later assessment subsumes this one. Example: for
					// A, B, C where B subsumes A, A is marked at B and never compared with C, so C
					// can still be compensated on its own.
					for (int idy=idx+1; ((idy<numberRiskAssessments)&&(!foundOther)); idy++) {
						firstriskAsst = assessments[idy];
						if (riskAsst.subsumes(firstriskAsst,proposal)) {
							// Later assessments that this one subsumes are marked, so the outer
							// loop skips them when it reaches their index.
							firstriskAsst.setSubsumedBy(riskAsst);
							if (JLog.isTraceInfo()) JLog.info(riskAsst, LogTextConstantsAssess.SUBSUMES, firstriskAsst);
						}
						else {
							if (firstriskAsst.subsumes(riskAsst,proposal)) {
								foundOther = true;
								riskAsst.setSubsumedBy(firstriskAsst);
								if (JLog.isTraceInfo()) JLog.info(firstriskAsst, LogTextConstantsAssess.SUBSUMES, riskAsst);
							}
						}
					}
				}
				// Neither marked nor subsumed by a later assessment, so this one is compensated.
				if (!foundOther) {
					riskAssessmentToCompensate.add(riskAsst);
				}
			}
		}
	
		RiskAssessment risAsst;
		Iterator<RiskAssessment> toCompensate = riskAssessmentToCompensate.iterator();
		while (toCompensate.hasNext())
		{
			risAsst = toCompensate.next();
			risAsst.compensate(proposal);
		}
	
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_COMPENSATION, this,-1);
	}
	/**
	 * Results are consolidated for the whole tree before unknown requests are merged; both passes
	 * are bottom-up.
	 */
	public void consolidate(Proposal proposal)
	{
		this.consolidateResults(proposal);
		this.mergeUnknownRequests(proposal);
	}
	/**
	 * Sub-risks are consolidated first, so their levels exist before the parent is consolidated.
	 */
	private void consolidateResults(Proposal proposal)
	{
		JLog.enterArea(128);
		Iterator<Risk> subRiskIter = this.getSubRisks();
		while (subRiskIter.hasNext()) {
			Risk subRisk = subRiskIter.next();
			subRisk.consolidateResults(proposal);
		}
		// The evaluator is created once per proposal and cached on it, so every risk uses the same
		// instance.
		ResultRuleEvaluator evaluator = proposal.getResultEvaluator();
		if (evaluator == null) {
			evaluator = ResultRuleEvaluator.create(proposal);
			proposal.setResultEvaluator(evaluator);
		}
		this.resLevel = evaluator.consolidateRisk(this);
	}
	/**
	 * Reduces the results of a cancelled worst-case walk. Results that cannot take part are
	 * dropped. The others are bucketed by level id, and the highest remaining level decides which
	 * skim runs. Every surviving result then gets one explanation that states whether worst-case
	 * unknown fields exist.
	 */
	private void consolidateWorstCaseResult(POSRequest cancelledRequest, Proposal proposal)
	{
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.EVAL_WORST_CASE_REACT);
	
		ObjectManager objectManager = proposal.getObjectManager();
		TransientResult result;
		Iterator<TransientResult> localResults = this.getLocalResults();
		// The maximum starts at the standard level, so with no qualifying results maxLevelInt is
		// the standard level's id.
		ResultLevel maxLevel = ResultLevel.getStandardResultLevel(objectManager);
		ResultLevel currLevel;
		int currLevelInt;
		SimpleList<TransientResult> noResultPossible = new SimpleList<TransientResult>();
		SimpleList<TransientResult> allOffers = new SimpleList<TransientResult>();
		SimpleList<TransientResult> allDeclines = new SimpleList<TransientResult>();
		SimpleList<TransientResult> allDefers = new SimpleList<TransientResult>();
		SimpleList<TransientResult> allStandards = new SimpleList<TransientResult>();
		SimpleList<TransientResult> allPseudoOffers = new SimpleList<TransientResult>();
		int noWorsePossible = 0;
		while (localResults.hasNext())
		{
			result = localResults.next();
			currLevel = result.getResultLevel(objectManager);
			currLevelInt = currLevel.getIdInt();
			// Level ids 3 and 5 are dropped and also set noWorsePossible, which enables the
			// special reaction for a level-1 maximum further down.
			if ((currLevelInt == 3)||(currLevelInt == 5))
			{
				noWorsePossible = 1;
				noResultPossible.add(result);
			}
			else if ((currLevelInt == 4)||(currLevelInt == 7))
			{
				// Level ids 4 and 7 are dropped without setting the flag.
				noResultPossible.add(result);
			}
			else
			{
				// resTypeId stays -1 for results that are neither Reaction nor
				// RequestOfInformation, so at level id 1 they land in allStandards.
				boolean needed = true; int resTypeId=-1;
				if (result instanceof Reaction)
				{
					Reaction reaction = (Reaction)result;
					resTypeId = reaction.getResultType().getIdInt();
					// Reactions whose type is hidden for experts or has one of the listed ids are
					// dropped and do not raise the maximum.
					if (reaction.getResultType().isHideForExpert()||
					    resTypeId == 4 || resTypeId == 6 || resTypeId == 10 ||
					    resTypeId == 11 || resTypeId == 15 || resTypeId == 60 ||
					    resTypeId == 77 || resTypeId == 78)
					{
						noResultPossible.add(result);
						needed = false;
					}
				}
				else if (result instanceof RequestOfInformation)
				{
					RequestOfInformation request = (RequestOfInformation)result;
					resTypeId = request.getResultType().getIdInt();
					if (request.getResultType().isHideForExpert()||
					    resTypeId == 4 || resTypeId == 6 || resTypeId == 10 ||
					    resTypeId == 11 || resTypeId == 15 || resTypeId == 60 ||
					    resTypeId == 77 || resTypeId == 78)
					{
						noResultPossible.add(result);
						needed = false;
					}
				}
				// Only kept results raise maxLevel; the bucket is chosen by level id, and results
				// at other level ids stay in the list unbucketed.
				if (needed)
				{
					if (maxLevel.isLowerThan(currLevel))
					{
						maxLevel = currLevel;
					}
				if (currLevelInt == 6)
				{
						allDeclines.add(result);
				}
				else if (currLevelInt == 2)
				{
						allDefers.add(result);
				}
				else if (currLevelInt == 0)
				{
						allOffers.add(result);
				}
				else if (currLevelInt == 1)
				{
					// At level id 1, result types 90, 91 and 92 are pseudo offers for
					// skimOfferResults; all others are standards.
					switch (resTypeId)
					{
						case 90:
						case 91:
						case 92:
								allPseudoOffers.add(result); break;
						default:
								allStandards.add(result);
					}
				}
			}
			}
		}
		// Drops all excluded results before any skim works on the list.
		this.results = this.results.excludeElements(noResultPossible);
		int maxLevelInt = maxLevel.getIdInt();
	
		// Cleared only when the special reaction below replaces all results; it then suppresses
		// the explanation loop.
		boolean needForStandardWorstCases = true;
	
		// A maximum at level id 6 keeps only decline-level results and then reduces them to one.
		if (maxLevelInt == 6)
		{
			this.results = this.results.excludeElements(allDefers);
			this.results = this.results.excludeElements(allPseudoOffers);
			this.results = this.results.excludeElements(allStandards);
			this.results = this.results.excludeElements(allOffers);
			this.skimDeclineResults(objectManager);
		}
		else if (maxLevelInt == 2)
		{
			// A maximum at level id 2 drops lower buckets and keeps one defer result chosen by
			// skimDeferResults.
			this.results = this.results.excludeElements(allPseudoOffers);
			this.results = this.results.excludeElements(allStandards);
			this.results = this.results.excludeElements(allOffers);
			this.skimDeferResults(proposal,objectManager);
		}
		else if ((maxLevelInt == 1) && allPseudoOffers.isEmpty() && noWorsePossible == 1)
		{
			// Level-1 maximum, no pseudo offers and a dropped id 3 or 5 result: the system's
			// reaction replaces every result. If that reaction is missing or evaluates to null,
			// the results stay as they are and the explanation loop still runs.
			PersistentResult theResult = objectManager.getREXSystem().getNoWorstCaseAssessmentPossibleReaction(objectManager);
			if (theResult != null)
			{
				MissingInfoCollection fields = MissingInfoCollection.create(proposal);
				OrderedSimpleSet<Explanation> explanations = new LeanSet<Explanation>(10);
				TransientResult realResult = theResult.evaluate(this.getEvalContext(), fields, explanations, false);
				if (realResult != null)
				{
					// The list is replaced, not filtered, so the reaction becomes the only result.
					this.results = new SimpleList<TransientResult>();
					this.addResult(realResult);
					needForStandardWorstCases = false;
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
				}
			}
		}
		else if ((maxLevelInt == 1) && (! allPseudoOffers.isEmpty()))
		{
			// With pseudo offers present, offers and pseudo offers are merged first, then
			// standards are reduced.
			this.skimOfferResults(proposal, objectManager, allOffers, allPseudoOffers);
			this.skimStandardResults(proposal, objectManager, allStandards);
		}
		else if (maxLevelInt == 1)
		{
			this.skimStandardResults(proposal, objectManager, allStandards);
		}
		else if (maxLevelInt == 0)
		{
			// At level id 0 the same two skims run; allStandards is empty here because only
			// level-1 results fill it.
			this.skimOfferResults(proposal, objectManager, allOffers, allPseudoOffers);
			this.skimStandardResults(proposal, objectManager, allStandards);
	
		}
	
		// The loop condition checks the flag on each pass, so it runs over every remaining result
		// or not at all.
		Iterator<TransientResult> resIter = this.getLocalResults();
		TransientResult currRes;
		while  (resIter.hasNext()&&needForStandardWorstCases) {
			currRes = resIter.next();
			OrderedSimpleSet<Explanation> list = new LeanSet<Explanation>(10);
			// A new explanation per result keeps results from sharing one explanation object.
			TransientExplanation explanation = TransientExplanation.create(proposal);
			explanation.setExpression((BoolValue)objectManager.selectId(POC.BOOLVAL, 1));
			EvaluationContext context = this.getPOSContext(proposal, cancelledRequest);
			// Explanation 1 carries the worst-case unknown fields when the POS context has at
			// least one missing info; otherwise explanation 2 is used with no fields.
			if ((context.getWorstCaseUnknownFields() != null) && (context.getWorstCaseUnknownFields().getMissingInfos() != null) &&
				(context.getWorstCaseUnknownFields().getMissingInfos().hasNext()) )
			{
				explanation.setPersistentExplanation((PersistentExplanation) objectManager.selectId(POC.EXPLANATION, 1));
				explanation.setUnknownFields(context.getWorstCaseUnknownFields());
			}
			else
			{
				explanation.setPersistentExplanation((PersistentExplanation) objectManager.selectId(POC.EXPLANATION, 2));
			}
			list.add(explanation);
			currRes.setExplanations(list);
		}
	}
	
	
	/**
	 * Changes the result type of the given reaction object in place from id 90 to id 18 and
	 * returns the same object. Null, or any other type id, passes through unchanged.
	 */
	private Reaction convertResultType90To18(Reaction reaction, ObjectManager objMgr)
	{
		Reaction convReaction = reaction;
		
		if ((convReaction != null) && (convReaction.getResultType().getIdInt() == 90))
		{
			convReaction.setResultType((ResultType)objMgr.selectId(POC.RESTY, 18));
		}
		
		return convReaction;
	}
	
	
	/**
	 * In-place change from result type id 91 to id 12 on the same reaction object; other ids and
	 * null pass through.
	 */
	private Reaction convertResultType91To12(Reaction reaction, ObjectManager objMgr)
	{
		Reaction convReaction = reaction;
		
		if ((convReaction != null) && (convReaction.getResultType().getIdInt() == 91))
		{
			convReaction.setResultType((ResultType)objMgr.selectId(POC.RESTY, 12));
		}
		
		return convReaction;
	}
	
	
	/**
	 * In-place change from result type id 92 to id 2 on the same reaction object; other ids and
	 * null pass through.
	 */
	private Reaction convertResultType92To2(Reaction reaction, ObjectManager objMgr)
	{
		Reaction convReaction = reaction;
		
		if ((convReaction != null) && (convReaction.getResultType().getIdInt() == 92))
		{
			convReaction.setResultType((ResultType)objMgr.selectId(POC.RESTY, 2));
		}
		
		return convReaction;
	}
	
	
	/**
	 * Returns a fresh, unlinked risk; the caller sets its ID, type and context.
	 */
	public static Risk create(Proposal proposal)
	{
		return new Risk();
	}
	/**
	 * Creates a child, links it into this node's subRisks, and derives its benefit, event type and
	 * DB reference from the reference and the parent. The DB reference is taken from the reference
	 * itself, then from the referenced object's ID attribute, and finally inherited from the
	 * parent.
	 */
	private Risk createSubRisk(Proposal proposal, RiskType riskT, EvaluationContext valContext, ReferenceValue reference, int counter)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		CaseObject refCaseObject = null;
		Risk subRisk = Risk.create(proposal);
		String numberS = String.valueOf(counter);
		// Pads one-digit counters: counter 7 under parent "01" gives "0107".
		if (numberS.length() == 1) numberS = "0"+numberS;
		subRisk.setXmlID(this.getXmlID() + numberS);
		subRisk.setRiskType(riskT);
		subRisk.setEvalContext(valContext);
		subRisk.setSuperRisk(this);
		this.subRisks.add(subRisk);
		if (reference != null)
		{
			if (reference instanceof CaseObjectReference)
			{
				refCaseObject = ((CaseObjectReference)reference).getCaseObject();
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RISK, subRisk, refCaseObject);
			}
			else
			{
				subRisk.setDBReference((DBReferenceValue)reference);
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RISK, subRisk, reference);
			}
		}
		else
		{
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RISK, subRisk);
		}
		// A referenced Benefit becomes the child's benefit; otherwise the parent's benefit, which
		// may be null, is inherited.
		if ((refCaseObject!=null)&&(refCaseObject instanceof Benefit)) {
			subRisk.setBenefit((Benefit)refCaseObject, objectManager);
		}
		else {
			subRisk.setBenefit(this.getBenefit(),objectManager);
		}
		// Event specification 3 inherits the parent's event type, 2 uses the type's direct event
		// type, 1 takes it from a referenced EventPayment or else inherits it, and any other value
		// gives no event type.
		int eventSpecification = riskT.getEventSpecification();
		if (eventSpecification == 3)
		{
			subRisk.setEventType(this.getEventType());
		}
		else if (eventSpecification == 2)
		{
			subRisk.setEventType(riskT.getDirectEventType(objectManager));
		}
		else if (eventSpecification == 1) {
			if (refCaseObject != null && refCaseObject instanceof EventPayment)
			{
				subRisk.setEventType(((EventPayment)refCaseObject).getEventType(objectManager));
			} else
			{
				subRisk.setEventType(this.getEventType());
			}
		} else
		{
			subRisk.setEventType(null);
		}
		// When the referenced object's ID attribute is a DB reference, its value overrides a DB
		// reference set from the reference above.
		if (refCaseObject !=null)
		{
			CaseAttributeType idAttributeType = refCaseObject.getCaseObjectType().getIDAttributeType(objectManager);
			DataType dataType = idAttributeType.getDataType(objectManager);
			if (dataType instanceof DBReferenceType) {
				CaseAttribute attr = refCaseObject.getCaseAttribute(idAttributeType);
				subRisk.setDBReference((DBReferenceValue)attr.getValue());
			}
		}

		// The parent's DB reference is inherited only when its entry exists and is not an
		// EventType.
		if (subRisk.getDBReference() == null)
	   {
			   DBReferenceValue dbR = this.getDBReference();
			   if (dbR != null)
			   {
					   IDBEntry dbE = dbR.getDBEntry(objectManager);
					   if (dbE != null)
					   {
							   if (! (dbE instanceof EventType))
							   {
									   subRisk.setDBReference(this.getDBReference());
							   }
					   }
			   }
	   }
		return subRisk;
	}
	/**
	 * Result comparison equality is the same test as matchForResultCompare.
	 */
	public boolean equalsForResultCompare(MatchableResultObjectInterface other, Proposal proposal)
	{
			return this.matchForResultCompare(other, proposal);
	}
	/**
	 * Adds the starting module's cancel result, evaluated in the POS context. The cancel result is
	 * dereferenced without a check, so the starting module must provide one.
	 */
	public void evaluateCancelReaction(POSRequest posRequest, Proposal proposal)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		PersistentResult result = posRequest.getStartingModule().getCancelResult(objectManager);
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.EVAL_CANCEL_REACT);
		MissingInfoCollection fields = MissingInfoCollection.create(proposal);
		OrderedSimpleSet<Explanation> explanations = new LeanSet<Explanation>(10);
		TransientResult realResult = result.evaluate(this.getPOSContext(proposal,posRequest), fields, explanations, false);
		if (realResult != null)
		{
			this.addResult(realResult);
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RESULT, realResult);
		}
	}
	/**
	 * Descends a conditional event-assessment tree until it reaches an atomic leaf. At each
	 * ConditionalEventAssessment the condition picks the true, false or unknown part, and its
	 * unknown fields and optional explanations go into the caller's collectors. A non-atomic node
	 * must be a ConditionalEventAssessment.
	 */
	private AtomicEventAssessment evaluateToAtomEventAssessment(Proposal proposal, EventAssessment eventAssessment, MissingInfoCollection fields, OrderedSimpleSet<Explanation> explanations)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		AtomicEventAssessment atomicEventAssessment;
		EventAssessment nextEventAssessment;
		if (eventAssessment instanceof AtomicEventAssessment)
		{
			atomicEventAssessment = (AtomicEventAssessment)eventAssessment;
			return atomicEventAssessment;
		}
		else
		{
			ValueDescription condition;
			BoolValue result = null;
			ConditionalEventAssessment conditionalEventAssessment = (ConditionalEventAssessment)eventAssessment;
			condition = conditionalEventAssessment.getCondition(objectManager);
			// Collecting is switched on only around the condition evaluation, so unknown fields
			// can be read from the context afterwards.
			evalContext.setCollectingUnknown(true);
			if (conditionalEventAssessment.isExplainInResult())
			{
				OrderedSimpleSet<Explanation> applyExplanations = new LeanSet<Explanation>(10);
				result = (BoolValue)condition.evaluateAndExplain(this.getEvalContext(), applyExplanations);
				explanations.addAll(applyExplanations);
			}
			else
			{
				result = (BoolValue)condition.evaluate(this.getEvalContext());
			}
			// Unknown fields from every condition level along the path are merged into the same
			// collection.
			fields.merge(evalContext.getUnknownFields());
			// An unknown condition value selects the unknown part, so missing data leads to a
			// configured branch instead of failing.
			if (Value.isUnknown(result))
			{
				nextEventAssessment = conditionalEventAssessment.getUnknownPart(objectManager);
			}
			else
			{
				boolean value = result.getValue();
				if (value)
				{
					nextEventAssessment = conditionalEventAssessment.getTruePart(objectManager);
				}
				else
				{
					nextEventAssessment = conditionalEventAssessment.getFalsePart(objectManager);
				}
			}
			// Turned off before recursing, and each level turns it back on for its own condition.
			evalContext.setCollectingUnknown(false);
			return this.evaluateToAtomEventAssessment(proposal, nextEventAssessment, fields, explanations);
		}
	}
	/**
	 * Same descent as evaluateToAtomEventAssessment, but the leaves are DirectCompensation nodes
	 * and the leaf's persistent result is returned.
	 */
	private PersistentResult evaluateToResult(Proposal proposal, EventAssessment eventAssessment, MissingInfoCollection fields, OrderedSimpleSet<Explanation> explanations)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		PersistentResult result;
		EventAssessment nextEventAssessment;
		if (eventAssessment instanceof DirectCompensation)
		{
			DirectCompensation directC = (DirectCompensation) eventAssessment;
			result = directC.getResult(objectManager);
			return result;
		}
		else
		{
			ValueDescription condition;
			BoolValue  tdStatus = null;
			ConditionalEventAssessment conditionalEventAssessment = (ConditionalEventAssessment)eventAssessment;
			condition = conditionalEventAssessment.getCondition(objectManager);
			evalContext.setCollectingUnknown(true);
			if (conditionalEventAssessment.isExplainInResult())
			{
				OrderedSimpleSet<Explanation> applyExplanations = new LeanSet<Explanation>(10);
				tdStatus = (BoolValue) condition.evaluateAndExplain(this.getEvalContext(),applyExplanations);
				explanations.addAll(applyExplanations);
			}
			else
			{
				tdStatus = (BoolValue)condition.evaluate(getEvalContext());
			}
			fields.merge(evalContext.getUnknownFields());
			if (Value.isUnknown(tdStatus))
			{
				nextEventAssessment = conditionalEventAssessment.getUnknownPart(objectManager);
			}
			else
			{
				boolean value = tdStatus.getValue();
				if (value)
				{
					nextEventAssessment = conditionalEventAssessment.getTruePart(objectManager);
				}
				else
				{
					nextEventAssessment = conditionalEventAssessment.getFalsePart(objectManager);
				}
			}
			evalContext.setCollectingUnknown(false);
			return this.evaluateToResult(proposal, nextEventAssessment, fields, explanations);
		}
	}
	/**
	 * Tells whether the chain of relations of type 55 starting at premClass1 reaches wPremClass1
	 * before premClass2. Only the first relation of each entry is followed. All three entries must
	 * have DB description id 2421, or the answer is false. Example: with relations P1 to P2 and P2
	 * to W, and premClass2 some other entry Q, the call returns true at the second step.
	 */
	private boolean firstPremiumClassWorseThanSecond(ObjectManager objectManager, DBEntry wPremClass1, DBEntry premClass1 , DBEntry premClass2)
	{
		boolean res = false;
	if ((wPremClass1 == null)||(premClass1 == null)||(premClass2 == null)) return res;
	// Entries with any other DB description are not compared, so false is returned.
	if (!((2421 == wPremClass1.getDBDescription().getIdInt()) && (2421 == premClass1.getDBDescription().getIdInt()) && (2421 == premClass2.getDBDescription().getIdInt())))
	{
		return res;
	}
	
	DBRelationType cmpRelType = (DBRelationType)objectManager.selectId(POC.DBRELTY, 55);
	if (cmpRelType == null) return res;
	Iterator<?> relations = premClass1.getStartingDBRelations(cmpRelType,objectManager);
	DBRelation fittingRel;
	// Only the first starting relation is used; an entry without one ends the chain with false.
	if (relations.hasNext())
	{
		fittingRel = (DBRelation) relations.next();
		// wPremClass1 is tested before premClass2, so when the two are the same entry the result
		// is true.
		if (fittingRel.getEndingDBEntry(objectManager) == wPremClass1) return true;
		if (fittingRel.getEndingDBEntry(objectManager) == premClass2) return res;
		res = this.firstPremiumClassWorseThanSecond(objectManager,wPremClass1,fittingRel.getEndingDBEntry(objectManager),premClass2);
	}
	return res;
	}
	/**
	 * Builds the whole risk tree for the proposal. The top risk gets ID "01", the top risk type
	 * and a context built from the proposal's top case object. It is registered on the proposal
	 * before its subtree is generated.
	 */
	public static void generateRiskTree(Proposal proposal)
	{
		JLog.enterArea(16);
		ObjectManager objectManager = proposal.getObjectManager();
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_RISKGEN, 1);
		RiskType topRiskType = RiskType.getTopRiskType(objectManager);
		CaseObject promisor = proposal.getTopCaseObject();
		Risk topRisk = Risk.create(proposal);
		topRisk.setXmlID("01");
		topRisk.setRiskType(topRiskType);
		CaseObjectReference promisorRef = CaseObjectReference.create(proposal);
		promisorRef .setCaseObject(promisor);
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CREATED_RISK, topRisk, promisor);
		EvaluationContext context = EvaluationContext.create(proposal);
		// The promisor's bindings form the root context that every sub-risk context is derived
		// from.
		promisor.addToEvaluationContext(context, proposal);
		topRisk.setEvalContext(context);
		proposal.setTopRisk(topRisk);
	
		// The top risk gets an event type only for specification 2, and it never has a benefit, so
		// isRelevant skips those filters at the top level.
		if (topRiskType.getEventSpecification() == 2) topRisk.setEventType(topRiskType.getDirectEventType(objectManager));
		topRisk.generateSubRisks(proposal);
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_RISKGEN, -1);
	}
	/**
	 * For each sub-risk type, evaluates the generator in this risk's context and creates relevant
	 * children. No generator, or an unknown generator value, gives one child sharing this context.
	 * A list gives one child per element, and a single case-object or DB reference gives one
	 * child, each with its own copied context. Each child builds its own subtree before the next
	 * sibling is created.
	 */
	private void generateSubRisks(Proposal proposal)
	{
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_GEN_SUBRISKS, this, 1);
		ObjectManager objectManager = proposal.getObjectManager();
		RiskType risType =  this.getRiskType();
		EvaluationContext upContext = this.getEvalContext();
		RiskType subRiskType;
		ValueDescription generator;
		EvaluationContext utilContext;
		Literal value = null;
		ListValue list;
		Risk subRisk;
		Iterator<?> typeIt = risType.getSubRiskTypes(objectManager);
		Iterator<?> generate;
		CaseObjectReference oRef = null;
		DBReferenceValue dbRef = null;
		// The counter is shared across all sub-risk types and advances only when a child is
		// created. Example: a list type creating two children gives "..01" and "..02", and a
		// following type without a generator gives "..03".
		int counter = 1;
	
		while (typeIt.hasNext()) {
			subRiskType = (RiskType)typeIt.next();
			generator = subRiskType.getGenerator(objectManager);
			if (generator == null) {
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CHECKING_RISK_RELEVANCE, subRiskType);
				// Relevance is judged with this parent's benefit and event type and the context
				// the child would get.
				if (isRelevant(proposal, subRiskType, upContext)) {
					subRisk = this.createSubRisk(proposal, subRiskType, upContext, null, counter);
					counter++;
					subRisk.generateSubRisks(proposal);
				}
			}
			else {
				value = generator.evaluate(upContext);
				// An unknown generator value is treated like a missing generator: one child in the
				// parent's context.
				if (Value.isUnknown(value))  {
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CHECKING_RISK_RELEVANCE, subRiskType);
					if (isRelevant(proposal,subRiskType, upContext)) {
						subRisk = this.createSubRisk(proposal, subRiskType, upContext, null, counter);
						counter++;
						subRisk.generateSubRisks(proposal);
					}
				} else {
					if (value instanceof ListValue) {
						list = (ListValue)value;
						generate = list.getElements(objectManager);
						while (generate.hasNext()) {
							oRef = (CaseObjectReference)generate.next();
							// Each list element gets its own copied context, so the bindings of
							// one element do not reach its siblings.
							utilContext = this.genRiskContext(proposal, oRef);
							if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CHECKING_RISK_RELEVANCE, subRiskType, oRef);
							if (isRelevant(proposal, subRiskType, utilContext)) {
								subRisk = this.createSubRisk(proposal, subRiskType, utilContext, oRef, counter);
								counter++;
								subRisk.generateSubRisks(proposal);
							}
						}
					} else {
						if (value instanceof CaseObjectReference) {
							oRef = (CaseObjectReference)value;
							utilContext = this.genRiskContext(proposal, oRef);
							if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CHECKING_RISK_RELEVANCE, subRiskType, oRef);
							if (isRelevant(proposal, subRiskType, utilContext)) {
								subRisk = this.createSubRisk(proposal, subRiskType, utilContext, oRef, counter);
								counter++;
								subRisk.generateSubRisks(proposal);
							}
						} else {
							if (value instanceof DBReferenceValue) {
								dbRef =  (DBReferenceValue)value;
								utilContext = this.genRiskContext(proposal, dbRef);
								if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CHECKING_RISK_RELEVANCE, subRiskType, dbRef);
								if (isRelevant(proposal, subRiskType, utilContext)) {
									subRisk = this.createSubRisk(proposal, subRiskType, utilContext, dbRef, counter);
									counter++;
									subRisk.generateSubRisks(proposal);
								}
							} else {
								// A generator value of any other kind is reported as an operation
								// exception, and no child is created for this type.
								FatalExceptionManager.handle(new CompassOperationException(137, generator.getLogName()));
							}
						}
					}
				}
			}
		}
		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_GEN_SUBRISKS, this, -1);
	}
	/**
	 * Copies this risk's context and binds the reference as risk-context variable 0 under its case
	 * object's reference type. An EventPayment also binds its assured person. A DB-reference ID
	 * attribute additionally binds its value under its data type.
	 */
	private EvaluationContext genRiskContext(Proposal proposal, CaseObjectReference oRef)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		CaseObjectReferenceType referenceType = CaseObjectReferenceType.getReferenceType(oRef.getCaseObject().getCaseObjectType(), objectManager);
		// A copy, so children created from different elements never see each other's bindings.
		EvaluationContext valContext =  this.getEvalContext().copy(proposal);
		valContext.addVariable(referenceType, Variable.VARTYPE_RISK_CONTEXT, 0, oRef);
		CaseObject object = oRef.getCaseObject();
		CaseObjectType caseObjectType = object.getCaseObjectType();
		if (object instanceof EventPayment)
		{
			CaseObjectReference apRef = ((EventPayment) object).getAssuredPerson(proposal);
			CaseObjectReferenceType apReferenceType = CaseObjectReferenceType.getReferenceType(apRef.getCaseObject().getCaseObjectType(),objectManager);
			valContext.addVariable(apReferenceType,Variable.VARTYPE_RISK_CONTEXT,0,apRef);
		}
		CaseAttributeType idAttributeType = caseObjectType.getIDAttributeType(objectManager);
		DataType dType =  idAttributeType.getDataType(objectManager);
	
		if (dType instanceof DBReferenceType)
		{
			CaseAttribute  caseAttribute =  object.getCaseAttribute(idAttributeType);
			// A missing ID attribute is reported as an operation exception, and the context is
			// returned without that binding.
			if (caseAttribute == null)
			{
				FatalExceptionManager.handle(new CompassOperationException(138,idAttributeType.getLogName()));
			}
			else
			{
				valContext.addVariable(dType, Variable.VARTYPE_RISK_CONTEXT, 0 ,caseAttribute.getValue());
			}
		}
		return valContext;
	}
	/**
	 * Copies this risk's context and binds the DB reference as risk-context variable 0 under its
	 * DB reference type.
	 */
	private EvaluationContext genRiskContext(Proposal proposal, DBReferenceValue dbRef)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		DBReferenceType dBReferenceType = dbRef.getDBReferenceType(objectManager);
		EvaluationContext valContext =  this.getEvalContext().copy(proposal);
		valContext.addVariable(dBReferenceType, Variable.VARTYPE_RISK_CONTEXT, 0, dbRef);
		return valContext;
	}
	public Benefit getBenefit() {
		return this.lnkBenefit;
	}
	@Override
	public BenefitType getBenefitType()
	{
		return this.lnkBenefitType;
	}
	/**
	 * Highest level among all open atomic results of this subtree, starting from the standard
	 * level, so a subtree without results yields the standard level.
	 */
	public ResultLevel getCurrentResultLevel(ObjectManager objectManager)
	{
		ResultLevel maxLevel = null;
		Iterator<?> resultIterator = this.getOpenResults().iterator();
		TransientResult result;
		maxLevel = ResultLevel.getStandardResultLevel(objectManager);
		while (resultIterator.hasNext())
		{
			result = (TransientResult) resultIterator.next();
			maxLevel = maxLevel.getMaxLevel(result.getResultLevel(objectManager));
		}
		return maxLevel;
	}
	public DBReferenceValue getDBReference() {
		return this.dbReference;
	}
	public EvaluationContext getEvalContext() {
		return this.evalContext;
	}
	@Override
	public EventType getEventType() {
		return this.lnkEventType;
	}
	/**
	 * Iterates this node's live list only; sub-risk results are not included.
	 */
	public Iterator<TransientResult> getLocalResults()
	{
		return this.results.iterator();
	}

	public String getLogName() {
		return this.getRiskType().getLogName()+this.getXmlID();
	}
	public int getNumberRiskAssessments() {
		return this.lnkRiskAssessments.size();
	}
	/**
	 * Collects the subtree's atomic results into a list, then into a LeanSet. The perf log is
	 * written when the set is smaller than the list, which means the list held duplicates.
	 */
	public OrderedSimpleSet<TransientAtomicResult> getOpenResults()
	{
		ArrayList<TransientAtomicResult> all = new ArrayList<TransientAtomicResult>(500);
		this.addAllAtomicResults(all, false);
		Iterator<TransientAtomicResult> iter = all.iterator();
		OrderedSimpleSet<TransientAtomicResult> open = new LeanSet<TransientAtomicResult>(all.size());
		while (iter.hasNext()) {
			open.add(iter.next());
		}
		if (all.size()!=open.size()) JLog.perf("getOpenresults duplicates in List "+all);
		return open;
	}

	/**
	 * Swaps in an empty list so that addAllAtomicResults sees only the sub-risks, then restores
	 * this node's own results.
	 */
	public List<TransientAtomicResult> getOpenSubRiskResults()
	{
		SimpleList<TransientResult> tempResults = this.results;
		this.results = new SimpleList<TransientResult>();
		ArrayList<TransientAtomicResult> all = new ArrayList<TransientAtomicResult>(500);
		this.addAllAtomicResults(all, false);
		this.results = tempResults;
		return all;
	}

	/**
	 * Builds the POS context once: a copy of the request's context without benefit, plus every
	 * risk-context binding that points to a Benefit or an EventPayment. Later calls return the
	 * cached context even for a different request. Example: a risk context binding promisor and
	 * benefit B adds only B.
	 */
	public EvaluationContext getPOSContext(Proposal proposal, POSRequest posRequest)
	{
		if (this.posContext == null)
		{
			this.posContext = posRequest.getContextWithoutBenefit(proposal).copy(proposal);
			ContextVariable act;
			CaseObject actObject;
			Iterator<?>	iter = this.getEvalContext().getAllVariablesIterator();
			while (iter.hasNext())
			{
				act = (ContextVariable)iter.next();
				if (act.getBinding() instanceof CaseObjectReference)
				{
					actObject = ((CaseObjectReference)act.getBinding()).getCaseObject();
					if ((actObject instanceof Benefit)||(actObject instanceof EventPayment))
					{
						this.posContext.addVariable(act.getDataType(), act.getVarType(), act.getId(), act.getBinding());
					}
				}
			}
		}
		return this.posContext;
	}

	public Iterator<CaseObject> getRelatedCaseObjects()
	{
		LeanSet<CaseObject> listCaseObjects = new LeanSet<CaseObject>();
		Value act;
		// With a context present, the case objects bound in the risk and POS contexts are returned
		// and the explicit set is ignored.
		if (this.evalContext != null)
		{
			SimpleList<ContextVariable> vars = new SimpleList<ContextVariable>(this.evalContext.getAllVariables());
			if (this.posContext != null) vars.addAll(this.posContext.getAllVariables());
			Iterator<?>	iter = vars.iterator();
			while (iter.hasNext())
			{
				act = ((ContextVariable)iter.next()).getBinding();
				if (act instanceof CaseObjectReference)
				{
					listCaseObjects.add(((CaseObjectReference)act).getCaseObject());
				}
			}
			return listCaseObjects.iterator();
		}
		else
			if (this.relatedCaseObjects != null)
			{
				// Without a context, the objects added through addRelatedCaseObject are used;
				// otherwise the iterator is empty.
				return this.relatedCaseObjects.iterator();
			}
		return listCaseObjects.iterator();
	}
	/**
	 * Flattens this node's local results into atomic results and keeps those flagged if-relevant;
	 * sub-risk results are not included.
	 */
	public Iterator<CaseResult> getRelatedCaseResults()
	{
		Iterator<TransientResult> resultIter = this.getLocalResults();
		TransientResult currentResult;
		Iterator<TransientAtomicResult> atomicIter;
		TransientAtomicResult actual;
		SimpleList<CaseResult> allAtomic = new SimpleList<CaseResult>();
		boolean ifRelevant;
	
		while (resultIter.hasNext())
		{
			currentResult = resultIter.next();
			if (currentResult instanceof TransientAtomicResult)
			{
				actual = (TransientAtomicResult)currentResult;
				ifRelevant = actual.isIfRelevant();
				if (ifRelevant)
				{
					allAtomic.add(actual);
				}
			}
			else
			{
				atomicIter = currentResult.getAtomicResults().iterator();
				while (atomicIter.hasNext())
				{
					actual = atomicIter.next();
					ifRelevant = actual.isIfRelevant();
					if (ifRelevant)
					{
						allAtomic.add(actual);
					}
				}
			}
		}
		return allAtomic.iterator();
	}
	@Override
	public Iterator<CaseResult> getRelatedResultsForIF()
	{
		Iterator<CaseResult> iter = this.getRelatedCaseResults();
		SimpleList<CaseResult> ifList = new SimpleList<CaseResult>();
		CaseResult actual;
		while(iter.hasNext())
		{
			actual = iter.next();
			if(actual.getXmlID()!=null)
			{
				ifList.add(actual);
			}
		}
		return ifList.iterator();
	}
	@Override
	public ResultLevel getResultLevel()
	{
		if (this.resLevel == null) 
		{
			FatalExceptionManager.handle(new CompassWarning(294, this.getXmlID()));
		}
		return this.resLevel;
	}
	public Iterator<RiskAssessment> getRiskAssessments() {
		return this.lnkRiskAssessments.iterator();
	}
	@Override
	public RiskType getRiskType()
	{
		if (this.lnkRiskType == null)
		{
			FatalExceptionManager.handle(new CompassOperationException(139, this.getXmlID()));
		}
		return this.lnkRiskType;
	}
	public String getShortLogName() {
		return this.getLogName();
	}
	public Iterator<Risk> getSubRisks() {
		return this.subRisks.iterator();
	}
	/**
	 * Direct children whose risk type is the given instance, compared by identity; grandchildren
	 * are not searched.
	 */
	public Iterator<Risk> getSubRisks(RiskType riskT) {
		SimpleList<Risk> list = new SimpleList<Risk>();
		Iterator<Risk> risks = this.getSubRisks();
		Risk actual;
		while (risks.hasNext())
		{
			actual = risks.next();
			if (actual.getRiskType() == riskT)
			{
				list.add(actual);
			}
		}
		return list.iterator();
	}
	public Risk getSuperRisk() {
		return this.superRisk;
	}
	@Override
	public String getTextForResult(Proposal proposal,Locale locale, List<Value> inputValues)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		String result = null;

		ResultTextElement resultText = this.getRiskType().getTextForResult(objectManager);
		if (resultText == null)
		{
			String riskTypeText = this.getRiskType().getLogName();
			// next() is called without hasNext(), so this path needs at least one related case
			// object.
			CaseObject co = this.getRelatedCaseObjects().next();
			CaseObjectType cot = co.getCaseObjectType();
			if (co instanceof Benefit || co instanceof EventPayment ||
			    cot == cot.getObjectManager().getREXSystem().getCaseObjectTypeTop() ||
          cot == cot.getObjectManager().getREXSystem().getCaseObjectTypeAP()
				 )
			{
				result = riskTypeText + ResultTextElement.getSeparator() + co.getTextForResult(proposal,locale,inputValues);
			}
			else
			{
				result = co.getTextForResult(proposal,locale,inputValues);
			}
		}
		else
		{
			// Example: lines "A" and "B" are joined as "A", the separator, then "B".
			List textElements = resultText.evaluateAndAddToLines(proposal, new SimpleList<String>(), new SimpleList<CaseObject>(this.getRelatedCaseObjects()),locale, inputValues, false, 0, true);
			String act;
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < textElements.size(); i++)
			{
				if (i > 0) buf.append(ResultTextElement.getSeparator());
				act = (String)textElements.get(i);
				buf.append(act);
			}
			result = buf.toString();
		}
		return result;
	}
	/**
	 * Merges the unknown fields of every RequestOfInformation among the subtree's open results;
	 * other results contribute nothing.
	 */
	public MissingInfoCollection getUnknownFields(Proposal proposal)
	{
		MissingInfoCollection missingInfos = MissingInfoCollection.create(proposal);
		Iterator<TransientAtomicResult> openResults = this.getOpenResults().iterator();
		AtomicResult result;
		MissingInfoCollection newfields;
		while (openResults.hasNext())
		{
			result = (AtomicResult) openResults.next();
			if (result instanceof RequestOfInformation)
			{
				newfields =((RequestOfInformation)result).getUnknownFields();
				if (newfields!=null) missingInfos.merge(newfields);
			}
		}
		return missingInfos;
	}
	public String getXmlID() {
		return this.xmlID;
	}
	/**
	 * Identity comparison; it uses up the given iterator, so callers pass a fresh one each time.
	 */
	private boolean includesEventType(Iterator<?> list, EventType eventType)
	{
		while (list.hasNext())
		{
			if ((EventType)list.next() == eventType) return true;
		}
		return false;
	}
	/**
	 * A candidate type is relevant unless it fails this parent's benefit-type or event-type
	 * filter, or its relevance condition evaluates to false. Null filters are skipped, and an
	 * unknown condition only logs and counts as relevant.
	 */
	private boolean isRelevant(Proposal proposal, RiskType newRiskType, EvaluationContext context)
	{
		ObjectManager objectManager = proposal.getObjectManager();
		BenefitType benefitType = this.getBenefitType();
		EventType eventType = this.getEventType();
		ValueDescription relevanceCondition;
		BoolValue conditionResult = null;
	
		if (benefitType != null) {
			if (! newRiskType.relevantFor(objectManager,benefitType))
			{
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.FAILED_BENEFITFILTER);
				return false;
			}
		}
		if (eventType != null)
		{
			if (!newRiskType.relevantFor(objectManager,eventType))
			{
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.FAILED_EVENTFILTER);
				return false;
			}
		}
		relevanceCondition = newRiskType.getRelevanceCondition(objectManager);
		if (relevanceCondition != null)
		{
			if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CHECK_COND);
			conditionResult = (BoolValue)relevanceCondition.evaluate(context);
			if (Value.isUnknown(conditionResult))
			{
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.UNEXPECTED_UNKNOWN);
		}
			else
			{
				if (!conditionResult.getValue())
				{
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.FAILED_COND);
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Prefix test on xmlIDs, so a risk is also a sub-risk of itself. Example: "0102" starts with
	 * "01".
	 */
	public boolean isSubRiskOf(CaseRisk possibleSuperRisk)
	{
		return this.getXmlID().startsWith(possibleSuperRisk.getXmlID());
	}
	/**
	 * Two risks match when their risk type ids are equal and ResultCompareSet finds their related
	 * case objects equal. other must be a Risk.
	 */
	public boolean matchForResultCompare(MatchableResultObjectInterface other, Proposal proposal)
	{
		Risk risk1 = this;
		Risk risk2 = (Risk) other;
		boolean match = risk1.getRiskType().getIdInt()==risk2.getRiskType().getIdInt();
		if (match)
		{
			Iterator<CaseObject> iter1 =  risk1.getRelatedCaseObjects();
			ResultCompareSet set1 = new ResultCompareSet(iter1,proposal);
			Iterator<CaseObject> iter2 =  risk2.getRelatedCaseObjects();
			ResultCompareSet set2 = new ResultCompareSet(iter2,proposal);
			match = set1.equalsForResultCompare(set2);
		}
		return match;
	}
	/**
	 * Children first, then this node's unknown fields are merged if its risk type asks for that.
	 */
	private void mergeUnknownRequests(Proposal proposal)
	{
		Iterator<Risk> subRiskIter = this.getSubRisks();
		while (subRiskIter.hasNext()) {
			Risk subRisk = subRiskIter.next();
			subRisk.mergeUnknownRequests(proposal);
		}
		if (this.getRiskType().mergeUnknownFields(proposal.getObjectManager()))
		{
			ResultRuleEvaluator.consolidateUnknownFields(this, proposal);
		}
	}
	public String printForResultCompare()
	{
		return "Risk XmlId="+this.getXmlID()+" RiskType="+this.getRiskType().getLogName();
	}
	/**
	 * Evaluates one evidence and returns the updated factor. No condition counts as fulfilled. An
	 * unknown condition counts as not fulfilled and optionally adds its unknown fields. A
	 * fulfilled evidence combines its certainty into the factor via updateCF and passes on its
	 * explanations if it explains in the result.
	 */
	private double processEvidence(Proposal proposal, double factor, MissingInfoCollection missingInfos, RiskEvidence evidence, EvaluationContext context, OrderedSimpleSet<Explanation> explanations)
	{
		OrderedSimpleSet<Explanation> explanationList = null;
		double oldFactor = factor;
	double newFactor = 0;
	ObjectManager objectManager = proposal.getObjectManager();
		ValueDescription condition = evidence.getCondition(objectManager);
		boolean oldValue = false;
	
		// Unknown fields are collected only while this evidence's condition is evaluated.
		context.setCollectingUnknown(true);
	
		if (condition == null)
			{
			   oldValue  = true;
		}
		else
			{
			BoolValue conditionResult;
				if (evidence.explainInResult())
				{
					explanationList = new LeanSet<Explanation>(20);
					conditionResult = (BoolValue)condition.evaluateAndExplain(context,explanationList);
				}
		   else
				{
					conditionResult = (BoolValue)condition.evaluate(context);
				}
				if (Value.isUnknown(conditionResult))
				{
				oldValue  = false;
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.COND_EVALUATED_TO, LogTextConstantsAssess.UNKNOWN);
				if (evidence.collectsUnknown())
				{
					missingInfos.merge(context.getUnknownFields());
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.COLLECTING_UNKNOWN, context.getUnknownFields());
				}
			}
				else
				{
				oldValue = conditionResult.getValue();
					if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.COND_EVALUATED_TO, conditionResult);
				}
		}
		// A false or unknown condition returns the factor unchanged.
		if (oldValue)
		{
			ValueDescription certainty = evidence.getCertaintyFactor(objectManager);
			SingleValue testValue = (SingleValue)certainty.evaluate(context);
			if (Value.isUnknown(testValue))
			{
				// An unknown certainty value is reported as an operation exception, and the
				// incoming factor is returned.
				FatalExceptionManager.handle(new CompassOperationException(215));
				return factor;
		   }
			else
			{
				double cOne = testValue.getValue();
				newFactor = this.updateCF(oldFactor,cOne);
				if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CF_VALUE_IS, new LogText(newFactor));
				// Explanations are kept only for evidences that actually changed the factor.
				if (explanationList != null)
				{
					explanations.addAll(explanationList);
				}
			}
		}
		else
		{
			newFactor = factor;
		}
		context.setCollectingUnknown(false);
		return newFactor;
	}
	/**
	 * The benefit type follows a non-null benefit; a null benefit leaves the previous type, which
	 * is null on a fresh risk.
	 */
	private void setBenefit(Benefit lnkBenefit, ObjectManager objectManager) {
		this.lnkBenefit = lnkBenefit;
		if (lnkBenefit != null) this.lnkBenefitType  = lnkBenefit.getBenefitType(objectManager);
	}
	private void setDBReference(DBReferenceValue dbReference) {
		this.dbReference = dbReference;
	}
	private void setEvalContext(EvaluationContext evalContext) {
		this.evalContext = evalContext;
	}
	private void setEventType(EventType lnkEventType) {
		this.lnkEventType = lnkEventType;
	}
	public void setResultLevel(ResultLevel resLevel) {
		this.resLevel = resLevel;
	}
	public void setRiskType(RiskType lnkRiskType) {
		this.lnkRiskType = lnkRiskType;
	}
	private void setSuperRisk(Risk superRisk) {
		this.superRisk = superRisk;
	}
	public void setXmlID(String xmlID) {
		this.xmlID = xmlID;
	}
	/**
	 * Keeps only the first remaining local result; at this point the list holds decline-level
	 * results and any unbucketed leftovers.
	 */
	private void skimDeclineResults(ObjectManager objectManager)
	{
		Iterator<TransientResult> localResults = this.getLocalResults();
		TransientResult currentResult = null;
		if (localResults.hasNext())
		{
			currentResult = localResults.next();
			this.results = new SimpleList<TransientResult>();
			this.results.add(currentResult);
		}
	}
	/**
	 * Picks one result from the defer-level list. The first result is the fallback. Reactions of
	 * type 8 that have attribute 2 compete by price: the current one replaces the best when the
	 * best compared with the current under the NUMOPLETHAN operator yields true. The list is then
	 * replaced by the winner alone.
	 */
	private void skimDeferResults(Proposal proposal, ObjectManager objectManager)
	{
		Iterator<TransientResult> localResults = this.getLocalResults();
		TransientResult currentResult = null;
		TransientResult bestResult = null;
		SingleValue bestZEPrice = null;
		SingleValue currentZEPrice = null;
		while (localResults.hasNext())
		{
			currentResult = localResults.next();
			if (bestResult == null)
			{
				bestResult = currentResult;
			}
			
			if (currentResult instanceof Reaction)
			{
				Reaction reaction = (Reaction)currentResult;
				// Only result type 8 takes part in the price comparison; other reactions and
				// non-reactions stay losers unless they came first.
				if (reaction.getResultType().getIdInt() == 8)
				{
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 2)) != null)
					{
						currentZEPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 2)).getValue();
						
						if (currentZEPrice != null)
						{
							if (bestZEPrice == null)
							{
								bestZEPrice = currentZEPrice;
								bestResult  = currentResult;
							}
							else if (bestZEPrice.applyCompOperator(proposal,(NumericCompareOperator)objectManager.selectId(POC.NUMOPLETHAN, 0), currentZEPrice).getValue())
							{
								bestZEPrice = currentZEPrice;
								bestResult = currentResult;
							}
						}
					}
				}
				else
				{
					System.out.println("Unknown resultType for this ResultLevel: resulttypeID = "+reaction.getResultType().getIdInt());
				}
			}
			else
			{
				System.out.println("Was ist hier passiert????");
			}
		}
		// The list is rebuilt, so every other defer result is discarded.
		this.results = new SimpleList<TransientResult>();
		this.addResult(bestResult);
	}
	/**
	 * Merges offers with pseudo offers per kind. First, the best pseudo offer of each type id 90,
	 * 91 and 92 is chosen by price attribute 6, 4 or 8. Then the best real offer of each matching
	 * group is chosen by the same attribute. When both sides have prices, the real offer's price
	 * is replaced by the addOp combination of the two. Example: OAS prices 100 and 20 combine to
	 * the addOp result of 100 and 20.
	 */
	private void skimOfferResults(Proposal proposal, ObjectManager objectManager, SimpleList<TransientResult> allOffers, SimpleList<TransientResult> newPseudoOffers)
	{
		TransientResult currentResult;
		Iterator<TransientResult> localPseudoResults = newPseudoOffers.iterator();
		TransientResult bestResultOAS = null;
		TransientResult bestResultOAD = null;
		TransientResult bestResultPAYMENT = null;
		SingleValue bestOASPrice = null;
		SingleValue bestOADPrice = null;
		SingleValue bestPAYMENTPrice = null;
		SingleValue currentPrice = null;
		// Both operators are looked up once and reused for every comparison and combination below.
		ArithmeticOperator addOp = (ArithmeticOperator)objectManager.selectId(POC.ARITHOP, 5);
		NumericCompareOperator leThan = (NumericCompareOperator)objectManager.selectId(POC.NUMOPLETHAN, 0);
		
		// best pseudo offer per kind (90, 91, 92)
		while (localPseudoResults.hasNext())
		{
			currentResult = localPseudoResults.next();
			
			if (currentResult instanceof Reaction)
			{
				Reaction reaction = (Reaction)currentResult;
				
				if (reaction.getResultType().getIdInt() == 90)
				{
					// The first pseudo offer of a kind is the fallback when no candidate has a
					// price attribute.
					if (bestResultPAYMENT == null)
					{
						bestResultPAYMENT = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 6)) != null)
					{
						currentPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 6)).getValue();
						// The candidate replaces the best when the best compared with it under
						// leThan holds; a null price never replaces.
						if ((currentPrice != null) && ((bestPAYMENTPrice == null) || bestPAYMENTPrice.applyCompOperator(proposal,leThan,currentPrice).getValue()))
						{
							bestPAYMENTPrice = currentPrice;
							bestResultPAYMENT = currentResult;
						}
					}
				}
				else if (reaction.getResultType().getIdInt() == 91)
				{
					if (bestResultOAS == null)
					{
						bestResultOAS = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 4)) != null)
					{
						currentPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 4)).getValue();
						if ((currentPrice != null) && ((bestOASPrice == null) || bestOASPrice.applyCompOperator(proposal,leThan,currentPrice).getValue()))
						{
							bestOASPrice = currentPrice;
							bestResultOAS = currentResult;
						}
					}
				}
				else if (reaction.getResultType().getIdInt() == 92)
				{
					if (bestResultOAD == null)
					{
						bestResultOAD = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 8)) != null)
					{
						currentPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 8)).getValue();
						if ((currentPrice != null) && ((bestOADPrice == null) || bestOADPrice.applyCompOperator(proposal,leThan,currentPrice).getValue()))
						{
							bestOADPrice = currentPrice;
							bestResultOAD = currentResult;
						}
					}
				}
				else
				{
					System.out.println("Error: not allowed ResultType for PseudoOffers: only RESTY 90, 91 and 92 allowed!");
				}
			}
			else
			{
				System.out.println("Error: not allowed Result for PseudoOffers: must be REQUEST, but should be REACTION!");
			}
		}
		// All pseudo offers leave the result list; at most one per kind comes back below,
		// converted to its real result type.
		this.results = this.results.excludeElements(newPseudoOffers);

		// best real offer per kind; the matching pseudo offer price is added to it below
		Iterator<TransientResult> offerResultsIter = allOffers.iterator();
		// Real offer groups: type ids 18 and 35 with attribute 6, 12 and 34 with attribute 4, 2
		// with attribute 8, and 21 with attribute 7. Type 26 only sets a flag.
		TransientResult bestOfferPAYMENT = null;
		TransientResult bestOfferOAS = null;
		TransientResult bestOfferOAD = null;
		TransientResult bestOffer21 = null;
		SingleValue bestOfferPAYMENTPrice = null;
		SingleValue bestOfferOASPrice = null;
		SingleValue bestOfferOADPrice = null;
		SingleValue bestOffer21Value = null;
		boolean offer26Found = false;
		SimpleList<TransientResult> skimmedOffers = new SimpleList<TransientResult>();
		while (offerResultsIter.hasNext())
		{
			currentResult = offerResultsIter.next();
			if (currentResult instanceof Reaction)
			{
				Reaction reaction = (Reaction)currentResult;
				int resTypeId = reaction.getResultType().getIdInt();
				if ((resTypeId == 18)||(resTypeId == 35))
				{
					if (bestOfferPAYMENT == null)
					{
						bestOfferPAYMENT = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 6)) != null)
					{
						currentPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 6)).getValue();
						if ((currentPrice != null) && ((bestOfferPAYMENTPrice == null) || bestOfferPAYMENTPrice.applyCompOperator(proposal,leThan,currentPrice).getValue()))
						{
							bestOfferPAYMENTPrice = currentPrice;
							bestOfferPAYMENT = currentResult;
						}
					}
					// Every grouped offer is collected, so the losers can be removed after the
					// scan.
					skimmedOffers.add(currentResult);
				}
				else if ((resTypeId == 12)||(resTypeId == 34))
				{
					if (bestOfferOAS == null)
					{
						bestOfferOAS = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 4)) != null)
					{
						currentPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 4)).getValue();
						if ((currentPrice != null) && ((bestOfferOASPrice == null) || bestOfferOASPrice.applyCompOperator(proposal,leThan,currentPrice).getValue()))
						{
							bestOfferOASPrice = currentPrice;
							bestOfferOAS = currentResult;
						}
					}
					skimmedOffers.add(currentResult);
				}
				else if (resTypeId == 2)
				{
					if (bestOfferOAD == null)
					{
						bestOfferOAD = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 8)) != null)
					{
						currentPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 8)).getValue();
						if ((currentPrice != null) && ((bestOfferOADPrice == null) || bestOfferOADPrice.applyCompOperator(proposal,leThan,currentPrice).getValue()))
						{
							bestOfferOADPrice = currentPrice;
							bestOfferOAD = currentResult;
						}
					}
					skimmedOffers.add(currentResult);
				}
				else if (resTypeId == 21)
				{
					if (bestOffer21 == null)
					{
						bestOffer21 = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 7)) != null)
					{
						currentPrice = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 7)).getValue();
						// Type 21 uses the NUMOPGRTHAN operator instead of leThan to pick its best
						// value.
						if ((currentPrice != null) && ((bestOffer21Value == null) || bestOffer21Value.applyCompOperator(proposal,(NumericCompareOperator)objectManager.selectId(POC.NUMOPGRTHAN, 0),currentPrice).getValue()))
						{
							bestOffer21Value = currentPrice;
							bestOffer21 = currentResult;
						}
					}
					skimmedOffers.add(currentResult);
				}
				else if (resTypeId == 26)
				{
					// A type 26 offer blocks the whole PAYMENT kind below and is itself left in
					// the results.
					offer26Found = true;
				}
			}
		}
		// The best type 21 offer is removed from the removal list, so it stays in the results; no
		// partner is merged into it.
		if (bestOffer21 != null)
		{
			SimpleList<TransientResult> keptOffers = new SimpleList<TransientResult>();
			keptOffers.add(bestOffer21);
			skimmedOffers = skimmedOffers.excludeElements(keptOffers);
		}
		// The groups for PAYMENT, OAS and OAD leave the list here; each group's winner is appended
		// again below.
		this.results = this.results.excludeElements(skimmedOffers);

		if (!offer26Found)
		{
			// The price is combined only when both the real and the pseudo winner have prices; the
			// real offer object is modified in place.
			if ((bestOfferPAYMENT != null) && (bestResultPAYMENT != null) && (bestOfferPAYMENTPrice != null) && (bestPAYMENTPrice != null))
			{
				ArrayList operands = new ArrayList();
				operands.add(bestOfferPAYMENTPrice);
				operands.add(bestPAYMENTPrice);
				SingleValue sum = (SingleValue) addOp.apply(operands.iterator(), null, this.evalContext);
				((Reaction)bestOfferPAYMENT).getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 6)).setValue(sum);
				this.results.add(bestOfferPAYMENT);
			}
			else if (bestOfferPAYMENT != null)
			{
				this.results.add(bestOfferPAYMENT);
			}
			else if (bestResultPAYMENT != null)
			{
				// Without a real PAYMENT offer, the pseudo winner is kept as type 18.
				this.results.add(this.convertResultType90To18((Reaction)bestResultPAYMENT, objectManager));
			}
		}
		// Same three-way choice for OAS, without the type 26 condition.
		if ((bestOfferOAS != null) && (bestResultOAS != null) && (bestOfferOASPrice != null) && (bestOASPrice != null))
		{
			ArrayList operands = new ArrayList();
			operands.add(bestOfferOASPrice);
			operands.add(bestOASPrice);
			SingleValue sum = (SingleValue) addOp.apply(operands.iterator(), null, this.evalContext);
			((Reaction)bestOfferOAS).getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 4)).setValue(sum);
			this.results.add(bestOfferOAS);
		}
		else if (bestOfferOAS != null)
		{
			this.results.add(bestOfferOAS);
		}
		else if (bestResultOAS != null)
		{
			// Without a real OAS offer, the pseudo winner is kept as type 12.
			this.results.add(this.convertResultType91To12((Reaction)bestResultOAS, objectManager));
		}
		if ((bestOfferOAD != null) && (bestResultOAD != null) && (bestOfferOADPrice != null) && (bestOADPrice != null))
		{
			ArrayList operands = new ArrayList();
			operands.add(bestOfferOADPrice);
			operands.add(bestOADPrice);
			SingleValue sum = (SingleValue) addOp.apply(operands.iterator(), null, this.evalContext);
			((Reaction)bestOfferOAD).getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 8)).setValue(sum);
			this.results.add(bestOfferOAD);
		}
		else if (bestOfferOAD != null)
		{
			this.results.add(bestOfferOAD);
		}
		else if (bestResultOAD != null)
		{
			// Without a real OAD offer, the pseudo winner is kept as type 2.
			this.results.add(this.convertResultType92To2((Reaction)bestResultOAD, objectManager));
		}
	}
	/**
	 * Removes all standard results, then puts back every one that is not a Reaction of type 93 or
	 * 202. From type 93 it keeps the best by attribute 35 under NUMOPGRTHAN, and from type 202 one
	 * by premium class.
	 */
	private void skimStandardResults(Proposal proposal, ObjectManager objectManager, SimpleList<TransientResult> allStandards)
	{
		Iterator<TransientResult> standardIter = allStandards.iterator();
		// Removing first keeps the original order of the re-added results and leaves room for only
		// one winner of each type.
		this.results = this.results.excludeElements(allStandards);
		TransientResult currentResult;
		TransientResult bestResult93 = null;
		SingleValue bestValue93 = null;
		TransientResult bestResultPremiumClass = null;
		DBReferenceValue bestPremiumClass = null;
		while (standardIter.hasNext())
		{
			currentResult = standardIter.next();
			if (currentResult instanceof Reaction)
			{
				Reaction reaction = (Reaction)currentResult;
				if (reaction.getResultType().getIdInt() == 93)
				{
					if (bestResult93 == null)
					{
						bestResult93 = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 35)) != null)
					{
						SingleValue currentValue = (SingleValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 35)).getValue();
						// A candidate without a value never replaces; the first type 93 reaction
						// is the fallback.
						if ((currentValue != null) && ((bestValue93 == null) || bestValue93.applyCompOperator(proposal,(NumericCompareOperator)objectManager.selectId(POC.NUMOPGRTHAN, 0),currentValue).getValue()))
						{
							bestValue93 = currentValue;
							bestResult93 = currentResult;
						}
					}
				}
				else if (reaction.getResultType().getIdInt() == 202)
				{
					if (bestResultPremiumClass == null)
					{
						bestResultPremiumClass = currentResult;
					}
					if (reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 37)) != null)
					{
						DBReferenceValue currentPremiumClass = (DBReferenceValue) reaction.getTransientResultAttribute((ResultAttributeType) objectManager.selectId(POC.RESATTRTY, 37)).getValue();
						// keeps the worst premium class
						if ((currentPremiumClass != null) && ((bestPremiumClass == null) ||
							this.firstPremiumClassWorseThanSecond(objectManager, (DBEntry)currentPremiumClass.getDBEntry(objectManager), (DBEntry)bestPremiumClass.getDBEntry(objectManager), (DBEntry)bestPremiumClass.getDBEntry(objectManager))))
						{
							// The current class replaces the best when the relation-chain helper
							// reports true for the classes passed in.
							bestPremiumClass = currentPremiumClass;
							bestResultPremiumClass = currentResult;
						}
					}
				}
				else
				{
					// Other result types and non-reaction results are appended unchanged.
					this.results.add(currentResult);
				}
			}
			else
			{
				this.results.add(currentResult);
			}
		}
		// Winners are appended last through addResult.
		if (bestResult93 != null) this.addResult(bestResult93);
		if (bestResultPremiumClass != null) this.addResult(bestResultPremiumClass);
	}
	/**
	 * Combines two certainty factors in the range -1 to 1. If both are non-negative, the result is
	 * a + b(1-a). If both are negative, it is a + b(1+a). If the signs are mixed, it is
	 * (a+b)/(1-min(|a|,|b|)).
	 */
	private double updateCF(double oldFactor, double newFactor)
	{
		double updatedFactor;
	if ((oldFactor >=0)&& (newFactor >= 0 ))
	{
		// Example: 0.6 and 0.5 give 0.6 + 0.5*0.4 = 0.8.
		updatedFactor = (oldFactor + newFactor*(1-oldFactor));
	} else
			if ((oldFactor < 0)&&(newFactor < 0 ))
				{
					// Example: -0.6 and -0.5 give -0.6 - 0.5*0.4 = -0.8.
					updatedFactor = (oldFactor + newFactor * (1 + oldFactor));
				}
				else
				{
					// Example: 0.6 and -0.4 give 0.2/0.6 ≈ 0.333. Inputs 1 and -1 give 0/0, which
					// Java evaluates as NaN.
					updatedFactor = (oldFactor + newFactor)/(1-Math.min(Math.abs(oldFactor),Math.abs(newFactor)));
				}
		return updatedFactor;
	}
	}
