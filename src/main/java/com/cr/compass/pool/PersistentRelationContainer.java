package com.cr.compass.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates a container for {@link com.cr.compass.pool.Persistent Persistent}
 * objects needed internally for storing relation data. 
 * 
 * 
 * @see com.cr.compass.pool.PersistentRelationManager PersistentRelationManager
 */

public class PersistentRelationContainer {

	/**
	 * Set only by the relation manager once the container holds every member from the database.
	 */
	private boolean retrieved = false;
	/**
	 * Created lazily on first access, so an unused container holds no list.
	 */
	private List<Persistent> objectList = null;

	// Default Constructor
	public PersistentRelationContainer() {
	}

	/**
	 * Add a {@link com.cr.compass.pool.Persistent Persistent} to this container. 
	 * 
	 * @param po The {@link com.cr.compass.pool.Persistent Persistent} to add.
	 */

	public void addObject(Persistent po) {
		// No duplicate check here; adding the same object twice stores it twice.
		getObjectList().add(po);
	}

	/**
	 * Returns the list container containing the related {@link com.cr.compass.pool.Persistent Persistent} 
	 * 
	 * @return Returns the list.
	 */
	public List<Persistent> getObjectList() {
		// Lazy initialisation is not synchronized; callers guard concurrent first access
		// themselves.
		if (objectList == null) {
			initObjectList();
		}
		return objectList;
	}

	private void initObjectList() {
		objectList = new ArrayList<Persistent>();
	}

	/**
	 * Establishes if this relation container has been filled already with all its members.
	 * 
	 * @return True if already filled with its members, false otherwise.
	 */
	public boolean isRetrieved() {
		return retrieved;
	}

	/**
	 * Removes all {@link com.cr.compass.pool.Persistent Persistent} related objects from this relation container. 
	 */
	
	public void removeAllObjects() {
		// Replaces the list rather than clearing it, so a list handed out earlier keeps its old
		// members.
		initObjectList();
	}

	/**
	 * Removes a given {@link com.cr.compass.pool.Persistent Persistent} related object from this relation container. 
	 * 
	 * @param objectToRemove The {@link com.cr.compass.pool.Persistent Persistent} object to remove.
	 */

	public void removeObject(Persistent objectToRemove) {
		// Removes only the first equal entry when the object was added more than once.
		getObjectList().remove(objectToRemove);
	}

	/**
	 * Used internally to the framework if the relation agregated in this container has been
	 * fully and correctly filled from the database.
	 * 
	 * @param b True if it has been fully filled already.
	 */
	void setRetrieved(boolean b) {
		// Package-private so only the framework can mark a relation as loaded.
		retrieved = b;
	}
}
