package com.cr.compass.maintenance.util;

import com.cr.compass.general.RelationType;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;

import java.util.Locale;

/**
 * The <code>IDFactory</code> defines uniformly the generation of new IDs: an ID is the hexadecimal
 * hash code of the concatenated parts, so the same parts always give the same ID.
 */
public class IDFactory {

	/**
	 * The method <code>createPersistentObjectID()</code> creates an id of a persistent object
	 * from the destination id, the group name and the external id.
	 * 
	 * @return <code>String</code>
	 * 
	 */
	public static String createPersistentObjectID(String destID, PersistentGroup group, String extID) {
		// Plain concatenation without separators, so different parts can give the same ID, e.g.
		// "ab"+"c" and "a"+"bc". The 32-bit hash can also collide.
		String result = destID + group.getGroupName() + extID;
		int resultINT = result.hashCode();
		// Unsigned hex without leading zeros, 1 to 8 characters, e.g. a hash of -1 gives
		// "ffffffff".
		return Integer.toHexString(resultINT);
	}

	/**
	 * The method <code>createPersistentRelationID()</code> creates an id of a persistent relation
	 * from the destination id, the default-locale names of both objects and the relation type, and the external id.
	 * 
	 * @return <code>String</code>
	 * 
	 */
	public static String createPersistentRelationID(String destID, PersistentObject leftPO, RelationType relType,
			PersistentObject rightPO, String extID) {
		// Uses the JVM default locale, so the same objects can get different IDs on machines with
		// other default locales.
		String result = destID + leftPO.getName(Locale.getDefault()) + relType.getName(Locale.getDefault())
				+ rightPO.getName(Locale.getDefault()) + extID;
		int resultINT = result.hashCode();
		return Integer.toHexString(resultINT);
	}
}
