/*
 * Stores objects, database entries, maintenance entries and relations in memory, separated by
 * system id, and serves them through the read-only database access interface. The insert methods
 * check their arguments and write into a DBSystemStore. The getHash, getDBHash, getMaintDBHash and
 * getRelHash helpers create that store the first time a system id is used. The retrieve methods
 * walk those maps and register and initialise Persistent objects in the register they are given.
 * Each relation is stored twice, under a "->from" key that lists its targets and a "<-to" key that
 * lists its sources, so retrieveRelation can follow either direction. One shared instance is
 * created by singleton().
 */
package com.cr.compass.pool;

import com.cr.compass.database.DBEntryKeys;
import com.cr.compass.database.DatabaseAccessReadOnly;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.ffs.DataEntry;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.MaintDBDescription;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * In-memory fake for the storage and retrieval of database entries.
 */
public class FakeDatabaseAccessManager implements DatabaseFake, DatabaseAccessReadOnly {

    // demo
    private HashMap<String, String> objectStore[];

    /**
     * Maps a system id to its DBSystemStore. The helper methods add an entry the first time a
     * system is used, and no shown code removes one.
     */
    private HashMap<String, DBSystemStore> allSystems;

    /**
     * Created by the first call to singleton() and returned by every later call.
     */
    private static FakeDatabaseAccessManager uniqueInstance = null;
    
    /**
     * Null until setStringNumTable is called.
     */
    private HashMap<String, Integer> stringNumHash;
    

    /**
     * Private, so the only way to get an instance is singleton(). The objectStore array here is
     * separate from the per-system stores in allSystems and is used only by initObjects.
     */
    private FakeDatabaseAccessManager() {
        objectStore   = new HashMap[1000];
        allSystems = new HashMap<String, DBSystemStore>(1000);
    }


    @Override
    public void dump() {

        String system = null;

        // Prints every known system in the order the HashMap iterates its keys, which is not the
        // insertion order.
        for (Iterator<String> it = allSystems.keySet().iterator();
            it.hasNext(); ) {
            system = it.next();
            dumpSystem(system);
        }    
    }


    private void dumpSystem(String system) {

        Persistent pObj = null;
        ManagedGroup group = null;
        HashMap[] relationStore = null;



        // An unknown system id prints nothing. For a known one, all 1000 object slots and then all
        // 1000 relation slots are visited, and the helpers skip the slots that were never filled.
        DBSystemStore thisSystem = allSystems.get(system);
        if (thisSystem != null) {
            System.out.println("Dabase System: " + system);
            //objectStore
            HashMap[] objectStore = thisSystem.objectStore;
            for (int gp = 0; gp < objectStore.length; gp++) {
                dumpSystemObjects(system, gp);
            }
            //relationStore
            relationStore = thisSystem.relationStore;
            for (int rel = 0; rel < relationStore.length; rel++) {
                dumpSystemRelations(system, rel);
            }
        }
    }


    private void dumpSystemObjects(String system, int gp) {

        Persistent pObj = null;
        ManagedGroup group = null;
        Collection objCollection = null;
        LinkedList objList = null;
        HashMap hash = null;


        // Only the map's values are printed, not their ids. A group slot that was never used is
        // null and prints nothing.
        hash  = allSystems.get(system).objectStore[gp];
        if (hash != null) {
            System.out.println(" Database Group: " + gp);
            objCollection = hash.values();
            for (Iterator it = objCollection.iterator();
                it.hasNext();) {
                System.out.println("   " + it.next());
            }
        }       
    }

    private void dumpSystemRelations(String system, int rel) {

        Persistent pObj = null;
        ManagedGroup group = null;
        Collection relCollection = null;
        Collection valCollection  = null;
        LinkedList objList = null;
        HashMap hash = null;

        // Each relation is printed twice, once from its "->" list and once from its "<-" list. The
        // direction keys are not printed, only the partner strings.
        hash  = allSystems.get(system).relationStore[rel];
        if (hash != null) { 
            System.out.println(" Database Relation: " + rel);
            relCollection = hash.values();
            for (Iterator rIt = relCollection.iterator();
                    rIt.hasNext(); ) {
                // Each value is the LinkedList of partner strings stored under getRelHash.
                valCollection = (Collection)rIt.next();
                for (Iterator vIt = valCollection.iterator();
                        vIt.hasNext(); ) {
                    System.out.println("   " + (String)vIt.next());
                }
            }
        } 
    }

    /**
     * Return a reference to this singleton.
     * If it does not exist, create one.
     */
    public static DatabaseAccessReadOnly getDatabaseAccessManager(String newSysId) {
        // newSysId is not used here. The system is chosen on each later call instead, for example
        // through objectRegister.getSystemId().
        return FakeDatabaseAccessManager.singleton();
    }

    /**
     * Return the author of the database description file!
     */
    @Override
    public String getDBAuthor() {
            return null;
    }

    /**
     * Creates the system store and the group's map when they are missing, so the result is never
     * null. Example: the first call for ("A", 5) adds a DBSystemStore under "A" and an empty map
     * under key 5 of its entryStore.
     */
    private HashMap<Integer, MicroAttributes> getDBHash(String systemName, Integer gp) {

        HashMap hash = null;
        DBSystemStore dbSystem = null;
         

        dbSystem = allSystems.get(systemName);
        if (dbSystem == null) {
            dbSystem = new DBSystemStore();
            allSystems.put(systemName, dbSystem);  
        }

        // DB groups stored in extra HashMap entryStore
        hash = dbSystem.entryStore.get(gp);
        if (hash == null) {
            // create HashMap for database entries of this group
            // use 150 for a big number of entries to faster acces
            hash = new HashMap<Integer, MicroAttributes> (150);
            dbSystem.entryStore.put(gp, hash);
        }
    
        return hash;
    }

    /** Return the number of existing DB entries of a managed group.
     * @param managedGroup Group for which the number of entries is wanted.
     * @return Number of database entries for this group.
     */
    @Override
    public int getGroupCountSQL(ManagedGroup managedGroup) {
        return 0;
    }

    /**
     * Fills the slot at index gp of the given array with an empty map if it is still null. A gp
     * outside 0..999 throws ArrayIndexOutOfBoundsException.
     */
    private HashMap<String, String> getHash(int gp, HashMap<String,String>[] objectStore) {

        HashMap hash = null;
        
        hash = objectStore[gp];
        if (hash == null) {
            // create HashMap for objects of this group
            hash = new HashMap<String, String>(150);
            objectStore[gp] = hash;
        }
        return hash;
    }

    /**
     * Works like the array variant, but on the objectStore of the named system, which is created
     * first if it does not exist yet.
     */
    private HashMap<String, String> getHash(String systemName, int gp) {

        HashMap hash = null;
        DBSystemStore dbSystem = null;

        dbSystem = allSystems.get(systemName);
        if (dbSystem == null) {
            dbSystem = new DBSystemStore();
            allSystems.put(systemName, dbSystem);  
        }
        hash = dbSystem.objectStore[gp];
        if (hash == null) {
            // create HashMap for objects of this group
            hash = new HashMap<String, String>(150);
            dbSystem.objectStore[gp] = hash;
        }

        return hash;
    }

    /**
     * Works like getDBHash, but on the maintenance table maintEntryStore, so regular entries and
     * maintenance entries with the same group and id do not collide.
     */
    private HashMap<Integer, MicroAttributes> getMaintDBHash(String systemName, Integer gp) {

      HashMap hash = null;
      DBSystemStore dbSystem = null;


      dbSystem = allSystems.get(systemName);
      if (dbSystem == null) {
            dbSystem = new DBSystemStore();
            allSystems.put(systemName, dbSystem);
      }

      // DB groups stored in extra HashMap maintEntryStore
      hash = dbSystem.maintEntryStore.get(gp);
      if (hash == null) {
           // create HashMap for database entries of this group
           // use 150 for a big number of entries to faster acces
           hash = new HashMap<Integer, MicroAttributes> (150);
           dbSystem.maintEntryStore.put(gp, hash);
      }

      return hash;
  }

    @Override
    public PersistentRelationRegister getPersistentRelationRegister(
            ObjectManager objectManager) {
        // The relation register comes from the object manager itself. This class keeps no register
        // of its own.
        return objectManager.getPersistentRelationManager();
    }

    /**
     * Return the number of existing objects for a relation type.
     */
    @Override
    public int getRelatedObjectsCountFromSQL(Persistent partner, PersistentRelationType relationType) {
        return 0;
    }

    /**
     * Return the number of existing objects for a relation type.
     */
    @Override
    public int getRelatedObjectsCountToSQL(Persistent partner, PersistentRelationType relationType) {
        return 0;
    }

    /**
     * relationType is the index into the system's 1000-slot relationStore. Each slot maps a
     * direction-prefixed "group/id" key to the list of partner strings for that key.
     */
    private HashMap<String, LinkedList<String>> getRelHash(String systemName, int relationType) {
        HashMap hash = null;
        DBSystemStore dbSystem = null;

        dbSystem = allSystems.get(systemName);
        if (dbSystem == null) {
            dbSystem = new DBSystemStore();
            allSystems.put(systemName, dbSystem);
        }
        hash = dbSystem.relationStore[relationType];
        if (hash == null) {
            // create HashMap for this relation groups
            hash = new HashMap<String, LinkedList<String>>(150);
            dbSystem.relationStore[relationType] = hash;
        }

        return hash;
    }

    
    /**
     * Return the list of related objects stored under the key,
     * creating an empty one if it does not exist yet.
     */
    private LinkedList<String> getRelObjStore(String system, int relId, String key) {

        LinkedList<String>result = null;
        HashMap<String, LinkedList<String>> hash;
        hash = getRelHash(system, relId);
        result = hash.get(key);
        if (result == null) {
            result = new LinkedList<String>();
            // The new list is put into the map before it is returned, so the addLast calls in
            // insert are stored. It also means that a lookup through selectRelation leaves an
            // empty list behind.
            hash.put(key, result);
        }
        return result;
    }
      
    /**
     * Method Description: Retrieve number of Objects for each
     * mapping 
     * Method return: object string hasharray
     */
    @Override
    public HashMap getStringNumTable() {
        // Returns the map passed to setStringNumTable, or null if the setter was never called.
        return stringNumHash;
    }

    /**
     * Initialise an Object(remove obsolete information)
     */
    public void initMicroAttributes(Persistent pObj, MicroAttributes microAttributes) {
        // Copies the int, boolean, String and double lists, together with their counts, into a
        // container, and hands it to initFields.
        MicroAttributesContainer attributes = new MicroAttributesContainer();

        attributes.setIntArray(microAttributes.getIntList(),
		microAttributes.getIntegerNumber());
        attributes.setBooleanArray(microAttributes.getBoolList(),
		microAttributes.getBooleanNumber());
        attributes.setStringArray(microAttributes.getStringList(),
		microAttributes.getStringNumber());
	attributes.setDoubleArray(microAttributes.getDoubleList(),
		microAttributes.getDoubleNumber());
        pObj.initFields(attributes);
        // Author and date are set only when present, so a null in the attributes leaves the
        // object's current value unchanged.
        if(microAttributes.author != null) {
            pObj.setAuthor(microAttributes.author);
        }
        if(microAttributes.date != null) {
            pObj.setDate(microAttributes.date);
        }
    }

    private void initNames(Persistent pObj, MicroAttributes microAttributes) {

        // Language and value pairs are copied into fixed arrays of 100 slots, with a null written
        // after the last pair. Example: two language strings fill slots 0 and 1 and set slot 2 to
        // null. More than 99 strings would run past the end of the arrays.
        String[] names = new String[100];
        String[] languages = new String[100];
        int counter = 0;

        // With no language strings, initNames is not called at all, and the object keeps the names
        // it already has.
        if ((microAttributes.getLanguageStrings() != null) &&
             microAttributes.getLanguageStrings().length > 0) {

            for (int i =0;
                    i < microAttributes.getLanguageStrings().length;
                    i++) {
                LanguageString languageString =
                    microAttributes.getLanguageStrings()[i];

                languages[counter] = languageString.getLanguage();
                names[counter] = languageString.getValue();
                counter++;
            }

            languages[counter] = null;
            names[counter] = null;

            pObj.initNames(names, languages);
        }
    }

    /**
     * Fill the object groups with some values
     */
    @Deprecated
    public void initObjects() {

	// hack!
	HashMap<String, String> objectId = getHash(1, objectStore);
	// These values go into the standalone objectStore field, not into any system in allSystems, so
	// the retrieve methods never return them.
	HashMap<String, String> objectType = getHash(2, objectStore);

	objectId.put("100", "applicationtype");
	objectId.put("110", "APtype");
	objectId.put("120", "PHtype");
	objectId.put("130", "Disor");

	objectType.put("1000", "Name");
	objectType.put("1001", "Id");
	objectType.put("1002", "Alter");
	objectType.put("1003", "Summe");
    }

    @Override
    public void insert(String newSysId, int gpId, int id) {
        // Inserts the object with a fresh, empty MicroAttributes.
        insert(newSysId, gpId, id, new MicroAttributes());
    }

    /**
     * Description: Insert Relation Object in the database
     */
    @Override
    public void insert(String newSysId,
            int fromGpID, int fromId,
            int relID,
            int toGpID, int toId) {

	// All ids only have to be non-negative here. relID 0 passes this check, but the String
	// overload then throws an Error for it.
	if ( (newSysId == null) || (newSysId.length() == 0))  {
	    throw new Error("Insert Object: SystemId is missing");
	}

		if (fromGpID < 0) {
	    throw new Error("Insert Object: fromGpID negative");
	}
		if (fromId < 0) {
	    throw new Error("Insert Object: fromId is missing");
	}
		if (relID < 0) {
	    throw new Error("Insert Object: relID negative");
	}
		if (toGpID < 0) {
	    throw new Error("Insert Object: toGpID negative");
	}
		if (toId < 0) {
	    throw new Error("Insert Object: toId is missing");
	}
	// Turns the ids into decimal strings. Example: (3, 17) and (1001, 42) become "3", "17", "1001"
	// and "42".
	insert(newSysId, fromGpID + "", fromId + "", relID, toGpID + "", toId + "");
    }

    /**
     * Description: insert object in the database module.
     */
    @Override
    public void insert(String newSysId, int gpId, int id,  MicroAttributes microAttributes) {

	if ( (newSysId == null) || (newSysId.length() == 0))  {
	    throw new Error("Insert Object: SystemId is missing");
	}

	if (gpId < 0) {
	    throw new Error("Insert Object: gpID negative");
	}
	if (id < 0) {
	    throw new Error("Insert Object: Id is missing");
	}
	HashMap hash = null;
	MicroAttributes value = null;
	// The key comes from IntManager, which reuses one Integer object for each value from 0 to
	// 14999.
	Integer key = IntManager.getInteger(id);
	hash = getHash(newSysId, gpId);
	value = (MicroAttributes) hash.get(key);
	// The first insert stores the caller's MicroAttributes object itself. A repeated insert keeps
	// the stored object and replaces only its language strings, author and date.
	if (value == null) {
	    hash.put(key, microAttributes);
	} else {
	    value.setLanguageStrings(microAttributes.getLanguageStrings());
            value.author = microAttributes.author;
            value.date = microAttributes.date;

	    if (JLog.isTraceInfo()) {
		JLog.info(new LogText(
			    "FAKEDB: Object already there: Group " +
			    gpId + " Id " + id));
	    }
	}
    }

    private void insert(String newSysId,
            String fromGpID, String fromId,
            int relID,
            String toGpID, String toId) {
 
	if ( (newSysId == null) || (newSysId.length() == 0))  {
	    throw new Error("Insert Relation Objects: SystemId is missing");
	}

	if ( (fromGpID == null) || (fromGpID.length() == 0))  {
	    throw new Error("Insert Relation Objects: fromGpID missing");
	}
	if ( (fromId == null) || (fromId.length() == 0))  {
	    throw new Error("Insert Relation Objects: fromId is missing");
	}

	if (relID <= 0) {
	    throw new Error("Insert Relation Objects: relID not positive");
	}

	if ( (toGpID == null) || (toGpID.length() == 0))  {
	    throw new Error("Insert Relation Objects: toGpID missing");
	}
	if ( (toId == null) || (toId.length() == 0))  {
	    throw new Error("Insert Relation Objects: toId is missing");
	}
	LinkedList<String> result = null;

	// Writes the relation in both directions. Example: from 3/17 to 1001/42 with relation 5
	// appends "1001/42" under "->3/17" and "3/17" under "<-1001/42". The lists are not checked for
	// duplicates, so inserting the same relation twice lists it twice.
	result = getRelObjStore(newSysId, relID, "->" + fromGpID + "/" + fromId);
	result.addLast(toGpID + "/" + toId);
	result = getRelObjStore(newSysId, relID, "<-" + toGpID + "/" + toId);
	result.addLast(fromGpID + "/" + fromId);
 }

    /**
     * Description: Insert DBentry in the database module.
     */
    @Override
    public void insertDBEntry(String newSysId, int gpId, int id){
        // Unlike insertMaintDBEntry, gpId and id are not range-checked here. entryStore is a map,
        // so any int is accepted as a group key.
        MicroAttributes microAttributes = new MicroAttributes();

	if ( (newSysId == null) || (newSysId.length() == 0))  {
	    throw new Error("Insert Object: SystemId is missing");
	}

	HashMap<Integer, MicroAttributes> hash = null;
	MicroAttributes value = null;
	hash = getDBHash(newSysId, IntManager.getInteger(gpId));
	value = hash.get(IntManager.getInteger(id));
	// For an existing entry, its language strings, author and date are reset to those of the fresh
	// MicroAttributes.
	if (value == null) {
	    hash.put(IntManager.getInteger(id), microAttributes);
	} else {
	    value.setLanguageStrings(microAttributes.getLanguageStrings());
            value.author = microAttributes.author;
            value.date = microAttributes.date;

	    if (JLog.isTraceInfo()) {
		JLog.info(new LogText(
			    "FAKEDB: DBentry already there: Group " +
			    gpId + " Id " + id));
	    }
	}
    }

    /**
     * Description: insert database entry in the database module.
     */
    @Override
    public void insertDBEntry(String newSysId, int gpId, int id,  MicroAttributes microAttributes) {
	// Unlike the overload without attributes, a repeated insert here replaces only the language
	// strings and keeps the stored author and date.
	if ( (newSysId == null) || (newSysId.length() == 0))  {
	    throw new Error("Insert Object: SystemId is missing");
	}

	HashMap<Integer, MicroAttributes> hash = null;
	MicroAttributes value = null;
	Integer key = IntManager.getInteger(id);
	hash = getDBHash(newSysId, IntManager.getInteger(gpId));
	value = hash.get(key);
	if (value == null) {
	    hash.put(key, microAttributes);
	} else {
	    value.setLanguageStrings(microAttributes.getLanguageStrings());
	    if (JLog.isTraceInfo()) {
		JLog.info(new LogText(
			    "FAKEDB: DBentry already there: Group " +
			    gpId + " Id " + id));
	    }
	}
    }
    
    /**
     * Description: Insert maintDbEntry in the database module.
     */
    @Override
    public void insertMaintDBEntry(String newSysId, int gpId, int id){
        // gpId must be non-negative before a maintenance group map is created for it. On a
        // repeated insert, the existing entry's language strings, author and date are reset to the
        // fresh defaults.
        MicroAttributes microAttributes = new MicroAttributes();

	if ( (newSysId == null) || (newSysId.length() == 0))  {
	    throw new Error("Insert Object: SystemId is missing");
	}

	if (gpId < 0) {
	    throw new Error("Insert Object: DBDescriptionId is missing");
	}
	if (id < 0) {
	    throw new Error("Insert Object: Id is missing");
	}
	HashMap<Integer, MicroAttributes> hash = null;
	MicroAttributes value = null;
	hash = getMaintDBHash(newSysId, IntManager.getInteger(gpId));
	value = hash.get(IntManager.getInteger(id));
	if (value == null) {
	    hash.put(IntManager.getInteger(id), microAttributes);
	} else {
	    value.setLanguageStrings(microAttributes.getLanguageStrings());
            value.author = microAttributes.author;
            value.date = microAttributes.date;

	    if (JLog.isTraceInfo()) {
		JLog.info(new LogText(
			    "FAKEDB: MaintDbEntry already there: Group " +
			    gpId + " Id " + id));
	    }
	}
    }

    /**
     * Description: insert database entry in the database module.
     */
    @Override
    public void insertMaintDBEntry(String newSysId, int gpId, int id,  MicroAttributes microAttributes) {
	if ( (newSysId == null) || (newSysId.length() == 0))  {
	    throw new Error("Insert Object: SystemId is missing");
	}

	if (gpId < 0) {
	    throw new Error("Insert Object: DBDescriptionId is missing");
	}
	if (id < 0) {
	    throw new Error("Insert Object: Id is missing");
	}
	HashMap<Integer, MicroAttributes> hash = null;
	MicroAttributes value = null;
	Integer key = IntManager.getInteger(id);
	hash = getMaintDBHash(newSysId, IntManager.getInteger(gpId));
	value = hash.get(key);
	if (value == null) {
	    hash.put(key, microAttributes);
	} else {
	    // On a repeated insert, only the language strings are replaced. Author and date stay as
	    // they were.
	    value.setLanguageStrings(microAttributes.getLanguageStrings());

	    if (JLog.isTraceInfo()) {
		JLog.info(new LogText(
			    "FAKEDB: MaintDbEntry already there: Group " +
			    gpId + " Id " + id));
	    }
	}
    }

    public Iterator retrieveDBEntriesWithIndex(
	    PersistentObjectRegister objectRegister,
	    DBDescription description,
	    long indexInfo, boolean retrieveData) {
	// Like the other entry-query methods that follow, this returns null whatever the input, so
	// callers must handle a null result.
	return null;
    }

    /**
     * get all DBEntries of a group from database
     * which satisfy the search key
     */
    @Override
    public Iterator retrieveDBEntriesWithIndex(
	    PersistentObjectRegister objectRegister,
	    DBDescription description, String searchKey) {
	return null;
    }

    public Iterator retrieveDBEntriesWithIndex(
	    PersistentObjectRegister objectRegister,
	    DBDescription description,
	    String searchKey, boolean retrieveData) {
	return null;
    }

    /**
     * retrieve DBEntry keys
     */
    @Override
    public DBEntryKeys retrieveDBEntryKeys(DBEntry dbEntry) {
	return null;
    }

    /**
     * receive single DBEntry with a key
     */
    @Override
    public DBEntry retrieveDBEntryWithCustKey(
	    PersistentObjectRegister objectRegister,
	    DBDescription description, String customerKey) {
	return null;
    }

    /**
     * retrieve single DBEntry with internal Key
     */
    @Override
    public DBEntry retrieveDBEntryWithGcreKey(
	    PersistentObjectRegister objectRegister,
	    DBDescription description, String globalKey) {
	return null;
    }

    /**
     * Read database entry of a group from database.
     */
    private void retrieveDBObject(
	    PersistentObjectRegister objectRegister,
	    Persistent phObject) {

	Iterator i = null;
	HashMap.Entry entry = null;
	Integer key = null;
	MicroAttributes microAttributes = null;
	Persistent newPhObject = null;

	ManagedGroup group = phObject.getGroup();
	Integer id = phObject.getId();

	String system = null;

	// Picks the source table from the group. Type 1 reads the object map for the group id. A
	// DBDescription reads entryStore. Any other group is cast to MaintDBDescription and reads
	// maintEntryStore, so a group of another class throws ClassCastException.
	if (group.getGroupType() == 1) {
	    i = selectObjects(objectRegister.getSystemId(), group.getGroupId());
	} else {
	    if (group instanceof DBDescription) {
		i = selectEntryObjects(objectRegister.getSystemId(),
			((DBDescription)group).getId());
	    } else {
		i = selectMaintEntryObjects(objectRegister.getSystemId(),
			((MaintDBDescription)group).getId());
	    }
	}
	// Scans the map's entries one by one until a key equals the object's id. If none matches,
	// nothing is registered.
	while (i.hasNext()) {
	    entry = (HashMap.Entry)i.next();
	    key = (Integer)entry.getKey();
	    if (key.equals(id)) {
		// The object is registered first, and its fields and names are then filled on the instance
		// the register returns. The scan stops after the first match.
		newPhObject = objectRegister.registerObject(group, key);
		microAttributes = (MicroAttributes)entry.getValue();
		initMicroAttributes(newPhObject, microAttributes);
		initNames(newPhObject, microAttributes);
		break; 
	    } 
	}
    }

    /**
     * Read database entries of a group from database.
     */
    private void retrieveDBObjects(
	    PersistentObjectRegister objectRegister,
	    ManagedGroup group, boolean initData) {

	Iterator i = null;
	HashMap.Entry entry = null;
	Integer key = null;
	MicroAttributes microAttributes = null;
	Persistent newPhObject = null;

	// Chooses the table the same way as retrieveDBObject.
	if (group.getGroupType() == 1) {
	    i = selectObjects(objectRegister.getSystemId(), group.getGroupId());
	} else {
	    if (group instanceof DBDescription) {
		i = selectEntryObjects(objectRegister.getSystemId(),
			((DBDescription)group).getId());
	    } else {
		i = selectMaintEntryObjects(objectRegister.getSystemId(),
			((MaintDBDescription)group).getId());
	    }
	}

	// Every entry of the chosen table is registered and initialised, in HashMap iteration order.
	while (i.hasNext()) {
	    entry = (HashMap.Entry)i.next();
	    key = (Integer)entry.getKey();
		newPhObject = objectRegister.registerObject(group, key);
		microAttributes = (MicroAttributes)entry.getValue();
		initMicroAttributes(newPhObject, microAttributes);
		initNames(newPhObject, microAttributes);
	 }
    }

    @Override
    public List<DataEntry> retrieveEntriesWithTechCodePattern(
	    int techId, String pattern) {
	return null;
    }

    /** 
     * Implement the method of DatabaseAccessReadOnly.
     */
    @Override
    public void retrieveObject(PersistentObjectRegister objectRegister,
            Persistent pObj) {
        // Fills a single object by looking up its own group and id.
        retrieveDBObject(objectRegister, pObj);
    }

    /**
     * Implement the method of DatabaseAccessReadOnly.
     */
    @Override
    public void retrieveObjectName(Persistent phObject) {
	
    }
    
    @Override
    public void retrieveObjects(
	    PersistentObjectRegister objectRegister,
	    ManagedGroup group) {

	retrieveDBObjects(objectRegister, group, true);
    } 

    public void retrieveObjects(
	    PersistentObjectRegister objectRegister,
	    ManagedGroup group,
	    boolean initData) {

	retrieveDBObjects(objectRegister, group, initData);
    } 
    
    /**
     * Implement the method of DatabaseAccessReadOnly.
     */
    @Override
    public void retrieveRelation(PersistentRelationRegister relationRegister,
            PersistentObjectRegister objRegister,
            PersistentRelationType relationDefinition) {
    }

    /** Reatrive components or uses of a object. **/
    @Override
    public void retrieveRelation(PersistentRelationRegister relationRegister,
            PersistentObjectRegister objRegister,
            // the relation type to traverse
            PersistentRelationType relationDefinition,
            // one of the objects, based on this the query is done
            Persistent pObj,
            // partner of the given object, that has to be asked for data
            RelationPartner partner) {

        int relationType = 0;
        ManagedGroup group = null;
        Integer id = null;

        Iterator i = null;
        String entryStr = null;
        String gpStr = null;
        int gpId = -1;
        String idStr = null;
        int cutPos = -1;
        Integer idInt = null;
        
        Persistent nextPartner = null;

        boolean isObject = false;

	group = pObj.getGroup();
	id = pObj.getId();

        relationType = relationDefinition.getRelationId();

        // The partner argument limits the direction. PartnerFrom skips the outgoing lookup and
        // PartnerTo skips the incoming one, while any other value runs both. The key is built from
        // group.getIdInt(), so it matches only relations that were inserted with that same group
        // number.
        if(partner == PartnerFrom.singleton()) {
        } else {
            // search nach componentTo
            i = selectRelation(objRegister.getSystemId(), relationType,
		    group.getIdInt() + "", id, "->");
            while (i.hasNext()) {
                // stored as "group/id"
                entryStr = (String)i.next();
                cutPos = entryStr.indexOf("/");
                gpStr = entryStr.substring(0, cutPos);
                // The group number decides the kind of partner. 999 or lower is an object, above
                // 999 is a database entry. Example: "1001/42" leads to findOrCreateDBEntry(1001,
                // 42), while "3/17" leads to findOrCreateObject(3, 17).
                if (Integer.parseInt(gpStr) <= 999) {
                    isObject = true;
                    gpId = Integer.parseInt(gpStr);
                } else {
                    isObject = false;
                    gpId = Integer.parseInt(gpStr);
                }
                // The text after the first "/" must parse as an int. A string without "/" makes
                // substring throw, and non-numeric text makes parseInt throw
                // NumberFormatException.
                idStr = entryStr.substring(cutPos + 1);
                idInt = Integer.parseInt(idStr);
                if (isObject) {
                    nextPartner = objRegister.findOrCreateObject(gpId, idInt);
                } else {
                    nextPartner = objRegister.findOrCreateDBEntry(gpId, idInt);
                }
                
        	// For an outgoing entry, pObj is registered as the source and the partner found as the
        	// target, with PartnerTo.
        	relationRegister.registerRelation(pObj, relationType,
        		nextPartner, PartnerTo.singleton());

            }
        }

        // Incoming lookup under the "<-" key. It lists the sources that point at pObj.
        if(partner == PartnerTo.singleton()) {
        } else {
            // search nach componentFrom
            i = selectRelation(objRegister.getSystemId(), relationType,
		    group.getIdInt() + "", id, "<-");
            while (i.hasNext()) {
                entryStr = (String)i.next();
                cutPos = entryStr.indexOf("/");
                gpStr = entryStr.substring(0, cutPos);
                if (Integer.parseInt(gpStr) <= 999) {
                    isObject = true;
                    gpId = Integer.parseInt(gpStr);
                } else {
                    isObject = false;
                    gpId = Integer.parseInt(gpStr);
                }
                idStr = entryStr.substring(cutPos + 1);
                idInt = Integer.parseInt(idStr);
                if (isObject) {
                    nextPartner = objRegister.findOrCreateObject(gpId, idInt);
                } else {
                    nextPartner = objRegister.findOrCreateDBEntry(gpId, idInt);
                }
                
        	// For an incoming entry the roles are reversed: the partner found is the source and
        	// pObj is the target, with PartnerFrom.
        	relationRegister.registerRelation(nextPartner, relationType, pObj,
                	PartnerFrom.singleton());
            }
        }
        
    }

    private Iterator selectEntryObjects(String system, Integer gp) {

	HashMap hash = null;

	// The iterator walks the map's entry set directly, and callers cast each item to a map entry
	// with an Integer key and a MicroAttributes value.
	hash = getDBHash(system, gp);
	if (hash == null) {
	    return Collections.EMPTY_LIST.iterator();
	} else {
	    return hash.entrySet().iterator();
	}
    }

    private Iterator selectMaintEntryObjects(String system, Integer gp) {

	HashMap hash = null;

	// Reads the maintenance table, so the results are separate from the regular entries of the
	// same group number.
	hash = getMaintDBHash(system, gp);
	if (hash == null) {
	    return Collections.EMPTY_LIST.iterator();
	} else {
	    return hash.entrySet().iterator();
	}
    } 

    private Iterator selectObjects(String system, int gp) {

	HashMap hash = null;

	// Uses the system's 1000-slot object array, so gp must lie between 0 and 999.
	hash = getHash(system, gp);
	if (hash == null) {
	    return Collections.EMPTY_LIST.iterator();
	} else {
	    return hash.entrySet().iterator();
	}
    }

    /**
     * selectRelation for IntManager objects
     */
    private Iterator selectRelation(String system, int relationType,
	    int gp, String id) {
	return getRelObjStore(system, relationType,
		gp + "/" + id).iterator();
    }

    /**
     * selectRelation for String objects
     */
    private Iterator<String> selectRelation(String system, int relationType,
            String gpStr, Integer id, String dir) {
	// The key has the same form insert writes, a direction prefix and then "group/id". Example:
	// dir "->", gpStr "3" and id 17 give "->3/17".
	return getRelObjStore(system, relationType,
		dir + gpStr + "/" + id).iterator();
    }

    /**
     * selectRelation for System Id as String
     */
    private Iterator selectRelation(String system, int relationType,
	    String gp, String id) {
	return getRelObjStore(system, relationType,
		gp + "/" + id).iterator();
    }
    
    /**
     * Method Description: store number of Objects for each
     * mapping 
     * Method argument: object string hasharray
     */
    @Override
    public void setStringNumTable(HashMap stringNumHash) {
        // Stores the reference as given. getStringNumTable returns this same map.
        this.stringNumHash   = stringNumHash;
    }
    
    static FakeDatabaseAccessManager singleton() {
        // Creates the instance on the first call and returns the same object on every later call.
        if (FakeDatabaseAccessManager.uniqueInstance == null) {
            FakeDatabaseAccessManager.uniqueInstance =
                new FakeDatabaseAccessManager();
        }
        return FakeDatabaseAccessManager.uniqueInstance;
    }

}
