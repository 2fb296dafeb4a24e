/*
 * Base for persistent operators in expression trees. Subclasses supply evaluation, parameter
 * signatures, access level, printing and type checking. This class gives every operator leaf-like
 * tree behaviour and a shared cache of the operators possible for a data type.
 * getPossibleOperators fills that cache lazily, keyed first by transaction manager and then by
 * data type, by letting each operator family append its candidates. handleTransactionDelete drops
 * a transaction's whole entry. Input type and data type are both read from the OP_HAS_INTY
 * relation through the object manager passed in.
 */
package com.cr.compass.general;

import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class Operator extends PersistentObject implements TreeEditable {

	private DataType lnkDataType;
	private DataType lnkDataType1;
	// possible operators per transaction and data type
	private static HashMap<TransactionObjectManager, HashMap<DataType, ArrayList<Object>>> tomHash = null;

	public abstract Literal apply(Iterator<ValueDescription> paramIterator, Iterator<ValueDescription> p2, EvaluationContext p3);
	
	/**
	 * Returns TypecheckResult
	 */
	public TreeCheckResult checkTree(EvaluationContext p0, DataType p1, boolean p2) {
		// Both checkTree overloads ignore their arguments and return a fresh default result, so an
		// operator node adds no checks of its own at tree level.
		return TypecheckResult.create();
	}
	
	public TreeCheckResult checkTree(EvaluationContext p0, boolean p1) {
		return TypecheckResult.create();
	}
	
	public void collectAlive(Set<TreeEditable> p0, ObjectManager p1) {
		// An operator has no child nodes, so it records only itself as alive.
		p0.add(this);
	}
	
	public TreeEditable deepCopy(CopyConfiguration p0) {
		// No copy is made: the object with the same group and numeric id is looked up in the
		// destination manager, so copied trees refer to operators by id.
		return (TreeEditable) p0.getDestObjectManager().selectId(getGroup(), getIdInt());
	}
	
	public TreeEditable deepCopy(TransactionObjectManager p0) {
		return null;
	}
	
	public TreeEditable depthFirstMatch(TreeMatch p0, int p1) {
		return null;
	}
	
	public int getDepth(ObjectManager p0) {
		// Treated as a leaf: depth 0, and getDepthFirstList adds nothing to the list.
		return 0;
	}
	
	public void getDepthFirstList(List<TreeEditable> p0, ObjectManager p1) {
    }
	
	public DataType getInputType(ObjectManager p0) {
		// Reads the same OP_HAS_INTY relation as getDataType, so both methods return the same
		// type.
		return (DataType) p0.selectRelatedObject(this, PRC.OP_HAS_INTY);
	}
	
	public Object getObjectForTreeMatch(ObjectManager p0) {
		return null;
	}
	
	// Begin Caching
	private static ArrayList<Object> getOperators(TransactionObjectManager p0, DataType p1) {
		// The outer map is created on first use; in the code shown, getOperators is reached only
		// through the synchronized getPossibleOperators, which serializes this lazy setup.
		if (tomHash == null) tomHash = new HashMap<TransactionObjectManager, HashMap<DataType, ArrayList<Object>>>();
		HashMap<DataType, ArrayList<Object>> typHash = tomHash.get(p0);
		if (typHash == null) {
			typHash = new HashMap<DataType, ArrayList<Object>>();
			tomHash.put(p0, typHash);
			// The outer map is handed to the transaction manager's delete listener when that
			// transaction gets its first entry.
			p0.addDeleteHashMapListener(tomHash);
		}
		ArrayList<Object> returnList = typHash.get(p1);
		// Each list is built once per transaction and type; later calls return the same list
		// object, so any change a caller makes to it changes the cache.
		if (returnList == null) {
			returnList = new ArrayList<Object>();
			typHash.put(p1, returnList);
			
			// Each operator family appends its candidates for the type in turn, and this call
			// order fixes the order of the resulting list.
			ArithmeticOperator.getPossibleOperators(returnList, p0, p1);
			AttributeProjection.getPossibleOperators(returnList, p0, p1);
			BoolOperator.getPossibleOperators(returnList, p0, p1);
			DBSelectByIndex.getPossibleOperators(returnList, p0, p1);
			EqualityOperator.getPossibleOperators(returnList, p0, p1);
			IfThenElseOperator.getPossibleOperators(returnList, p0, p1);
			ListIterator.getPossibleOperators(returnList, p0, p1);
			ListOperator.getPossibleOperators(returnList, p0, p1);
			ObjectFilter.getPossibleOperators(returnList, p0, p1);
			RelationalLink.getPossibleOperators(returnList, p0, p1);
			StringOperator.getPossibleOperators(returnList, p0, p1);
			TemporalOperator.getPossibleOperators(returnList, p0, p1);
			ObjectSort.getPossibleOperators(returnList, p0, p1);
			ToStringOperator.getPossibleOperators(returnList, p0, p1);
			ExternalFunction.getPossibleOperators(returnList, p0, p1);
			InternalFunction.getPossibleOperators(returnList, p0, p1);
		}
		return returnList;
	}
	
	/**
	 * The class-level lock serializes lookups and first-time builds across threads.
	 */
	public static synchronized ArrayList<Object> getPossibleOperators(TransactionObjectManager p0, DataType p1) {
		return getOperators(p0, p1);
	}
	
	public abstract ParameterSet getRequiredParameters(ObjectManager p0, DataType p1);
	
	public abstract OperatorLevel getUserAccessLevel(ObjectManager p0);
	
	public void handleTransactionDelete(TransactionObjectManager p0) {
		// Expects tomHash to have been created by an earlier getPossibleOperators call.
		tomHash.remove(p0);
	}
	
	public boolean isRelationTypeImportantForTreeMatch(PersistentRelationType p0) {
		return false;
	}
	
	public abstract void prettyPrint(LinkedList<PrettyPrintContainer> p0, ObjectManager p1, Locale p2, int p3, ComposedExpression p4, Iterator<ValueDescription> p5, Iterator<ValueDescription> p6);
	
	public boolean supportsLazyEvaluation(ObjectManager p0) {
		return false;
	}
	
	public boolean treeMatch(TreeEditable p0, ObjectManager p1) {
		return false;
	}
	
	public abstract TypecheckResult typecheck(EvaluationContext p0, ComposedExpression p1);

	public DataType getDataType(ObjectManager p0) {
		return (DataType) p0.selectRelatedObject(this, PRC.OP_HAS_INTY);
	}

	public IIterableIterator<ComposedExpression> getUsingComposedExpressions(ObjectManager p0) {
		// Returns the composed expressions linked to this operator through COMPEXPR_HAS_OP.
		return p0.selectRelatedObjects(this, PRC.COMPEXPR_HAS_OP, PartnerFrom.singleton());
	}

}
