package com.cr.compass.pool.transaction;

import com.cr.compass.database.DBEntryKeys;
import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.DatabaseManager;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.ffs.DataEntry;
import com.cr.compass.general.DataType;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBCustomerCode;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.DatabaseFake;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.IdSelector;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.IterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class extends the object manager and routes object and relation changes
 * through a database transaction.
 */
public class TransactionObjectManager extends ObjectManager {
	/**
	 * Created in the constructor with this manager as its owner. All changes go through it.
	 */
	private DBTransaction transaction;
	/**
	 * The manager underneath. It is used for database reads, id generation and system data.
	 */
	private ObjectManager objectManager;

	/**
	 * These statistics are shared by all instances and updated without a common lock.
	 */
	private static int selectGroupCounter = 0; 
	private static int selectIdCounter = 0; 
	private static int selectRelatedObjectFromCounter = 0; 
	private static int selectRelatedObjectToCounter = 0; 
	private static int selectRelatedObjectsFromCounter = 0; 
	private static int selectRelatedObjectsToCounter = 0; 

	private static long selectGroupTimer = 0; 
	private static long selectIdTimer = 0; 
	private static long selectRelatedObjectFromTimer = 0; 
	private static long selectRelatedObjectToTimer = 0; 
	private static long selectRelatedObjectsFromTimer = 0; 
	private static long selectRelatedObjectsToTimer = 0; 

	private static long time = 0;
			
	// listeners to be notified when this transaction is deleted
	private ArrayList<TransactionDeleteListener> deleteListeners;
	private ArrayList<HashMap<TransactionObjectManager, HashMap<DataType, ArrayList<Object>>>> deleteHashMapListeners;

public TransactionObjectManager(ObjectManager objManager) {
	super();
	transaction = new DBTransaction(this);
	objectManager = objManager;
}

/**
 * add an Object that has to be notified if this transaction is deleted 
 * @param subscriber
 */
public void addDeleteHashMapListener(HashMap<TransactionObjectManager, HashMap<DataType, ArrayList<Object>>> subscriber) {
	if (deleteHashMapListeners == null)
		deleteHashMapListeners = new ArrayList<HashMap<TransactionObjectManager, HashMap<DataType, ArrayList<Object>>>>();
	deleteHashMapListeners.add(subscriber);
}

/**
 * add an Object that has to be notified if this transaction is deleted 
 * @param subscriber
 */
public void addDeleteListener(TransactionDeleteListener subscriber) {
	if (deleteListeners == null)
		deleteListeners = new ArrayList<TransactionDeleteListener>();
	deleteListeners.add(subscriber);
}

/**
 * Only the from object's outgoing relation descriptions are searched for relType. The loop stops
 * at the first match.
 */
private boolean checkAllowedRelation (Persistent fromObj, PersistentRelationType relType, Persistent toObj) {
	RelationInfo relInfo = RelationHelper.getPRCs4POC(fromObj);
	SimpleArrayList<RelationDescription> relDescArrayList;
	boolean result = false;
	relDescArrayList = new  SimpleArrayList<RelationDescription>(relInfo.getRelationToDescriptions());
	for (int i = 0; ((i < relDescArrayList.size()) && (!result)); i++) {
		if (relDescArrayList.get(i).getPersistentRelationType() == relType) result = true;
	}
	return result;
}

/**
 * commit te changes of this transaction on the database
 */
public synchronized DBReturnCode commit() {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:commit");
	return transaction.commit(false);
}

public synchronized DBReturnCode commit(boolean deleteErfasstBenutzer) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:commit");
	return transaction.commit(deleteErfasstBenutzer);
}

private void copyAttributesAndNames(Persistent destinationObj, Persistent sourceObj, boolean copyFlagOtherNames) {
	if (sourceObj.getMicroAttributes() != null) {
		destinationObj.setMicroAttributes(new MicroAttributesContainer(sourceObj.getMicroAttributes()));
		destinationObj.initFields(destinationObj.getMicroAttributes());
	}
	if (copyFlagOtherNames) {
		destinationObj.setNames(sourceObj.getNames());
	}
}

/**
 * copy all incoming Relations of persistentObject to otherPeristentObject
 * @param oldPersistentObject
 * @param newPersistentObject
 */
public synchronized void copyIncomingRelations(Persistent oldPersistentObject, Persistent newPersistentObject) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyIncomingRelations from " + oldPersistentObject.toInternalString(true) + " to " + newPersistentObject.toInternalString(true));
	Iterator<RelationDescription> iter;
	Iterator<Persistent> iter2;
	RelationInfo relInfo;
	RelationDescription relDesc = null;
	
  relInfo = RelationHelper.getPRCs4POC(oldPersistentObject);
  iter = relInfo.getRelationFromDescriptions();
  while (iter.hasNext()) {
  	relDesc = iter.next();
  	iter2 = selectRelatedObjects(oldPersistentObject, relDesc.getPersistentRelationType(), PartnerFrom.singleton());
  	while (iter2.hasNext()) {
  		createPersistentRelation(iter2.next(), relDesc.getPersistentRelationType(), newPersistentObject);
  	}
  }
	
}

/**
 * copy all outgoing Relations of persistentObject to otherPeristentObject
 * @param oldPersistentObject
 * @param newPersistentObject
 */
public synchronized void copyOutgoingRelations(Persistent oldPersistentObject, Persistent newPersistentObject) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyOutgoingRelations from " + oldPersistentObject.toInternalString(true) + " to " + newPersistentObject.toInternalString(true));
	Iterator<Persistent> iter2;
	RelationInfo relInfo;
	Iterator<RelationDescription> iter;
	RelationDescription relDesc;
	PersistentRelationType relType = null;
  relInfo = RelationHelper.getPRCs4POC(oldPersistentObject);
  if (relInfo != null) {
  	iter = relInfo.getRelationToDescriptions();
  	while (iter.hasNext()) {
  		relDesc = iter.next();
  		relType = relDesc.getPersistentRelationType();
  		iter2 = selectRelatedObjects(oldPersistentObject, relType);
  		while (iter2.hasNext()) {
  			createPersistentRelation(newPersistentObject, relType, iter2.next());
  		}
  	}
  }
}

/**
 * copy a persistentObjec to a new one in the same group
 * @param oldPersistentObject Persistent
 */
public synchronized Persistent copyPersistentObject(Persistent oldPersistentObject) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyPersistentObject: oldPersistentObject" + oldPersistentObject);
	return copyPersistentObject(oldPersistentObject, true);
}
/**
 * copy a persistentObjec to a new one in the same group
 * @param oldPersistentObject Persistent
 */
public synchronized Persistent copyPersistentObject(Persistent oldPersistentObject, boolean copyFlagOtherNames) {
	// The new object gets a freshly generated id in the group of the old one.
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyPersistentObject: oldPersistentObject" + oldPersistentObject.toInternalString(true));
	Persistent newPersistentObject = createPersistentObject(oldPersistentObject.getGroup());
	return copyPersistentObjectInternal(oldPersistentObject, copyFlagOtherNames, newPersistentObject);
}
/**
 * copy the attributes (and optionally the names) of a persistentObject to the given new one
 * @param oldPersistentObject Persistent
 */
private Persistent copyPersistentObjectInternal(Persistent oldPersistentObject, boolean copyFlagOtherNames, Persistent newPersistentObject) {
  
	if (oldPersistentObject.getMicroAttributes() != null) {
	  newPersistentObject.setMicroAttributes(new MicroAttributesContainer(oldPersistentObject.getMicroAttributes()));
		newPersistentObject.initFields(newPersistentObject.getMicroAttributes());
	}
  if (copyFlagOtherNames) {
  	newPersistentObject.setNames(oldPersistentObject.getNames());
  }
  	newPersistentObject.setIdOfOrgin(oldPersistentObject.getIdInt());
  return newPersistentObject;
}

/**
 * copy a persistentObjec to a new one in the same group
 * @param oldPersistentObject Persistent
 */
public Persistent copyPersistentObjectAndItsRelations(Persistent oldPersistentObject, boolean onlyAsSourceObject) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyPersistentObjectAndItsRelations persistentObject " + oldPersistentObject.toInternalString(true));
	Persistent newPersistentObject = copyPersistentObject(oldPersistentObject);
	copyRelationsInternal(oldPersistentObject, newPersistentObject, onlyAsSourceObject);
	return newPersistentObject;
}
/**
 * copy the outgoing and, unless onlyAsSourceObject is set, the incoming relations
 * of sourceObj to destinationObj
 */
private void copyRelationsInternal(Persistent sourceObj, Persistent destinationObj, boolean onlyAsSourceObject) {
		copyOutgoingRelations(sourceObj, destinationObj);
	if (!onlyAsSourceObject) {		
  		copyIncomingRelations(sourceObj, destinationObj);
  }
}

/**
 * copy the related objects of a sourceobject to a destinationobject of his relationtype
 * @param sourceObj establish the relation from
 * @param destinationObj establish the relation to
 * @param relationType establish the relationtype
 */
public synchronized void copyRelationsByType(Persistent sourceObj, Persistent destinationObj, PersistentRelationType relationType) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyRelationsByType: sourceObj" + sourceObj + " destinationObj " + destinationObj + " relationType " + relationType);
		Iterator<Persistent> iter = selectRelatedObjects(sourceObj, relationType);
		ArrayList<Persistent> relatedPObjColl = null;
		while ((iter != null) && (iter.hasNext())) {
			if (relatedPObjColl == null) {
				relatedPObjColl = new ArrayList<Persistent>();
			}
			relatedPObjColl.add(iter.next());
		}
		if ((relatedPObjColl != null) && (relatedPObjColl.size() > 0)) {
			updatePersistentRelation(destinationObj, relationType, relatedPObjColl.iterator());
		}
}
/**
 * copy the related objects of a sourceobject to a destinationobject of his relationtype
 * @param sourceObj establish the relation from
 * @param destinationObj establish the relation to
 * @param relationType establish the relationtype
 */
public synchronized void copyRelationsByTypeLocateOrCopyRemoteDestination(CopyConfiguration copyConf, Persistent sourceObj, Persistent destinationObj, PersistentRelationType relationType) {
	copyRelationsByTypeLocateOrCopyRemoteDestination(copyConf, sourceObj, destinationObj, relationType, false);
}
/**
 * copy the related objects of a sourceobject to a destinationobject of his relationtype
 * @param sourceObj establish the relation from
 * @param destinationObj establish the relation to
 * @param relationType establish the relationtype
 */
private synchronized void copyRelationsByTypeLocateOrCopyRemoteDestination(CopyConfiguration copyConf, Persistent sourceObj, Persistent destinationObj, PersistentRelationType relationType, boolean copyAlways) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyRelationsByType: sourceObj" + sourceObj + " destinationObj " + destinationObj + " relationType " + relationType);
		Iterator<Persistent> iter = copyConf.getSrcObjectManager().selectRelatedObjects(sourceObj, relationType);
		ArrayList<Persistent> relatedPObjColl = null;
		while ((iter != null) && (iter.hasNext())) {
			if (relatedPObjColl == null) {
				relatedPObjColl = new ArrayList<Persistent>();
			}
			PersistentObject persObj = (PersistentObject)iter.next();
			if (copyConf.isLocalCopy()) {
				relatedPObjColl.add(persObj);
			}
			else {
				Persistent persObj2 = null;
				if (copyAlways) persObj2 = copyPersistentObject(persObj);
				else 
					persObj2 = persObj.locateOrCreateRemote(copyConf);
				relatedPObjColl.add(persObj2);
			}
		}
		if ((relatedPObjColl != null) && (relatedPObjColl.size() > 0)) {
			updatePersistentRelation(destinationObj, relationType, relatedPObjColl.iterator());
		}
}
/**
 * creates a new persistentObject linked with the specified group.
 * the created id is generated. 
 * @param group, group concerned with
 * @return Persistent
 */
public synchronized Persistent createPersistentObject(ManagedGroup group) {
	// Stays 0 in the error message if generating the id itself failed.
	int idPObj = 0; 
	try {
		idPObj = createUniquePOCID(group, objectManager);
		if (JLog.isTraceInfo()) JLog.info(1, "TOM:createPersistentObject: gp " + group);
		return transaction.createPersistentObject(group, idPObj);
	}
	catch (Exception ex){
	// If the fatal handler returns, the caller gets null instead of an object.
	FatalExceptionManager.handle(new CompassFatalException("Cannot cannot create Persistent Object with generated id:" + idPObj, ex));		
	}
	return null;
}
/**
 * create a concrete persistentObject in the transaction
 *
 */
public synchronized Persistent createPersistentObject(ManagedGroup group, int id) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:createPersistentObject: gp " + group + " id " + id);
	// The highest id is raised before the object is created. Ids generated later then do not fall
	// on this explicitly chosen id.
	ensureHighestPOCID(group, id);
	return transaction.createPersistentObject(group, id);
}
/**
 * create a concrete persistentObject in the transaction
 *
 */
private synchronized Persistent createPersistentObject(ManagedGroup group, Integer id) {
	return createPersistentObject(group, id.intValue());
}
/**
 * create a new relation in the transaction
 * 
 * @param relFrom, object from wich the relation comes
 * @param pTr, type of the relation
 * @param relTo, object to which the relation goes
 */
public synchronized void createPersistentRelation(Persistent relFrom, PersistentRelationType pTr, Persistent relTo) {
	if (selectId(relFrom.getGroup(), relFrom.getIdInt()) == null) {
  	FatalExceptionManager.handle(new CompassFatalException("From object to insert Relation does not exist "+relFrom.getShortLogName() + " " + pTr.getRelationName() + " " + relTo.getShortLogName()));
  }
	if (selectId(relTo.getGroup(), relTo.getIdInt()) == null) {
    	FatalExceptionManager.handle(new CompassFatalException("To object to insert Relation does not exist "+relFrom.getShortLogName() + " " + pTr.getRelationName() + " " + relTo.getShortLogName()));
    }
	if (!checkAllowedRelation(relFrom, pTr, relTo))
		FatalExceptionManager.handle(new CompassFatalException("Relation not allowed for from object"+relFrom.getShortLogName() + " " + pTr.getRelationName() + " " + relTo.getShortLogName()));
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:createPersistentRelation: from " + relFrom.toInternalString(true) + " relType " + pTr + " to " + relTo.toInternalString(true));
	transaction.createPersistentRelation(relFrom, pTr, relTo);
}

/**
 * create a unique id for a new persistentObject linked with a group
 *  @param group, group concerned with
 *  
 */

public static synchronized int createUniquePOCID(ManagedGroup group, int numberOfID, ObjectManager objManager) {
	ObjectManager objectManager = null;
	
	// Unwraps a transaction manager so that isFaking, the highest id and the system id come from
	// the manager that owns them.
	if (objManager instanceof TransactionObjectManager) {
		objectManager = ((TransactionObjectManager)objManager).getObjectManager();
	}
	else
		objectManager = objManager;
	
	if (objectManager.isFaking()) {
		objectManager.setHighestId (objectManager.getHighestId() + numberOfID);
		return objectManager.getHighestId();
	}
	else {
		DatabaseAccessManager databaseManager = DatabaseAccessManager.getDatabaseAccessManager(objectManager.getSystemId());
		int result = 0;

		if (group instanceof PersistentGroup) {
			// Level-dependent groups take their ids through the IdSelector of the current
			// maintenance role, so a role must be set. With no role, or with a negative result
			// from the database, the fatal handler is called and -1 is returned.
			if (((PersistentGroup)group).isLevelDependent()) {
				MaintRole maintRole = MaintRole.getCurrentRole();
				IdSelector idSelector;		
				
				if (maintRole == null) {
					FatalExceptionManager.handle(new CompassFatalException("no Compass Role defined"));
					return -1;
				}
				else {
					idSelector = (maintRole).getIdSelector();
					result = databaseManager.createUniqueIDsForGroup((PersistentGroup)group, numberOfID, idSelector);
					if (result >= 0)
						return result;
					else {
						FatalExceptionManager.handle(new CompassFatalException("Compass Role wrong createUniquePOCID"));
						return -1;
					}
				}
			}
			else
				return databaseManager.createUniqueIDsForGroup(group, numberOfID);
		}
		else
			return databaseManager.createUniqueIDsForGroup(group, numberOfID);
    }
}

/**
 * create a unique id for a new persistentObject linked with a group
 *  @param group, group concerned with
 *  
 */

public static synchronized int createUniquePOCID(ManagedGroup group, ObjectManager objectManager) {
	return createUniquePOCID(group, 1, objectManager);
}
	
/**
 * copy the related objects of a sourceobject to a destinationobject of his relationtype
 * @param sourceObj establish the relation from
 * @param destinationObj establish the relation to
 * @param relationType establish the relationtype
 */
public synchronized void deepCopyRelationsByTypeLocateOrCopyRemoteDestination(CopyConfiguration copyConf, Persistent sourceObj, Persistent destinationObj, PersistentRelationType relationType) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:copyRelationsByType: sourceObj" + sourceObj + " destinationObj " + destinationObj + " relationType " + relationType);
		Iterator iter = copyConf.getSrcObjectManager().selectRelatedObjects(sourceObj, relationType);
		ArrayList<Persistent> relatedPObjColl = null;
		while ((iter != null) && (iter.hasNext())) {
			if (relatedPObjColl == null) {
				relatedPObjColl = new ArrayList<Persistent>();
			}
			Persistent persObj = (Persistent)iter.next();
			Persistent persObj2 = null;
			if (copyConf.isLocalCopy()) {
				relatedPObjColl.add(persObj);
			}
			else {
				if (persObj instanceof TreeEditable) {
					persObj2 = (Persistent)((TreeEditable)persObj).deepCopy(copyConf);
					relatedPObjColl.add(persObj2);
				}
				else {
					persObj2 = ((PersistentObject)persObj).locateOrCreateRemote(copyConf);
					relatedPObjColl.add(persObj2);
				}
			}
			
		}
		if ((relatedPObjColl != null) && (relatedPObjColl.size() > 0)) {
			updatePersistentRelation(destinationObj, relationType, relatedPObjColl.iterator());
		}
}
	
/**
 * removes all persitentRelations related to a persistentObject
 * @param persistentObject, Persistent
 */
private synchronized void deleteIncomingAndOutgoingRelations(Persistent persistentObject) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:deleteIncomingAndOutgoingRelations obj " + persistentObject.toInternalString(true));
  	deleteIncomingRelations(persistentObject);
  	deleteOutgoingRelations(persistentObject);

}

/**
 * removes all incoming persitentRelations of a persistentObject
 * @param persistentObject, Persistent
 */
private synchronized void deleteIncomingRelations(Persistent persistentObject) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:deleteIncomingRelations obj " + persistentObject.toInternalString(true));
	Iterator<Persistent> iter2;
	RelationInfo relInfo;
	RelationDescription relDesc;
	Iterator<RelationDescription> iterRelDesc;
  
	relInfo = RelationHelper.getPRCs4POC(persistentObject);
  	iterRelDesc = relInfo.getRelationFromDescriptions();
  	while (iterRelDesc.hasNext()) {
  		relDesc = iterRelDesc.next();
  		iter2 = selectRelatedObjects(persistentObject, relDesc.getPersistentRelationType(), PartnerFrom.singleton());
  		while (iter2.hasNext()) {
  			deletePersistentRelation(iter2.next(), relDesc.getPersistentRelationType(), persistentObject);
  		}
  	}
}

/**
 * notifies all registered listeners that this transaction is deleted
 */
public synchronized void deleteNotify() {
	if (deleteListeners != null) {
	for (int i = 0; i < deleteListeners.size(); i++) {
		TransactionDeleteListener listener = deleteListeners.get(i);
		if (listener != null)
			listener.handleTransactionDelete(this);
	}
	}
	if (deleteHashMapListeners != null) {
	for (int i = 0; i < deleteHashMapListeners.size(); i++) {
		HashMap subscriber = deleteHashMapListeners.get(i);
		if (subscriber != null)
			subscriber.remove(this);
	}
	}
}

/**
 * removes all outgoing persitentRelations of a persistentObject
 * @param persistentObject, Persistent
 */
private synchronized void deleteOutgoingRelations(Persistent persistentObject) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:deleteOutgoingRelations obj " + persistentObject.toInternalString(true));
	Iterator<Persistent> iter2;
	Iterator<RelationDescription> iterRelDesc;
	RelationInfo relInfo;

	PersistentRelationType relType;
	RelationDescription relDesc;

	relInfo = RelationHelper.getPRCs4POC(persistentObject);
  	if (relInfo != null) {
  		iterRelDesc = relInfo.getRelationToDescriptions();
  		while (iterRelDesc.hasNext()) {
  			relDesc = iterRelDesc.next();
  			relType = relDesc.getPersistentRelationType();
  			iter2 = selectRelatedObjects(persistentObject, relType);
  			while (iter2.hasNext()) {
  				deletePersistentRelation(persistentObject, relType, iter2.next());
  			}
  		}
  	}
}
/**
 * Keeps the id counter ahead of an id that the caller chose. When faking, highestId becomes at
 * least id+1, so highest 5 and id 9 gives 10, while highest 12 and id 9 stays 12. Otherwise the
 * database access manager of the system records the id as the group's highest.
 */
private synchronized void ensureHighestPOCID(ManagedGroup groupConcerned, int id) {
	ObjectManager objectManager = getObjectManager();
	
	if (objectManager.isFaking()) {
		objectManager.setHighestId (Math.max(objectManager.getHighestId(),id+1));
	}
	else {
			DatabaseAccessManager.getDatabaseAccessManager(objectManager.getSystemId()).updateTableWithHighestGroupID(groupConcerned, id);
	}
}

/**
 * delete persistent Object in the transaction
 * @param persistentObject, Persistent
 */
public synchronized void deletePersistentObject(Persistent persistentObject) throws PersistentObjectIsLockedException 
{
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:deletePersistentObject: obj " + persistentObject.toInternalString(true));
	transaction.deletePersistentObject(persistentObject);
}

/**
 * delete a persistent Object in a transaction together with all its incoming and outgoing relations
 */
public synchronized void deletePersistentObjectAndItsRelations(Persistent persistentObject) throws PersistentObjectIsLockedException
{
	if (persistentObject.isWriteLocked() && persistentObject.getLockingTransaction() != transaction)
	{
		throw new PersistentObjectIsLockedException("cannot delete Persistent Object" + persistentObject.getId() + " of Group " + persistentObject.getGroup().getGroupName() + " because it's locked by transaction ");
	}
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:deletePersistentObjectAndItsRelations persistentObject " + persistentObject.toInternalString(true));
  // Relations are removed before the object, so no relation remains that points to a deleted
  // object.
  deleteIncomingAndOutgoingRelations(persistentObject);
	transaction.deletePersistentObject(persistentObject);
}

/**
 * delete a persistentRelation in the Transaction
 * @param relFrom, ManagedObject from wich the relation comes
 * @param relTo, ManagedObject to which the relation goes
 */
public synchronized void deletePersistentRelation(Persistent relFrom, PersistentRelationType persistentRelationType, Persistent relTo) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:deletePersistentRelation: from " + relFrom.toInternalString(true) + " relType " + persistentRelationType + " to " + relTo.toInternalString(true));

	transaction.deletePersistentRelation(relFrom, persistentRelationType, relTo);
}

@Override
public void dump() {
	transaction.dump();
}

/**
 * checks if a relationship exists
 * @param relFrom, ManagedObject from , which the relationship is
 * @param relTo, ManagedObject to , which the relationship is
 * @return boolean
 */
@Override
public synchronized boolean existsRelation(Persistent relFrom, PersistentRelationType relType, Persistent relTo) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:existsRelation: from " + relFrom.toInternalString(true) + " relType " + relType + " to " + relTo.toInternalString(true));
	if (transaction != null)
		return transaction.existsRelation(relFrom, relType, relTo);
	else
		return objectManager.existsRelation(relFrom, relType, relTo);
}

public Iterator<Persistent> getCreatedObjects() {
	return transaction.getCreatedObjects();
}

public synchronized Iterator<Persistent> getCreatedObjectsOfTransactionUnitLastCheckPoint() {
	return transaction.getCreatedObjectsOfTransactionUnitLastCheckPoint();
}

/**
 * @return the database fake of the underlying object manager
 */
@Override
public DatabaseFake getDatabaseFake() {
	return objectManager.getDatabaseFake();
}

/**
 * Measures from the most recent startTimer call of any instance, because time is static.
 */
private static long getElapsedTime() {
	return System.currentTimeMillis() - time;
}

public ObjectManager getObjectManager() {
	return objectManager;
}

@Override
public synchronized REXSystem getREXSystem(){
	return objectManager.getREXSystem();  
}

/**
 * @return String with the System Id owning this database
 */
@Override
public String getSystemId() {
	return objectManager.getSystemId();
}

/**
 * checks if object has been written in transaction
 * @param persistentObject, 
 * @return boolean
 */
public synchronized boolean isCreated(Persistent persistentObject) {
	return transaction.isCreated(persistentObject);
}

/**
 * checks if the object to be found in the transaction has already been deleted in the transaction
 * @param persistentObject
 * @return boolean
 */
public boolean isDeletedInTransaction(Persistent persistentObject) {
	return transaction.isDeletedInTransaction(persistentObject);
}
/**
 * checks if the object to be found in the transaction is contained in the transaction created oder modified
 * @param persistentObject
 * @return boolean
 */
public boolean isModifiedOrCreated(Persistent persistentObject) {
	return transaction.isModifiedOrCreated(persistentObject);
}
/**
 * An object that exists already (in the database or in this transaction) is taken into the
 * transaction for modification. Otherwise it is created with the same group and id. The attributes
 * and names of persObj are then copied onto it in both cases. If the existing object is locked by
 * another transaction, it is returned unchanged and nothing is copied.
 */
public synchronized Persistent locateOrCreateAndCopy (Persistent persObj) {
	Persistent copyPersObj = null;
	copyPersObj = selectId(persObj.getGroup(), persObj.getIdInt());
	if (copyPersObj != null) {
		try {				
			copyPersObj = modifyPersistentObject(copyPersObj);
		} catch (PersistentObjectIsLockedException exc) {
			JLog.exception(exc);
			return copyPersObj;
		}
	}
	else {
		copyPersObj = createPersistentObject(persObj.getGroup(), persObj.getId());
	}
	copyAttributesAndNames(copyPersObj, persObj, true);
	return copyPersObj;
}

/**
 * modify persistent Object in the transaction
 * @param persistentObject, Persistent
 */
public synchronized <T extends Persistent> T modifyPersistentObject(T persistentObject) throws PersistentObjectIsLockedException {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:modifyPersistentObject: persistentObject " + persistentObject.toInternalString(true));
	return transaction.modifyPersistentObject(persistentObject);
}

/**
 * modify persistent objects date and auther
 * @param persistentObject, Persistent
 */
public synchronized Persistent modifyPersistentObjectsAuthorAndDate(Persistent persistentObject) throws PersistentObjectIsLockedException {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:modifyPersistentObjectsAuthorAndDate: persistentObject " + persistentObject.toInternalString(true));
	Persistent modifiedPersObj = transaction.modifyPersistentObject(persistentObject);
	modifiedPersObj.setDate(DatabaseManager.getActualDate());
	modifiedPersObj.setAuthor (getObjectManager().getDBUser());
	return modifiedPersObj;
}
/**
 * redirect all links of the given type that point to sourceObj so that they point to destinationObj
 * @param sourceObj current destination of the links
 * @param destinationObj new destination of the links
 * @param relationType establish the relationtype
 */
public synchronized void moveAllBackwardLinks(Persistent sourceObj, Persistent destinationObj, PersistentRelationType relationType) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:moveAllBackwardLinks: sourceObj" + sourceObj + " destinationObj " + destinationObj + " relationType " + relationType);
	Iterator<Persistent> iter = selectRelatedObjects(sourceObj, relationType, PartnerFrom.singleton());
	ArrayList<Persistent> relatedPObjColl = new ArrayList<Persistent>();
	Persistent persObj1;
	Persistent persObj2;

	while ((iter != null) && (iter.hasNext())) {
		persObj1 = iter.next();
		Iterator<Persistent> iter2 = selectRelatedObjects(persObj1, relationType);
		// Empties the list reused for each referring object, so targets from the previous referrer
		// are not carried over.
		relatedPObjColl.removeAll(relatedPObjColl);
		while ((iter2 != null) && (iter2.hasNext())) {
			persObj2 = iter2.next();
			if (persObj2 == sourceObj){
				relatedPObjColl.add(destinationObj);
			} else {
				relatedPObjColl.add(persObj2);
			}
		}
		// A referrer whose target list comes back empty is left unchanged.
		if (relatedPObjColl.size() > 0) {
			updatePersistentRelation(persObj1, relationType, relatedPObjColl.iterator());
		}
	}
}
/**
 * prints the select statistics and resets them
 */
private static void printStat() {
		printValue ("selectGroupCounter ",selectGroupCounter ,selectGroupTimer);
		printValue ("selectIdCounter ",selectIdCounter ,selectIdTimer);
		printValue ("selectRelatedObjectFromCounter ",selectRelatedObjectFromCounter ,selectRelatedObjectFromTimer);
		printValue ("selectRelatedObjectToCounter ",selectRelatedObjectToCounter ,selectRelatedObjectToTimer);
		printValue ("selectRelatedObjectsFromCounter ",selectRelatedObjectsFromCounter ,selectRelatedObjectsFromTimer);
		printValue ("selectRelatedObjectsToCounter ",selectRelatedObjectsToCounter ,selectRelatedObjectsToTimer);
	selectGroupCounter =0; 
	selectIdCounter=0; 
	selectRelatedObjectFromCounter=0; 
	selectRelatedObjectToCounter=0; 
	selectRelatedObjectsFromCounter=0; 
	selectRelatedObjectsToCounter=0; 

	 selectGroupTimer=0; 
	 selectIdTimer=0; 
	 selectRelatedObjectFromTimer=0; 
	 selectRelatedObjectToTimer=0; 
	 selectRelatedObjectsFromTimer=0; 
	selectRelatedObjectsToTimer=0; 
	
	}

/**
 * prints count, total time and time per call of one statistic
 */
private static void printValue(String funcName, long count, long timer) {
	System.out.println(funcName+" Total time: " + timer + " Total Count:" + count+" Time/Task:" + (double)timer/(double)count);
	}
/**
 * deletes all newCreated Objects, moves back all deleted Objects, and revert all changes
 *
 */
public synchronized void rollback() {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:rollback");
	transaction.rollback();
}
@Override
public synchronized DBEntry selectByCustKey(DBDescription dbDescription, String key) {
	return objectManager.selectByCustKey(dbDescription, key);  
}
@Override
public synchronized DBEntry selectByGcreKey(DBDescription dbDescription, String key) {
	return objectManager.selectByGcreKey(dbDescription, key);
}
@Override
public synchronized Iterator<DataEntry> selectByGcreKeyPattern(DBDescription dbDescription, String key) {
	return objectManager.selectByGcreKeyPattern(dbDescription, key);
}

/**
 * retrieve all Objects of a specified group
 * 
 * @param group, group to be retrieved
 * @return Iterator
 */
@Override
public synchronized <T extends Persistent> IIterableIterator<T> selectGroup(ManagedGroup group) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:selectGroup gp " + group);
	selectGroupCounter++;
	startTimer();
	Iterator<T> iter = null;
	if (transaction != null) {
		//Get all objects from database
		iter = objectManager.selectGroup(group);
		//Check if objects are modifed in transaction
		iter = transaction.selectGroup(iter, group);
	} 
	else
		iter = objectManager.selectGroup(group);
	selectGroupTimer += getElapsedTime();
	return new IterableIterator<T>(iter);
}

/**
 * retrieve an Object of a specified Id
 * 
 * @param group, group to be retrieved
 * @param id, id of the object to be found
 * @return Persistent
 */
@Override
public synchronized Persistent selectId(ManagedGroup group, int id) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:selectId gp " + group + " id " + id);
	Persistent result = null;
	selectIdCounter++;
	startTimer();
	if (transaction != null) {
		result = objectManager.selectId(group, id);
		// Check whether a object in the transaction has the given ID and group
		result = transaction.selectId(result, group, id);
	}
	else
		result = objectManager.selectId(group, id);
	selectIdTimer += getElapsedTime();
	return result;
}
/**
 * get an object in relationship to another object 
 * The relations information is contained into ManagedObject.
 * @param fromObject, PersitanceManagedObject the relation comes from.
 * @param persistentRelationType, constant describing the type of relation wanted 
 * @return PersitentManagedObject the related Object
 */
@Override
public synchronized Persistent selectRelatedObject(Persistent fromObject, PersistentRelationType persistentRelationType)
{
	if (JLog.isTraceInfo()) 
		JLog.info(1,  "TOM:selectRelatedObject persObj " + fromObject.toInternalString(true) + " reltype " + persistentRelationType);
	Persistent result = null;
	if (transaction != null) {
		result = transaction.selectRelatedObject(fromObject, persistentRelationType, PartnerTo.singleton());
	}
	else result = objectManager.selectRelatedObject(fromObject, persistentRelationType);
	return result;
}

private Persistent selectRelatedObject(Persistent fromObject, PersistentRelationType persistentRelationType, PartnerFrom partnerFrom) {
	selectRelatedObjectFromCounter++;
	startTimer();
	Persistent result = null;
	if (transaction != null) {
		result = transaction.selectRelatedObject(fromObject, persistentRelationType, partnerFrom);
	}
	else 
		result = objectManager.selectRelatedObject(fromObject, persistentRelationType, partnerFrom);	
	selectRelatedObjectFromTimer += getElapsedTime();
	return result;
}

private Persistent selectRelatedObject(Persistent fromObject, PersistentRelationType persistentRelationType, PartnerTo partnerTo) {
	selectRelatedObjectToCounter++;
	startTimer();
	Persistent result = null;
	if (transaction != null) {
		result = transaction.selectRelatedObject(fromObject, persistentRelationType, partnerTo);
	}
	else 
		result = objectManager.selectRelatedObject(fromObject, persistentRelationType, partnerTo);	
	selectRelatedObjectToTimer += getElapsedTime();
	return result;
}

/**
 * get an object in relationship to another object 
 * The relations information is contained into ManagedObject.
 * @param fromObject, PersitanceManagedObject the relation comes from.
 * @param persistentRelationType, constant describing the type of relation wanted 
 * @param relationPartner, constant describing the searched side of the relation
 * @return PersitentManagedObject the related Object
 */
@Override
public synchronized Persistent selectRelatedObject(Persistent fromObject, PersistentRelationType persistentRelationType, RelationPartner relationPartner)
{
	if (JLog.isTraceInfo()) 
		JLog.info(1,  "TOM:selectRelatedObject persObj " + fromObject.toInternalString(true) + " reltype " + persistentRelationType + " search Part " + relationPartner);
	if (relationPartner instanceof PartnerTo)
		return selectRelatedObject(fromObject, persistentRelationType, PartnerTo.singleton());
	else
		return selectRelatedObject(fromObject, persistentRelationType, PartnerFrom.singleton());
}
/**
 * get all Objects related (in PartnerTo) to a specified object by a specified kind of Relation
 * 
 * @param fromObject, ManagedObject , searched as From of the relation
 * @param persistentRelationType entity defined in Entity
 * @return Iterator
 */
@Override
public synchronized <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent fromObject, PersistentRelationType persistentRelationType)
{
	if (JLog.isTraceInfo()) 
		JLog.info(1,  "TOM:selectRelatedObjects persObj " + fromObject.toInternalString(true) + " reltype " + persistentRelationType);
	
	if (transaction != null) {
		return new IterableIterator<T>(transaction.selectRelatedObjects(fromObject, persistentRelationType, PartnerTo.singleton()));
	}
	else return objectManager.selectRelatedObjects(fromObject, persistentRelationType, PartnerTo.singleton());
	
}

private <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent fromObject, PersistentRelationType persistentRelationType, PartnerFrom partnerFrom)
{
	selectRelatedObjectsFromCounter++;
	startTimer();
	IIterableIterator<T> iter = null;
	
	if (transaction != null) {
		Iterator<T> interm = transaction.selectRelatedObjects(fromObject, persistentRelationType, partnerFrom);
		iter = new IterableIterator<T>(interm);
	}
	else 
		iter = objectManager.selectRelatedObjects(fromObject, persistentRelationType, partnerFrom);
	selectRelatedObjectsFromTimer += getElapsedTime();
	return iter;
}

private <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent fromObject, PersistentRelationType persistentRelationType, PartnerTo partnerTo)
{
	selectRelatedObjectsToCounter++;
	startTimer();
	Iterator<T> iter = null; 
	
	if (transaction != null) {
		iter = transaction.selectRelatedObjects(fromObject, persistentRelationType, partnerTo);
	}
	else 
		iter = objectManager.selectRelatedObjects(fromObject, persistentRelationType, partnerTo);
	selectRelatedObjectsToTimer += getElapsedTime();
	return new IterableIterator<T>(iter);
}

/**
 * get all Objects related to a specified object by a specified kind of Relation
 * 
 * @param fromObject, ManagedObject , searched as From of the relation
 * @param persistentRelationType entity defined in Entity
 * @param searchPartner, side of the relation to be searched
 * @return Iterator
 */
@Override
public synchronized <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent fromObject, PersistentRelationType persistentRelationType, RelationPartner searchPartner)
{
	if (JLog.isTraceInfo()) 
		JLog.info(1,  "TOM:selectRelatedObjects persObj " + fromObject.toInternalString(true) + " reltype " + persistentRelationType + " search Part " + searchPartner);
	if (searchPartner instanceof PartnerTo)
		return selectRelatedObjects(fromObject, persistentRelationType, PartnerTo.singleton());
	else
		return selectRelatedObjects(fromObject, persistentRelationType, PartnerFrom.singleton());
}
/**
 * returns number of related objects 
 * @param fromObject
 * @param relationType
 * @param searchPartner
 * @return int
 */
public synchronized int selectRelatedObjectsCount(Persistent fromObject, PersistentRelationType relationType, RelationPartner searchPartner) {
	if (JLog.isTraceInfo()) 
		JLog.info(1,  "TOM:selectRelatedObjectsCount persObj " + fromObject.toInternalString(true) + " reltype " + relationType);
	int count = 0;
 	Iterator<Persistent> iter = selectRelatedObjects(fromObject, relationType, searchPartner);
 	while ((iter != null) && iter.hasNext()) {
 	   iter.next();
 	   count++;
 	}
 	return count;	
}
/**
 * A checkpoint in a transaction. Changes committed begin at the preceeding checkpoint.
 */
public synchronized void setCheckPoint() {
	transaction.setCheckPoint();
}

private static void startTimer() {
	time = System.currentTimeMillis();
}

/**
 * updates the keys of a DBEntry
 */
public void updateKeysOfDBEntry(DBEntry dbEntry, DBCustomerCode dbCustomerCode, DBKeyAttribute keyAttr) {
  String partialKey = "";
  String customKey = "";
  
	if (dbCustomerCode != null) {
	  partialKey = PrettyPrintHelper.prettyPrintSingleLine(dbCustomerCode.getValueDescription(this), this, LanguageManager.getMainLocale());
	}	
	if (keyAttr != null) {
	  customKey = PrettyPrintHelper.prettyPrintSingleLine(keyAttr.getValueDescription(this), this, LanguageManager.getMainLocale());
	}	
	
  // Only partial and custom keys are passed. The transaction applies them to the entry.
  DBEntryKeys dbEntryKeys = new DBEntryKeys(partialKey, customKey);
	transaction.updateKeysOfDBEntry(dbEntry, dbEntryKeys);
}

/**
 * update/create all relations specified in persObjRelation
 * @param persObject, PersitanceManagedObject the relation comes from.
 * @param persistentRelationType, constant describing the type of relation wanted 
 * @param objectsToBeRelated objects related with persObject per the specified relation type
 */
public synchronized void updatePersistentRelation(Persistent persObject, PersistentRelationType persistentRelationType, Iterator<? extends Persistent> objectsToBeRelated) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:updatePersistentRelation from " + persObject.toInternalString(true) + " reltype " + persistentRelationType);
	MaintArrayList<Persistent> relatedPersObjColl = new MaintArrayList<Persistent>(objectsToBeRelated);
	transaction.updatePersistentRelation(persObject, persistentRelationType, relatedPersObjColl.iterator());
}

/**
 * update/create the relation of the given type to a single object
 * @param persObject, PersitanceManagedObject the relation comes from.
 * @param persistentRelationType, constant describing the type of relation wanted 
 * @param objectToBeRelated object related with persObject per the specified relation type
 */
public synchronized void updatePersistentToOneRelation(Persistent persObject, PersistentRelationType persistentRelationType, Persistent objectToBeRelated) {
	if (JLog.isTraceInfo()) JLog.info(1, "TOM:updatePersistentRelation from " + persObject.toInternalString(true) + " reltype " + persistentRelationType);
	// Wraps the single object so that a to-one relation goes through the same transaction update
	// as a to-many one.
	MaintArrayList<Persistent> relatedPersObjColl = new MaintArrayList<Persistent>(objectToBeRelated);
	transaction.updatePersistentRelation(persObject, persistentRelationType, relatedPersObjColl.iterator());
}

/**
 * copy a persistentObjec to a new one in the same group with the given id
 * @param oldPersistentObject Persistent
 */
public Persistent copyPersistentObject(Persistent oldPersistentObject, int id) {
	Persistent newPersistentObject = createPersistentObject(oldPersistentObject.getGroup(), id);
	copyPersistentObjectInternal(oldPersistentObject, true, newPersistentObject);
	return newPersistentObject;
}

/**
 * copy a persistentObject to a new one in the same group with the id of the new one
 * @param oldPersistentObject Persistent
 */
public Persistent copyPersistentObjectAndItsRelations(Persistent oldPersistentObject, int id, boolean onlyAsSourceObject) {
	Persistent newPersistentObject = createPersistentObject(oldPersistentObject.getGroup(), id);
	copyPersistentObjectInternal(oldPersistentObject, true, newPersistentObject);
	copyRelationsInternal(oldPersistentObject, newPersistentObject, onlyAsSourceObject);
	return newPersistentObject;
}
}
