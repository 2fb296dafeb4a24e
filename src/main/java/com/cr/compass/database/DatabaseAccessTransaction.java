package com.cr.compass.database;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObjectRegister;
import com.cr.compass.pool.PersistentRelationRegister;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.IdSelector;
import com.cr.compass.pool.transaction.DBTransactionRelation;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
 * defines operations that write data to database<br>
 */

public interface DatabaseAccessTransaction {

	void commit();

	/**
	 * Unlike the overload below, this one takes a ManagedGroup and no IdSelector.
	 */
	int createUniqueIDsForGroup(final ManagedGroup pGroup, final int pNumberOfIDs);

	/**
	 * creates <code>pNumberOfIDs</code> unique primary keys for the PersistentGroup
	 * <code>pGroup</code>
	 * 
	 * @param pGroup
	 *            group to calculate IDs for
	 * @param pNumberOfIDs
	 *            how many keys for Group must be generated
	 * @param pIDSelector
	 *            the name for selection point in DB
	 * @return the smallest primary key for this PersistentGroup
	 */
	int createUniqueIDsForGroup(
		final PersistentGroup pGroup,
		final int pNumberOfIDs,
		final IdSelector pIDSelector);

	void deleteObject(final PersistentObjectRegister pPomr, final Persistent pPersistent);

	void deleteRelation(
		final PersistentRelationRegister pPrmr,
		final Persistent pPersistent,
		final PersistentRelationType pType);

	void deleteRelation(
		final PersistentRelationRegister pPrmr,
		final DBTransactionRelation pRelation);

	void insertKeys(final DBEntry pDBEntry, final DBEntryKeys pKeys);

	void insertObject(
		final PersistentObjectRegister pPomr,
		final Persistent pPersistent,
		final TransactionObjectManager pTom);

	void insertObjects(
		final PersistentObjectRegister pPomr,
		final Iterator<Persistent> pColl,
		final TransactionObjectManager pTom);

	void insertRelation(
		final PersistentRelationRegister pPrmr,
		final DBTransactionRelation pRelation);

	/**
	 * While this flag is true, writes go to a file instead of the database.
	 */
	boolean isShallWriteInFileInsteadOfDB();

	void rollback();

	/**
	 * possibility to deactivate check before delete for all calls to deleteObject in all later
	 * transactions<br>
	 * 
	 * @param pDeleteWithoutCheck
	 *            perform object deletion (not only relation deletion) independent from Usage to
	 *            object
	 */
	void setDeleteWithoutCheck(final boolean pDeleteWithoutCheck);

	/**
	 * sets whether data is written to a file instead of the database
	 */
	void setShallWriteInFileInsteadOfDB(final boolean pShallWriteInFileInsteadOfDB);

	void updateKeys(DBEntry pDBEntry, DBEntryKeys pKeys);

	void updateObject(
		final PersistentObjectRegister pPomr,
		final Persistent pPersistent,
		final TransactionObjectManager pTom);

	void updateObjects(
		final PersistentObjectRegister pPomr,
		final Iterator<Persistent> pColl,
		final TransactionObjectManager pTom);

	void updateRelation(
		final PersistentRelationRegister pPrmr,
		final Persistent pPersistent,
		final PersistentRelationType pType,
		final Iterator<Persistent> pColl);

	void updateTableWithHighestGroupIDs();

	/**
	 * pNextID is stored as the next free ID for the group.
	 */
	void updateTableWithHighestGroupID(final ManagedGroup pGroup, final int pNextID);

}
