/*
 * Declares the write side of an in-memory fake database. Callers insert objects, database entries,
 * maintenance entries and relations under a system id, can print everything with dump, and can
 * store and read back a string-to-number table.
 */
package com.cr.compass.pool;

import java.util.HashMap;

public interface DatabaseFake {

    public PersistentRelationRegister getPersistentRelationRegister(
	    ObjectManager objectManager);

    public void dump();

    /**
     * Links the source (fromGpID, fromId) to the target (toGpID, toId) under relation relID.
     */
    public void insert(
	    String newSysId,
	    int fromGpID,
	    int fromId,
	    int relID,
	    int toGpID,
	    int toId);

    public void insert(
	    String newSysId,
	    int gpID,
	    int id,
	    MicroAttributes microAttributes);

    public void insert(
	    String newSysId,
	    int gpID,
	    int id);

    public void insertDBEntry(
	    String newSysId,
	    int gpID,
	    int id,
	    MicroAttributes microAttributes);

    public void insertDBEntry(
	    String newSysId,
	    int gpID,
	    int id);

    public void insertMaintDBEntry(
	    String newSysId,
	    int gpID,
	    int id,
	    MicroAttributes microAttributes);

    public void insertMaintDBEntry(
	    String newSysId,
	    int gpID,
	    int id);

    /**
     * FakeDatabaseAccessManager keeps the map it is given, and the getter returns it unchanged.
     */
    public void setStringNumTable(HashMap<Object, Integer> stringNumHash);

    public HashMap<Object, Integer> getStringNumTable();

}
