/*
 * Represents an expression node built from one operator, an ordered list of input arguments and an
 * ordered list of operator parameters, all stored as persistent relations (COMPEXPR_HAS_OP,
 * COMPEXPR_HAS_INARG, COMPEXPR_HAS_OPPARAM) in an ObjectManager. Evaluation collects the input
 * arguments, evaluates them first unless the operator takes them unevaluated, and applies the
 * operator together with the unevaluated parameters; evaluateAndExplain also gathers explanations.
 * The three getters cache their results in fields only while the ObjectManager is read-only.
 * Copying, depth, tree matching, pretty-printing and collectAlive all walk these same relations
 * and recurse into nested value descriptions.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.PersistentExplanation;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.TransientExplanation;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.ArrayIterator;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ComposedExpression extends ValueDescription {
	/**
	 * Filled by getOperator only when the ObjectManager is read-only; once set it is returned no
	 * matter which ObjectManager a later call passes.
	 */
	private Operator cachedOperator;

	/**
	 * Caches for the input arguments and operator parameters; only filled while the object manager is read-only.
	 */
	private SimpleArrayList<ValueDescription> cachedInputArgs;
	/**
	 * Nothing in this class resets these caches, so once filled they are returned for every later
	 * ObjectManager, including a writable one.
	 */
	private SimpleArrayList<ValueDescription> cachedOpParams;
	
	private ValueDescription lnkValueDescription;
	private Operator lnkOperator;
	private ValueDescription lnkValueDescrption;
	private Iterator<ComposedExpression> lnkOperatorParameter;
	
	/**
	 * Optional; when present, both deepCopy variants give the copy its own CreationDescription and
	 * point it at the copy.
	 */
	private CreationDescription createDescription = null;
	
	
	/** 
	* füllt das gegebene WorkingSet mit dieser ComposedExpression,
	* ihren value descriptions und ihrem Operator
	**/
	@Override
	public void collectAlive(Set<TreeEditable> ws, ObjectManager om) {
		// The expression adds itself first, then recurses into each input argument, each operator
		// parameter and finally the operator, so the whole subtree ends up in the set.
		ws.add(this);
		ValueDescription vd;
		Iterator vdIt = null;
		vdIt = getInputArgs(om);
		while (vdIt.hasNext()) {
			vd = (ValueDescription) vdIt.next();
			vd.collectAlive(ws, om);
		}
		vdIt = getOperatorParams(om);
		while (vdIt.hasNext()) {
			vd = (ValueDescription) vdIt.next();
			vd.collectAlive(ws, om);
		}
		getOperator(om).collectAlive(ws, om);
	}
	/**
	* gibt true zurück wenn das übergebene attr einen teil
	* dieser ComposedExpression darstellt
	**/
	public boolean checkIfAttribute(CaseAttributeType attr, ObjectManager om) {
		// Iterator über die Input-Argumente
		Iterator it = getInputArgs(om);
		AttributeType attrType;
		ValueDescription vd;
		
		
		// Reads the ATTRPROJ_HAS_ATTRTY link of the operator, so an operator that is tied to the
		// given attribute type matches at once.
		attrType = (AttributeType)om.selectRelatedObject(getOperator(om), PRC.ATTRPROJ_HAS_ATTRTY);
		// prüfe den Operator der ComposedExpression auf das attr. und dessen
		// Typ
		if (attrType == attr) return true;
		
		// Solange noch Elemente in der Liste sind die Input-Argumen enthält
		// prüfen
		while (it.hasNext()) {
			// Hole das input-argument der ComposedExpression
			vd = (ValueDescription)it.next();	// vd koennen alle unterklassen von ValueDescription sein
			
			
			// prüfe hier ob es sich um ein ComposedExpression handelt oder um 
			// ein attr.
			if (vd.isInstanceOfGroup(POC.ATTRPROJ)) {
				// This compares the argument's own attribute type, so an attribute projection
				// argument matches independently of the operator.
				if (om.selectRelatedObject(vd, PRC.ATTRPROJ_HAS_ATTRTY) == attr) return true;
			// handelt es sich um ein ComposedExpr. dann wird dieses weiter
			// ausgewertet
			} else if (vd.isInstanceOfGroup(POC.COMPEXPR)) {
				// Nested expressions are searched recursively; other argument kinds are skipped,
				// and operator parameters are never searched.
				if (((ComposedExpression)vd).checkIfAttribute(attr, om))
					return true;
			} 

		}
		// Reached only when neither the operator nor any input argument, at any nesting depth,
		// refers to the attribute.
		return false;	
	}	
	@Override
	public TreeEditable deepCopy(CopyConfiguration config) {
		TransactionObjectManager destOm = config.getDestObjectManager();
		ObjectManager srcOm = config.getSrcObjectManager();
		// The expression object is created in the destination manager first; its operator,
		// arguments, parameters and explanations are attached afterwards as new relations.
		ComposedExpression destCE = (ComposedExpression)destOm.copyPersistentObject(this,false);
		
		// The creation description is cloned so source and copy do not share one instance, and the
		// clone is re-pointed at the copy.
		if (createDescription != null) {
			destCE.setCreateDescription(new CreationDescription(createDescription));
			destCE.getCreateDescription().setToObject(destCE);
		}
		
		
		Operator op = getOperator(srcOm);
		// The operator is copied once and the copy is linked to the destination expression.
		TreeEditable destOp = op.deepCopy(config);
		destOm.createPersistentRelation(destCE, PRC.COMPEXPR_HAS_OP, destOp);
		
		
		TreeEditable destIve;
		// Input arguments are read from the source manager and deep-copied in their stored order,
		// each copy linked to the new expression as it is made.
		Iterator ive = getInputArgs(srcOm);
		while (ive.hasNext()) {
			destIve = ((ValueDescription)ive.next()).deepCopy(config);
			destOm.createPersistentRelation(destCE, PRC.COMPEXPR_HAS_INARG, destIve);
		}
		
		// Operator parameters get the same treatment as the input arguments, using the
		// COMPEXPR_HAS_OPPARAM relation.
		Iterator operatorParams = getOperatorParams(srcOm);
		while (operatorParams.hasNext()) {
			ValueDescription vd = (ValueDescription)operatorParams.next();
			TreeEditable destVd = vd.deepCopy(config);
			destOm.createPersistentRelation(destCE, PRC.COMPEXPR_HAS_OPPARAM, destVd);
		}	
		
		// The true, false and unknown explanation links are carried over through
		// deepCopyRelationsByTypeLocateOrCopyRemoteDestination, which decides per link how the
		// destination end is obtained.
		destOm.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(config,this, destCE, PRC.COND_HAS_EXPLANATION_TRUE);
		destOm.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(config,this, destCE, PRC.COND_HAS_EXPLANATION_FALSE);
		destOm.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(config,this, destCE, PRC.COND_HAS_EXPLANATION_UNKNOWN);
		   		
		return (destCE);
	}
	@Override
	public TreeEditable deepCopy(TransactionObjectManager om) {
		ComposedExpression ce = (ComposedExpression)om.copyPersistentObject(this, false);
		
		if (createDescription != null) {
			ce.setCreateDescription(new CreationDescription(createDescription));
			ce.getCreateDescription().setToObject(ce);
		}
		
		// Unlike the CopyConfiguration variant, the operator is not copied: the new expression is
		// linked to the same operator object.
		om.createPersistentRelation(ce, PRC.COMPEXPR_HAS_OP, getOperator(om));
		
		TreeEditable destVd;

		
		Iterator ive = getInputArgs(om);
		while (ive.hasNext()) {
			ValueDescription s = (ValueDescription)ive.next();
			// Each input argument is deep-copied within the same transaction manager and linked in
			// order.
			destVd = s.deepCopy(om);
			om.createPersistentRelation(ce, PRC.COMPEXPR_HAS_INARG, destVd);
		}

		Iterator operatorParams = getOperatorParams(om);
		while (operatorParams.hasNext()) {
			ValueDescription vd = (ValueDescription)operatorParams.next();
			TreeEditable destVd2 = vd.deepCopy(om);
			om.createPersistentRelation(ce, PRC.COMPEXPR_HAS_OPPARAM, destVd2);
		}	
		
		// The explanation relations are copied by relation type rather than deep-copied.
		om.copyRelationsByType(this, ce, PRC.COND_HAS_EXPLANATION_TRUE);
		om.copyRelationsByType(this, ce, PRC.COND_HAS_EXPLANATION_FALSE);
		om.copyRelationsByType(this, ce, PRC.COND_HAS_EXPLANATION_UNKNOWN);
		
		return (ce);
	}
	@Override
	public TreeEditable depthFirstMatch(TreeMatch treeMatchData, int depth) {
		TransactionObjectManager om = treeMatchData.getTom();
		// Subtrees deeper than the requested depth are left as they are; for example, with
		// getDepth 3 and depth 2 the node itself is returned.
		if (getDepth(om) > depth) {
			return this;                                                      
		} else {
			boolean changed = false;

			ValueDescription valueDescr;
			TreeEditable newObj;
			ArrayList<TreeEditable> inputArgOldList = new ArrayList<TreeEditable>();
			ArrayList<ValueDescription> inputArgNewList = new ArrayList<ValueDescription>();
			ArrayList<TreeEditable> operatorParamOldList = new ArrayList<TreeEditable>();
			ArrayList<ValueDescription> operatorParamNewList = new ArrayList<ValueDescription>();
			
			// The arguments are copied into a list before recursing, because a child match may
			// rewrite the relations being iterated.
			Iterator<ValueDescription> valueDescrIt = getInputArgs(om);
			while (valueDescrIt.hasNext())
				inputArgOldList.add(valueDescrIt.next());

			int i;

			for (i=0; i<inputArgOldList.size(); i++) {
				valueDescr = (ValueDescription) inputArgOldList.get(i);
				// Each child is matched one level deeper; a different object coming back marks the
				// expression as changed.
				newObj = valueDescr.depthFirstMatch(treeMatchData, depth+1);
				if (newObj != valueDescr)
					changed = true;
				inputArgNewList.add((ValueDescription)newObj);
			}

			Iterator<ValueDescription> valueDescrOpParamIt = getOperatorParams(om);
			while (valueDescrOpParamIt.hasNext())
				operatorParamOldList.add(valueDescrOpParamIt.next());

			for (i=0; i<operatorParamOldList.size(); i++) {
				valueDescr = (ValueDescription) operatorParamOldList.get(i);
				newObj = valueDescr.depthFirstMatch(treeMatchData, depth+1);
				if (newObj != valueDescr)
					changed = true;
				operatorParamNewList.add((ValueDescription)newObj);
			}

			// The single changed flag covers both lists, so any replacement rewrites both
			// relations in full; an empty list is never written.
			if ((changed) && (inputArgNewList.size() > 0))
				om.updatePersistentRelation(this, PRC.COMPEXPR_HAS_INARG, inputArgNewList.iterator());

			if ((changed) && (operatorParamNewList.size() > 0))
				om.updatePersistentRelation(this, PRC.COMPEXPR_HAS_OPPARAM, operatorParamNewList.iterator());
				
			// After its children are updated, this node itself is passed to the matcher, which
			// decides what object replaces it.
			return treeMatchData.getTreeMatch(this);
		}
	}
	@Override
	public Literal evaluate(EvaluationContext evalContext) {
		if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.START_EVAL_EXPRESSION,this,1);
		Proposal prop = evalContext.getProposal();
		ObjectManager om = prop.getObjectManager();
				
		// Uses the cached list when available, so its size sets the array length below.
		List inputArgs = getInputArgList(om);

		// hier werden ihre inputargs evaluiert
		Object[] evaluatedInputArgs = new Object[inputArgs.size()];
		Iterator it = inputArgs.iterator();
		Operator operator = getOperator(om);
		// evaluiere input Argument wenn Operator nicht kurzschlussfaehig
		if (operator.supportsLazyEvaluation(om)) {
			int j = 0;
			while (it.hasNext()) {
				evaluatedInputArgs[j++] = it.next();
			}
		} else {
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.START_EVAL_INPUTARGS);
			int j = 0;
			while (it.hasNext()) {
				Literal val = ((ValueDescription) it.next()).evaluate(evalContext);
				evaluatedInputArgs[j++] = val;
			}
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.END_EVAL_INPUTARGS);
		}

		Literal l;
		if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.APPLY_OPERATOR,operator);
		// The operands are wrapped in an ArrayIterator over the full array, and the operator
		// parameters are passed unevaluated as an iterator.
		l=
			operator.apply(
				new ArrayIterator(evaluatedInputArgs, evaluatedInputArgs.length), //operands
				getOperatorParams(om), // operand
				evalContext);
		if (Value.isUnknown(l)) {
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.RESULT_IS,LogTextConstantsAssess.UNKNOWN);
		} else {
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.RESULT_IS,l);
		}

		if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.END_EVAL_EXPRESSION,this,-1);
		return l;

	}

	@Override
	public Literal evaluateAndExplain(
		EvaluationContext evalContext,
		OrderedSimpleSet<Explanation> explanations) {
		if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.START_EVAL_EXPRESSION,this,1);

		Proposal prop = evalContext.getProposal();
		ObjectManager om = prop.getObjectManager();

		Operator operator = getOperator(om);
		List inputArgs = getInputArgList(om);

		Object[] evaluatedInputArgs = new Object[inputArgs.size()];
		Iterator it = inputArgs.iterator();

		// ein BoolOperator bekommt die unausgewerteten input args und
		// wertet und erklaert sie selbst
		boolean operatorIsBoolOperator = operator instanceof BoolOperator;
		// Unlike evaluate, the choice here depends on whether the operator is a BoolOperator, not
		// on supportsLazyEvaluation.
		if (operatorIsBoolOperator) {
			int j = 0;
			while (it.hasNext()) {
				evaluatedInputArgs[j++] = it.next();
			}
		} else {
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.START_EVAL_INPUTARGS);
			int j = 0;
			while (it.hasNext()) {
				Literal val = ((ValueDescription) it.next()).evaluate(evalContext);
				evaluatedInputArgs[j++] = val;
			}
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.END_EVAL_INPUTARGS);
		}

		Literal l = null;
		if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.APPLY_OPERATOR,operator);
		if (operatorIsBoolOperator) {
			// The BoolOperator evaluates its unevaluated operands itself and adds its own
			// explanations to the shared set.
			l = ((BoolOperator) operator).applyAndExplain(
				new ArrayIterator(evaluatedInputArgs, evaluatedInputArgs.length), //operands
				getOperatorParams(om), // operand
				evalContext,
				explanations);
		} else {
			// andere Operatoren werden nur angewendet; bei einem booleschen
			// oder unbekannten Ergebnis wird eine Erklaerung hinzugefuegt
				l=
				operator.apply(
					new ArrayIterator(evaluatedInputArgs, evaluatedInputArgs.length), //operands
					getOperatorParams(om), // operand
					evalContext);
			if (l instanceof BoolValue || Value.isUnknown(l)) {
				// The explanation is a transient one tied to the proposal being evaluated, built
				// from this expression and the result.
				explanations.add(getExplanation(prop, (BoolValue) l));
			}
		}
		if (Value.isUnknown(l)) {
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.RESULT_IS,LogTextConstantsAssess.UNKNOWN);
		} else {
			if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.RESULT_IS,l);
		}

		if (JLog.isTraceInfo())JLog.info(4,LogTextConstantsAssess.END_EVAL_EXPRESSION,this,-1);
		return l;
	}
	public CreationDescription getCreateDescription() {
		return createDescription;
	}
	@Override
	public int getDepth(ObjectManager om) {
		// Depth is one more than the deepest input argument or operator parameter; for example,
		// children of depth 1 and 2 give 3, and an expression with no children has depth 1.
		int maxDepthInput = 0;
		ValueDescription valueDescr;

		Iterator valueDescrIt = getInputArgs(om);
		while (valueDescrIt.hasNext()) {
			valueDescr = (ValueDescription) valueDescrIt.next();
			maxDepthInput = Math.max(maxDepthInput, valueDescr.getDepth(om));
		}

		Iterator valueDescrOpParamIt = getOperatorParams(om);
		while (valueDescrOpParamIt.hasNext()) {
			valueDescr = (ValueDescription) valueDescrOpParamIt.next();
			maxDepthInput = Math.max(maxDepthInput, valueDescr.getDepth(om));
		}

		return maxDepthInput + 1;
	}
	/**
	 * creates a new transient explanation for this composed expression
	 */
	public Explanation getExplanation(Proposal prop, BoolValue explanationObject) {
		 return TransientExplanation.create(prop, this, explanationObject);
	}
	public PersistentExplanation getExplanationFalse(ObjectManager om) {
		return (PersistentExplanation) om.selectRelatedObject(this, PRC.COND_HAS_EXPLANATION_FALSE);
	}
	public PersistentExplanation getExplanationTrue(ObjectManager om) {
		return (PersistentExplanation) om.selectRelatedObject(this, PRC.COND_HAS_EXPLANATION_TRUE);
	}
	public PersistentExplanation getExplanationUnknown(ObjectManager om) {
		return (PersistentExplanation) om.selectRelatedObject(this, PRC.COND_HAS_EXPLANATION_UNKNOWN);
	}
	/** 
	* gibt die Input-Argumente der ComposedExpression als List oder Iterator...
	**/
	
	public List<ValueDescription> getInputArgList(ObjectManager om) {
		SimpleArrayList<ValueDescription> inputArgs = null;
		
		// es wird also einfach ein cache benutzt
		// es wird erstmal ermittelt, ob ueberhaupt schon zugriffe stattgefunden haben
		if (cachedInputArgs == null) {
			// The related arguments are copied into a SimpleArrayList in the order the relation
			// returns them.
			IIterableIterator relatedIt = om.selectRelatedObjects(this, PRC.COMPEXPR_HAS_INARG, PartnerTo.singleton());
			inputArgs = new SimpleArrayList<ValueDescription>(relatedIt);
			// Only a read-only manager may fill the cache; with a writable one a fresh list is
			// built on every call, so relation updates are seen.
			if (om.isReadOnly())
				cachedInputArgs = inputArgs;							
		} else 
			inputArgs = cachedInputArgs;
		// When cached, the cached list itself is returned, so callers must not modify it.
		return inputArgs;
	}
	
	public Iterator<ValueDescription> getInputArgs(ObjectManager om) {
		Iterator<ValueDescription> relationIt = null;
		// Goes through getInputArgList, so the iterator reflects the same caching rules.
		List isds = getInputArgList(om);

		relationIt = isds.iterator();
		return relationIt;
	}
	@Override
	public Object getObjectForTreeMatch(ObjectManager om) {
		return getOperator(om);
	}
	/** 
	* gibt den Operator dieser ComposedExpression zurück
	**/
	public Operator getOperator(ObjectManager om) {
		Operator ti = null;
		
		 // es wird also einfach ein cache benutzt, der nur gefuellt wird,
		 // wenn om.isReadOnly
		 
		if (cachedOperator == null ) {
			ti = (Operator) om.selectRelatedObject(this, PRC.COMPEXPR_HAS_OP, PartnerTo.singleton());
			// A missing operator link is reported as a CompassOperationException carrying this
			// object's log name.
			if (ti == null)
				FatalExceptionManager.handle(new CompassOperationException(29, getLogName()));
			if (om.isReadOnly())
				cachedOperator = ti;
		}
		else
			ti = cachedOperator;
		return ti;
	}
	/** 
	* gibt den Parameter-Iterator diese ComposedExpression zurück
	**/
	public Iterator<ValueDescription> getOperatorParams(ObjectManager om) {
		Iterator<ValueDescription> it;
		if (cachedOpParams == null) {
			// With a writable manager the relation iterator is returned directly and can be walked
			// only once.
			it = om.selectRelatedObjects(this,PRC.COMPEXPR_HAS_OPPARAM, PartnerTo.singleton());
			if (om.isReadOnly()) {
				// With a read-only manager the parameters are copied into the cache, and each call
				// gets a fresh iterator over that list.
				cachedOpParams = new SimpleArrayList<ValueDescription>(it);
				return cachedOpParams.iterator();
			}
		} else {
			return cachedOpParams.iterator();
		}
		return it;
	}

public boolean hasAtLeastOneValidName() {
	String value;
	Iterator namesIt = getNames();
	boolean result = false;
	// The loop stops at the first name whose value is non-null and non-empty; an expression with
	// no names yields false.
	while ((!result) && (namesIt.hasNext())) {
		value = ((LocaleValueTuple) namesIt.next()).getValue();
		if ((value != null) && (!value.equals("")))
			result = true;
	}
	return result;
   }
   
   @Override
   public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType prt) { 
		// Argument and parameter relations are left out of the generic comparison because
		// treeMatch compares them itself.
		if ((prt == PRC.COMPEXPR_HAS_INARG) || (prt == PRC.COMPEXPR_HAS_OPPARAM))
			return (false);
		return (true);
	}
	@Override
	public void prettyPrint(
		LinkedList<PrettyPrintContainer> ppc,
		ObjectManager om,
		Locale locale,
		int depth) {
		Iterator pDescr = getInputArgs(om);
		Iterator oParams = getOperatorParams(om);
		// Nested expressions (depth above 0) have the operator output framed by one container
		// added before it and one added after; the top level is not framed.
		if (depth > 0)
			ppc.addLast(new PrettyPrintContainer(depth, 1));

		// The operator does the formatting and receives this expression with both iterators, so it
		// decides how operands and parameters are laid out.
		getOperator(om).prettyPrint(ppc, om, locale, depth, this, pDescr, oParams);

		if (depth > 0)
			ppc.addLast(new PrettyPrintContainer(depth, 2));
	}

	public void setCreateDescription(CreationDescription createDescription) {
		this.createDescription = createDescription;
	}
	@Override
	public boolean treeMatch(TreeEditable other, ObjectManager om) {
		// The cast requires other to be a ComposedExpression.
		ComposedExpression o = (ComposedExpression) other;
		// All comparisons are by identity: the same operator object and the same argument and
		// parameter objects in the same order.
		if (getOperator(om) != o.getOperator(om))
			return false;

		ValueDescription valueDescr;

		Iterator valueDescrIt = getInputArgs(om);
		Iterator otherValueDescrIt = o.getInputArgs(om);
		while (valueDescrIt.hasNext()) {
			valueDescr = (ValueDescription) valueDescrIt.next();
			// Lists of different length never match; for example, arguments [a, b] against [a]
			// fail when the second element is reached.
			if (!otherValueDescrIt.hasNext())
				return false; //Longer
			if (valueDescr != (ValueDescription) otherValueDescrIt.next())
				return false;
		}

		if (otherValueDescrIt.hasNext())
			return false; //We'd be longer than the other Expr.

		valueDescrIt = getOperatorParams(om);
		otherValueDescrIt = o.getOperatorParams(om);
		while (valueDescrIt.hasNext()) {
			valueDescr = (ValueDescription) valueDescrIt.next();
			if (!otherValueDescrIt.hasNext())
				return false; //Longer
			if (valueDescr != (ValueDescription) otherValueDescrIt.next())
				return false;
		}

		if (otherValueDescrIt.hasNext())
			return false; //We'd be longer than the other Expr.

		return true;
	}

	@Override
	public TypecheckResult typecheck (EvaluationContext eCon) {
		// Type checking is delegated entirely to the operator, which receives this expression.
		return getOperator(eCon.getObjectManager()).typecheck(eCon, this);
	}
	/*
	 * diese Methode liefert alle ComposedExpressions, die die ObjectManager
	 * Implementierung liefert.
	 */
	public static IIterableIterator<ComposedExpression> composedExpressions(ObjectManager om) {
		// Returns every object the ObjectManager holds in the COMPEXPR group.
		return om.selectGroup(POC.COMPEXPR);
	}

	public static ComposedExpression composedExpression(ObjectManager om, int composedExprId) {
			// Looks the expression up by id within the COMPEXPR group.
			return (ComposedExpression) om.selectId(POC.COMPEXPR, composedExprId);
	}
	/**
	 * Reads the same relation as getExplanationUnknown.
	 */
	public PersistentExplanation getUnknownPersistentExplanation(ObjectManager om) {
		return (PersistentExplanation) om.selectRelatedObject(this, PRC.COND_HAS_EXPLANATION_UNKNOWN);
	}
	public PersistentExplanation getTruePersistentExplanation(ObjectManager om) {
		return (PersistentExplanation) om.selectRelatedObject(this, PRC.COND_HAS_EXPLANATION_TRUE);
	}
	public IIterableIterator<ValueDescription> getValueDescriptions(ObjectManager om) {
		// Returns the operator parameters read straight from the COMPEXPR_HAS_OPPARAM relation,
		// bypassing the parameter cache.
		return om.selectRelatedObjects(this, PRC.COMPEXPR_HAS_OPPARAM);
	}
	public PersistentExplanation getFalsePersistentExplanation(ObjectManager om) {
		return (PersistentExplanation) om.selectRelatedObject(this, PRC.COND_HAS_EXPLANATION_FALSE);
	}

}
