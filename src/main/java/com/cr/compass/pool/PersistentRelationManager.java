package com.cr.compass.pool;

import com.cr.compass.database.DatabaseAccessReadOnly;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.Loggable;
import com.cr.compass.pool.transaction.DBTransactionRelationList;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class encapsulates a 'container' for managing all {@link com.cr.compass.pool.Persistent Persistent}
 * relationships registered to the system. Implements a lazy loading
 * i.e. The system won't retrieve the relation until it's really needed.  
 * 
 * 
 * @see com.cr.compass.pool.PersistentRelationContainer PersistentRelationContainer 
 */

public class PersistentRelationManager implements PersistentRelationRegister, PersistentRelationChecker {

	/**
	 * Used for lazy retrieval and for counts taken by SQL.
	 */
	private DatabaseAccessReadOnly lnkDatabaseAccessManager = null;

	/**
	 * Relation ids index the store arrays directly, so every id must be below this value or access
	 * fails with an index exception.
	 */
	private static final int INITIAL_SIZE_FOR_OBJECT_STORE = 350;

	/**
	 * One flag per relation id, set once the whole relation has been loaded by
	 * selectRelatedObjectsRegisterOnly or setAllRelationsRetrieved.
	 */
	private boolean[] retrievedRelations = new boolean[INITIAL_SIZE_FOR_OBJECT_STORE];

	/**
	 * Indexed by relation id; each map goes from the 'to' object to the container of its 'from'
	 * partners.
	 */
	private HashMap<Persistent, PersistentRelationContainer>[] toObjectStore = new HashMap[INITIAL_SIZE_FOR_OBJECT_STORE];
	/**
	 * Indexed by relation id; each map goes from the 'from' object to the container of its 'to'
	 * partners.
	 */
	private HashMap<Persistent, PersistentRelationContainer>[] fromObjectStore = new HashMap[INITIAL_SIZE_FOR_OBJECT_STORE];

	private PersistentObjectManager persistentObjectManager = null;

	public PersistentRelationManager(PersistentObjectManager pinpPom) {
		// The object manager must be set first, because the database access manager is taken from
		// it on the next line.
		setPersistentObjectManager(pinpPom);

		setDatabaseAccessManager(pinpPom.getDatabaseAccessManager());

		// Redundant with Java's default false but kept as an explicit start state.
		for (int li = 0; li < INITIAL_SIZE_FOR_OBJECT_STORE; li++) {
			retrievedRelations[li] = false;
		}

	}

	/**
	 * Removes the relation entry between the two given objects for the indicated relation from this
	 * relation manager (on both sides).
	 *  
	 * @param pinpObject The 'from' side object.
	 * @param placRel The relation id identifying the relation.
	 * @param pinpPersistentToRemove The 'to' side object.
	 */

	public void deregisterRelation(Persistent pinpObject, int placRel, Persistent pinpPersistentToRemove) {

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> deregisterRelation RelationID: "), new LogText(placRel), pinpObject, pinpPersistentToRemove, 1);
		}

		HashMap phashFromHash = null;
		HashMap phashToHash = null;

		// Query TO end of given object and remove from
		// this store the 'FROM' object
		phashFromHash = getHash(placRel, toObjectStore);
		if (phashFromHash != null) {
			deregisterRelation(pinpPersistentToRemove, phashFromHash, pinpObject);
		}

		// Query FROM end of given object and remove from
		// this store the 'TO' object
		phashToHash = getHash(placRel, fromObjectStore);
		if (phashToHash != null) {
			deregisterRelation(pinpObject, phashToHash, pinpPersistentToRemove);
		}

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- deregisterRelation"), -1);
		}

	}

	/**
	 * Removes all information for objects/related objects of the given object for the indicated relation from this
	 * relation manager.
	 *  
	 * @param pinpObject The 'from' side object.
	 * @param pprlReltp The relation type identifying the relation.
	 */
	public void deregisterRelation(Persistent pinpObject, PersistentRelationType pprlReltp) {

		HashMap phashFromHash = null;
		HashMap phashToHash = null;

		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("-> deregisterRelation RelationID: "), new LogText(pprlReltp.getRelationId()), pinpObject, 1);
		}

		int lnRelationId = pprlReltp.getRelationId();

		// getHash creates the maps when absent, so neither store is null afterwards.
		phashFromHash = getHash(lnRelationId, fromObjectStore);
		phashToHash = getHash(lnRelationId, toObjectStore);

		if (phashFromHash != null) {
			// This may load the relation from the database before deregistering, so the reverse
			// entries can be found.
			List<Persistent> lrelatedObjectList = getRelatedObjectList(pinpObject, pprlReltp, phashFromHash, PartnerTo.singleton());
			// The size is read once; the loop does not change this list because it edits other
			// containers.
			for (int li = 0, ll = lrelatedObjectList.size(); li < ll; ) {
				deregisterRelation(lrelatedObjectList.get(li++), phashToHash, pinpObject);
			}
			// The from-side container is emptied but stays in the map, so existsContainer still
			// finds it.
			deregisterRelation(pinpObject, phashFromHash);
		}
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("<- deregisterRelation"), -1);
		}

	}

	/**
	 * Removes all related objects of the given object from its container in the given store.
	 *  
	 * @param pinpObject The object whose related objects are removed.
	 * @param phashFromHash The store for one side of the relation.
	 */

	private void deregisterRelation(Persistent pinpObject, HashMap<Persistent, PersistentRelationContainer> phashFromHash) {
		PersistentRelationContainer lcntnrRelCtr = null;
		lcntnrRelCtr = phashFromHash.get(pinpObject);
		if (lcntnrRelCtr != null) {
			lcntnrRelCtr.removeAllObjects();
		}
	}

	/**
	 * Removes one related object from the container of the given object in the given store.
	 *  
	 * @param pinpObject The object owning the container.
	 * @param phashFromHash The store for one side of the relation.
	 * @param pinpPersistentToRemove The relation object to remove.
	 */
	private void deregisterRelation(Persistent pinpObject, HashMap<Persistent, PersistentRelationContainer> phashFromHash,
			Persistent pinpPersistentToRemove) {

		PersistentRelationContainer lcntnrRelCtr = null;
		lcntnrRelCtr = phashFromHash.get(pinpObject);
		if (lcntnrRelCtr != null) {
			lcntnrRelCtr.removeObject(pinpPersistentToRemove);
		}
	}

	/**
	 * Prints out a dump of all counters for this manager (both froms and tos) to the system
	 * standard output. Informative purposes only.
	 */

	@SuppressWarnings("unchecked")
	void dump() {
		HashMap<Persistent, PersistentRelationContainer>[] lhashFromObjectStore = fromObjectStore;
		// The increment sits inside the dump call, so each index pairs with its own map.
		for (int li = 0; li < lhashFromObjectStore.length; dump(li, lhashFromObjectStore[li++], "->"));
		HashMap<Persistent, PersistentRelationContainer>[] lhashToObjectStore = toObjectStore;
		for (int li = 0; li < lhashToObjectStore.length; dump(li, lhashToObjectStore[li++], "<-"));
	}

	/**
	 * Prints out a dump of a particular relation counter given as an argument
	 * to the system standard output. Informative purposes only.
	 * 
	 * @param pinRelationId Relation identifier
	 * @param phash The indicated container for the indicated relation.
	 * @param pstrSide Relation side.
	 */
	void dump(int pinRelationId, HashMap<Persistent, PersistentRelationContainer> phash, String pstrSide) {
		if (phash != null) {
			System.out.println("Persistent Relation " + pinRelationId + " " + pstrSide);
			Persistent lpoKey = null;
			PersistentRelationContainer lpersCont = null;
			for (Iterator<Persistent> iKey = phash.keySet().iterator(); iKey.hasNext();) {
				lpoKey = iKey.next();
				lpersCont = phash.get(lpoKey);
				System.out.println("    " + lpoKey.toString() + (lpersCont.isRetrieved() ? " retrieved" : ""));
				// Containers are printed whether or not they were retrieved; nothing is loaded
				// here.
				for (Iterator<Persistent> iCont = lpersCont.getObjectList().listIterator(); iCont.hasNext();) {
					System.out.println("  -> " + iCont.next().toString());
				}
			}
		}
	}

	/**
	 * Writes a dump of all counters for this manager (both froms and tos) to the
	 * log. Informative purposes only.
	 */

	@SuppressWarnings("unchecked")
	void dumpToLog() {
		HashMap<Persistent, PersistentRelationContainer>[] lhashFromObjectStore = fromObjectStore;
		for (int li = 0; li < lhashFromObjectStore.length; dumpToLog(li, lhashFromObjectStore[li++], "->"));
		HashMap<Persistent, PersistentRelationContainer>[] lhashToObjectStore = toObjectStore;
		for (int li = 0; li < lhashToObjectStore.length; dumpToLog(li, lhashToObjectStore[li++], "<-"));
	}

	/**
	 * Writes a dump of a particular relation counter given as an argument
	 * to the log. Informative purposes only.
	 * 
	 * @param pinRelationId Relation identifier
	 * @param phash The indicated container for the indicated relation.
	 * @param pstrSide Relation side.
	 */

	@SuppressWarnings("unchecked")
	void dumpToLog(int pinRelationId, HashMap<Persistent, PersistentRelationContainer> phash, String pstrSide) {
		if (phash == null) {
			return;
		}
		if (JLog.isTraceInfo()) {
			JLog.info(1, new LogText("PersistentRelation"), new LogText(pinRelationId), new LogText(pstrSide));
		}
		Persistent lpoKey = null;
		PersistentRelationContainer lpersCont = null;
		for (Iterator<Persistent> iKey = phash.keySet().iterator(); iKey.hasNext();) {
			lpoKey = iKey.next();
			lpersCont = phash.get(lpoKey);
			if (JLog.isTraceInfo()) {
				JLog.info(1, new LogText("    "), lpoKey, new LogText(lpersCont.isRetrieved() ? " retrieved" : ""));
			}
			// The inner loop always runs; only the log call depends on the trace level.
			for (Iterator<Persistent> iCont = lpersCont.getObjectList().listIterator(); iCont.hasNext();) {
				Persistent lpoPartner = iCont.next();
				if (JLog.isTraceInfo()) {
					JLog.info(1, new LogText("  -> "), (Loggable) lpoPartner);
				}
			}
		}
	}

	/**
	 * Empties the contents of this relation manager.
	 */

	@SuppressWarnings("unchecked")
	void emptyEntryStore() {
		// retrievedRelations is kept, so relations already marked loaded are not fetched again
		// into the new empty stores.
		fromObjectStore = new HashMap[INITIAL_SIZE_FOR_OBJECT_STORE];
		toObjectStore = new HashMap[INITIAL_SIZE_FOR_OBJECT_STORE];
	}

	/**
	 * Establishes if the indicated {@link com.cr.compass.pool.Persistent Persistent}
	 * is present in the relation store given as a paramter.
	 * 
	 * @param phashOwner Reference to the relation store.
	 * @param pinpObject The indicated {@link com.cr.compass.pool.Persistent Persistent}.
	 * @return True if the indicated object has a container in that relation store.
	 */

	private boolean existsContainer(HashMap<Persistent, PersistentRelationContainer> phashOwner, Persistent pinpObject) {

		PersistentRelationContainer lcntnrRelCtr = null;

		// True even for an empty container, since a registered key counts as known.
		lcntnrRelCtr = phashOwner.get(pinpObject);

		if (lcntnrRelCtr == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Establishes if the indicated relation between two {@link com.cr.compass.pool.Persistent Persistent}
	 * exists
	 * 
	 * @param pinpObject The indicated {@link com.cr.compass.pool.Persistent Persistent}.
	 * @param pprlReltp The indicated relation.
	 * @param pinpPartnerObject The other party of the relation.
	 * @return True if the indicated relation is contained in that relation manager.
	 */

	boolean existsRelation(Persistent pinpObject, PersistentRelationType pprlReltp, Persistent pinpPartnerObject) {

		// Reads only the from-store, so the relation is checked from the 'from' side; this may
		// trigger a database retrieval.
		List<Persistent> lrelatedObjectList = getRelatedObjectList(pinpObject, pprlReltp, getHash(pprlReltp.getRelationId(), fromObjectStore),
				PartnerBoth.singleton());

		return lrelatedObjectList.contains(pinpPartnerObject);

	}

	/**
	 * Returns the container for a particular
	 * {@link com.cr.compass.pool.Persistent Persistent} in the store passed as a parameter,
	 * creating it if absent.
	 * 
	 * @param phashSideStore Reference to the relation store.
	 * @param pinpObject The indicated {@link com.cr.compass.pool.Persistent Persistent}.
	 * @return The requested container.
	 */

	private PersistentRelationContainer getContainer(HashMap<Persistent, PersistentRelationContainer> phashSideStore, Persistent pinpObject) {

		PersistentRelationContainer lcntnrRelCtr = null;

		lcntnrRelCtr = phashSideStore.get(pinpObject);

		// Double-checked creation: the unlocked read is a fast path, and the check is repeated
		// under the map lock so concurrent callers get one container.
		if (lcntnrRelCtr == null) {
			synchronized (phashSideStore) {
				lcntnrRelCtr = phashSideStore.get(pinpObject);
				if (lcntnrRelCtr == null) {
					lcntnrRelCtr = new PersistentRelationContainer();
					phashSideStore.put(pinpObject, lcntnrRelCtr);
				}
			}
		}

		return lcntnrRelCtr;

	}

	/**
	 * Returns a reference to the database access manager for this relation manager.
	 *  
	 * @return The registered db access manager.
	 */

	DatabaseAccessReadOnly getDatabaseAccessManager() {
		return lnkDatabaseAccessManager;
	}

	/**
	 * Returns the store of the indicated relation from the given side, creating it if absent.
	 * 
	 * @param placRel The relation id.
	 * @param phashSide The stores of one relation side, indexed by relation id.
	 * 
	 * @return The store for the indicated relation.
	 */

	private HashMap<Persistent, PersistentRelationContainer> getHash(int placRel, HashMap<Persistent, PersistentRelationContainer>[] phashSide) {
		// placRel must be in the array range; a missing map is created on demand, so this never
		// returns null.
		HashMap<Persistent, PersistentRelationContainer> phashConverter = null;
		phashConverter = phashSide[placRel];
		if (phashConverter == null) {
			// The map is installed without a lock, so two concurrent first calls may each create
			// one and one result is lost.
			phashConverter = new HashMap<Persistent, PersistentRelationContainer>(150);
			phashSide[placRel] = phashConverter;
		}
		return phashConverter;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cr.compass.pool.PersistentRelationChecker#getLoadedRelations()
	 */
	public DBTransactionRelationList getLoadedRelations() {
		// Lookup table from relation id to type; ids of 500 or more would fail at set.
		ArrayList<PersistentRelationType> larrayProto = new ArrayList<PersistentRelationType>(500);

		// Filled with nulls so set(id, ...) works at any index below 500.
		for (int i = 0; i < 500; i++) {
			larrayProto.add(null);
		}
		PersistentRelationType prlRltype = null;
		Vector<String> lrelationNames = PersistentRelationType.getNames();
		for (int li = 0; li < lrelationNames.size(); li++) {
			prlRltype = PersistentRelationType.getPersistentRelationTypeByName(lrelationNames.get(li));
			larrayProto.set(prlRltype.getRelationId(), prlRltype);
		}

		DBTransactionRelationList ldbtrntrlrlst = new DBTransactionRelationList();

		PersistentRelationContainer lcntnrRelCtr = null;
		Persistent lpersFromObject = null;
		Iterator<Persistent> iFromObject = null;
		HashMap<Persistent, PersistentRelationContainer> lhashConv = null;

		for (int i = 0; i < fromObjectStore.length; i++) {

			lhashConv = fromObjectStore[i];

			if (lhashConv != null) {
				for (iFromObject = lhashConv.keySet().iterator(); iFromObject.hasNext();) {
					lpersFromObject = iFromObject.next();

					lcntnrRelCtr = lhashConv.get(lpersFromObject);
					for (Iterator<Persistent> il = lcntnrRelCtr.getObjectList().listIterator(); il.hasNext();) {
						// Index i of the store is the relation id, so the type looked up in the
						// table matches the map being walked.
						ldbtrntrlrlst.add(larrayProto.get(i), lpersFromObject, il.next());
					}
				}
			}
		}

		return ldbtrntrlrlst;
	}

	/**
	 * Returns a reference to the persistent object manager for this relation manager.
	 *  
	 * @return The registered persistent object manager.
	 */

	PersistentObjectManager getPersistentObjectManager() {
		return persistentObjectManager;
	}

	/**
	 * Returns the related objects of the given object, retrieving them from the database
	 * first if the container has not been filled yet.
	 * 
	 * @param pinpObject The indicated {@link com.cr.compass.pool.Persistent Persistent}.
	 * @param placRelationInfo The info about the indicated relation.
	 * @param phashConverter The store of the relation side to query.
	 * @param plptrnRelationPartner The relation side to retrieve.
	 * 
	 * @return List The related objects as a list of the indicated type.
	 */

	@SuppressWarnings("unchecked")
	private <T extends Persistent> List<T> getRelatedObjectList(Persistent pinpObject, PersistentRelationType placRelationInfo,
			HashMap<Persistent, PersistentRelationContainer> phashConverter, RelationPartner plptrnRelationPartner) {
		PersistentRelationContainer lcntnrRelCtr = null;

		// When the whole relation is loaded and the object has no container, it has no partners,
		// so an empty list is returned without creating one.
		if (existsContainer(phashConverter, pinpObject) || !retrievedRelations[placRelationInfo.getRelationId()]) {
			lcntnrRelCtr = getContainer(phashConverter, pinpObject);
			// A container created after the whole-relation load inherits that loaded state instead
			// of querying again.
			if (!lcntnrRelCtr.isRetrieved() && retrievedRelations[placRelationInfo.getRelationId()]) {
				lcntnrRelCtr.setRetrieved(true);
			}
			if (!lcntnrRelCtr.isRetrieved()) {
				// Locking the container with a recheck means only one thread fills it from the
				// database.
				synchronized (lcntnrRelCtr) {
					if (!lcntnrRelCtr.isRetrieved()) {
						// Cleared first because retrieveRelation is expected to register the
						// members again through this manager, which would otherwise duplicate
						// entries.
						lcntnrRelCtr.removeAllObjects();
						getDatabaseAccessManager().retrieveRelation(this, getPersistentObjectManager(), placRelationInfo, pinpObject,
								plptrnRelationPartner);
						lcntnrRelCtr.setRetrieved(true);
					}
				}
			}
			// The live list is returned, not a copy, so later register and deregister calls show
			// through it.
			return (List<T>) (List<?>) lcntnrRelCtr.getObjectList();

		} else {
			// Immutable shared empty list; callers must not add to it.
			return Collections.emptyList();
		}

	}

	/**
	 * The PartnerFrom overload only records the reverse entry: the 'from' object under the 'to'
	 * key.
	 */
	public void registerRelation(Persistent pinpObjectFrom, int placRel, Persistent pinpObjectTo, PartnerFrom prlParentTo) {

		boolean lrTrace = JLog.isTraceInfo();

		if (lrTrace) {
			JLog.info(1, new LogText("-> registerRelation (PartnerFrom)"), 1);
		}

		HashMap<Persistent, PersistentRelationContainer> lhashToHash = null;
		lhashToHash = getHash(placRel, toObjectStore);
		if (lrTrace) {
			JLog.info(1, new LogText("registerRelation (PartnerFrom)"), pinpObjectFrom, new LogText(placRel), pinpObjectTo);
		}

		registerRelation(pinpObjectTo, lhashToHash, pinpObjectFrom);
		if (lrTrace) {
			JLog.info(1, new LogText("<- registerRelation (PartnerFrom)"), -1);
		}

	}

	/**
	 * The PartnerTo overload only records the forward entry: the 'to' object under the 'from' key.
	 */
	public void registerRelation(Persistent pinpObjectFrom, int placRel, Persistent pinpObjectTo, PartnerTo prlParentFrom) {

		boolean lrTrace = JLog.isTraceInfo();

		if (lrTrace) {
			JLog.info(1, new LogText("-> registerRelation (PartnerTo)"), 1);
		}

		HashMap<Persistent, PersistentRelationContainer> lhashFromHash = null;

		lhashFromHash = getHash(placRel, fromObjectStore);

		if (lrTrace) {
			JLog.info(1, new LogText("registerRelation (PartnerTo)"), pinpObjectFrom, new LogText(placRel), pinpObjectTo);
		}

		registerRelation(pinpObjectFrom, lhashFromHash, pinpObjectTo);
		if (lrTrace) {
			JLog.info(1, new LogText("<- registerRelation (PartnerTo)"), -1);
		}

	}

	/**
	 * Registers a new  {@link com.cr.compass.pool.Persistent Persistent}
	 * into a relation and adds it to the indicated container.
	 * 
	 * @param pinpObjectFrom The 'from' side object that is participating in the relation.
	 * 
	 * @param phashSideStore Reference to the Hash containing the indicated
	 * 	{@link com.cr.compass.pool.Persistent Persistent} and the relation side.
	 *
	 * @param pinpObjectTo The 'to' side {@link com.cr.compass.pool.Persistent Persistent}
	 *	to add into the indicated relation.
	 */

	private void registerRelation(Persistent pinpObjectFrom, HashMap<Persistent, PersistentRelationContainer> phashSideStore, Persistent pinpObjectTo) {

		// Unlike getContainer this creates the container without locking, and the new container is
		// not marked retrieved.
		PersistentRelationContainer lcntnrRelCtr = null;
		lcntnrRelCtr = phashSideStore.get(pinpObjectFrom);

		if (lcntnrRelCtr == null) {
			lcntnrRelCtr = new PersistentRelationContainer();
			phashSideStore.put(pinpObjectFrom, lcntnrRelCtr);
		}
		// Duplicates are not filtered, so registering the same pair twice lists the partner twice.
		lcntnrRelCtr.addObject(pinpObjectTo);
	}

	/**
	 * Establishes if the indicated relation is empty (has no entries on either side) in this relation manager.
	 * 
	 * @param placRel The indicated relation info.
	 * 
	 * @return True if neither side of the relation has any entry.
	 */
	boolean relationIsEmpty(PersistentRelationType placRel) {
		// Query FROM end of given object
		if (!getHash(placRel.getRelationId(), fromObjectStore).keySet().isEmpty()) {
			// A key with an empty container still makes the relation count as not empty.
			return false;
		}
		// Query TO end of given object
		if (!getHash(placRel.getRelationId(), toObjectStore).keySet().isEmpty()) {
			return false;
		}
		return true;

	}

	/**
	 * Returns the first resolved related {@link com.cr.compass.pool.Persistent Persistent}
	 * object for the given relation.
	 * 
	 * @param pinpObject The object that is participating in the relation.
	 * @param placRelationInfo The indicated of the relation.
	 * 
	 * @return The indicated {@link com.cr.compass.pool.Persistent Persistent}.
	 */

	 Persistent selectRelatedObject(Persistent pinpObject, PersistentRelationType placRelationInfo, PartnerFrom pprlPartner) {
		// PartnerFrom reads the to-store, which is keyed by the object and lists its 'from'
		// partners.
		return selectRelatedObject(pinpObject, placRelationInfo, getHash(placRelationInfo.getRelationId(), toObjectStore), pprlPartner);
	}

	 Persistent selectRelatedObject(Persistent pinpObject, PersistentRelationType placRelationInfo, PartnerTo plptrPartner) {
		return selectRelatedObject(pinpObject, placRelationInfo, getHash(placRelationInfo.getRelationId(), fromObjectStore), plptrPartner);
	}

	
	/**
	 * Returns the first resolved related {@link com.cr.compass.pool.Persistent Persistent}
	 * object for the given relation, or null if there is none.
	 * 
	 * @param pinpObject The object that is participating in the relation.
	 * @param placRelationInfo The indicated of the relation.
	 * @param phashConverter A reference to the registry relation manager for the indicated side.
	 * 
	 * @return The indicated {@link com.cr.compass.pool.Persistent Persistent}.
	 */

	private Persistent selectRelatedObject(Persistent pinpObject, PersistentRelationType placRelationInfo, HashMap<Persistent, PersistentRelationContainer> phashConverter,
			RelationPartner plptrParent ) {

		// Stays null if no partner reaches the resolved state.
		Persistent lpersRelatedObject = null;
		List<? extends Persistent> pObject = getRelatedObjectList(pinpObject, placRelationInfo, phashConverter,plptrParent );
		for (Iterator<? extends Persistent> iter = pObject.iterator(); iter.hasNext();) {
			lpersRelatedObject = (Persistent) iter.next();
			// Unresolved partners are resolved in place; a null result or an unresolved-able
			// partner is skipped.
			if (lpersRelatedObject.getState() == NotResolvedState.state) {
				lpersRelatedObject = lpersRelatedObject.getState().getObject(lpersRelatedObject, getPersistentObjectManager());
			}

			if (lpersRelatedObject!=null && (lpersRelatedObject.getState() == ResolvedState.state)) {
				break;
			} else {
				// Reset so a partner that failed to resolve is not returned when the loop ends.
				lpersRelatedObject = null;
			}
		}
		return lpersRelatedObject;
	}
	
	 /**
	 * Returns an iterable iterator of related
	 * {@link com.cr.compass.pool.Persistent Persistent} objects for
	 * the given relation.
	 * 
	 * @param pinpObject The object that is participating in the relation.
	 * @param placRel The indicated of the relation.
	 * 
	 * @return The iterable-iterator of related objects.
	 */
	
	@SuppressWarnings("unchecked")
	<T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent pinpObject, PersistentRelationType placRel, PartnerFrom prlPartner) {
		return selectRelatedObjects(pinpObject, placRel, getHash(placRel.getRelationId(), toObjectStore), prlPartner);
	}

	/**
	 * Returns an iterable iterator of related
	 * {@link com.cr.compass.pool.Persistent Persistent} objects for
	 * the given relation.
	 * 
	 * @param pinpObject The object that is participating in the relation.
	 * @param placRel The indicated of the relation.
	 * 
	 * @return The iterable-iterator of related objects.
	 */
	@SuppressWarnings("unchecked")
	<T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent pinpObject, PersistentRelationType placRel, PartnerTo prlParent) {
		return selectRelatedObjects(pinpObject, placRel, getHash(placRel.getRelationId(), fromObjectStore), prlParent);
	}

	@SuppressWarnings("unchecked")
	private <T extends Persistent> IIterableIterator<T> selectRelatedObjects(Persistent pinpObject, PersistentRelationType placRel, HashMap<Persistent, PersistentRelationContainer> phashSide, RelationPartner plptrnRelationPartner) {
		List<? extends Persistent> lrelatedObjectList = getRelatedObjectList(pinpObject, placRel, phashSide, plptrnRelationPartner);
		// Wraps the live list iterator, so changing the relation while iterating may throw
		// ConcurrentModificationException.
		return (IIterableIterator<T>) new ObjectIterator(lrelatedObjectList.iterator());
	}
	
	/**
	 * Returns the number of related
	 * {@link com.cr.compass.pool.Persistent Persistent} objects for
	 * the given relation, either counted by the database or from the relation store.
	 * 
	 * @param pinpObject The object that is participating in the relation.
	 * @param placRel The indicated of the relation.
	 * @param plDatabaseAccess True to count via the database.
	 * 
	 * @return The number of related objects.
	 */
	
	int selectRelatedObjectsCount(Persistent pinpObject, PersistentRelationType placRel, PartnerFrom prlPartner, boolean plDatabaseAccess) {

		// -1 is only the start value; both branches overwrite it.
		int i = -1;

		if (plDatabaseAccess) {
			// Counts in SQL without loading or registering anything in memory.
			i = lnkDatabaseAccessManager.getRelatedObjectsCountFromSQL(pinpObject, placRel);
		} else {
			i = selectRelatedObjectsCount(pinpObject, placRel, getHash(placRel.getRelationId(), toObjectStore), prlPartner);
		}
		return i;
	}

	int selectRelatedObjectsCount(Persistent pinpObject, PersistentRelationType placRel, PartnerTo prlParent, boolean plDatabaseAccess) {

		int i = -1;

		if (plDatabaseAccess) {
			i = lnkDatabaseAccessManager.getRelatedObjectsCountToSQL(pinpObject, placRel);
		} else {
			i = selectRelatedObjectsCount(pinpObject, placRel, getHash(placRel.getRelationId(), fromObjectStore), prlParent);
		}
		return i;
	}

	private int selectRelatedObjectsCount(Persistent pinpObject, PersistentRelationType placRel, HashMap<Persistent, PersistentRelationContainer> phashSide, RelationPartner prlParent) {

		// In-memory count; may load the relation from the database first.
		return getRelatedObjectList(pinpObject, placRel, phashSide, prlParent).size();
		
	}

	/**
	 * Retrieves the whole relation from the database at once, if it has not been retrieved yet
	 * and no entries are registered for it, and marks all its containers as retrieved.
	 * 
	 * @param placRel PersistentRelationInfo for the Object relation questioned.
	 * @return 0 if the relation is (now) retrieved, -100 if it already had entries.
	 */
	int selectRelatedObjectsRegisterOnly(PersistentRelationType placRel) {
		// Already loaded, so nothing is done.
		if (retrievedRelations[placRel.getRelationId()]) {
			return 0;
		} else {
			// With existing entries, a bulk load could duplicate them, so -100 is returned and
			// nothing is loaded.
			if (!relationIsEmpty(placRel)) {
				return -100;
			} else {
				getDatabaseAccessManager().retrieveRelation(this, getPersistentObjectManager(), placRel);
				// Set after the load so lookups during retrieveRelation do not take the
				// loaded-relation shortcut.
				retrievedRelations[placRel.getRelationId()] = true;
				PersistentRelationContainer lpers = null;
				HashMap<Persistent,PersistentRelationContainer> lhash = getHash(placRel.getRelationId(), fromObjectStore);
				for (Iterator<Persistent> iKey = lhash.keySet().iterator(); iKey.hasNext();) {
					// Each key already has a container, so getContainer only returns it.
					lpers = getContainer(lhash, iKey.next());
					lpers.setRetrieved(true);
				}
				lhash = getHash(placRel.getRelationId(), toObjectStore);
				for (Iterator<Persistent> iKey = lhash.keySet().iterator(); iKey.hasNext();) {
					lpers = getContainer(lhash, iKey.next());
					lpers.setRetrieved(true);
				}
				return 0;
			}
		}
	}
	
	/**
	 * Marks all relations in a manger as already having retrieved the necessary
	 * information to set up the relation store with all its related members.
	 *
	 */
	public void setAllRelationsRetrieved() {
		// Afterwards objects without a container report no partners and no database call is made.
		for (int i = 0; i < retrievedRelations.length; i++) {
			retrievedRelations[i] = true;
		}
	}
	
	/**
	 * @param databaseAccessManager
	 * 		    Set a registered {@link DatabaseAccessReadOnly} with this relation manager.
	 */

	@Deprecated
	private void setDatabaseAccessManager(DatabaseAccessReadOnly databaseAccessManager) {
		lnkDatabaseAccessManager = databaseAccessManager;
	}

	/**
	 * Indicates the persistent object manager to which this relation manager belongs to.
	 *  
	 * @param pinpPom The persistent manager to register.
	 */

	void setPersistentObjectManager(PersistentObjectManager pinpPom) {
		persistentObjectManager = pinpPom;
	}

	/**
	 * Empties all relation containers and releases all references of this relation manager.
	 */

	@SuppressWarnings("unchecked")
	void reset() {
		// After this call every store is null and the manager cannot be used again.
		Iterator<?> i = null;

		PersistentRelationContainer lpersRelCtr = null;
		
		// Also drops the loaded flags, so any later lookup fails with a NullPointerException.
		retrievedRelations = null;

		for (HashMap s : fromObjectStore) {
			if (s != null) {
				for (i = s.values().iterator(); i.hasNext();) {
					lpersRelCtr = (PersistentRelationContainer) i.next();
					// Containers are emptied so lists already handed to callers stop holding
					// references.
					lpersRelCtr.removeAllObjects();
				}
			}
		}
		fromObjectStore = null;

		for (HashMap s : toObjectStore) {
			if (s != null) {
				for (i = s.values().iterator(); i.hasNext();) {
					lpersRelCtr = (PersistentRelationContainer) i.next();
					lpersRelCtr.removeAllObjects();
				}
			}
		}
		toObjectStore = null;

		lnkDatabaseAccessManager = null;
		persistentObjectManager = null;
	}

}
