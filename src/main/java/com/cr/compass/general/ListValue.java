/*
 * Implements a list value that works in two modes. A transient list keeps its elements in the
 * in-memory lnkValue list. A persistent list reads them from LISTVAL_HAS_VAL relations through an
 * ObjectManager. getElements hides the difference for readers, while mutators act only in the mode
 * they are meant for and silently do nothing in the other. On top of element iteration sit
 * order-sensitive equality, duplicate removal, typechecking that derives a list type from the
 * element types, and the copy and tree-match operations used by maintenance code.
 */
package com.cr.compass.general;

import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Value for list.*
 * 
 */
public class ListValue extends ComposedValue {

	/**
	 * Ordered set of values.
	 */
	private SimpleList<Value> lnkValue;
	/** if created by selecting all values of a list type, set the basetype here */
	private DataType basetype = null;


	/**
	 * Set only through setUnknown, for the special list returned by ListType.getUnknownValue.
	 */
	private boolean isUnknown = false;

	
	/**
	 * Changes transient lists only; on a persistent list the call is ignored, and
	 * addPersistentElement must be used instead.
	 */
	public void addElement(Proposal inProposal, Value inValue) {
		if(!isPersistent()){
			lnkValue.add(inValue);
		}
	}

	/**
	 * A local copy reuses this object. Otherwise the destination locates a matching object or
	 * creates a copy.
	 */
	public Persistent locateOrCreateRemote(CopyConfiguration copyConfig) {
		Persistent rval;
		if (copyConfig.isLocalCopy()) {
			rval = this;
		} else {
			TransactionObjectManager tom = copyConfig.getDestObjectManager();

			rval = tom.locateOrCreateAndCopy(this);
		}
		// Element relations are copied in both branches, so even a local copy gets its
		// LISTVAL_HAS_VAL relations processed by the destination manager.
		copyConfig.getDestObjectManager()
				.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig,
						this, rval, PRC.LISTVAL_HAS_VAL);

		return rval;
	}

	
	public void addElements(Proposal inProposal, Iterator<? extends Value> inElements) {
		if(!isPersistent()){
			while(inElements.hasNext()){
				lnkValue.add(inElements.next());			
			}
		}
	}

	/**
	 * supports adding elements to lists while not using an EvaluationContext
	 */
	public void addPersistentElement(TransactionObjectManager tom,Value inValue) {
		// The mirror of addElement: only persistent lists gain a relation, and transient lists are
		// left unchanged.
		if (isPersistent()) {
			tom.createPersistentRelation(this, PRC.LISTVAL_HAS_VAL, inValue);
		}

	}
	
	public void clear() {
		if(!isPersistent()){
			lnkValue.clear();
		}
	}

	/**
	 * Marks this list and, recursively, every element reachable from it. Each element must be a
	 * ValueDescription.
	 */
	public void collectAlive(Set<TreeEditable> reachableElements, ObjectManager oom) {
		reachableElements.add(this);
		ValueDescription next;
		Iterator<Value> values = getElements(oom);
		while (values.hasNext()) {
			next = (ValueDescription) values.next();
			next.collectAlive(reachableElements,oom);
		}
	}

	/**
	 * Converts given list to a set (by deleting elements occurring more than
	 * once)
	 */
	public ListValue convertToSet(Proposal inProposal) {
		// Keeps the first occurrence of each element in order, comparing against the result built
		// so far. For example, [1, unknown, 1, unknown] becomes [1, unknown]. The cost is
		// quadratic in the list length.
		Value next, next2;
		ObjectManager oom = inProposal.getObjectManager();
		ListValue rval = ListValue.create(inProposal);
		rval.setBasetype(getBasetype());
		Iterator<Value> elements1 = getElements(oom);
		while (elements1.hasNext()) {
			next = elements1.next();
			boolean found = false;
			Iterator<Value> elements2 = rval.getElements(oom);
			while (elements2.hasNext() && !found) {
				next2 = elements2.next();
				// Unknown elements match only other unknown elements, so equalTo is never called
				// with an unknown on either side.
				if (Value.isUnknown(next)) {
					if (Value.isUnknown(next2)) {
						found = true;
					}
				} else {
					if (!Value.isUnknown(next2) && next.equalTo(inProposal, next2)) {
						found = true;
					}
				}
			}
			if (!found) {
				rval.addElement(inProposal, next);
			}
		}

		return rval;
	}

	/**
	 * Creates an instance of ListValue.* 
	 */
	
	static public ListValue create(Proposal proposal) {
		// The in-memory element list is created here, which is what makes transient addElement and
		// getElements work; the proposal is not used.
		ListValue rval = new ListValue();
		rval.lnkValue=new SimpleList<Value>();
		return rval;
	}


	public TreeEditable deepCopy(CopyConfiguration copyConfig) {
		ObjectManager srcOM = copyConfig.getSrcObjectManager();
		TransactionObjectManager destTOM = copyConfig.getDestObjectManager();
		// The object is copied without its relations, and then each element is deep-copied and
		// linked again to the copy.
		ListValue rval = (ListValue) destTOM.copyPersistentObject(this, false);
		TreeEditable corresLink;
		Iterator<Value> expressions = getElements(srcOM);
		while (expressions.hasNext()) {
			ValueDescription corresExpr = (ValueDescription) expressions.next();
			corresLink = corresExpr.deepCopy(copyConfig);
			destTOM.createPersistentRelation(rval, PRC.LISTVAL_HAS_VAL,
					corresLink);
		}
		return rval;
	}

	/**
	 * Same as the other deepCopy, except that one transaction manager serves as both source and
	 * destination.
	 */
	public TreeEditable deepCopy(TransactionObjectManager matchPerformer) {
		ListValue rval = (ListValue) matchPerformer.copyPersistentObject(this,
				false);
		TreeEditable corresLink;
		Iterator<Value> expressions = getElements(matchPerformer);
		while (expressions.hasNext()) {
			ValueDescription corresExpr = (ValueDescription) expressions.next();
			corresLink = corresExpr.deepCopy(matchPerformer);
			matchPerformer.createPersistentRelation(rval, PRC.LISTVAL_HAS_VAL,
					corresLink);
		}
		return rval;
	}

	public TreeEditable depthFirstMatch(TreeMatch match, int deepness) {
		TreeEditable rval, correspondingLink;
		boolean changed = false;
		
		TransactionObjectManager tom = match.getTom();
		int depth = getDepth(tom);
		// Lists deeper than the requested level are left as they are.
		if (depth > deepness) {
			return this;
		}
		// Elements are collected into a list first, so the relation can be rewritten afterwards
		// without iterating over it at the same time.
		List<Value> elems = new ArrayList<Value>();
		Iterator<Value> elems_it = getElements(tom);
		while (elems_it.hasNext()) {
			elems.add(elems_it.next());
		}
		List<Value> newelems = new ArrayList<Value>();
		Value next;
		for (int i = 0; i < elems.size(); i++) {
			next = elems.get(i);
			correspondingLink = next.depthFirstMatch(match, deepness + 1);
			if (correspondingLink != next) {
				changed = true;
			}
			newelems.add((Value) correspondingLink);
		}
		// The relation is rewritten only when some element was replaced by its match. An empty
		// list is never rewritten.
		if (changed && newelems.size() > 0) {
			tom.updatePersistentRelation(this, PRC.LISTVAL_HAS_VAL,
					newelems.iterator());
		}
		rval = match.getTreeMatch(this);
		return rval;
	}

	/**
	 * Compares if the ListValue has the same elements in the same order for
	 * result compares.
	 */
	public boolean equalForResultCompare(Proposal inProposal, Value inValue) {
		// Same pairwise walk as equalTo, but each pair is compared with equalForResultCompare.
		boolean rval = false;
		if (inValue instanceof ListValue) {
			rval = true;
			Value next1, next2;
			ObjectManager oom = inProposal.getObjectManager();
			Iterator<Value> elements1 = getElements(oom);
			Iterator<Value> elements2 = ((ListValue) inValue).getElements(oom);
			while (rval && elements1.hasNext()) {
				if (!elements2.hasNext()) {
					rval = false;
				} else {
					next1 = elements1.next();
					next2 = elements2.next();
					rval = (next1.equalForResultCompare(inProposal,next2));
				}
			}
			if (rval && elements2.hasNext()) {
				rval = false;
			}
		}
		return rval;
	}

	/**
	 * Compares if the ListValue has the same elements in the same order.
	 */
	public boolean equalTo(Proposal inProposal, Value inValue) {
		boolean rval = false;
		if (inValue instanceof ListValue) {
			rval = true;
			Value next1, next2;
			ObjectManager oom = inProposal.getObjectManager();
			Iterator<Value> elements1 = getElements(oom);
			Iterator<Value> elements2 = ((ListValue) inValue).getElements(oom);
			while (rval && elements1.hasNext()) {
				if (!elements2.hasNext()) {
					rval = false;
				} else {
					next1 = elements1.next();
					next2 = elements2.next();
					rval = (next1.equalTo(inProposal, next2));
				}
			}
			// Lengths must match. For example, [1,2] against [1,2,3] passes the loop but fails
			// here because the second list still has elements.
			if (rval && elements2.hasNext()) {
				rval = false;
			}
		}
		return rval;
	}


	public DataType getBasetype() {
		return basetype;
	}

	/**
	 * returns deepness in tree
	 */
	
	public int getDepth(ObjectManager oom) {
		// One more than the deepest element. An empty list has depth 1, and a list of literals has
		// depth 2, since literals report depth 1.
		int rval = 0;
		Value nextValue;
		Iterator<Value> values = getElements(oom);
		while (values.hasNext()) {
			nextValue = values.next();
			rval = Math.max(rval, nextValue.getDepth(oom));
		}
		return (rval + 1);
	}

	
	/**
	 * Persistent lists read their relations through the given manager; transient lists iterate
	 * lnkValue and ignore the argument.
	 */
	public Iterator<Value> getElements(ObjectManager inOwner) {
		if(isPersistent())
		{
			return inOwner.selectRelatedObjects(this, PRC.LISTVAL_HAS_VAL);
		}
		else
		{
			return lnkValue.iterator();
		}

	}

	public String getLogName(Locale locale) {
		// Produces text such as "[a, unknown value, b]", using each element's log name in the
		// given locale.
		String rval = "[";
		Iterator<Value> values;
		if(isPersistent())
		{
			values = getElements(getObjectManager());			
		}
		else
		{
			values = lnkValue.iterator();
		}
		boolean first = true;
		while (values.hasNext()) {
			if (!first) {
				rval += ", ";
			}
			Value val = values.next();
			if (Value.isUnknown(val)) {
				rval += "unknown value";
			} else {
				rval += val.getLogName(locale);
			}
			first = false;
		}
		rval += "]";
		return rval;
	}

	/**
	 * Gets the number of elemnts
	 * 
	 * @return number of elements
	 */
	
	public int getNumberOfElements(ObjectManager oom) {
		// Persistent lists have no stored size, so their elements are counted by iterating the
		// relation.
		if(isPersistent())
		{
			int rval = 0;
			Iterator<Value> elems = getElements(oom);
			while (elems.hasNext()) {
				rval ++;

				elems.next();
			}
			return rval;
		}
		else
		{
			return lnkValue.size();
		}
	}

	
	protected boolean isUnknown() {
		return this.isUnknown;
	}

	
	public void prettyPrint(LinkedList<PrettyPrintContainer> result, ObjectManager inOom,
			Locale locale, int deepness) {
		// The brackets go at the given depth and the elements one level deeper. A comma is
		// appended to the last line an element produced whenever another element follows.
		result.addLast(new PrettyPrintContainer(deepness, "["));
		Iterator<Value> values;
		if(isPersistent())
		{
			values = getElements(inOom);			
		}
		else
		{
			values = lnkValue.iterator();
		}
		Value val;
		while (values.hasNext()) {
			val = values.next();
			// Unknown elements are printed as localized text 2269 followed by a comma.
			if (Value.isUnknown(val)) {
				result.addLast(new PrettyPrintContainer(deepness + 1,
						CP.getText(2269,locale)+","));
			}else{
				val.prettyPrint(result, inOom, locale, deepness + 1);
				if (values.hasNext()) {
					result.get(result.size() - 1)
							.setText(result.get(result.size() - 1).getText()+ ",");
				}
			}
		}
		result.add(new PrettyPrintContainer(deepness, "]"));
	}

	
	/**
	 * Only persistent lists lose the relation; transient lists are left unchanged.
	 */
	public void removePersistentElement(TransactionObjectManager tom, Value inValue) {
		if(isPersistent()){
			tom.deletePersistentRelation(this, PRC.LISTVAL_HAS_VAL, inValue);
		}
	}
	
	public void removeTransientElement(Proposal inProposal, Value inValue) {
		// Builds a new in-memory list without every element equal to inValue, so all duplicates
		// are removed, not just the first.
		SimpleList<Value> tmpl = new SimpleList<Value>();
		Iterator<Value> elements = getElements(inProposal.getObjectManager());
		while (elements.hasNext()) {
			Value next1 = elements.next();
			if (!inValue.equalTo(inProposal, next1)) {
				tmpl.add(next1);
			}
		}
		lnkValue=tmpl;
		
	}

	/** set if this is the universe list for the given type, that is 
	 * the set of all elements of the type */
	public void setBasetype(DataType basetype) {
		this.basetype = basetype;
	}

	/** for special list value for expression variables that are unknown */
	protected void setUnknown(boolean isUnknown) {
		this.isUnknown = isUnknown;
	}

			
	/**
	 * Elements are compared by identity, not with equalTo. The lists match only if both have the
	 * same length and hold the very same element objects in the same order.
	 */
	public boolean treeMatch(TreeEditable correspondingLink,
			ObjectManager oom) {
		boolean rval = false;
		ValueDescription origElem, newElem;
		Iterator<Value> values1 = getElements(oom);
		Iterator<Value> values2 = ((ListValue) correspondingLink)
				.getElements(oom);
		rval = true;
		while (rval && values1.hasNext()) {
			origElem = (ValueDescription) values1.next();
			if (!values2.hasNext()) {
				rval = false;
			} else {
				newElem = (ValueDescription) values2.next();
				rval = (origElem == newElem);
			}
		}
		if (rval && values2.hasNext()) {
			rval = false;
		}
		return rval;
	}


	public TypecheckResult typecheck(EvaluationContext c) {
		ObjectManager oom = c.getObjectManager();
		Iterator<Value> list = getElements(oom);
		TypecheckResult replyDescription = TypecheckResult.create();
		ValueDescription next;
		DataType basetype=null;
		// An empty list takes its element type from basetype if one was set, and otherwise from
		// the general data type.
		if (!list.hasNext()) {
			basetype = getBasetype();
			if (basetype == null) {
				basetype = GeneralDataType.getGeneralDataType(oom);
			}
		} else {
			while (list.hasNext()) {
				next = (ValueDescription) list.next();
				// The first element whose typecheck reports an error ends the check, and that
				// element's result is returned as it is.
				TypecheckResult nextResult = next.typecheck(c);
				if (nextResult.isErrorFound()) {
					return nextResult;
				} else {
					// The element types are combined one by one. If a type cannot be combined with
					// those before it, error 177 is reported at that element.
					if (!replyDescription.addType(
							nextResult.getDerivedType(),
							nextResult.getUnit(), oom)) {
						replyDescription.setErrorPosition(next);
						replyDescription.setErrorCode(177);
						return replyDescription;
					}
				}
			}
			basetype = replyDescription.getDerivedType();
		}
		// The result is the list type that corresponds to the derived element type.
		replyDescription.setDerivedType(basetype.getCorrespondingListType(oom));
		return replyDescription;
	}

	/**
	 * gets all list values in the model
	 */
	public static IIterableIterator<ListValue> listValues(ObjectManager inOwner) {
		return inOwner.selectGroup(POC.LISTVAL);
	}

	public static ListValue listValue(ObjectManager inOwner, int inId) {
		return (ListValue) inOwner.selectId(POC.LISTVAL, inId);
	}
	
	public IIterableIterator<Value> getValues(ObjectManager oom){
		// Always reads the relations, whether or not the list is persistent, unlike getElements.
		return(oom.selectRelatedObjects(this, PRC.LISTVAL_HAS_VAL));
	}
}
