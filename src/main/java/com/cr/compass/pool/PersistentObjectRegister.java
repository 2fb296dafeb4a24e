package com.cr.compass.pool;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Registration operations of the object pool. Persistent instances are found, created, managed,
 * updated and deleted through these methods.
 */
public interface PersistentObjectRegister {

	public void deleteObject(Persistent persistent);

	/**
	 * Returns the pooled instance for the id, creating an unresolved one if absent. The result is
	 * null if creation failed.
	 */
	public Persistent findOrCreateAnything(ManagedGroup inGroup, int inId);

	public Persistent findOrCreateDBEntry(int inGroupId, int inId);

	public Persistent findOrCreateMaintDBEntry(int inGroupId, int inId);

	public Persistent findOrCreateObject(int inGroupId, int inId);

	public ObjectManager getObjectManager();

	/** 
	 * Return the system name.
	 */
	public String getSystemId();

	/** Diese Funktion verarbeitet eine Relations ResultSet und registriert
	 * eine entsprechende Relation
	 * @param inResult <code>ResultSet</code> enthält eine Relations ResultSet
	 * @param inRel <code>PersistentRelationType</code> enthält den Typ der Relation
	 * @param inTraceInfo 
	 * @exception SQLException  Es ist ein SQL-Fehler aufgetreten
	 */
	public void handleRelationPreload(ResultSet inResult,PersistentRelationType inRel,boolean inTraceInfo) throws SQLException;

	public void manageObject(Persistent persistent);

	/**
	 * Like findOrCreateAnything, but the instance is always marked resolved and detached from any
	 * transaction.
	 */
	public Persistent registerObject(ManagedGroup groupOrGroupID, int objectId);

	public void updateObject(Persistent persistent);

}
