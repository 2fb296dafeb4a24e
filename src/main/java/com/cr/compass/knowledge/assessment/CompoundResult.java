package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolAnd;
import com.cr.compass.general.BoolBinaryOperator;
import com.cr.compass.general.BoolOr;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.PrimitiveBoolOperator;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CompoundResult extends Result implements PersistentCompoundResult, TransientCompoundResult {

	/**
	 * the operator of this rule result (if existing)
	 */
	private BoolBinaryOperator logicalOperator = null;

	private Result lnkResult;

	/**
	 * the transient results which the rule result consists of
	 */
	private final SimpleList<TransientResult> results = new SimpleList<TransientResult>();

	public CompoundResult() {
	}

	/**
	 * add all atomic results of this rule result to the given list
	 * 
	 * @param atomicResults
	 *            object list with all atomic results to be added to
	 * @param toBeQueried
	 *            passed on to each contained result
	 */	
	@Override
	public void addAllAtomicResults(List<TransientAtomicResult> atomicResults, boolean toBeQueried) {
		TransientResult result;
		for (Iterator resultIt = getTransientResults(); resultIt.hasNext();) {
			result = (TransientResult) resultIt.next();
			result.addAllAtomicResults(atomicResults, toBeQueried);
		}
	}
	
	/**
	 * This walks the persistent tree and collects leaf results, descending through conditional and
	 * compound nodes, depth first and in relation order.
	 */
	public void getPersistentAtomicResults(SimpleList<Result> atomicResults, ObjectManager om) {
		Iterator<Result> rlsIt = om.selectRelatedObjects(this, PRC.COMPDRES_CONSISTSOF_RES);
		while (rlsIt.hasNext()) {
			Result result = rlsIt.next();
			if (result instanceof ConditionalResult) {
				((ConditionalResult)result).getPersistentAtomicResults(atomicResults, om);
			} else if (result instanceof CompoundResult) {
				((CompoundResult)result).getPersistentAtomicResults(atomicResults, om);
			} else {
				atomicResults.add(result);
			}
		}
		
	}

	/**
	 * add a result to the transient result this rule result consists of
	 */
	@Override
	public void addResult(TransientResult result) {
		results.add(result);
	}

	@Override
	public TreeCheckResult checkTree(EvaluationContext ec, boolean isForMoveOrCopy) {
		TreeCheckResult result;
		for (Iterator<Result> lrIt = getPersistentResults(ec.getObjectManager()); lrIt.hasNext();) {
			result = lrIt.next().checkTree(ec, isForMoveOrCopy);
			if (result.isErrorFound()) return result;
		}
		return TypecheckResult.create();
	}

	@Override
	public void collectAlive(Set<TreeEditable> alive, ObjectManager om) {
		alive.add(this);
		Result result;
		for (Iterator<Result> rlsIt = getPersistentResults(om); rlsIt.hasNext();) {
			result = rlsIt.next();
			result.collectAlive(alive, om);
		}
	}

	@Override
	public TransientResult copy(Proposal proposal) {
		CompoundResult copy = CompoundResult.create(proposal);
		copy.setLogicalOperator(getLogicalOperator());
		for (Iterator resultIt = getTransientResults(); resultIt.hasNext();) {
			// Each child is copied recursively, so the copy shares no transient children with the
			// original.
			copy.addResult(((TransientResult) resultIt.next()).copy(proposal));
		}
		if (explanations == null) {
			copy.setExplanations(null);
		} else {
			// The explanations are copied into a new set, so adding to the copy's set does not
			// change this result's set.
			copy.setExplanations(new LeanSet<Explanation>(explanations));
		}
		return copy;
	}

	public static CompoundResult create(Proposal proposal) {
		return new CompoundResult();
	}

	@Override
	public TreeEditable deepCopy(CopyConfiguration conf) {
		TransactionObjectManager destOM = conf.getDestObjectManager();
		ObjectManager srcOM = conf.getSrcObjectManager();
		TreeEditable result;
		// The persistent object is copied without its relations. The operator relation and the
		// child relations are rebuilt explicitly below.
		CompoundResult copy = (CompoundResult) destOM.copyPersistentObject(this, false);
		// The operator is located in, or created in, the destination through the copy
		// configuration, so the copy does not point at an object that exists only in the source
		// pool.
		PrimitiveBoolOperator boolOp = (PrimitiveBoolOperator) getLogicalOperator(srcOM).locateOrCreateRemote(conf);
		destOM.createPersistentRelation(copy, PRC.COMPDRES_HAS_BOOLOP, boolOp);
		for (Iterator<Result> rlIt = getPersistentResults(srcOM); rlIt.hasNext();) {
			result = rlIt.next().deepCopy(conf);
			destOM.createPersistentRelation(copy, PRC.COMPDRES_CONSISTSOF_RES, result);
		}
		return copy;
	}

	@Override
	public TreeEditable deepCopy(TransactionObjectManager tom) {
		TreeEditable result;
		CompoundResult copy = (CompoundResult) tom.copyPersistentObject(this, false);
		// The operator is shared as is, because the copy lives in the same transaction object
		// manager.
		tom.createPersistentRelation(copy, PRC.COMPDRES_HAS_BOOLOP, getLogicalOperator(tom));
		for (Iterator<Result> rlIt = getPersistentResults(tom); rlIt.hasNext();) {
			result = rlIt.next().deepCopy(tom);
			tom.createPersistentRelation(copy, PRC.COMPDRES_CONSISTSOF_RES, result);
		}
		return copy;
	}

	/**
	 * depth-first traversal of tree and matching. This method does a depth-first
	 * match calculation of this rule result and all descendants.
	 */
	
	@Override
	public TreeEditable depthFirstMatch(TreeMatch treeMatch, int depth) {
		TransactionObjectManager tom = treeMatch.getTom();
		// Subtrees deeper than the requested depth are returned unchanged without visiting their
		// children.
		if (getDepth(tom) > depth) return this;
		boolean childReplaced = false;
		// The children are copied into a list before recursing, because a child's match may update
		// relations while the selected iterator is still in use.
		ArrayList<TreeEditable> results = new ArrayList<TreeEditable>();
		for (Iterator<Result> rlIt = getPersistentResults(tom); rlIt.hasNext();) {
			results.add(rlIt.next());
		}
		ArrayList<TreeEditable> replacingResults = new ArrayList<TreeEditable>();
		TreeEditable replacingResult;
		TreeEditable result;
		for (int i=0; i < results.size(); i++) {
			result = results.get(i);
			replacingResult = result.depthFirstMatch(treeMatch, depth + 1);
			if (replacingResult != result) childReplaced = true;
			replacingResults.add(replacingResult);
		}
		// The relation is rewritten only if some child was actually replaced. The full list,
		// unchanged children included, is passed so the order of the children is kept.
		if (childReplaced && replacingResults.size() > 0) {
			tom.updatePersistentRelation(this, PRC.COMPDRES_CONSISTSOF_RES, replacingResults.iterator());
		}
		// The match for this node is taken only after its children have been handled, so matching
		// runs bottom up.
		return treeMatch.getTreeMatch(this);
	}



	@Override
	public TransientResult evaluate(EvaluationContext ec, MissingInfoCollection mic, OrderedSimpleSet<Explanation> explanations, boolean successAsPossibleModel) {
		ObjectManager om = ec.getObjectManager();
		CompoundResult result = CompoundResult.create(ec.getProposal());
		result.setLogicalOperator(getLogicalOperator(om));
		TransientResult childTResult;
		// The same explanations set is given to the result and to every child evaluation, so the
		// explanations the children add land in this result's set.
		result.setExplanations(explanations);
		for (Iterator<Result> rrIt = getPersistentResults(om); rrIt.hasNext();) {
			childTResult = ((PersistentResult) rrIt.next()).evaluate(ec, mic, explanations, successAsPossibleModel);
			// A child that yields null adds nothing, so the returned compound can be empty.
			// getResultLevel treats an empty compound as an error.
			if (childTResult != null) {
				result.addResult(childTResult);
			}
		}
		return result;
	}

	/**
	 * push all attribute values which are calculated from outside to the attribute evaluation stack from
	 * within a rule result writting the calculation formula includind the attribute sources on the stack
	 * allows to pass informtion on caluclated attributes up to the knowledge base, i.e. the results of questions
	 * evaluations
	 */
	@Override
	public void evaluateAttributeSettings(EvaluationContext ec) {
		for (Iterator<Result> rresultIt = getPersistentResults(ec.getObjectManager()); rresultIt.hasNext();)
			(rresultIt.next()).evaluateAttributeSettings(ec);
	}

	@Override
	public TransientResult evaluateToMatchDescription(EvaluationContext ec, MissingInfoCollection mic, OrderedSimpleSet<Explanation> explanations) {
		ObjectManager om = ec.getObjectManager();
		CompoundResult result = CompoundResult.create(ec.getProposal());
		result.setLogicalOperator(getLogicalOperator(om));
		TransientResult childTResult;
		result.setExplanations(explanations);
		for (Iterator<Result> rrIt = getPersistentResults(om); rrIt.hasNext();) {
			childTResult = ((PersistentResult) rrIt.next()).evaluateToMatchDescription(ec, mic, explanations);
			if (childTResult != null) {
				result.addResult(childTResult);
			}
		}
		return result;
	}

	/**
	 * get object list with all atomic results; call only if at least one atomic result contributes
	 * 
	 * @return object list with all atomic results
	 */	
	@Override
	public SimpleList<TransientAtomicResult> getAtomicResults() {
		SimpleList<TransientAtomicResult> atomicResults = new SimpleList<TransientAtomicResult>();
		TransientResult result;
		for (Iterator<TransientResult> resultIt = getTransientResults(); resultIt.hasNext();) {
			result = resultIt.next();
			atomicResults.addAll(result.getAtomicResults());
		}
		return atomicResults;
	}

	/**
	 * get formula for attribute value assignment
	 * 
	 * @param ec
	 *            the object manager and scenario
	 * @param targetAttribute
	 *            the target attribute to be assigned
	 * @return the first formula found among the contained results, or null if no formula exists
	 */
	@Override
	public ValueDescription getAttributeFormula(EvaluationContext ec, CaseAttributeType targetAttribute) {
		ValueDescription formula = null;
		// The loop stops at the first child that yields a formula, so the order of the children
		// decides which formula wins.
		for (Iterator<Result> rIt = getPersistentResults(ec.getObjectManager()); formula == null && rIt.hasNext();) {
			formula = rIt.next().getAttributeFormula(ec, targetAttribute);
		}
		return formula;
	}

	/**
	 * get the depth of the rule result i.e. the rule result itself plus all of its kids
	 * 
	 * @param om
	 *            the object manager
	 * @return the depth of node
	 */
	@Override
	public int getDepth(ObjectManager om) {
		// A leaf child returns 1, so a compound holding only leaves has depth 2. A compound with
		// no children has depth 1.
		int depth = 0;
		Result result;
		for (Iterator<Result> rlsIt = getPersistentResults(om); rlsIt.hasNext();) {
			result = rlsIt.next();
			depth = Math.max(depth, result.getDepth(om));
		}
		return depth + 1;
	}

	/**
	 * get the logical operator
	 * 
	 * @return the logical operator
	 */
	@Override
	public BoolBinaryOperator getLogicalOperator() {
		// A transient compound that was never given an operator is reported as a fatal error, but
		// null is still returned afterwards.
		if (logicalOperator == null) {
			FatalExceptionManager.handle(new CompassOperationException(86, this
					.getLogName()));
		}
		return logicalOperator;
	}

	/**
	 * get the logical operator
	 * 
	 * @return the logical operator
	 */
	@Override
	public BoolBinaryOperator getLogicalOperator(ObjectManager om) {
		BoolBinaryOperator lop = (BoolBinaryOperator) om.selectRelatedObject(this, PRC.COMPDRES_HAS_BOOLOP);
		if (lop == null) {
			FatalExceptionManager.handle(new CompassOperationException(86, this
					.getLogName()));
		}
		return lop;
	}

	@Override
	public String getLogName(Locale locale) {
		String name = null;
		if (isPersistent()) {
			name = getNameOrId(locale);
		} else {
			// A transient result has no persistent name, so one is built from its atomic leaves,
			// joined by the operator name. For example, a compound of atoms A and B under an AND
			// operator is named "A", then the operator name, then "B".
			Iterator<TransientAtomicResult> atIt = getAtomicResults().iterator();
			if (atIt.hasNext()) {
				name = atIt.next().getLogName(locale);
				while (atIt.hasNext()) {
					// getLogicalOperator reports a missing operator as fatal before returning, so
					// this check guards against the null it then returns.
					if (getLogicalOperator() != null) {
						name += " " + getLogicalOperator().getLogName(locale);
					}
					name += " " + atIt.next().getLogName(locale);
				}
			} else {
				name = "TransientCompoundResult";
			}
		}
		return name;
	}

	@Override
	public Object getObjectForTreeMatch(ObjectManager om) {
		return getLogicalOperator(om);
	}

	/**
	 * get results which the rule result consists of (if persistent)
	 * 
	 * @return the results rule result consists of
	 */
	@Override
	public Iterator<Result> getPersistentResults(ObjectManager om) {
		return (om.selectRelatedObjects(this, PRC.COMPDRES_CONSISTSOF_RES));
	}

	/**
	 * get the result level of this node
	 * 
	 * @param om
	 * @return ResultLevel
	 */
	@Override
	public ResultLevel getResultLevel(ObjectManager om) {
		// Any operator that is not AND is treated as OR here. OR keeps the lowest level among the
		// children and AND keeps the highest. For example, children at levels 1 and 3 give 1 under
		// OR and 3 under AND.
		boolean isOr = !getLogicalOperator().isAND();
		Iterator<TransientResult> rIt = getTransientResults();
		// An empty compound is reported as a fatal operation error, and then falls back to the
		// standard level so callers still get a value.
		if (!rIt.hasNext()) {
			FatalExceptionManager
					.handle(new CompassOperationException(87, this
							.getLogName()));
			return ResultLevel.getStandardResultLevel(om);
		}
		ResultLevel rl = rIt.next().getResultLevel(om);
		ResultLevel next;
		while (rIt.hasNext()) {
			next = rIt.next().getResultLevel(om);
			if (isOr) {
				if (next.isLowerThan(rl)) rl = next;
			} else {
				if (rl.isLowerThan(next)) rl = next;
			}
		}
		return rl;
	}

	/**
	 * get the transient results the rule result consists of (if transient) note: you must not use this method as
	 * long as the rule result is persistent
	 **/
	@Override
	public Iterator<TransientResult> getTransientResults() {
		return results.iterator();
	}

	@Override
	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType prc) {
		// The children are left out of tree match relations, because treeMatch compares them
		// itself.
		if (prc == PRC.COMPDRES_CONSISTSOF_RES) return false;
		 return true;
	}

	@Override
	public boolean matchForUpdate(ObjectManager sourceOM, Result update, ObjectManager updateOM) {
		if (!update.isInstanceOfGroup(POC.COMPDRES)) return false;
		CompoundResult updateRule = (CompoundResult) update;
		// Each side reads its operator through its own object manager, since the two results can
		// live in different pools. Equality of the operators is decided by the operator's equals.
		if (!this.getLogicalOperator(sourceOM).equals(updateRule.getLogicalOperator(updateOM))) return false;
		SimpleArrayList<Result> cpRules = new SimpleArrayList<Result>(getPersistentResults(sourceOM));
		SimpleArrayList<Result> updRules = new SimpleArrayList<Result>(updateRule.getPersistentResults(updateOM));
		if (cpRules.size() != updRules.size()) return false;
		Iterator<Result> rIt;
		boolean matched;
		// Child matching ignores order: each source child consumes the first update child it
		// matches, so an update child is never paired twice. The sizes were compared first, so a
		// full pass with every source child matched pairs off both lists one to one.
		for (Result cpRule : cpRules) {
			rIt = updRules.iterator();
			 matched = false;
			while (rIt.hasNext()) {
				if (cpRule.matchForUpdate(sourceOM, rIt.next(), updateOM)) {
					matched = true;
					// Removing the matched update child keeps two equal source children from both
					// matching the same update child.
					rIt.remove();
					break;
				}
			}
			if (!matched) return false;
		}
		return true;
	}

	/**
	 * pretty print this rule result and all its descendants
	 **/
	@Override
	public void prettyPrint(LinkedList<PrettyPrintContainer> nodes, ObjectManager om, Locale locale, int depth) {
		int numberKids;
		BoolBinaryOperator lop = getLogicalOperator(om);
		String opAsString = null;
		// Operators other than AND and OR leave the label null. The HTML wrapping and the id
		// suffix then concatenate onto that null.
		if (lop instanceof BoolAnd) {
			opAsString = CP.getText(2312, locale);
		} else if (lop instanceof BoolOr) {
			opAsString = CP.getText(2313, locale);
		}
		if (PrettyPrintConfiguration.isIsHtmlPrint()) {
			opAsString = PrettyPrintConfiguration.getOperatorBeginHtml() + opAsString + PrettyPrintConfiguration.getOperatorEndHtml();
		}
		if (PrettyPrintConfiguration.isResultWithId()) {
			opAsString += " (CompoundResultId:" + this.getIdString() + ")";
		}
		// count the children
		Iterator<Result> rlIt = getPersistentResults(om);
		SimpleList<Result> resultsList = new SimpleList<Result>(rlIt);
		// Only whether there are one or several children matters here. A lone child gets the
		// operator label printed before it. With several children the label is printed between
		// siblings instead.
		if (resultsList.size() > 1) {
			numberKids = 2;
		} else {
			numberKids = 1;
		}
		// a single child gets the operator label in front
		if (numberKids == 1) {
			nodes.addLast(new PrettyPrintContainer(depth, opAsString));
		}
		Result child;
		for (rlIt = resultsList.iterator(); rlIt.hasNext();) {
			// Markers 1 and 2 bracket each child's printed subtree.
			nodes.addLast(new PrettyPrintContainer(depth, 1));
			child = rlIt.next();
			child.prettyPrint(nodes, om, locale, depth + 1);
			nodes.addLast(new PrettyPrintContainer(depth, 2));
			// print operator
			if (numberKids == 1) continue;
			if (rlIt.hasNext()) {
				nodes.addLast(new PrettyPrintContainer(depth, opAsString));
			}
		}
	}

	/**
	 * set the logical operator
	 * 
	 * @param logicalOperator
	 *            the logical operator
	 */
	@Override
	public void setLogicalOperator(BoolBinaryOperator logicalOperator) {
		this.logicalOperator = logicalOperator;
	}

	@Override
	public void setRisk(Risk risk) {
		// The risk is pushed down to every transient child, so the whole tree carries the same
		// risk.
		this.risk = risk;
		for (Iterator<TransientResult> resultIt = getTransientResults(); resultIt.hasNext();) {
			resultIt.next().setRisk(risk);
		}
	}

	@Override
	public boolean treeMatch(TreeEditable treeEditable, ObjectManager om) {
		CompoundResult other = (CompoundResult) treeEditable;
		if (!this.getLogicalOperator(om).equals(other.getLogicalOperator(om))) return false;
		Iterator<Result> cResultIt = getPersistentResults(om);
		Iterator<Result> oResultIt = other.getPersistentResults(om);
		Result cResult, oResult;
		while (oResultIt.hasNext()) {
			// The other side still has children but this side has run out, so the counts differ.
			if (!cResultIt.hasNext()) return false; 
			cResult = cResultIt.next();
			oResult = oResultIt.next();
			// Children are compared by identity in persistent order, not by matchForUpdate. Two
			// trees match only if they share the very same child objects in the same sequence.
			if (cResult != oResult) return false;
		}
		// This side has children left over after the other side is exhausted, so the counts
		// differ.
		if (cResultIt.hasNext()) return false; 
		return true;
	}	
	
	public static IIterableIterator<CompoundResult> compoundResults(ObjectManager om) {
		return (om.selectGroup(POC.COMPDRES));
	}
	
	public static CompoundResult compoundResult(ObjectManager om, int systemId) {
		return (CompoundResult) om.selectId(POC.COMPDRES, systemId);
	}
	
	/**
	 * get the logical operator
	 * 
	 * @return the logical operator
	 */
	public BoolBinaryOperator getBoolBinaryOperator(ObjectManager om) {
		return (BoolBinaryOperator) om.selectRelatedObject(this, PRC.COMPDRES_HAS_BOOLOP);
	}
	
	/**
	 * get results which the rule result consists of (if persistent)
	 * 
	 * @return the results rule result consists of
	 */
	public IIterableIterator<Result> getResults(ObjectManager om) {
		return (om.selectRelatedObjects(this, PRC.COMPDRES_CONSISTSOF_RES));
	}
}
