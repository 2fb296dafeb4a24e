/*
 * Indexes relation containers first by relation type id and then by source object, so a
 * transaction reuses one container per pair and sees its own pending changes. The array is sized
 * once at construction from PersistentRelationType.getHighestId(), and each per-type map is
 * created on first use. getRelationContainer creates missing containers; getRelations and the two
 * hasTransactionRelations checks only read existing ones, falling back to the ObjectManager or
 * answering false.
 */
package com.cr.compass.pool.transaction;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DBRelationContainerList {
	/**
	 * A relation id above the highest id read at construction makes every indexed lookup throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public HashMap<Persistent, DBRelationContainer>[] relationTypeArray = null;
	private int highestTypeId=0;
	
	public DBRelationContainerList() {
		highestTypeId = PersistentRelationType.getHighestId();
		// Generic arrays cannot be created directly, hence the raw HashMap array; the length is
		// the highest id plus one so that the id itself is a valid index.
		relationTypeArray = new HashMap[highestTypeId +1];
	}

	public ArrayList<DBRelationContainer> getAllRelationContainer() {
		ArrayList<DBRelationContainer> tmpList = new ArrayList<DBRelationContainer>();
		
		for (int i = 0; i <= highestTypeId; i++) {
			if (relationTypeArray[i] != null)
			{
				HashMap<Persistent, DBRelationContainer> relType = relationTypeArray[i];
				if(relType!=null){			
					Iterator<Persistent> iter=relType.keySet().iterator();
					while(iter.hasNext()){
						// Result order follows relation id, then the HashMap's unspecified key
						// order.
						tmpList.add(relType.get(iter.next()));
					}	
				}
			}
		}
		return tmpList;
	}
	
	/**
	 * Lookup uses the object as given. A copy of a persistent equals its source (same group and
	 * id), so both share one map entry.
	 */
	public DBRelationContainer getRelationContainer(ObjectManager om, Persistent fromObject, PersistentRelationType relationType, RelationPartner searchType) {
		HashMap<Persistent, DBRelationContainer> binaryTreeForType = getRelationList(relationType);
		DBRelationContainer container = binaryTreeForType.get(fromObject);
		if (container!=null) {
			return container;
		}
		
		container = new DBRelationContainer(fromObject, relationType, om, searchType);
		binaryTreeForType.put(fromObject, container);
		return container;
	}

	private HashMap<Persistent, DBRelationContainer> getRelationList(PersistentRelationType relationType) {
		HashMap<Persistent, DBRelationContainer> binaryTreeForType = relationTypeArray[ relationType.getRelationId() ];
		if (binaryTreeForType == null) {
			binaryTreeForType = new HashMap<Persistent, DBRelationContainer>();
			relationTypeArray[ relationType.getRelationId() ] = binaryTreeForType;
		}
		return binaryTreeForType;
	}


	public Iterator<Persistent> getRelations(ObjectManager om, Persistent rolePersistent, PersistentRelationType relationType, RelationPartner searchType) {
		// getRelationList may create an empty map for the type but never a container, so a read
		// here does not register the object.
		DBRelationContainer container = getRelationList(relationType).get(rolePersistent);
		if (container != null) {
			return container.getRelatedObjects();
		}
		// Without a container the query goes straight to the ObjectManager and nothing is cached.
		return om.selectRelatedObjects(rolePersistent, relationType, searchType);
	}

	public boolean hasTransactionRelations(Persistent p) {
		boolean result = false;
		HashMap<Persistent, DBRelationContainer> binaryTreeForType = null;
		// Stops at the first relation type whose container for p holds related objects.
		for (int i = 0; i <= highestTypeId && !result; i++) {
			binaryTreeForType = relationTypeArray[i];
			if (binaryTreeForType != null) {
				DBRelationContainer container = binaryTreeForType.get(p);
				if (container != null) {
					// Counting forces the container to load its stored objects from the
					// ObjectManager if it has not done so yet.
					if (container.getRelatedObjectsCount() > 0) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	public boolean hasTransactionRelations(Persistent p, PersistentRelationType relationType) {
		HashMap<Persistent, DBRelationContainer> binaryTreeForType = null;
		boolean result = false;
		binaryTreeForType = relationTypeArray[relationType.getRelationId()];
		if (binaryTreeForType == null)
			return result;
			
		if (binaryTreeForType != null) {
			DBRelationContainer container = binaryTreeForType.get(p);
			if (container != null) {
				if (container.getRelatedObjectsCount() > 0) {
					result = true;
				}
			}
		}
		return result;
	}
}
