/*
 * Holds the in-memory tables of one database system: objects and relations in arrays indexed by
 * group or relation id, and regular and maintenance entries in maps keyed by group.
 */
package com.cr.compass.pool;

import java.util.HashMap;
import java.util.LinkedList;

class DBSystemStore {
    HashMap<String, String>[] objectStore;

    HashMap<String, LinkedList<String>>[] relationStore;

    HashMap<Integer, HashMap<Integer, MicroAttributes>>  entryStore;

    HashMap<Integer, HashMap<Integer, MicroAttributes>>  maintEntryStore;

    public DBSystemStore() {
        // Both arrays start with every slot null and are filled on first use, so any group or
        // relation id used with them must lie between 0 and 999.
        objectStore             = new HashMap[1000];
        relationStore = new HashMap[1000];
        entryStore    = new HashMap<Integer, HashMap<Integer, MicroAttributes> >(200);
        maintEntryStore    = new HashMap<Integer, HashMap<Integer, MicroAttributes> >(200);
    }
}
