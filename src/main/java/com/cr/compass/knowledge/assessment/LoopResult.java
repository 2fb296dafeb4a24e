package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolBinaryOperator;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Literal;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.TreeCheckResultImpl;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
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
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Result that applies its atomic result to every element of the list
 * given by the loop expression.
 */

public class LoopResult extends Result implements PersistentLoopResult
{

	public static IIterableIterator<LoopResult> loopResults(ObjectManager om)
	{
		return om.selectGroup(POC.LOOPRES);
	}

	/**
	 * Didactic getter.
	 */
	public static LoopResult loopResult(ObjectManager om, int id)
	{
		return (LoopResult)om.selectId(POC.LOOPRES, id);
	}

	/**
	 * This method is not appropriate for this class.
	 */
	public void addAllAtomicResults(List<TransientAtomicResult> aas, boolean internalResult)
	{
		FatalExceptionManager.handle(new CompassOperationException(94, getLogName()));
	}

	/**
	 * Calls check tree for the loop expression.
	 * 
	 * @see com.cr.compass.general.TreeEditable#checkTree
	 */
	public TreeCheckResult checkTree(EvaluationContext ec, boolean forUpdate)
	{		
		ObjectManager om = ec.getObjectManager();
		ValueDescription loopExpression =
		(ValueDescription)om.selectRelatedObject(this,
			PRC.LOOPRES_HAS_LOOPEXPR);
		
		if (loopExpression == null)
		{
			return new TreeCheckResultImpl(287, this);
		}
		
		return loopExpression.checkTree(ec, forUpdate);
	}

	/**
	 * @see Result#collectAlive
	 */
	public void collectAlive(Set<TreeEditable> s, ObjectManager om)
	{
		s.add(this);
		// Both children are fetched through the getters, which report a fatal error when a
		// relation is missing.
		getLoopExpression(om).collectAlive(s, om);
		((Result)getAtomicResult(om)).collectAlive(s, om);
	}

   /**
    * This method is not appropriate for this class.
    */
   public TransientResult copy(Proposal pro)
   {
      FatalExceptionManager.handle(new CompassOperationException(92,getLogName()));
      return null;
   }

	/**
	 * Deep copies this loop result together with its atomic result and loop expression.
	 * 
	 * @see com.cr.compass.general.TreeEditable#deepCopy
	 */
	public com.cr.compass.general.TreeEditable deepCopy(final CopyConfiguration configuration)
	{
		TransactionObjectManager destOm = configuration.getDestObjectManager();
		ObjectManager srcOm = configuration.getSrcObjectManager();
 
		// The copy is made without relations; both child relations are copied and linked
		// explicitly below, and a missing child is just skipped.
		LoopResult loopResultCopy =
		(LoopResult)destOm.copyPersistentObject(this, false);
		
		Result oldAtomRes = (Result)srcOm.selectRelatedObject(this,
			PRC.LOOPRES_HAS_ATOMRES);
		if (oldAtomRes != null)
		{
			Result atomResCopy = (Result)oldAtomRes.deepCopy(configuration);
			destOm.createPersistentRelation(loopResultCopy, PRC.LOOPRES_HAS_ATOMRES, atomResCopy);
		}
		ValueDescription oldLoopExpr =
		(ValueDescription)srcOm.selectRelatedObject(this,
			PRC.LOOPRES_HAS_LOOPEXPR);
		if (oldLoopExpr != null)
		{	
			ValueDescription	loopExprCopy =
			(ValueDescription)oldLoopExpr.deepCopy(configuration);
			destOm.createPersistentRelation(loopResultCopy, PRC.LOOPRES_HAS_LOOPEXPR, 
													loopExprCopy);
		}
		return loopResultCopy;
	}

	/**
	 * Deep copies this loop result within one transaction object manager.
	 * 
	 * @see com.cr.compass.general.TreeEditable#deepCopy
	 */
	public com.cr.compass.general.TreeEditable deepCopy(TransactionObjectManager tom)
	{
		// Same as the cross-manager copy, but source and destination share one transaction object
		// manager.
		LoopResult loopResultCopy =
		(LoopResult)tom.copyPersistentObject(this, false);
		
		Result oldAtomRes = (Result)tom.selectRelatedObject(this,
			PRC.LOOPRES_HAS_ATOMRES);
		if (oldAtomRes != null)
		{
			Result atomResCopy = (Result)oldAtomRes.deepCopy(tom);
			tom.createPersistentRelation(loopResultCopy, PRC.LOOPRES_HAS_ATOMRES, atomResCopy);
		}
		ValueDescription oldLoopExpr =
		(ValueDescription)tom.selectRelatedObject(this,
			PRC.LOOPRES_HAS_LOOPEXPR);
		if (oldLoopExpr != null)
		{	
			ValueDescription	loopExprCopy =
			(ValueDescription)oldLoopExpr.deepCopy(tom);
			tom.createPersistentRelation(loopResultCopy, PRC.LOOPRES_HAS_LOOPEXPR, loopExprCopy);
		}

		return loopResultCopy;
	}

	/**
	 * Searches for objects tree matching this.
	 * 
	 * @see com.cr.compass.general.TreeEditable#depthFirstMatch
	 */	
	public TreeEditable depthFirstMatch(TreeMatch treeMatch, int depth) 
	{
		TransactionObjectManager tom = treeMatch.getTom();
		// A subtree deeper than the requested depth is returned unchanged without descending.
		if (getDepth(tom) > depth)
		{
			return this;
		}

		ValueDescription loopExpression =
			getLoopExpression(tom);
		List list = new ArrayList();
		TreeEditable result =  loopExpression.depthFirstMatch(treeMatch, depth+1);
		// The relation is rewritten only when the child match returned a different object, so
		// unchanged children keep their existing relation.
		if (result != loopExpression)
		{
			list.add(result);
			tom.updatePersistentRelation(this, PRC.LOOPRES_HAS_LOOPEXPR, 
				list.iterator());
		}

		Result atomicResult =
			(Result)getAtomicResult(tom);
		// A fresh list is needed so the loop expression replacement is not written into the atomic
		// result relation.
		list = new ArrayList();
		result =  atomicResult.depthFirstMatch(treeMatch, depth+1);
		if (result != atomicResult)
		{
			list.add(result);
			tom.updatePersistentRelation(this, PRC.LOOPRES_HAS_ATOMRES, 
				list.iterator());
		}

		return treeMatch.getTreeMatch(this);
	}

	/**
	 * Evaluates the atomic result for every element of the loop expression
	 * and combines the results with the AND operator.
	 */
	public TransientResult evaluate(EvaluationContext ec, 
			MissingInfoCollection missingInfo, OrderedSimpleSet<Explanation> prevExpl, boolean increaseLevel)
	{
		ObjectManager om = ec.getObjectManager();
		final ValueDescription loopExpression = getLoopExpression(om);
		final PersistentAtomicResult atomicRes = getAtomicResult(om);
		final Literal rangeVal = loopExpression.evaluate(ec);
		// returned value has to be a list value
		ListValue actualRange = null;
		if(rangeVal instanceof ListValue)
		{
			actualRange = (ListValue) rangeVal;
		}
		else
		{
			// If the fatal handler returns instead of throwing, actualRange stays null and the
			// loop below fails on it.
			FatalExceptionManager.handle(new CompassOperationException(49,getLogName()));
		}
		// create a compound result combining the results of all iterations with the AND operator
		final CompoundResult resultList = CompoundResult.create(ec.getProposal());
		resultList.setLogicalOperator(BoolBinaryOperator.getAndOperator(om));
		resultList.setExplanations(prevExpl);
		// Get the data type used in the bound attribute from the loop expression.
		DataType dType = ((ListType) loopExpression.getDerivedDataType(ec)).getBaseType(om);
		// Notify the evaluation context and add variable
		if (!ec.addVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0))
		{
			FatalExceptionManager.handle(new CompassOperationException(11, loopExpression.getLogName()));
			return null;
		}		

		// The loop variable is registered under slot (2, 0) before the loop and removed after it,
		// so an atomic result that refers to the bound attribute sees the current element on each
		// pass.
		for(Iterator iter = actualRange.getElements(om); iter.hasNext();)
		{
			Value actualValue = (Value) iter.next();
			// Rebinding the same slot each pass means only one element is visible at a time; the
			// previous binding is overwritten, not stacked.
			ec.setVariableBinding(actualValue, dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
			
			final TransientResult actualResult = atomicRes.evaluate(ec, 
				missingInfo, prevExpl, increaseLevel);
			
			// Iterations that yield null are dropped, so an empty range or all-null iterations
			// return a compound result with no members.
			if (actualResult != null)
			{
				resultList.addResult(actualResult);
			}
		}
		// Removal happens only on the normal path; if an iteration throws, the variable stays
		// registered in the context.
		ec.delVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
		return resultList;
	}

	/**
	 * Evaluates attribute settings.
	 *
	 * @see Result#evaluateAttributeSettings(com.cr.compass.general.EvaluationContext)
	 */
	public void evaluateAttributeSettings(EvaluationContext ec)
	{

		ObjectManager om = ec.getObjectManager();
		final ValueDescription loopExpression = getLoopExpression(om);
		final PersistentAtomicResult atomicRes = getAtomicResult(om);
		final Literal rangeVal = loopExpression.evaluate(ec);
		// returned value has to be a list value
		ListValue actualRange = null;
		if(rangeVal instanceof ListValue)
		{
			actualRange = (ListValue) rangeVal;
		}
		else
		{
			// Unlike evaluate, a non-list range here is silently ignored and no attribute is set.
			return;
		}
	
		// Get the data type used in the bound attribute from the loop expression.
		DataType dType = loopExpression.getDerivedDataType(ec);
		// A missing derived type also ends quietly; otherwise the cast to ListType below would
		// fail.
		if (dType == null)
		{
			return;
		}
		dType = ((ListType)dType).getBaseType(om);
		
		// Notify the evaluation context and add variable
		if (!ec.addVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0))
		{
			FatalExceptionManager.handle(new CompassOperationException(11, loopExpression.getLogName()));
			return;
		}
	
		for(Iterator iter = actualRange.getElements(om); iter.hasNext(); )
		{
			final Value actualValue = (Value) iter.next();
			ec.setVariableBinding(actualValue, dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
		
			atomicRes.evaluateAttributeSettings(ec);
		}
		ec.delVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
		return;
	 
	}

	/**
	 * Evaluates the atomic result for matching for every element of the loop
	 * expression and combines the results with the AND operator.
	 */
	public TransientResult evaluateToMatchDescription(EvaluationContext ec, 
		MissingInfoCollection missingInfo, OrderedSimpleSet<Explanation> prevExpl)
	{
		ObjectManager om = ec.getObjectManager();
		final ValueDescription loopExpression = getLoopExpression(om);
		final PersistentAtomicResult atomicRes = getAtomicResult(om);
		final Literal rangeVal = loopExpression.evaluate(ec);
		// returned value has to be a list value
		ListValue actualRange = null;
		if(rangeVal instanceof ListValue)
		{
			actualRange = (ListValue) rangeVal;
		}
		else
		{
			// Same list-range requirement as evaluate; matching uses the same AND combination per
			// element.
			FatalExceptionManager.handle(new CompassOperationException(49,getLogName()));
		}
		// create a compound result combining the results of all iterations with the AND operator
		final CompoundResult resultList = CompoundResult.create(ec.getProposal());
		resultList.setLogicalOperator(BoolBinaryOperator.getAndOperator(om));
		resultList.setExplanations(prevExpl);
		// Get the data type used in the bound attribute from the loop expression.
		DataType dType = ((ListType) loopExpression.getDerivedDataType(ec)).getBaseType(om);
		// Notify the evaluation context and add variable
		if (!ec.addVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0))
		{
			FatalExceptionManager.handle(new CompassOperationException(11, loopExpression.getLogName()));
			return null;
		}		

		for(Iterator iter = actualRange.getElements(om); iter.hasNext();)
		{
			Value actualValue = (Value) iter.next();
			ec.setVariableBinding(actualValue, dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
			
			final TransientResult actualResult = atomicRes.evaluateToMatchDescription(ec, 
				missingInfo, prevExpl);
													
			if (actualResult != null)
			{
				resultList.addResult(actualResult);
			}															
		}
		ec.delVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
		return resultList;
	}

	/**
	 * Gets the related atomic result.
	 * 
	 * @return the atomic result
	 */
	public PersistentAtomicResult getAtomicResult(ObjectManager om)
	{
		PersistentAtomicResult lValueDescription =
		(PersistentAtomicResult)
		om.selectRelatedObject(this, PRC.LOOPRES_HAS_ATOMRES);
		if (lValueDescription == null)
		{
			FatalExceptionManager.handle(new CompassOperationException(235, getLogName()));
		}
		return lValueDescription;
	}

	/**
	 * Gets the atomic results.
	 * @return the atomic results
	 */
	public SimpleList<TransientAtomicResult> getAtomicResults()
	{
		FatalExceptionManager.handle(new CompassOperationException(94, getLogName()));
		return null;
	}

	/**
	 * Get a value description for setting a case attribute.
	 * 
	 * @return the attribute formula
	 */
	public ValueDescription getAttributeFormula(EvaluationContext ec, CaseAttributeType cat)
	{
		ObjectManager om = ec.getObjectManager();
		final ValueDescription loopExpression = getLoopExpression(om);
		final PersistentAtomicResult atomicRes = getAtomicResult(om);
		final Literal rangeVal = loopExpression.evaluate(ec);
		// returned value has to be a list value
		ListValue actualRange = null;
		if(rangeVal instanceof ListValue)
		{
			actualRange = (ListValue) rangeVal;
		}
		else
		{
			// A non-list range gives no formula rather than an error.
			return null;
		}
		// Get the data type used in the bound attribute from the loop expression.
		DataType dType = loopExpression.getDerivedDataType(ec);
		if (dType == null)
		{
			return null;
		}
		dType = ((ListType)dType).getBaseType(om);
	
		// Notify the evaluation context and add variable
		if (!ec.addVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0))
		{
			FatalExceptionManager.handle(new CompassOperationException(11, loopExpression.getLogName()));
			return null;
		}
		
		ValueDescription lResult = null;
		// stop at the first element that yields a formula
		for(Iterator iter = actualRange.getElements(om); 
            lResult == null && iter.hasNext();)
		{
			Value actualValue = (Value) iter.next();
			ec.setVariableBinding(actualValue, dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
		
			lResult = 
				atomicRes.getAttributeFormula(ec, cat);
		}
		ec.delVariable(dType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
		return lResult;
	}

	/**
	 * Evaluates the depth of the tree.
	 * 
	 * @see com.cr.compass.general.TreeEditable#getDepth
	 */
	public int getDepth(ObjectManager om)
	{
		int result = 0;
		ValueDescription loopExpression = null;
		Result atomicResult = null;

		loopExpression =
			getLoopExpression(om);
		result = Math.max(result, loopExpression.getDepth(om));

		atomicResult = (Result)getAtomicResult(om);
		result = Math.max(result, atomicResult.getDepth(om));
		
		// Depth is one more than the deeper of the two children, for example children of depth 2
		// and 3 give 4.
		return result + 1;
	}

	/**
	 * Gets the related loop expression.
	 * 
	 * @return the loop expression
	 */
	public ValueDescription getLoopExpression(ObjectManager om)
	{
		ValueDescription lValueDescription =
		(ValueDescription)
		om.selectRelatedObject(this, PRC.LOOPRES_HAS_LOOPEXPR);
		if (lValueDescription == null)
		{
			FatalExceptionManager.handle(new CompassOperationException(234, getLogName()));
		}
		return lValueDescription;
	}

	/**
	 * @see com.cr.compass.general.TreeEditable#getObjectForTreeMatch
	 */
	public Object getObjectForTreeMatch(ObjectManager om)
	{
		return getGroup();
	}

	/**
	 * Gets the result level.
	 * 
	 * @return the result level
	 * @see Result#getResultLevel
	 */
	public ResultLevel getResultLevel(ObjectManager om)
	{
		// The result level is taken entirely from the atomic result's result type.
		return getAtomicResult(om).getResultType(om).getResultLevel(om);
	}

	/**
	 * Relations to the atomic result and the loop expression are not
	 * important for tree matching.
	 */
	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType relationID)
	{
		// Child relations are ignored for tree matching because treeMatch compares the children
		// directly.
		if ((PRC.LOOPRES_HAS_ATOMRES == relationID) ||
				(PRC.LOOPRES_HAS_LOOPEXPR == relationID))
		{
			return false;
		}
		return true;
	}

	/**
	 * Compares this loop result with the given result for update.
	 * 
	 * @see com.cr.compass.general.TreeEditable#matchForUpdate
	 */
	public boolean matchForUpdate(ObjectManager om, Result refObj, ObjectManager refOm)
	{
		// Only another loop result can match; its loop expression and atomic result must then
		// match in turn.
		if (!refObj.isInstanceOfGroup(POC.LOOPRES))
		{
			return false;
		}
		LoopResult lRef = (LoopResult)refObj;
		if (!getLoopExpression(om).matchForUpdate(om,
			lRef.getLoopExpression(refOm), refOm))
		{
			return false;
		}
		if (!((Result)getAtomicResult(om)).matchForUpdate(om,
			(Result)lRef.getAtomicResult(refOm), refOm))
		{
			return false;
		}
		return true;
	}

	/**
	 * Prints in a pretty way.
	 * 
	 * @see com.cr.compass.general.TreeEditable#prettyPrint
	 */
	public void prettyPrint(LinkedList<PrettyPrintContainer> container, ObjectManager om, Locale locale, int level)
	{
		ValueDescription loopExpression = null;
		AtomicResult atomicResult = null;

		// The atomic result is collected before either print branch, so it is recorded even in the
		// compensation layout.
		PrettyPrintHelper.collect(getAtomicResult(om));

		if (! PrettyPrintConfiguration.isSpecialResultPrintForCompensation())
		{
			String tmp = CP.getText(2333, locale);
			if (PrettyPrintConfiguration.isResultWithId())
			{
				tmp += " (LoopResultId:" + getIdString() + ")";
			}

			container.addLast(new PrettyPrintContainer(level, tmp));

			loopExpression = getLoopExpression(om);
			// The markers 1 and 2 bracket the child output printed one level deeper.
			container.addLast(new PrettyPrintContainer(level, 1));
			loopExpression.prettyPrint(container, om, locale, level+1);
			container.addLast(new PrettyPrintContainer(level, 2));

			container.addLast(new PrettyPrintContainer(level, CP.getText(2334, locale)));
			atomicResult = (AtomicResult)getAtomicResult(om);
            container.addLast(new PrettyPrintContainer(level, 1));
			atomicResult.prettyPrint(container, om, locale, level+1);
			container.addLast(new PrettyPrintContainer(level, 2));
		}
		else
		{
			((AtomicResult)getAtomicResult(om)).getResultType(om).prettyPrint(
				container, om, locale, level);
		}
	}

	/**
	 * Not used for LoopResult.
	 */
	public void setRisk(Risk risk)
	{
		FatalExceptionManager.handle(new CompassOperationException(99, getLogName()));
		// The risk is still stored after the fatal error is reported, in case the handler returns.
		this.risk = risk;
	}

	/**
	 * @see com.cr.compass.general.TreeEditable#treeMatch
	 */
	public boolean treeMatch(TreeEditable refObj, ObjectManager om)
	{
		ObjectManager refOm = om;
		LoopResult lRef = (LoopResult)refObj;
		// Children are compared by identity, not by content, and both sides are read from the same
		// object manager.
		if (getLoopExpression(om) != lRef.getLoopExpression(refOm))
		{
			return false;
		}
		if (getAtomicResult(om) != lRef.getAtomicResult(refOm))
		{
			return false;
		}
		return true;
	}
	
	public ValueDescription getValueDescription(ObjectManager om)
	{
		// Unlike getLoopExpression, this returns null without a fatal error when the relation is
		// missing.
		return (ValueDescription)om.selectRelatedObject(this,
			PRC.LOOPRES_HAS_LOOPEXPR);
	}

}
