/*
 * Buffers the object and relation changes of one transaction and writes them to the database only
 * when commit runs. Created, deleted and modified objects sit in separate lists. Modifying an
 * object hands out a working copy that is linked to its source, and both modifying and deleting
 * lock the source to this transaction. Relations are recorded twice, once keyed by the from-object
 * and once by the to-object, so lookups can run in either direction. The select methods lay these
 * lists over what they are given, hiding deleted objects and swapping in working copies. commit
 * writes everything, copies the working copies back into their sources and notifies them; rollback
 * releases the locks and clears the lists.
 */
package com.cr.compass.pool.transaction;

import com.cr.compass.database.DBEntryKeys;
import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.DatabaseManager;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassException;
import com.cr.compass.exception.ExceptionListener;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.IntManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentObjectManager;
import com.cr.compass.pool.PersistentRelationManager;
import com.cr.compass.pool.PersistentRelationType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as an ExceptionListener so that commit can route database exceptions here; handleException
 * turns them into a RuntimeException that ends the write phase inside commit.
 */
public class DBTransaction implements ExceptionListener {

	/* Objects contained in the List are never found by the name. Only IDs can be used to search. */

	// objects to be created in the transaction
	private DBTransactionObjectList		createdObjectList				= null;

	// if we creating a TransactionUnit in Transaction, but we have created state of
	// object. then this reference points to the state of the creation of the TransactionUnit
	private DBTransactionObjectList		checkPointObjectList			= null;

	// objects to be deleted in the transaction
	private DBTransactionObjectList		deletedObjectList				= null;

	// To remember together with deletedObjectList what objects have been deleted in the transaction
	// (also holds objects that were created and deleted again within the transaction, which are
	// not part of deletedObjectList)
	private DBTransactionObjectList		nowDeletedObjectList			= null;

	// objects to be modified and not to be deleted
	private DBTransactionObjectList		modifiedObjectList				= null;

	// objects that have been write locked by transaction
	private DBTransactionObjectList		lockedPersistentObjects			= null;

	/**
	 * Transaction-side manager; its getObjectManager supplies the real ObjectManager that gives
	 * the system id, the DB user, the faking flag and new object instances.
	 */
	private TransactionObjectManager	objectManager					= null;

	// this is the right direction of relations
	private DBRelationContainerList		fromRelationContainerList		= null;

	// this is the right direction of relations, but used in the opposite direction
	private DBRelationContainerList		toRelationContainerList			= null;

	/**
	 * Static, so the setting applies to every transaction; when true, commit writes modified
	 * objects without stamping the current date and DB user on them.
	 */
	private static boolean				doNotTouchAuthorAndDate			= false;

	/**
	 * init builds empty lists, so no other method has to check the lists for null.
	 */
	DBTransaction( TransactionObjectManager objectManagerI ) {
		this.objectManager =  objectManagerI;
		init();
	}

	/**
	 * Reports failure by throwing rather than by returning a flag. A PersistentObject with any
	 * existing relation cannot be deleted; other Persistents are checked with isReferenced
	 * instead. In both cases an object write-locked by another transaction is refused, while one
	 * that is unlocked or locked by this transaction passes.
	 */
	private void checkDeletePersistentObjectPossible( Persistent persistent )
		throws PersistentObjectIsLockedException {

		if ( persistent instanceof PersistentObject ) {
			PersistentObject pObject =  (PersistentObject) persistent;
			PersistentRelationType prt = pObject.getExistingRelation( objectManager );
			if ( prt != null ) {
				throw new PersistentObjectIsLockedException("cannot delete Persistent Object " +
					persistent + " because it has relation " + prt);
			}
		}
		else {
			if ( persistent.isReferenced( objectManager ) ) {
				throw new PersistentObjectIsLockedException("cannot delete Persistent Object " +
					persistent + " because it has relations in the transaction ");
			}
		}
		if ( persistent.isWriteLocked() && persistent.getLockingTransaction() != this ) {
			throw new PersistentObjectIsLockedException("cannot delete Persistent Object " +
				persistent + " because it's locked by transaction ");
		}
	}

	/**
	 * Returns a DBReturnCode of 0 on success and 1 when the write phase threw. The argument is
	 * passed to setDeleteWithoutCheck only for the duration of the write and is reset to false on
	 * both paths.
	 */
	DBReturnCode commit( boolean checkForDeletion ) {
		DatabaseAccessManager databaseAccessManager = DatabaseAccessManager.getDatabaseAccessManager(
				objectManager.getObjectManager().getSystemId());
		databaseAccessManager.setDeleteWithoutCheck( checkForDeletion );
		// route database exceptions to this transaction so that they abort the commit
		ExceptionListener oldConnExListener = FatalExceptionManager.getInstance().getListener(
			CompassDBConnectionException.class);
		ExceptionListener oldDataExListener = FatalExceptionManager.getInstance().getListener(
			CompassDBDataException.class);
		FatalExceptionManager.getInstance().changeListener( CompassDBConnectionException.class, this);
		FatalExceptionManager.getInstance().changeListener( CompassDBDataException.class, this);
		// Neither listener swap nor delete flag may leak past this method, so every exit below
		// undoes both.
		DBReturnCode drc = new DBReturnCode();

		// Catches any RuntimeException, including the one handleException throws for database
		// errors reported while this transaction is registered.
		try {
			updatePersistentObjectsAndRelations();
		}
		catch (RuntimeException rtExc) {
			JLog.exception( rtExc);
			// Only the database work is rolled back here; the transaction's lists and locks are
			// not cleared on this path.
			databaseAccessManager.rollback();
			databaseAccessManager.setDeleteWithoutCheck( false );
			// The previous listeners are put back so that later database exceptions no longer
			// reach this transaction.
			FatalExceptionManager.getInstance().changeListener( CompassDBConnectionException.class,
					oldConnExListener);
			FatalExceptionManager.getInstance().changeListener( CompassDBDataException.class,
					oldDataExListener);
			drc.setReturnCode( 1);
			return drc;
		}
		databaseAccessManager.setDeleteWithoutCheck( false );
		// Sources are updated and notified only after the database write has succeeded.
		notifyPersistentObjectsAndRelations();

		FatalExceptionManager.getInstance().changeListener( CompassDBConnectionException.class,
				oldConnExListener);
		FatalExceptionManager.getInstance().changeListener( CompassDBDataException.class,
				oldDataExListener);
		drc.setReturnCode( 0);
		// Clearing the lists lets the same transaction object be used again after a successful
		// commit.
		init();
		return drc;
	}


	/**
	 * Asking twice for the same group and id returns the object already created in this
	 * transaction instead of creating a duplicate. The id is boxed through IntManager to form the
	 * list key.
	 */
	Persistent createPersistentObject(ManagedGroup managedGroup, int idI) {
		Persistent persistent = null;
		Integer key = IntManager.getInteger( idI );
		// check if already exists
		persistent = createdObjectList.get(managedGroup, key);
		if (persistent == null) {
			persistent = objectManager.getObjectManager().createPersistentObjectForTransaction(
				objectManager, managedGroup, idI);
			MicroAttributeInfo microInfo = RelationHelper.getMicros4POC(persistent);
			// A micro-attribute container is attached only when the class has at least one micro
			// attribute; otherwise the object keeps none.
			if ( microInfo != null && microInfo.getMicroCount() > 0) {
				MicroAttributesContainer microCon =  new MicroAttributesContainer();
				persistent.setMicroAttributes(microCon);
				initialiseMicroCount(microCon, microInfo);
			}
			createdObjectList.add(persistent);
		}
		return persistent;
	}

	/**
	 * Nothing is written here. The relation goes into the from-side container (keyed with
	 * PartnerTo) and is mirrored into the to-side container (keyed with PartnerFrom), which the
	 * PartnerFrom select methods read.
	 */
	void createPersistentRelation(Persistent fromObject, PersistentRelationType relationType,
		Persistent toPersistent) {
		DBRelationContainer rCon = fromRelationContainerList.getRelationContainer(
			getRealObjectManager(), fromObject, relationType, PartnerTo.singleton());
		rCon.addObjectToRelation(toPersistent);
		// add also in the other way, to be found later
		rCon = toRelationContainerList.getRelationContainer(
			getRealObjectManager(), toPersistent, relationType, PartnerFrom.singleton());
		rCon.addObjectToRelation(fromObject);
	}


	/**
	 * Handles three cases. An object created in this transaction is only moved to
	 * nowDeletedObjectList, so commit never touches the database for it. A modified object has its
	 * working copy dropped, and its source is locked and queued for deletion. Any other object is
	 * itself locked and queued.
	 */
	void deletePersistentObject( Persistent persistent )
		throws PersistentObjectIsLockedException {

		checkDeletePersistentObjectPossible( persistent );

		if (createdObjectList.exists(persistent)) {
			createdObjectList.remove(persistent);
			nowDeletedObjectList.add(persistent);
		}
		else {
			if (modifiedObjectList.exists(persistent)) {
				modifiedObjectList.remove(persistent);
				// get the source Persistent object
				Persistent sourcePersistent = persistent.getSourcePersistent();
				if ( sourcePersistent == null ) {
					sourcePersistent = persistent;
				}
				sourcePersistent.setLockingTransaction(this);
				lockedPersistentObjects.add(sourcePersistent);
				deletedObjectList.add(sourcePersistent);
				nowDeletedObjectList.add(sourcePersistent);
			}
			else { // not a new object, not already modified
				persistent.setLockingTransaction(this);
				lockedPersistentObjects.add(persistent);
				deletedObjectList.add(persistent);
				nowDeletedObjectList.add(persistent);
			}
		}
	}

	/**
	 * Mirrors createPersistentRelation: the pair is removed from both the from-side and the
	 * to-side containers.
	 */
	void deletePersistentRelation( Persistent fromObject,
		PersistentRelationType relationType, Persistent toPersistent) {
		DBRelationContainer rCon = fromRelationContainerList.getRelationContainer(getRealObjectManager(),
			fromObject, relationType, PartnerTo.singleton());
		rCon.deleteObjectFromRelation(toPersistent);
		// delete also in the other way, to be found later
		rCon = toRelationContainerList.getRelationContainer(
			getRealObjectManager(), toPersistent, relationType, PartnerFrom.singleton());
		rCon.deleteObjectFromRelation(fromObject);
	}

	/**
	 * Debug output to stdout. It skips empty tree objects and modified copies whose content equals
	 * their source, the same filter commit applies before writing.
	 */
	void dump() {
		System.out.println( "***TOM DUMP START***" );
		System.out.println( "***Created Objects***" );
		Iterator iter = createdObjectList.getAllObjects();
		while ( iter.hasNext() ) {
			Persistent persistent = (Persistent) iter.next();
			if ( !TreeTransferObject.isEmptyTreeObject( persistent ))
				System.out.println( "Created Object " + persistent );
		}

		System.out.println( "***Deleted Objects***" );
		iter = deletedObjectList.getAllObjects();
		while ( iter.hasNext() ) {
			Persistent persistent = (Persistent) iter.next();
			if ( !TreeTransferObject.isEmptyTreeObject( persistent ))
				System.out.println( "Deleted Object " + persistent );

		}

		System.out.println( "***Modified Objects***" );
		iter = modifiedObjectList.getAllObjects();
		while ( iter.hasNext() ) {
			Persistent persistent = (Persistent) iter.next();
			if ( !TreeTransferObject.isEmptyTreeObject( persistent ) &&
				!persistent.equalsContent(persistent.getSourcePersistent()))
				System.out.println( "Modified Object " + persistent );

		}

		System.out.println( "***Relations (new and updated relations)***" );

		ArrayList arrayList = fromRelationContainerList.getAllRelationContainer();
		for ( int i = 0; i < arrayList.size(); ++i ) {
			DBRelationContainer rCon = (DBRelationContainer)arrayList.get(i);
			// Each container is initialised before it prints, as commit also does before it
			// writes.
			rCon.initRelatedObjects();
			rCon.dump();
		}

		System.out.println( "***TOM DUMP END***" );

	}

	/**
	 * Goes through the filtered view, so a deleted target is never found. selectRelatedObjects may
	 * return null, which the loop guard treats as no relation.
	 */
	boolean existsRelation( Persistent fromObject,
		PersistentRelationType relationType, Persistent toPersistent) {
		Iterator iter = selectRelatedObjects(fromObject, relationType, PartnerTo.singleton());
		boolean found = false;
		while ( iter != null && iter.hasNext() ) {
			Persistent pers = (Persistent)iter.next();
			if ( pers.equals(toPersistent)) {
				found = true;
				break;
			}
		}
		return found;
	}


	/**
	 * Returns null for an object queued for deletion, the working copy for a modified one, and the
	 * object itself otherwise.
	 */
	private Persistent filterPersistentObject( Persistent persistent ) {
		if ( deletedObjectList.exists(persistent) ) {
			return null;
		}
		if (modifiedObjectList.exists(persistent) ) {
			return modifiedObjectList.get(persistent);
		}
		return persistent;
	}

	/**
	 * Same rule as filterPersistentObject, applied to a whole sequence and collected into a new
	 * list. For example, [A, B, C] with B deleted and C modified yields [A, C']. A null iterator
	 * yields an empty one.
	 */
	private Iterator<Persistent> filterPersistentObjects( Iterator<Persistent> persistentIter ) {
		ArrayList arrayList = new ArrayList();
		if ( persistentIter != null ) {
			while ( persistentIter.hasNext() ) {
				Persistent pers = persistentIter.next();
				if ( deletedObjectList.exists(pers) ) {
					continue;
				}
				if (modifiedObjectList.exists(pers) ) {
					arrayList.add(modifiedObjectList.get(pers));
					continue;
				}
				arrayList.add(pers);
			}
		}
		return arrayList.iterator();
	}

	Iterator<Persistent> getCreatedObjects() {
		return createdObjectList.getAllObjects();
	}

	/**
	 * Returns the created objects that were not in the snapshot taken by setCheckPoint, or all
	 * created objects if no checkpoint is set. Empty tree objects are left out. For example,
	 * create A and B, call setCheckPoint, then create C: the result is [C].
	 */
	Iterator<Persistent> getCreatedObjectsOfTransactionUnitLastCheckPoint() {
		boolean	hasCheckPoint;
		ArrayList arrayList = new ArrayList();
		hasCheckPoint = checkPointObjectList != null;
		Iterator iter = createdObjectList.getAllObjects();
		while ( iter.hasNext() ) {
			Persistent persistent = (Persistent) iter.next();
			if ( !TreeTransferObject.isEmptyTreeObject( persistent )) {
				if ( hasCheckPoint ) {
					if ( !checkPointObjectList.exists( persistent )) {
						arrayList.add( persistent );
					}
				}
				else {
					arrayList.add( persistent );
				}
			}
		}
		return arrayList.iterator();

	}


	private TransactionObjectManager getObjectManager() {
		return objectManager;
	}

	private ObjectManager getRealObjectManager() {
		return objectManager.getObjectManager();
	}

	/**
	 * Logs the exception and throws an unchecked one so that the write in commit unwinds into its
	 * catch block. The thread argument is not used.
	 */
	@Override
	public void handleException(CompassException compassExc, Thread thread) {
		JLog.exception(compassExc);
		throw new RuntimeException();
	}

	private void init() {
		createdObjectList = new DBTransactionObjectList();
		deletedObjectList = new DBTransactionObjectList();
		nowDeletedObjectList = new DBTransactionObjectList();
		modifiedObjectList = new DBTransactionObjectList();
		lockedPersistentObjects = new  DBTransactionObjectList();

		fromRelationContainerList = new DBRelationContainerList();
		toRelationContainerList = new DBRelationContainerList();
		// With the checkpoint reset to null, getCreatedObjectsOfTransactionUnitLastCheckPoint
		// again returns all created objects.
		checkPointObjectList = null;
	}
	/**
	 * Counts the micro-attribute descriptions per type, using getType as the index into a
	 * five-slot array; slot 0 is never passed on. For example, types 2, 2 and 1 give integer 2,
	 * string 1, boolean 0 and double 0. A type outside 0–4 throws ArrayIndexOutOfBoundsException.
	 */
	private void initialiseMicroCount(MicroAttributesContainer microAtts,
		MicroAttributeInfo microInfo) {
		int act[] = new int[5]; // number of micro attributes per attribute type

		// Missing info or a zero count sets all four counts to zero, if there is a container to
		// set.
		if (microInfo == null || microInfo.getMicroCount() <= 0) {
			if (microAtts != null) {
				microAtts.setActualNumberOfBoolean(0);
				microAtts.setActualNumberOfInteger(0);
				microAtts.setActualNumberOfString(0);
				microAtts.setActualNumberOfDouble(0);
			}
			return;
		}

		for (Iterator iter = microInfo.getMicroAttributeDescriptions(); iter.hasNext();) {
			MicroAttributeDescription microAttDesc = (MicroAttributeDescription) iter.next();
			++act[microAttDesc.getType()];
		}
		microAtts.setActualNumberOfBoolean(act[3]);
		microAtts.setActualNumberOfInteger(act[2]);
		microAtts.setActualNumberOfString(act[1]);
		microAtts.setActualNumberOfDouble(act[4]);
	}

	synchronized boolean isCreated( Persistent persistent ) {
		return createdObjectList.exists(persistent);
	}

	/**
	 * Uses nowDeletedObjectList, so objects created and then deleted within this transaction also
	 * count as deleted.
	 */
	boolean isDeletedInTransaction( Persistent persistent ) {
		return nowDeletedObjectList.exists(persistent);
	}

	boolean isModifiedOrCreated( Persistent persistent ) {
		if ( isCreated(persistent) )
			return true;
		else {
			return modifiedObjectList.exists(persistent);
		}

	}

	<T extends Persistent> T modifyPersistentObject( T persistent )
		throws PersistentObjectIsLockedException {

		// Repeated calls for the same object return the same created object or working copy, not a
		// fresh copy.
		if ( createdObjectList.exists(persistent) ) {
			return createdObjectList.get(persistent);
		}
		if (modifiedObjectList.exists(persistent)) {
			return modifiedObjectList.get(persistent);
		}
		// A lock held by this transaction is accepted; only a lock held by another transaction is
		// refused.
		if (persistent.isWriteLocked()) {
			if (persistent.getLockingTransaction() != this) {
				throw new PersistentObjectIsLockedException(
					"cannot modify Persistent Object" + persistent.getId() + " of Group " + persistent
					.getGroup().getGroupName() + " because it's locked by transaction ");
			}
		}
		// An original deleted in this transaction is locked by this transaction and so passes the
		// lock check; this check is what refuses it.
		if (isDeletedInTransaction( persistent )) {
				throw new PersistentObjectIsLockedException(
					"cannot modify deleted Persistent Object" + persistent.getId() + " of Group " + persistent
					.getGroup().getGroupName() + " because it's deleted by transaction ");
		}
		// The caller receives a new working copy linked to the original via the source reference.
		// The original stays untouched until commit copies the fields back in
		// notifyPersistentObjectsAndRelations.
		Persistent newP = getRealObjectManager().createPersistentObjectForTransaction(objectManager,
			persistent.getGroup(), persistent.getIdInt());
		// commit and notifyPersistentObjectsAndRelations reach the original through this link.
		newP.setSourcePersistent(persistent);
		if (persistent.getMicroAttributes() != null) {
			// The copy gets its own copy of the micro container; its fields are loaded from that
			// container and the per-type counts are then recomputed from the class description.
			newP.setMicroAttributes(new MicroAttributesContainer(persistent.getMicroAttributes()));
			newP.initFields(newP.getMicroAttributes());
			MicroAttributeInfo micros4POC = RelationHelper.getMicros4POC(persistent);
			initialiseMicroCount( newP.getMicroAttributes(), micros4POC );
		}
		newP.setNames(persistent.getNames());
		newP.setAuthor(persistent.getAuthor());
		newP.setDate(persistent.getDate());
		// The working copy goes into the modified list, while the original is the object that is
		// locked.
		modifiedObjectList.add(newP);
		lockedPersistentObjects.add(persistent);
		persistent.setLockingTransaction(this);
		return (T) newP;
	}

	/**
	 * Runs only after a successful write. Deleted objects get deleteNotify; each original gets the
	 * micro attributes of its working copy and then modifyNotify. For relations, only the
	 * from-object of each from-side container is notified.
	 */
	private void notifyPersistentObjectsAndRelations() {
		Persistent persistent = null;
		Iterator iter = deletedObjectList.getAllObjects();
		while (iter.hasNext()) {
			persistent = (Persistent) iter.next();
			persistent.deleteNotify();
		}
		iter = modifiedObjectList.getAllObjects();
		while (iter.hasNext()) {
			persistent = (Persistent) iter.next();
			Persistent sourcePersistent = persistent.getSourcePersistent();
			// Each entry in modifiedObjectList was built by modifyPersistentObject, which sets its
			// source, so the source here is not null.
			sourcePersistent.initFields(persistent.getMicroAttributes());
			sourcePersistent.modifyNotify();
		}

		ArrayList arrayList = fromRelationContainerList.getAllRelationContainer();
		int len = arrayList.size();

		for (int i = 0; i < len; ++i) {
			DBRelationContainer rCon = (DBRelationContainer) arrayList.get(i);
			rCon.getFromObject().relationChangedNotify();
		}
	}

	/**
	 * No database call is needed, because nothing is written before commit; the locks are released
	 * and the lists discarded.
	 */
	void rollback() {
		Iterator iter = lockedPersistentObjects.getAllObjects();
		if ( iter != null )
			while ( iter.hasNext() ) {
				( (Persistent) iter.next() ).setLockingTransaction(null);
			}
		init();

	}

	/**
	 * Takes the objects found outside the transaction, adds the created objects of the same group
	 * (compared by group id), then hides deleted objects and swaps in working copies.
	 */
	Iterator selectGroup(Iterator persistentIter, ManagedGroup managedGroup) {
		MaintArrayList tmpArray = new MaintArrayList( persistentIter );
		Iterator iter = createdObjectList.getObjectsInGroup(managedGroup);
		if ( iter != null )
			while (iter.hasNext()) {
				Persistent persistent = (Persistent)iter.next();
				if (persistent.getGroup().getGroupId() == managedGroup.getGroupId()) {
					tmpArray.add( persistent );
				}
			}
		return filterPersistentObjects( tmpArray.iterator() );
	}

	/**
	 * A null persistent means the caller found nothing outside the transaction, so only objects
	 * created in this transaction are searched.
	 */
	Persistent selectId(Persistent persistent, ManagedGroup managedGroup, int id) {
		if (persistent == null) {
			Persistent persistentHelp = createdObjectList.get(managedGroup, IntManager.getInteger( id ));
			if ( persistentHelp != null ) {
				return filterPersistentObject( persistentHelp );
			}
			return null;
		}
		else {
			return filterPersistentObject( persistent );
		}
	}


	/**
	 * Reads the to-side containers. Only the first related object is considered: if it is deleted,
	 * the result is null.
	 */
	Persistent selectRelatedObject(Persistent fromObject,
		PersistentRelationType relationType, PartnerFrom partnerFrom) {
		Iterator iter =
			toRelationContainerList.getRelations(getRealObjectManager(), fromObject, relationType, partnerFrom);
		if ( iter == null ) {
			return null;
		}

		while ( iter.hasNext() ) {
			Persistent persistent = (Persistent)iter.next();
			return filterPersistentObject(persistent);

		}
		return null;
	}

	/**
	 * Reads the from-side containers, with the same first-element rule as the PartnerFrom variant.
	 */
	Persistent selectRelatedObject(Persistent fromObject,
		PersistentRelationType relationType, PartnerTo partnerTo) {
		Iterator iter =
			fromRelationContainerList.getRelations(getRealObjectManager(), fromObject,
				relationType, partnerTo);
		if ( iter == null ) {
			return null;
		}

		while ( iter.hasNext() ) {
			Persistent persistent = (Persistent)iter.next();
			return filterPersistentObject(persistent);
		}
		return null;
	}


	/**
	 * Returns null when there is no relation data, a filtered iterator when there are entries, and
	 * the original empty iterator otherwise.
	 */
	Iterator selectRelatedObjects(Persistent fromObject,
		PersistentRelationType relationType, PartnerFrom partnerFrom) {
		Iterator iter =
			toRelationContainerList.getRelations(getRealObjectManager(), fromObject, relationType, partnerFrom);
		if ( iter == null ) {
			return null;
		}
		else if ( iter.hasNext()) {
			return filterPersistentObjects(iter);
		}
		return iter;
	}

	Iterator selectRelatedObjects(Persistent fromObject,
		PersistentRelationType relationType, PartnerTo partnerTo) {

		Iterator iter =
			fromRelationContainerList.getRelations(getRealObjectManager(), fromObject,
				relationType, partnerTo);
		if ( iter == null ) {
			return null;
		}
		else if ( iter.hasNext()) {
			return filterPersistentObjects(iter);
		}
		return iter;
	}

	/**
	 * Snapshots the objects created so far, replacing any earlier snapshot;
	 * getCreatedObjectsOfTransactionUnitLastCheckPoint reports only objects created after it.
	 */
	void setCheckPoint() {
		checkPointObjectList = new DBTransactionObjectList();
		Iterator iter = createdObjectList.getAllObjects();
		while ( iter.hasNext() ) {
			Persistent persistent = (Persistent) iter.next();
			checkPointObjectList.add( persistent );
		}
	}

	public static void setDoNotTouchAuthorAndDate(boolean doNotTouchAuthorAndDate) {
		DBTransaction.doNotTouchAuthorAndDate = doNotTouchAuthorAndDate;
	}

	void setObjectManager( TransactionObjectManager objectManagerI ) {
		objectManager = objectManagerI;
	}

	/**
	 * Unlike the other changes, this goes straight to the DatabaseAccessManager instead of waiting
	 * for commit.
	 */
	void updateKeysOfDBEntry( DBEntry dbEntry, DBEntryKeys keys ) {
		DatabaseAccessManager.getDatabaseAccessManager(
				objectManager.getSystemId()).updateKeys( dbEntry, keys );
	}

	/**
	 * The write order is: delete the stored relations of every touched from-object and relation
	 * type, insert created objects, delete deleted objects, update changed working copies,
	 * re-insert relations, release the locks, then commit the database.
	 */
	private void updatePersistentObjectsAndRelations() {
		Persistent persistent = null;
		Iterator iter = null;
		DBTransactionRelation tRel = null;
		ObjectManager om = objectManager.getObjectManager();
		// In faking mode, nothing is written to the database, but locks are still released here.
		// commit still notifies the objects and clears the lists.
		if ( om.isFaking() ) {
			iter = lockedPersistentObjects.getAllObjects();
			if ( iter != null )
				while ( iter.hasNext() ) {
					( (Persistent) iter.next() ).setLockingTransaction(null);
				}
			return;
		}
		// The access manager is looked up by system id, so it is the same one commit uses for
		// rollback.
		DatabaseAccessManager databaseAccessManager = DatabaseAccessManager.getDatabaseAccessManager(
				om.getSystemId());

		PersistentObjectManager persistentObjectManager = om.getPersistentObjectManager();
		PersistentRelationManager persistentRelationManager = om.getPersistentRelationManager();

		// delete all relations that have been modified, will be inserted later
		int i = 0;
		ArrayList arrayList = fromRelationContainerList.getAllRelationContainer();
		for (i = 0; i < arrayList.size(); ++i) {
			DBRelationContainer rCon = (DBRelationContainer) arrayList.get(i);
			rCon.initRelatedObjects();
			databaseAccessManager.deleteRelation(persistentRelationManager, rCon.getFromObject(), rCon.getRelationType());
		}

		// Empty tree objects are never inserted.
		iter = createdObjectList.getAllObjects();
		while ( iter.hasNext() ) {
			persistent = (Persistent) iter.next();
			if ( !TreeTransferObject.isEmptyTreeObject( persistent )) {
				databaseAccessManager.insertObject(persistentObjectManager, persistent, objectManager);
			}
		}

		iter = deletedObjectList.getAllObjects();
		while (iter.hasNext()) {
			persistent = (Persistent) iter.next();
			if ( !TreeTransferObject.isEmptyTreeObject( persistent )) {
				// Deleted entries are normally originals; if an entry has a source, the source is
				// deleted instead.
				if (persistent.getSourcePersistent() == null) {
					databaseAccessManager.deleteObject(persistentObjectManager, persistent);
				}
				else {
					databaseAccessManager.deleteObject(persistentObjectManager,
						persistent.getSourcePersistent());
				}
			}
		}

		iter = modifiedObjectList.getAllObjects();
		while (iter.hasNext()) {
			persistent = (Persistent) iter.next();
			// Copies whose content equals their source are not written, but their originals are
			// still unlocked below.
			if ( !TreeTransferObject.isEmptyTreeObject( persistent ) &&
				! persistent.equalsContent( persistent.getSourcePersistent()) ) {
				if ( !doNotTouchAuthorAndDate ) {
					persistent.setDate(DatabaseManager.getActualDate());
					persistent.setAuthor(getObjectManager().getObjectManager().getDBUser());
				}
				databaseAccessManager.updateObject(persistentObjectManager, persistent, objectManager);
			}
		}



		// now new relations are inserted
		for (i = 0; i < arrayList.size(); ++i) {
			DBRelationContainer rCon = (DBRelationContainer) arrayList.get(i);
			iter = rCon.getRelatedObjects();
			while ((iter != null) && (iter.hasNext())) {
				Persistent relPersistent = (Persistent) iter.next();

				tRel = new DBTransactionRelation
					( rCon.getFromObject(), rCon.getRelationType(),
						relPersistent );
				databaseAccessManager.insertRelation(persistentRelationManager, tRel);
			}
		}

		// unlock locked objects
		iter = lockedPersistentObjects.getAllObjects();
		if ( iter != null )
			while ( iter.hasNext() ) {
				( (Persistent) iter.next() ).setLockingTransaction(null);
			}
		databaseAccessManager.commit();
	}

	/**
	 * Replaces the related set of objectPersistent for one relation type and keeps the to-side
	 * containers in step. The incoming iterator is copied first because it is read twice. For
	 * example, with old partners {B, C} and new {C, D}: B and C drop A from their reverse entries,
	 * then C and D get A added.
	 */
	void updatePersistentRelation( Persistent objectPersistent, PersistentRelationType relationType, Iterator<Persistent> iter ) {
		MaintArrayList arrayList = new MaintArrayList(iter);
		int i;
		Persistent relatedObject;

		DBRelationContainer rCon = fromRelationContainerList.getRelationContainer(
			getRealObjectManager(), objectPersistent, relationType, PartnerTo.singleton());
		// The to-side entries of the old partners are cleared before updateRelation, since after
		// that call only the new partners remain readable.
		iter = rCon.getRelatedObjects();
		while (iter != null && iter.hasNext()) {
			relatedObject = iter.next();
			toRelationContainerList.getRelationContainer(
				getRealObjectManager(), relatedObject, relationType, PartnerFrom.singleton())
				.deleteObjectFromRelation(objectPersistent);
		}

		// update new related objects
		rCon.updateRelation(arrayList.iterator());

		// update the opposite direction
		for (i = 0; i < arrayList.size(); ++i) {
			relatedObject = (Persistent) arrayList.get(i );
			toRelationContainerList.getRelationContainer(
				getRealObjectManager(), relatedObject, relationType, PartnerFrom.singleton())
				.addObjectToRelation(objectPersistent);
		}
	}

}
