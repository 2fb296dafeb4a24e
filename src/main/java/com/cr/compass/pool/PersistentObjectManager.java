package com.cr.compass.pool;

import com.cr.compass.database.DBEntryKeys;
import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.DatabaseAccessReadOnly;
import com.cr.compass.database.DatabaseManager;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.DataEntry;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsObjectManager;
import com.cr.compass.log.Loggable;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Object pool for Persistent instances, one map of id to Persistent per group. Lookups are
 * double-checked: an unsynchronized get first, then a second get under a lock on the group's map
 * before creating. Writes through manageObject and updateObject also lock the group's map.
 */
public class PersistentObjectManager implements PersistentObjectRegister {

	/**
	 * Initial capacity of entryStore, the map holding the group containers for group ids outside
	 * the array.
	 */
	private final static int INITIAL_GROUPS = 250;
	/**
	 * Initial capacity of each per-group id map.
	 */
	private final static int INITIAL_ENTRIES_IN_GROUP = 150;

	/**
	 * Set after the first createInstOfGroup call for a group whose type is not 1. The two helper
	 * groups below are then assigned once per manager, not once per call.
	 */
	private boolean eventTypeAndBenefitTypeInitialised = false;

	/** link to Database Access Manager */
	private DatabaseAccessReadOnly lnkDatabaseAccessManager =
		null;

	private ObjectManager objectManager;
	/**  logical system id */
	private String systemId;

	/** 
	 * Containers of the Persistents per group, indexed by group id,
	 * for group ids below PersistentGroup.GROUPLIMIT.
	 * 
	 *  Pattern of Call:
	 *     Retrieve the container first by the group id, 
	 *     then with the contained map synchronized access object entry 
	 */
	private PersistentGroupContainer[] groupEntryStore =
		new PersistentGroupContainer[PersistentGroup.GROUPLIMIT];

	/** 
	 * Containers of the Persistents per group, keyed by group id,
	 * for group ids not covered by groupEntryStore.
	 * 
	 *  Pattern of Call:
	 *     Retrieve the container first by the group id, 
	 *     then with the contained map synchronized access object entry 
	 */
	private HashMap<Integer, PersistentGroupContainer> entryStore =
		new HashMap<Integer, PersistentGroupContainer>(INITIAL_GROUPS);

	/**
	 * Read-only cache for selectDBEntriesWithIndex, keyed "<description id>-<index>". Filled only
	 * when the object manager is read-only.
	 */
	private HashMap<String, List<DBEntry>> indexEntriesMap =
		new HashMap<String, List<DBEntry>>(10000);

	/**
	 * Read-only cache for selectByGcreKey, keyed "<description id>-<gcre key>". A miss is stored
	 * as NO_ENTRY, so a key with no row is not queried again.
	 */
	private HashMap<String, Comparable<Persistent>> gcreKeyEntryMap =
		new HashMap<String, Comparable<Persistent>>(10000);

	/**
	 * Marker stored in gcreKeyEntryMap for a lookup that found no row. It is compared by identity,
	 * so it must never be handed out as a result.
	 */
	private static final DBEntry NO_ENTRY = new DBEntry();

	/**
	 * New constructor with objectManager Reference.
	 * @param objectManager a {@link ObjectManager} object.
	 */
	PersistentObjectManager(ObjectManager objectManager) {
		super();
		setObjectManager(objectManager);
	}

	/**
	 * Constructor with objectManager Reference.
	 * @param objectManager a {@link ObjectManager} object.
	 * @param isFake a boolean, not evaluated.
	 */
	PersistentObjectManager(ObjectManager objectManager, boolean isFake) {
		super();
		setObjectManager(objectManager);
	}

	//-- PRIVATE INSTANCE METHODS ------------------------------------------------------

	/**
	 * This is a helper method for convenience to create an instance
	 * and register it in the given map.
	 * 
	 * @param inGroup 
	 * @param inId 
	 * @param inPersistentHashtable 
	 * @return  
	 */
	private Persistent createAndRegisterInst(
		ManagedGroup inGroup,
		int inId,
		HashMap<Integer, Persistent> inPersistentHashtable) {
		// Only a created instance is stored. When creation fails, null is returned and nothing is
		// put in the map.
		Persistent mPersistentForId = createInstOfGroup(inGroup, inId);
		if (mPersistentForId != null) {
			inPersistentHashtable.put(inId, mPersistentForId);
		}
		return mPersistentForId;
	}

	/**
	 * Dynamic creation of a Persistent object.
	 * The class to instantiate is taken from the instance helper group of the group.
	 * 
	 * @param inGroup 
	 * @return  
	 */
	private Persistent createInstOfGroup(ManagedGroup inGroup) {
		Persistent mPersistentForId = null;
		// Groups of type 1 skip this setup. For every other group, the benefit type and event type
		// descriptions get their helper groups before the first instance is created.
		if (inGroup.getGroupType() != 1) {
			if (!eventTypeAndBenefitTypeInitialised) {
				getObjectManager()
					.getREXSystem()
					.getDBDescriptionBenefitType()
					.setInstanceHelperGroup(HelperGroup.BENEFIT_TYPE);
				getObjectManager()
					.getREXSystem()
					.getDBDescriptionEventType()
					.setInstanceHelperGroup(HelperGroup.EVENT_TYPE);
				eventTypeAndBenefitTypeInitialised = true;
			}
		}
		//1 Get the right class depending of the actual group for the Description (Group = 1)
		Class mAClass = inGroup.getInstanceHelperGroup().getClassOfGroup();
		try {
			//2 Create here the new Object
			mPersistentForId = (Persistent) mAClass.newInstance();
		} catch (Exception ex) {
			// A failed instantiation is reported as warning 213 with the group and class name, and
			// null is returned. Callers must check for null.
			System.out.println(ex);
			FatalExceptionManager.handle(
				new CompassWarning(
					213,
					inGroup + "(" + mAClass.getName() + ")",
					ex));
		}
		return mPersistentForId;
	}

	/**
	 * Dynamic creation of a Persistent object in state NotResolvedState.
	 * 
	 * @param inGroup 
	 * @param inId 
	 * @return  
	 */
	private Persistent createInstOfGroup(ManagedGroup inGroup, int inId) {
		// New instances start in NotResolvedState, so their data is loaded later when the state
		// resolves them.
		Persistent aPersistent = createInstOfGroup(inGroup);
		if (aPersistent != null) {
			aPersistent.setState(NotResolvedState.state);
			aPersistent.setGroup(inGroup);
			aPersistent.setId(IntManager.getInteger(inId));
			aPersistent.setObjectManager(getObjectManager());
		}
		return aPersistent;
	}

	/**
	 * Dieses Methode findet heraus, ob eine Datenbank zugriff moeglich ist ohne
	 * das Passwort der Datenbank nutzer anzugeben, z.B. die OCI hat ein Default
	 * Passwort.
	 * 
	 * @return true, wenn der Zugriff ohne Passwort moeglich ist.
	 */
	boolean isPasswordProtected() {
		// The fake manager is treated as needing no password. Otherwise a passwordRequired result
		// above 0 gives false and 0 or less gives true, which is the reverse of what the method
		// name suggests.
		if (lnkDatabaseAccessManager instanceof FakeDatabaseAccessManager) {
			return false;
		} else {
			DatabaseAccessManager daManager =
				(DatabaseAccessManager) lnkDatabaseAccessManager;
			if (daManager.passwordRequired(getObjectManager()) > 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * This is a helper method for convenience to create an instance. 
	 * 
	 * @param inTransactionObjectManager 
	 * @param inGroup 
	 * @param inId 
	 * @return  
	 */
	public Persistent createPersistentObjectForTransaction(
		TransactionObjectManager inTransactionObjectManager,
		ManagedGroup inGroup,
		int inId) {
		// The instance is not put in the pool. It belongs to the given transaction and starts
		// resolved with empty names, the current database date and the current user as author.
		Persistent mPersistentForId = createInstOfGroup(inGroup);
		if (mPersistentForId != null) {
			mPersistentForId.setState(ResolvedState.state);
			mPersistentForId.setGroup(inGroup);
			mPersistentForId.setId(IntManager.getInteger(inId));
			mPersistentForId.setObjectManager(objectManager);
			mPersistentForId.setTransactionObjectManager(inTransactionObjectManager);
			mPersistentForId.initNames(new String[0], new String[0]);
			mPersistentForId.setDate(DatabaseManager.getActualDate());
			mPersistentForId.setAuthor(getObjectManager().getDBUser());

		}
		return mPersistentForId;
	}

	/** 
	 * delete an instance
	 * 
	 * @param persistent The instance to delete.
	 */
	@Override
	public void deleteObject(Persistent persistent) {
		if (JLog.isTraceInfo()) {
			JLog.info(
				1,
				new LogText("-> deleteObject ;PersistentObjectManager"),
				1);
		}
		// A null argument is reported as warning 212. Otherwise the object is only marked deleted
		// and stays in the pool map.
		if (persistent == null) {
			FatalExceptionManager.handle(
				new CompassWarning(
					212,
					"deleteObject"));
		} else {
			persistent.setState(DeletedState.state);
		}
		if (JLog.isTraceInfo()) {
			JLog.info(
				1,
				new LogText("<- deleteObject ;PersistentObjectManager"),
				-1);
		}
	}

	void dump() {
	}

	/** 
	 *  dump the entries of one group to the console
	 * 
	 * @param inGroup  To print only the entries of one PersistentObject (group) use them
	 */
	void dump(ManagedGroup inGroup) {
		// This always reads through entryStore's lookup path, so it creates an empty container for
		// a group that has none yet.
		HashMap mPersistentHashtable = getHash(inGroup, entryStore);
		if (mPersistentHashtable != null) {
			System.out.println("PersistentGroup " + inGroup);
			for (Iterator iFindPersistent = mPersistentHashtable.values().iterator();
				iFindPersistent.hasNext();
				) {
				System.out.println("   " + ((Persistent) iFindPersistent.next()).toString());
			}
		}
	}

	void dumpToLog() {
	}

	/** 
	 *  dump the entries of one group to the log
	 * 
	 * @param inGroup  To print only the entries of one PersistentObject (group) use them
	 */
	void dumpToLog(ManagedGroup inGroup) {
		HashMap mPersistentHashtable = getHash(inGroup, entryStore);
		if (mPersistentHashtable != null) {
			if (JLog.isTraceInfo())
				JLog.info(
					1,
					new LogText("PersistentGroup:"),
					inGroup);
			for (Iterator iFindPersistence = mPersistentHashtable.values().iterator();
				iFindPersistence.hasNext();
				) {
				Object mPersistent = iFindPersistence.next();
				if (JLog.isTraceInfo())
					JLog.info(
						1,
						new LogText("   "),
						(Loggable) mPersistent);
			}
		}
	}

	/**
	 * The empty* methods replace the collections with new ones instead of clearing them. Threads
	 * still holding the old maps keep using them.
	 */
	protected void emptyGcreKeyEntriesMap() {
		gcreKeyEntryMap = new HashMap<String, Comparable<Persistent>>(10000);
	}

	protected void emptyGroupEntryStore() {
		groupEntryStore = new PersistentGroupContainer[PersistentGroup.GROUPLIMIT];
	}

	protected void emptyIndexEntriesMap() {
		indexEntriesMap = new HashMap<String, List<DBEntry>>(10000);
	}

	void emptyEntryStore() {
		entryStore = new HashMap<Integer, PersistentGroupContainer>(INITIAL_GROUPS);
	}

	/**
	 * This system call does find the appropriate group for the id. 
	 * Ids up to 999 are persistent groups, ids up to 1999 are MaintDBDescriptions,
	 * all others are DBDescriptions.
	 *
	 * @param inId The id for which a ManagedGroup should be found.
	 * @return The found ManagedGroup instance.
	 */
	private ManagedGroup findGroupForId(int inId) {
		ManagedGroup mGroup = null;
		// Id ranges: up to 999 is a PersistentGroup, 1000 to 1999 a MaintDBDescription, anything
		// above a DBDescription. Ids in the upper two ranges are found or created in the pool
		// themselves.
		if (inId <= 999) {
			mGroup = (ManagedGroup) PersistentGroup.getGroup(inId);
		} else if (inId <= 1999) {
			mGroup =
				(MaintDBDescription) findOrCreateObject(
					POC.MAINTDBDESC.getGroupId(),
					inId);
		} else {
			mGroup =
				(DBDescription) findOrCreateObject(POC.DBDESCR.getGroupId(), inId);
		}
		return mGroup;
	}

	/** 
	 * Retrieves the existing object or the created one if the object 
	 * is not yet instantiated.
	 * 
	 * This call uses a group ID and an ObjectID but does not require a group object.
	 * 
	 * @param inGroupId A group ID to which the object belongs.
	 * @param inId A ID of the object which is retrieved.
	 * @param inisInfo true to write trace information.
	 * @return  
	 */
	private Persistent findOrCreateAnything(
		int inGroupId,
		int inId,
		boolean inisInfo) {
		// Same as the public findOrCreateAnything, but the group is resolved from a numeric id
		// through findGroupForId, and tracing is chosen by the caller.
		if (inisInfo) {
			JLog.info(
				1,
				new LogText(
					"-> findOrCreateAnything with group >"
						+ inGroupId
						+ "< and ID >"
						+ inId
						+ "<"),
				1);
		}
		Persistent mPersistentId = null;
		HashMap mPersistentHashtable = null;
		mPersistentHashtable = getHash(inGroupId, entryStore);
		// First read without a lock. On a miss, the read is repeated under the map's lock so that
		// two threads cannot create the same id twice.
		mPersistentId = (Persistent) mPersistentHashtable.get(inId);
		if (mPersistentId == null) {
			synchronized (mPersistentHashtable) {
				mPersistentId = (Persistent) mPersistentHashtable.get(inId);
				if (mPersistentId == null) {
					if (inisInfo) {
						JLog.info(
							1,
							LogTextConstantsObjectManager.OBJECT_CREATED);
					}
					// The group is resolved only on a miss. This can itself call
					// findOrCreateObject and take the lock on another group's map.
					mPersistentId =
						createAndRegisterInst(
							findGroupForId(inGroupId),
							inId,
							mPersistentHashtable);
				} else if (inisInfo) {
					JLog.info(
						1,
						LogTextConstantsObjectManager.OBJECT_FOUND);
				}
			}
		} else if (inisInfo) {
			JLog.info(
				1,
				LogTextConstantsObjectManager.OBJECT_FOUND);
		}
		if (inisInfo) {
			JLog.info(
				1,
				new LogText("<- findOrCreateAnything"),
				-1);
		}
		return mPersistentId;
	}

	/** 
	 * Retrieves the existing object or the created one if the object 
	 * is not yet instantiated.
	 * 
	 * @param inGroup The group to which the object belongs.
	 * @param inId A ID of the object which is retrieved.
	 * @return  
	 */
	@Override
	public Persistent findOrCreateAnything(ManagedGroup inGroup, int inId) {
		boolean isInfo = JLog.isTraceInfo();
		if (isInfo) {
			JLog.info(
				1,
				new LogText(
					"-> findOrCreateAnything with group >"
						+ inGroup
						+ "< and ID >"
						+ inId
						+ "<"),
				1);
		}
		Persistent mPersistentId = null;
		HashMap mPersistentHashtable = null;
		mPersistentHashtable = getHash(inGroup, entryStore);
		mPersistentId = (Persistent) mPersistentHashtable.get(inId);
		if (mPersistentId == null) {
			synchronized (mPersistentHashtable) {
				mPersistentId = (Persistent) mPersistentHashtable.get(inId);
				if (mPersistentId == null) {
					if (isInfo) {
						JLog.info(
							1,
							LogTextConstantsObjectManager.OBJECT_CREATED);
					}
					mPersistentId =
						createAndRegisterInst(inGroup, inId, mPersistentHashtable);
				} else if (isInfo) {
					JLog.info(
						1,
						LogTextConstantsObjectManager.OBJECT_FOUND);
				}
			}
		} else if (isInfo) {
			JLog.info(
				1,
				LogTextConstantsObjectManager.OBJECT_FOUND);
		}
		if (isInfo) {
			JLog.info(
				1,
				new LogText("<- findOrCreateAnything"),
				-1);
		}
		return mPersistentId;
	}

	/** public accessor for a DBEntry
	 * 
	 * This function is a convenience for the maintenance case
	 * @param inGroupId Group of the interested DBEntry 
	 * @param inId ID of DBEntry
	 * @return DBEntry that is searched
	 */
	@Override
	public Persistent findOrCreateDBEntry(int inGroupId, int inId) {
		if (JLog.isTraceInfo())
			JLog.info(
				1,
				new LogText(
					"-> findOrCreateDBEntry with ID >"
						+ inId
						+ "< and groupID >"
						+ inGroupId
						+ "<"),
				1);
		DBDescription mDBDescriptionEntry;
		Persistent mDBEntryId = null;
		HashMap mPersistentHashtable = null;
		// get DBDescription from groupId (groupId, DBDescription)
		mDBDescriptionEntry =
			(DBDescription) selectId(POC.DBDESCR, inGroupId);
		// get persistent hashtable from DBDescription
		mPersistentHashtable = getHash(mDBDescriptionEntry, entryStore);
		// The cast assumes every object in this map is a DBEntry.
		mDBEntryId = (DBEntry) mPersistentHashtable.get(inId);
		if (mDBEntryId == null) {
			synchronized (mPersistentHashtable) {
				mDBEntryId = (DBEntry) mPersistentHashtable.get(inId);
				if (mDBEntryId == null) {
					if (JLog.isTraceInfo())
						JLog.info(
							1,
							LogTextConstantsObjectManager.OBJECT_CREATED);
					mDBEntryId =
						createAndRegisterInst(
							mDBDescriptionEntry,
							inId,
							mPersistentHashtable);
				} else if (JLog.isTraceInfo())
					JLog.info(
						1,
						LogTextConstantsObjectManager.OBJECT_FOUND);
			}
		} else if (JLog.isTraceInfo())
			JLog.info(
				1,
				LogTextConstantsObjectManager.OBJECT_FOUND);
		if (JLog.isTraceInfo())
			JLog.info(
				1,
				new LogText("<- findOrCreateDBEntry"),
				-1);
		return mDBEntryId;
	}

	/** public accessor for a MaintDBEntry
	 * 
	 * This function is a convenience for the maintenance case
	 * @param inGroupId Group of the interested MaintDBEntry 
	 * @param inId ID of MaintDBEntry
	 * @return MaintDBEntry that is searched
	 */
	@Override
	public Persistent findOrCreateMaintDBEntry(int inGroupId, int inId) {
		if (JLog.isTraceInfo()) {
			JLog.info(
				1,
				new LogText(
					"-> findOrCreateMaintDBEntry with ID >"
						+ inId
						+ "< and groupID >"
						+ inGroupId
						+ "<"),
				1);
		}
		MaintDBDescription mDBDescriptionEntry;
		Persistent mDBEntryId = null;
		HashMap mPersistentHashtable = null;
		// get MaintDBDescription from groupId (groupId, MaintDBDescription)
		mDBDescriptionEntry =
			(MaintDBDescription) selectId(POC.MAINTDBDESC, inGroupId);
		// get persistent hashtable from MaintDBDescription
		mPersistentHashtable = getHash(mDBDescriptionEntry, entryStore);
		mDBEntryId = (MaintDBEntry) mPersistentHashtable.get(inId);
		if (mDBEntryId == null) {
			synchronized (mPersistentHashtable) {
				mDBEntryId = (MaintDBEntry) mPersistentHashtable.get(inId);
				if (mDBEntryId == null) {
					if (JLog.isTraceInfo())
						JLog.info(
							1,
							LogTextConstantsObjectManager.OBJECT_CREATED);
					mDBEntryId =
						createAndRegisterInst(
							mDBDescriptionEntry,
							inId,
							mPersistentHashtable);
				} else if (JLog.isTraceInfo())
					JLog.info(
						1,
						LogTextConstantsObjectManager.OBJECT_FOUND);
			}
		} else if (JLog.isTraceInfo())
			JLog.info(
				1,
				LogTextConstantsObjectManager.OBJECT_FOUND);
		if (JLog.isTraceInfo())
			JLog.info(
				1,
				new LogText("<- findOrCreateMaintDBEntry"),
				-1);
		return mDBEntryId;
	}

	/** public accessor for a Persistent
	 * 
	 * @param inGroupId Group of the interested Persistent 
	 * @param inId ID of the Persistent
	 * @return Persistent that is searched
	 */
	@Override
	public Persistent findOrCreateObject(int inGroupId, int inId) {
		boolean isInfo = JLog.isTraceInfo();
		if (isInfo) {
			JLog.info(
				1,
				new LogText(
					"-> findOrCreateObject with ID >"
						+ inId
						+ "< and groupID >"
						+ inGroupId
						+ "<"),
				1);
		}
		Persistent mPersistentId = null;
		HashMap mPersistentHashtable = null;
		// get group from groupId
		PersistentGroup mAPersistentGroup = PersistentGroup.getGroup(inGroupId);
		// get persistent hashtable of the group
		mPersistentHashtable = getHash(mAPersistentGroup, entryStore);
		mPersistentId = (Persistent) mPersistentHashtable.get(inId);
		if (mPersistentId == null) {
			synchronized (mPersistentHashtable) {
				mPersistentId = (Persistent) mPersistentHashtable.get(inId);
				if (mPersistentId == null) {
					if (isInfo)
						JLog.info(
							1,
							LogTextConstantsObjectManager.OBJECT_CREATED);
					mPersistentId =
						createAndRegisterInst(
							PersistentGroup.getGroup(inGroupId),
							inId,
							mPersistentHashtable);
				} else if (isInfo)
					JLog.info(
						1,
						LogTextConstantsObjectManager.OBJECT_FOUND);
			}
		} else if (isInfo)
			JLog.info(
				1,
				LogTextConstantsObjectManager.OBJECT_FOUND);
		if (isInfo)
			JLog.info(
				1,
				new LogText("<- findOrCreateObject"),
				-1);
		return mPersistentId;
	}

	/**Get right class name from class directory depending of id
	 *
	 * @param inIndex  
	 * @return  
	 */
	public final String getClassName(int inIndex) {
		// An index outside POC.classNames throws ArrayIndexOutOfBoundsException.
		return POC.classNames[inIndex];
	}

	/**
	 * Return the DatabaseAccessReadOnly.
	 * @return DatabaseAccessReadOnly
	 */
	DatabaseAccessReadOnly getDatabaseAccessManager() {
		return lnkDatabaseAccessManager;
	}

	/**
	 * Return the DatabaseAccessReadOnly as DatabaseFake.
	 * @return DatabaseFake
	 */
	DatabaseFake getDatabaseFake() {
		// Throws ClassCastException unless the access manager is a DatabaseFake.
		return (DatabaseFake) getDatabaseAccessManager();
	}

	/**
	 * get container for "group"; this function creates the container also if it
	 * does not exist yet.
	 * 
	 * This container acts as an reference to one group in the middle of the object pool
	 *
	 * @param inGroupIDInt 
	 * @param inHashtable map used as lock for the creation
	 * @return  
	 */
	private PersistentGroupContainer getGroupContainer(
		int inGroupIDInt,
		HashMap<Integer, PersistentGroupContainer> inHashtable) {
		//1 get container for the requested group
		PersistentGroupContainer mRetValue = null;
		// Group ids below GROUPLIMIT are stored in the array and all others in entryStore. A
		// negative id would throw here.
		if (inGroupIDInt < groupEntryStore.length) {
			mRetValue = groupEntryStore[inGroupIDInt];
			if (mRetValue == null) {
				// Both branches lock inHashtable, which is entryStore in every call shown.
				// Container creation is therefore serialized through one lock.
				synchronized (inHashtable) {
					mRetValue = groupEntryStore[inGroupIDInt];
					if (mRetValue == null) {
						mRetValue =
							new PersistentGroupContainer(new HashMap<Integer, Persistent>(INITIAL_ENTRIES_IN_GROUP));
						groupEntryStore[inGroupIDInt] = mRetValue;
					}
				}
			}
		} else {
			// This HashMap get runs under the same lock as the put.
			synchronized (inHashtable) {
				mRetValue = entryStore.get(inGroupIDInt);
				if (mRetValue == null) {
					mRetValue =
						new PersistentGroupContainer(new HashMap<Integer, Persistent>(INITIAL_ENTRIES_IN_GROUP));
					entryStore.put(inGroupIDInt, mRetValue);
				}
			}
		}
		return mRetValue;
	}

	/**
	 * get Hashtable for "group"; this function creates the hashtable also if the group/hashtable
	 * does not exist.
	 *
	 * @param inGroupIDInt 
	 * @param inHashtable 
	 * @return  
	 */
	private HashMap<Integer, Persistent> getHash(
		int inGroupIDInt,
		HashMap<Integer, PersistentGroupContainer> inHashtable) {
		//1 get hashtable for the requested group
		return getGroupContainer(inGroupIDInt, inHashtable).getStore();
	}

	/**
	 * get Hashtable for "group"; this function creates the hashtable also if the group/hashtable
	 * does not exist.
	 *
	 * @param inGroup 
	 * @param inHashtable 
	 * @return  
	 */
	private HashMap<Integer, Persistent> getHash(
		ManagedGroup inGroup,
		HashMap<Integer, PersistentGroupContainer> inHashtable) {
		//1 get hashtable for the requested group
		return getGroupContainer(inGroup.getIdInt(), inHashtable).getStore();
	}

	@Override
	public ObjectManager getObjectManager() {
		return objectManager;
	}

	/** 
	 * Return the system name.
	 */
	@Override
	public String getSystemId() {
		return systemId;
	}

	/** Diese Funktion verarbeitet eine Relations ResultSet und registriert
	 * eine entsprechende Relation
	 * @param inResult <code>ResultSet</code> enthält eine Relations ResultSet
	 * @param inRelation <code>PersistentRelationType</code> enthält den Typ der Relation
	 * @param inTraceInfo 
	 * @exception SQLException  Es ist ein SQL-Fehler aufgetreten
	 */
	@Override
	public void handleRelationPreload(
		ResultSet inResult,
		PersistentRelationType inRelation,
		boolean inTraceInfo)
		throws SQLException {
		int mFromObjectId;
		int mFromGroupId;
		int mToObjectId;
		int mToGroupId;
		int mRelationId;
		// The partner singletons and the relation id stay the same for every row.
		PartnerFrom mPartnerFrom = PartnerFrom.singleton();
		PartnerTo mPartnerTo = PartnerTo.singleton();
		PersistentRelationManager relationmanger;
		Persistent mObjectFrom;
		Persistent mObjectTo;
		while (inResult.next()) {
			// Result columns, in order: 1 from-object id, 2 from-group id, 3 to-object id, 4
			// to-group id. Both ends are found or created unresolved before the relation is
			// registered.
			mFromObjectId = inResult.getInt(1);
			mFromGroupId = inResult.getInt(2);
			mToObjectId = inResult.getInt(3);
			mToGroupId = inResult.getInt(4);
			mRelationId = inRelation.getRelationId();
			relationmanger = getObjectManager().getPersistentRelationManager();
			// Objekte und Relationen in REX eintragen
			mObjectFrom =
				findOrCreateAnything(mFromGroupId, mFromObjectId, inTraceInfo);
			mObjectTo =
				findOrCreateAnything(mToGroupId, mToObjectId, inTraceInfo);
			// Each row is registered twice, once as PartnerFrom and once as PartnerTo, so the
			// relation can be reached from either end.
			relationmanger.registerRelation(
				mObjectFrom,
				mRelationId,
				mObjectTo,
				mPartnerFrom);
			relationmanger.registerRelation(
				mObjectFrom,
				mRelationId,
				mObjectTo,
				mPartnerTo);
		} // while result
	}

	/** 
	 * manage an instance: registers it in the pool and sets it to ResolvedState.
	 * 
	 * @param persistent The PersistentObject instance to manage.
	 */
	@Override
	public void manageObject(Persistent persistent) {
		if (JLog.isTraceInfo())
			JLog.info(
				1,
				new LogText("-> manageObject"),
				1);
		if (persistent != null) {
			// This replaces any instance already registered under the same id.
			HashMap<Integer, Persistent> mPersistentHashtable =
				getHash(persistent.getGroup(), entryStore);
			synchronized (mPersistentHashtable) {
				mPersistentHashtable.put(
					persistent.getIdInt(),
					persistent);
			}
			persistent.setState(ResolvedState.state);
			persistent.setTransactionObjectManager(null);
			persistent.initFields(persistent.getMicroAttributes());
		}
		if (JLog.isTraceInfo())
			JLog.info(
				1,
				new LogText("<- manageObject"),
				-1);
	}

	/**
	 * This is a helper method for convenience to create an instance. 
	 * 
	 * @param inGroup 
	 * @param inId 
	 * @return  
	 */
	@Override
	public Persistent registerObject(ManagedGroup inGroup, int inId) {
		boolean isInfo = JLog.isTraceInfo();
		
		if (isInfo) {
			JLog.info(
				1,
				new LogText("-> registerObject"),
				1);
		}
		//1 retrieve group
		HashMap mPersistentHashtable = getHash(inGroup, entryStore);
		//2 search existing entry
		Persistent mPersistentForId = null;
		// Unlike the findOrCreate methods, this always marks the result resolved, even when the
		// instance was already in the pool.
		mPersistentForId = (Persistent) mPersistentHashtable.get(inId);
		//3 is instance existing ?
		if (mPersistentForId == null) {
			synchronized (mPersistentHashtable) {
				mPersistentForId = (Persistent) mPersistentHashtable.get(inId);
				if (mPersistentForId == null) {
					mPersistentForId =
						createAndRegisterInst(
							inGroup,
							inId,
							mPersistentHashtable);
				}
			}
		}
		//4 set state to resolved since it is already loaded
		if (mPersistentForId != null) {
			mPersistentForId.setState(ResolvedState.state);
			mPersistentForId.setTransactionObjectManager(null);
		}
		if (isInfo) {
			JLog.info(
				1,
				new LogText("<- registerObject"),
				-1);
		}
		return mPersistentForId;
	}

	/**
	 * This is an internal system call which is used to retrieve all
	 * objects of an given group, e.g. for select all.
	 * 
	 * The group is retrieved from the database only once.
	 * 
	 * This call has synchronization included.
	 *
	 * @param inGroup The group to retrieve.
	 */
	HashMap<Integer, Persistent> retrieveGroup(ManagedGroup inGroup) {
		PersistentGroupContainer mPersistentGroupContainer =
			getGroupContainer(inGroup.getIdInt(), entryStore);
		// Double-checked on the container. The whole group is read from the database once, and
		// later calls reuse the in-memory map.
		if (!mPersistentGroupContainer.isRetrieved()) {
			synchronized (mPersistentGroupContainer) {
				if (!mPersistentGroupContainer.isRetrieved()) {
					getDatabaseAccessManager().retrieveObjects(this, inGroup);
					mPersistentGroupContainer.setRetrieved(true);
				}
			}
		}
		return mPersistentGroupContainer.getStore();
	}

	DBEntry selectByCustKey(DBDescription inDBDescription, String inCustKey) {
		return lnkDatabaseAccessManager.retrieveDBEntryWithCustKey(
			this,
			inDBDescription,
			inCustKey);
	}

	/** 
	 * Diese Function holt den DBEntry, der den gesuchten GCode hat.
	 * Wenn kein Eintrag gefunden wurde, wird "null" zurückgegeben.
	 * @param inGcreKey Der GCRE Key nachdem gesucht werden soll
	 * @param inDBDescription DBDescription, für die der DBEntry
	 * gesucht werden soll
	 * @return  den DBEntry oder "null"
	 */
	DBEntry selectByGcreKey(DBDescription inDBDescription, String inGcreKey) {
		// Example: description id "7" with key "AB" gives the cache key "7-AB".
		DBEntry mDBEntry = null;
		StringBuilder mSB = new StringBuilder(inDBDescription.getIdString());
		mSB.append("-");
		mSB.append(inGcreKey);
		String mKey = mSB.toString();
		Object mValue;
		synchronized (gcreKeyEntryMap) {
			mValue = gcreKeyEntryMap.get(mKey);
		}
		if (mValue != null) {
			// NO_ENTRY means an earlier query found nothing, so null is returned without going to
			// the database.
			if (mValue != NO_ENTRY) {
				mDBEntry = (DBEntry) mValue;
			}

		} else {
			mDBEntry =
				lnkDatabaseAccessManager.retrieveDBEntryWithGcreKey(
					this,
					inDBDescription,
					inGcreKey);
			// Results are cached only in read-only mode, because a writable system could change
			// the entries afterwards.
			if (getObjectManager().isReadOnly()) {
				synchronized (gcreKeyEntryMap) {
					if (mDBEntry == null) {
						gcreKeyEntryMap.put(mKey, NO_ENTRY);
					} else {
						gcreKeyEntryMap.put(mKey, mDBEntry);
					}
				}
			}
		}
		return mDBEntry;
	}

	/**
	* This function returns the DBEntry objects which have a GCRE code determined by a
	* pattern describing a value set from the database. 
	* 
	* @param inDBDescription DBDescription, for which the DBEntry have to be searched
	* @param inPattern pattern for the gcre code, when a '%' char is inside for sql
	* @return Iterator from DataEntry with DBEntry id and gcre tech codes (id-code)
	*/
	public Iterator<DataEntry> selectByGcreKeyPattern(
		DBDescription inDBDescription,
		String inPattern) {

		int mDBDescriptionId = inDBDescription.getIdInt();

		Iterator<DataEntry> mDataEntryIterator =
			lnkDatabaseAccessManager
				.retrieveEntriesWithTechCodePattern(mDBDescriptionId, inPattern)
				.iterator();

		return mDataEntryIterator;

	}

	/** 
	 * Retrieves the DBEntry objects for an index.
	 * In read only mode the result is cached. 
	 * 
	 * @param inDescription The DBDescription identifying the group of objects.
	 * @param inIndex The index in the database to query by.
	 * @return Iterator over the DBEntries which match the index.
	 */
	Iterator<DBEntry> selectDBEntriesWithIndex(DBDescription inDescription, String inIndex) {

		List<DBEntry> mList = null;

		StringBuilder mSB = new StringBuilder(inDescription.getIdString());
		mSB.append("-");
		mSB.append(inIndex);
		String mKey = mSB.toString();

		synchronized (indexEntriesMap) {
			mList = (List) indexEntriesMap.get(mKey);
		}
		Iterator<DBEntry> mRetValue;
		if (mList == null) {
			mRetValue =
				lnkDatabaseAccessManager
					.retrieveDBEntriesWithIndex(this, inDescription, inIndex);
			if (getObjectManager().isReadOnly()) {
				// The iterator is copied into a list so that the cached result can be iterated
				// again. A null iterator from the access manager would break this step.
				mList = new SimpleArrayList<DBEntry>(mRetValue);
				synchronized (indexEntriesMap) {
					indexEntriesMap.put(mKey, mList);
				}
				mRetValue = mList.iterator();
			}
		}
		else {
			mRetValue = mList.iterator();
		}

		return mRetValue;
	}

	/**
	 * Get all objects of a group.
	 * 
	 * The group is retrieved first if that has not been done yet.
	 *
	 * @param inGroup Group of the objects.
	 * @return  
	 */
	<T extends Persistent> IIterableIterator<T> selectGroup(ManagedGroup inGroup) {
		// get group-hashmap
		Iterator mEntryListIter =
			retrieveGroup(inGroup).values().iterator();

		return new ObjectIterator<T>(mEntryListIter);
	}

	int selectGroupCount(ManagedGroup inGroup, boolean onDatabase) {
		// Stays -1 only if neither branch assigns it. With onDatabase false, the whole group is
		// loaded first.
		int mRetValue = -1;
		if (onDatabase) {
			mRetValue = lnkDatabaseAccessManager.getGroupCountSQL(inGroup);
		} else {
			HashMap mEntries = retrieveGroup(inGroup);
			mRetValue = mEntries.size();
		}
		return mRetValue;
	}

	/** 
	 * 
	 * This call has double pattern access needs and does take also bypass and resolve into account.
	 * 
	 * @param inGroup Group of the searched object
	 * @param inId ID of the searched object
	 * @return object with inId 
	 */
	Persistent selectId(ManagedGroup inGroup, int inId) {
		// geting groupHashTable (group, hashtable
		PersistentGroupContainer mPersistentGroupContainer =
			getGroupContainer(inGroup.getIdInt(), entryStore);
		HashMap mPersistentHashtable = mPersistentGroupContainer.getStore();
		// get instance from hashtable (> Bypass store
		Persistent mRetValue =
			(Persistent) mPersistentHashtable.get(inId);
		// if its not available (retrieved by id or not by selectgroup
		// retrieve single entry (get resolved states
		boolean isRetrieved = mPersistentGroupContainer.isRetrieved();
		// An object is created only when the group has not been fully retrieved. After a full
		// retrieval, a missing id means the object does not exist, and null is returned.
		if (mRetValue == null && !isRetrieved) {
			synchronized (mPersistentHashtable) {
				mRetValue =
					(Persistent) mPersistentHashtable.get(inId);
				if (mRetValue == null) {
					mRetValue =
						createAndRegisterInst(
							inGroup,
							inId,
							mPersistentHashtable);
					mPersistentHashtable.put(inId, mRetValue);
				}
			}
		}
		if (mRetValue != null) {
			// The state decides what is returned. For example, a NotResolvedState instance may
			// load its data here.
			mRetValue = mRetValue.getState().getObject(mRetValue,this);
		}
		return mRetValue;
	}

	/** 
	 * This helper function does handle the case that keys are requested the first time.
	 * 
	 * @param dbEntry DBEntry to search keys with id 
	 * @return DBEntryKeys with right keys 
	 */
	DBEntryKeys selectKeys(DBEntry dbEntry) {
		return lnkDatabaseAccessManager.retrieveDBEntryKeys(dbEntry);
	}

	/**
	 * Set Database Access Manager.
	 * @param dbManager new DatabaseAccessReadOnly
	 */
	private void setDatabaseAccessManager(DatabaseAccessReadOnly dbManager) {
		lnkDatabaseAccessManager = dbManager;
	}

	/**
	 * Create instance of the Database Access Manager for this manager.
	 * @param inUseFake boolean, if true the fake manager is used
	 * @param inDatabaseUserName String database user name
	 * @param inDatabasePassword String database user password
	 * @param inIsPropertyRelevant boolean, if true the system specific user and password
	 *                             from the properties override the given ones
	 * @param isDatabaseCharSetWE8PC850 boolean
	 * If set the database character set is WE8PC850 which requires the usage 
	 * of assumed pc 850 parameter in the JDBC API to guarantee transcoding of 
	 * the jdbc driver into the internal model
	 */
	void setDatabaseAccessManager(
		boolean inUseFake,
		String inDatabaseUserName,
		String inDatabasePassword,
		boolean inIsPropertyRelevant,
		boolean isDatabaseCharSetWE8PC850) {
		String mUsername = null;
		String mPassword = null;
		if (inUseFake) {
			setDatabaseAccessManager(
				FakeDatabaseAccessManager.getDatabaseAccessManager(getSystemId()));
		} else {
			if (inIsPropertyRelevant) {
				PropertyLoader mPropertyLoader = PropertyLoader.getInstance();
				// System properties
				String mSName = getSystemId();
				mUsername = mPropertyLoader.getProperty(mSName + ".database.user");
				mPassword =
					mPropertyLoader.getProperty(mSName + ".database.password");
				// An empty or missing user property falls back to both given credentials, so a
				// password property is never paired with the caller's user.
				if (mUsername == null || mUsername.length() == 0) {
					mUsername = inDatabaseUserName;
					mPassword = inDatabasePassword;
				}
			} else {
				mUsername = inDatabaseUserName;
				mPassword = inDatabasePassword;
			}
			setDatabaseAccessManager(
				DatabaseAccessManager.getDatabaseAccessManager(
					getSystemId(),
					mUsername,
					mPassword,
					isDatabaseCharSetWE8PC850));
		}
	}

	/**
	 * Set the REX Object Manager for the manager.
	 * @param objectManager new ObjectManager
	 */
	public void setObjectManager(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	/**
	 * Set the system id for the manager.
	 * @param systemId new system id
	 */
	void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	/** 
	 * update an instance: the registered instance is synchronized with the given one,
	 * or the given one is registered if there is none yet.
	 * 
	 * @param persistent The object to update.
	 */
	@Override
	public void updateObject(Persistent persistent) {
		if (JLog.isTraceInfo())
			JLog.info(
				1,
				new LogText("-> updateObject"),
				1);
		Persistent mPersistent;
		if (persistent != null) {
			HashMap mPersistentHashtable =
				getHash(persistent.getGroup(), entryStore);
			// The lookup and registration run under the map's lock. The existing instance is
			// updated in place so that references already handed out see the new data.
			synchronized (mPersistentHashtable) {
				mPersistent = (Persistent) mPersistentHashtable.get(
					persistent.getIdInt());
				// the object may not yet be instantiated in the system, then it is registered
				if (mPersistent == null) {
					mPersistentHashtable.put(persistent.getIdInt(), persistent);
				}
			}
			if (mPersistent == null) {
				persistent.setState(ResolvedState.state);
				persistent.setTransactionObjectManager(null);
				persistent.initFields(persistent.getMicroAttributes());
			} else {
				//sync the entries to the instance if it is still existing.

				mPersistent.setMicroAttributes(
					persistent.getMicroAttributes());
				mPersistent.setTransactionObjectManager(
					persistent.getTransactionObjectManager());
				mPersistent.setNames(persistent.getNames());
				mPersistent.setState(ResolvedState.state);
				// Both instances are detached from any transaction once they are synchronized.
				mPersistent.setTransactionObjectManager(null);
				persistent.setTransactionObjectManager(null);
				mPersistent.initFields(persistent.getMicroAttributes());
				mPersistent.setDate(persistent.getDate());
				mPersistent.setAuthor(persistent.getAuthor());

			}
		}
		if (JLog.isTraceInfo())
			JLog.info(
				1,
				new LogText("<- updateObject"),
				-1);
	}

	/**
	 * Resets the object manager system. All entries and caches will be cleared.
	 */
	public void reset() {
		// After reset, the access manager, object manager and system id are null. Most methods
		// then throw until they are set again.
		emptyEntryStore();
		emptyGcreKeyEntriesMap();
		emptyGroupEntryStore();
		emptyIndexEntriesMap();

		// Alle Referenzen auf null setzen
		lnkDatabaseAccessManager = null;
		objectManager = null;
		systemId = null;
	}
}
