package com.cr.compass.pool;

import com.cr.compass.pool.constants.PRC;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * PersistentRelationType is a very simple class.
 * It contains a Persistent Relation Name, a Persistent Relation Id code and a specification
 * 
 * 
 */

public class PersistentRelationType implements NameDelimiter {

	/**
	 * Also the index into the relation manager's stores, so it must stay below the store size.
	 */
	private int relationId;
	/**
	 * The gap in the values below is deliberate: ordered or list status is tested per value, not
	 * by bits.
	 */
	private static final int SPEC_SET = 0;
	private static final int SPEC_ORDERED_SET = 1;
	public static final int SPEC_ORDERED_LIST = 3;
	private static final int SPEC_LIST = 2;
	private int specification;
	private String relationName;

	/**
	 * Keyed by name; a second type with the same name replaces the first but still counts toward
	 * highestId.
	 */
	private static HashMap<String, PersistentRelationType> table = new HashMap<String, PersistentRelationType>();

	private static int highestId = -1;

	static {
		// Triggers the registration of all relation types when this class is first loaded.
		PRC.ensureInitialisationOfPersistentRelationType();
	}

	public PersistentRelationType(int placRelationInfo, String pstrNam) {
		this(placRelationInfo, pstrNam, SPEC_SET);
	}

	/**
	 * Each constructed instance registers itself in the shared table as a side effect.
	 */
	public PersistentRelationType(int placRelationInfo, String pstrNam, int placSpec) {
		relationId = placRelationInfo;
		relationName = pstrNam;
		specification = placSpec;
		table.put(relationName, this);
		// Only grows; replacing or dropping a type never lowers it.
		if (highestId < relationId) {
			highestId = relationId;
		}

	}
	
	/** 
	 * Returns the status, whether list in this relation are allowed to have
	 * duplicates (true) or not (false)
	 * @return true if list type can have duplicates
	 */
	public boolean duplicatesAllowed() {
		// Lists (2 and 3) may repeat members; sets (0 and 1) may not.
		return (specification == SPEC_LIST || specification == SPEC_ORDERED_LIST ? true : false);
	}


	/**
	 * @return Returns the highest registered relation id.
	 */
	public static int getHighestId() {
		return highestId;
	}

	public static Vector<String> getNames() {
		Vector<String> lrelationNames = new Vector<String>();
		// The loop body is in the update clause; the result is a snapshot in table order.
		for (Iterator<String> it = table.keySet().iterator(); it.hasNext(); lrelationNames.add(it.next()));
		return lrelationNames;

	}

	/**
	 * Linear scan by id; returns null if no type has it, and an arbitrary one if ids repeat.
	 */
	public static PersistentRelationType getPersistentRelationType(int plntPersRelId) {

		PersistentRelationType resultPersistentRelationType = null;

		for (PersistentRelationType el : table.values()) {
			if (el.getRelationId() == plntPersRelId) {
				resultPersistentRelationType = el;
				break;
			}
		}
		return resultPersistentRelationType;

	}

	public static PersistentRelationType getPersistentRelationTypeByName(String relationName) {
		return table.get(relationName);
	}

	public int getRelationId() {
		return relationId;
	}

	/**
	 * @return Returns the relation name.
	 */
	public String getRelationName() {
		return relationName;
	}

	/** Indicates, that list are ordered */
	public boolean isOrdered() {
		// Ordered sets (1) and ordered lists (3) keep their order.
		return (specification == SPEC_ORDERED_LIST || specification == SPEC_ORDERED_SET ? true : false);
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return PersistentGroup.getClassName(this) + "[" + getRelationName() + "_" + getRelationId() + "]";
	}

}
