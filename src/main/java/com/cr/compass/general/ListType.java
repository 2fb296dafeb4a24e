/*
 * Describes the type of a list value in the persistent model. The element type is not held in a
 * field; it is read through the LISTTY_HAS_BASETY relation, and naming, subsumption and copying
 * all pass through that base type. The class also parses '|'-separated strings into transient
 * ListValue objects. It builds, on first use, a per-type table of VariableInfo entries from the
 * variables that use the type. Static helpers select list types from an ObjectManager by group or
 * by id.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.OldObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * represents the type of a list value. holds the type of the elements.
 */
public class ListType extends DataType {
	private DataType lnkDataType;
	/**
	 * Lookup table built on first use. It stays null until the first getVariableInfo call fills it
	 * inside the synchronized block, and later calls read it without locking.
	 */
	protected VariableInfo[] variableInfos;
	private Boolean mutex = new Boolean(false);

	@Override
	public DataType deepCopy(CopyConfiguration copyConfig) {
		DataType rval;
		// A local copy shares this instance instead of creating a new object.
		if (copyConfig.isLocalCopy()) {
			rval = this;
		} else {
			ObjectManager srcOM = copyConfig.getSrcObjectManager();
			TransactionObjectManager tom = copyConfig.getDestObjectManager();
			// The base type is copied first, so the destination can be searched from that copied
			// base type's side for a list type already related to it. Repeated copies of list
			// types over the same base type then resolve to one destination list type.
			DataType corresBasetype = getBaseType(srcOM)
					.deepCopy(copyConfig);
			ListType prevcopy = (ListType) tom.selectRelatedObject(
					corresBasetype, PRC.LISTTY_HAS_BASETY,
					PartnerFrom.singleton());

			if (prevcopy != null) {
				rval = prevcopy;
			} else {
				// No list type exists yet for the copied base type, so this one is copied and
				// linked to it.
				rval = (DataType) tom.copyPersistentObject(this);
				tom.createPersistentRelation(rval, PRC.LISTTY_HAS_BASETY,
						corresBasetype);
			}
		}
		return rval;
	}

	/**
	 * Creates the list value from a '|'-separated string
	 */
	public Value createDBEntryList(OldObjectManager oom, Proposal proposal,
			DBReferenceType basetype, String content) {
		String nextElement;
		String teststring = content;
		ListValue rval = ListValue.create(proposal);
		int len = teststring.length();

		// Splits on '|' from the left. "a|b" yields "a" then "b", "|a" yields "" then "a", "a|"
		// yields only "a", and an empty content string yields an empty list.
		while (len != 0) { // until string empty
			int index = teststring.indexOf("|");
			if (index < 0) {
				index = len;
			}
			nextElement = teststring.substring(0, index);
			// No separator was left, so this was the last element and the loop stops.
			if (len == index) {
				len = 0;
			} else {
				teststring = teststring.substring(index + 1);
				len = teststring.length();
			}
			// Each piece is turned into a value by the base type, using the piece as a string id.
			Value val = basetype.createValueWithStringId(oom, proposal,
					nextElement);
			rval.addElement(proposal, val);
		}
		return rval;
	}

	/**
	 * creates a persistent list value
	 */
	public ListValue createPersistentValue(TransactionObjectManager tom) {
		return (ListValue) tom.createPersistentObject(POC.LISTVAL);
	}

	/** returns the type of the list elements */

	public DataType getBaseType(ObjectManager oom) {
		DataType returnObject = (DataType) oom.selectRelatedObject(this,
				PRC.LISTTY_HAS_BASETY);
		// A missing base type is reported through the fatal exception manager with code 51. If
		// handle returns, null is passed on to the caller.
		if (returnObject == null) {
			FatalExceptionManager.handle(new CompassFatalException(
					51, getLogName()));
		}
		return returnObject;
	}

	/**
	 * gives all values of the list type.
	 */
	public Iterator<ListValue> getSuitableValues(EvaluationContext c) {
		return filterValues(ListValue.listValues(c.getObjectManager()), c);
	}

	public List<ManagedGroup> getSuitableValuesType(EvaluationContext c) {
		List<ManagedGroup> returnObject = new ArrayList<ManagedGroup>();
		Iterator<ListValue> lv = getSuitableValues(c);
		// POC.LISTVAL is reported only when at least one suitable list value exists; otherwise the
		// list stays empty.
		if (lv != null && lv.hasNext()) {
			returnObject.add(POC.LISTVAL);
		}
		return returnObject;
	}

	public Value getUnknownValue(Proposal inProposal) {
		ListValue lv = ListValue.create(inProposal);
		// The unknown value is a transient list that carries this type's base type, so typecheck
		// on an empty unknown list can still derive a list type.
		lv.setBasetype(getBaseType(inProposal.getObjectManager()));
		lv.setUnknown(true);
		return lv;
	}

	public VariableInfo getVariableInfo(int varType, int varId) {
		VariableInfo rval = null;
		VariableInfo vi[] = null;

		// The table is checked twice, once outside and once inside the lock, so only the first
		// caller builds it and later callers skip the lock.
		if (variableInfos == null) {
			synchronized (mutex) {
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText("List synch"),this);
				}
				if (variableInfos == null) {
					if (JLog.isTraceInfo()) {
						JLog.info(new LogText("List synch init"),this);
					}
					int vt, vid;
					ObjectManager oom = getObjectManager();
					vi = new VariableInfo[32];
					for (Iterator it = getUsingVariables(oom); it.hasNext();) {
						Variable var = (Variable) it.next();
						vid = var.getVarId();
						vt = var.getVarType();
						// variables of type 5 are indexed by their id, offset by 10
						if (vt == 5)
							vt = vid + 10;
						// The entry keeps the variable's real type, while only the array slot uses
						// the remapped index.
						VariableInfo vti = new VariableInfo(var.getVarType(),
								vid, this);
						if (JLog.isTraceDebug()) {
							JLog.debug("allocated var " + vti);
						}
						// The slot index must fall in 0..31. A type-5 variable with id 3, for
						// example, goes to slot 13.
						vi[vt] = vti;
					}
					// The finished array is published only after every slot is filled, so readers
					// never see a partly built table.
					variableInfos = vi;
				}
			}
		}
		vi = variableInfos;
		int vt = varType;
		// Lookup uses the same remapping as the build step. It returns null when no using variable
		// occupies the slot.
		if (vt == 5)
			vt = varId + 10;
		rval = vi[vt];
		return rval;

	}

	/**
	 * sets the name in normalized form for all locales.
	 */
	public void setNormalizedNames(ObjectManager oom) {
		DataType basetype = getBaseType(oom);
		Iterator<Locale> locs = LanguageManager.getAllLocales();
		while (locs.hasNext()) {
			Locale loc = locs.next();
			// For every locale the name becomes "list" followed by the normalized name of the base
			// type in that locale.
			setName("list" + normName(basetype, loc), loc);
		}
	}

	/**
	 * returns the base name of the element type
	 */
	public String getBaseName(ObjectManager oom,Locale loc) {
		String str;
		DataType basetype = getBaseType(oom);
		// Reference base types supply their own base name; any other base type falls back to its
		// normalized name.
		if (basetype instanceof CaseObjectReferenceType) {
			str = ((CaseObjectReferenceType) basetype).getBaseName(oom,loc);
		} else if (basetype instanceof ResultReferenceType) {
			str = ((ResultReferenceType) basetype).getBaseName(oom,loc);
		}else if (basetype instanceof DBReferenceType) {
			str = ((DBReferenceType) basetype).getBaseName(oom,loc);			
		} else {

			str = normName(basetype,loc);
		}
		return str;

	}

	/**
	 * subsumes. l1 subsumes l2, if the basetype of l1 subsumes the basetype of l2.
	 */
	public boolean subsumes(DataType dt, ObjectManager oom) {
		if (dt instanceof ListType) {
			ListType lt = (ListType) dt;
			// Subsumption is covariant. A list type subsumes another only if the other is also a
			// list type and its base type is subsumed by this one's.
			if (getBaseType(oom).subsumes(lt.getBaseType(oom),oom)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets all the list types.
	 * 
	 * @param inOwner
	 *            (E) The object manager to search for ListTypes
	 * @return An iterator over all ListTypes.
	 */
	public static IIterableIterator<ListType> listTypes(ObjectManager inOwner) {
		return inOwner.selectGroup(POC.LISTTY);

	}

	public static ListType listType(ObjectManager inOwner, int inId) {
		return (ListType) inOwner.selectId(POC.LISTTY, inId);
	}

	public DataType getDataType(ObjectManager oom) {
		// Reads the same relation as getBaseType but without the fatal-error handling, so a
		// missing base type yields null here.
		return (DataType) oom.selectRelatedObject(this, PRC.LISTTY_HAS_BASETY);
	}
}
