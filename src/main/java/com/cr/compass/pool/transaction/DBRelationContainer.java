/*
 * Caches the list of related objects for one source object and one relation type, loading it
 * lazily from the ObjectManager. Additions and removals made before the first load are kept in two
 * pending lists, and initRelatedObjects replays them onto the loaded list; after that they change
 * the loaded list directly. Any read of the related objects (existence check, iterator or count)
 * triggers that load, while updateRelation replaces the list outright and drops pending changes.
 */
package com.cr.compass.pool.transaction;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.Iterator;

public class DBRelationContainer {
	private ObjectManager om;
	/**
	 * Set only by the constructor, through getSourcePersistent, so a copy is stored as its source.
	 */
	private Persistent fromObject=null;
	private ArrayList<Persistent> relatedObjects=null;
	/**
	 * Passed unchanged to selectRelatedObjects on the first load.
	 */
	private RelationPartner searchType = null;
		
	// tmp lists for temporary saving the added and deleted objects
	private ArrayList<Persistent> tmpAddedObjects=null;
	private ArrayList<Persistent> tmpDeletedObjects=null;
	
	/**
	 * False until the first load or updateRelation; while false, relatedObjects is null and
	 * changes go to the pending lists.
	 */
	private boolean relatedObjectsInit = false;
	private PersistentRelationType relationType = null;
	
	
	public DBRelationContainer(Persistent fromObject, PersistentRelationType relationType, ObjectManager om, RelationPartner searchType) {
		this.fromObject = getSourcePersistent(fromObject);
		this.relationType = relationType;
		this.searchType = searchType;
		this.om = om;
	}

	/**
	 * Before the first load the object is only queued and the ObjectManager is not touched;
	 * afterwards it is appended to the loaded list.
	 */
	public void addObjectToRelation(Persistent p) {
		if (relatedObjectsInit == false) {
			if (tmpAddedObjects == null) {
				tmpAddedObjects = new ArrayList<Persistent>();
			}
			tmpAddedObjects.add(p);
		}
		else {
			relatedObjects.add(p);
		}
	}
	
	public void deleteObjectFromRelation(Persistent p) {
		if (relatedObjectsInit == false) {
			if (tmpDeletedObjects == null) {
				tmpDeletedObjects = new ArrayList<Persistent>();
			}
			tmpDeletedObjects.add(p);
		}
		else {
			relatedObjects.remove(p);
		}
	}
	
	/**
	 * for debugging purpose
	 */
	public void dump() {
		String tmpString = "";
		if (relatedObjects!=null && relatedObjects.size() > 0) {
			tmpString += relationType.getRelationName()+" From: [" + fromObject.getId() + "/" + fromObject.getGroup().getGroupName() + "] to: {";
			int size = relatedObjects.size();
			for (int i = 0; i < size; i++) {
				Persistent p = relatedObjects.get(i);
				tmpString += "[" + p.getId() + "/" + p.getGroup().getGroupName() + "]";
				if(i<size-1){
					tmpString+=",";
				}
			}
			tmpString+="}";
		}
		System.out.println(tmpString);
	}
	
	/**
	 * Two containers are equal when source object and relation type match; searchType and the list
	 * contents are ignored.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof DBRelationContainer)) {
			return false;
		}
		DBRelationContainer otherContainer = (DBRelationContainer)o;
		
		if (!(fromObject.equals(otherContainer.fromObject))) {
			return false;
		}
		if (!relationType.equals(otherContainer.relationType)) {
			return false;
		}
		return true;
	}
	
	public boolean existsRelatedObject(Persistent p) {
		initRelatedObjects();
		return this.relatedObjects.contains(p);
	}
	
	public Persistent getFromObject() {
		return fromObject;
	}

	public Iterator<Persistent> getRelatedObjects() {
		initRelatedObjects();
		return this.relatedObjects.iterator();
	}

	public int getRelatedObjectsCount() {
		initRelatedObjects();
		return this.relatedObjects.size();
	}

	public PersistentRelationType getRelationType() {
		return relationType;
	}

	/**
	 * Used by the constructor so that a copy and its source give the same fromObject.
	 */
	private Persistent getSourcePersistent(Persistent persistent) {
		if (persistent.getSourcePersistent()!=null) {
			return persistent.getSourcePersistent();
		}
		else {
			return persistent;
		}
	}
	
	/**
	 * loads the stored related objects once and applies the pending additions and removals
	 */
	public void initRelatedObjects() {
		if (relatedObjectsInit) {
			return;
		}
		IIterableIterator relatedObj = om.selectRelatedObjects(fromObject, relationType, searchType);
		// Pending additions are applied before pending deletions: with stored {A}, a pending add
		// of B and a pending delete of A, the result is {B}.
		this.relatedObjects = new SimpleArrayList<Persistent>(relatedObj);
		if (tmpAddedObjects != null) {
			for (int i = 0; i < tmpAddedObjects.size(); i++) {
				relatedObjects.add(tmpAddedObjects.get(i));
			}
		}
		if (tmpDeletedObjects != null) {
			for (int i = 0; i < tmpDeletedObjects.size(); i++) {
				relatedObjects.remove(tmpDeletedObjects.get(i));
			}			
		}
		// Set last, so the early return above skips only a load that has fully finished.
		this.relatedObjectsInit = true;
	}

	public void setRelationType(PersistentRelationType relationType) {
		this.relationType = relationType;
	}

	public String toString() {
		if (relatedObjectsInit) {
			return getFromObject().toString()+" Type "+this.relationType.toString()+ " related objects count "+this.relatedObjects.size();
		}
		return getFromObject().toString()+" Type "+relationType.toString();
	}

	/**
	 * replaces the related objects with the given ones and discards pending changes
	 */
	public void updateRelation(Iterator<Persistent> updatedRelations) {
		// Marking the list as loaded keeps a later initRelatedObjects from reloading from the
		// ObjectManager and overwriting these values.
		this.relatedObjectsInit = true;
		this.tmpAddedObjects = null;
		this.tmpDeletedObjects = null;
		this.relatedObjects = new SimpleArrayList<Persistent>(updatedRelations);
	}
}
