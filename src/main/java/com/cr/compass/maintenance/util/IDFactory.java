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
		// The parts are joined with a NUL separator, so "ab"+"c" and "a"+"bc" give different texts.
		// The 32-bit hash can still collide.
		String result = destID + '\0' + group.getGroupName() + '\0' + extID;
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
		String result = destID + '\0' + leftPO.getName(Locale.getDefault()) + '\0' + relType.getName(Locale.getDefault())
				+ '\0' + rightPO.getName(Locale.getDefault()) + '\0' + extID;
		int resultINT = result.hashCode();
		return Integer.toHexString(resultINT);
	}
}
