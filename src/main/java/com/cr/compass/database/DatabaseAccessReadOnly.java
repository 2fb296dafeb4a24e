/*
 * Declares database read operations. They count group members and related objects in either
 * direction and load objects, names and relations into the given registers. They also look up
 * DBEntry records by index, customer key or gcre key, and data entries by tech code pattern.
 * Methods returning void take the registers they work with as arguments.
 */
package com.cr.compass.database;

import com.cr.compass.ffs.DataEntry;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;

import java.util.Iterator;
import java.util.List;

/**
 * defines operations that read data from database<br>
 */
public interface DatabaseAccessReadOnly {

	String getDBAuthor();

	int getGroupCountSQL(ManagedGroup pGroup);

	int getRelatedObjectsCountFromSQL(
		final Persistent pPersistent,
		final PersistentRelationType pType);

	int getRelatedObjectsCountToSQL(final Persistent pPersistent, final PersistentRelationType pType);

	Iterator<DBEntry> retrieveDBEntriesWithIndex(
		PersistentObjectRegister pPomr,
		DBDescription pDescription,
		String pIndex);

	/**
	 * Returns the customer and gcre keys as DBEntryKeys, which cuts and trims both to their length
	 * limits.
	 */
	DBEntryKeys retrieveDBEntryKeys(DBEntry pEntry);

	DBEntry retrieveDBEntryWithCustKey(
		PersistentObjectRegister pPomr,
		DBDescription pDescription,
		String pCustKey);

	DBEntry retrieveDBEntryWithGcreKey(
		PersistentObjectRegister pPomr,
		DBDescription pDescription,
		String pGcreKey);

	List<DataEntry> retrieveEntriesWithTechCodePattern(final int pDescrId, final String pTechCode);

	void retrieveObject(final PersistentObjectRegister pPomr, final Persistent pPersistent);

	void retrieveObjectName(final Persistent pPersistent);

	void retrieveObjects(final PersistentObjectRegister pPomr, final ManagedGroup pGroup);

	void retrieveRelation(
		final PersistentRelationRegister pPrmr,
		final PersistentObjectRegister pPomr,
		final PersistentRelationType pType);

	/**
	 * Unlike the overload above, which takes only a relation type, this one also names one
	 * persistent object and a RelationPartner side.
	 */
	void retrieveRelation(
		final PersistentRelationRegister pPrmr,
		PersistentObjectRegister pPomr,
		PersistentRelationType pType,
		Persistent pPersistent,
		RelationPartner pPartner);

}
