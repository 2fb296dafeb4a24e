/*
 * Keeps generator persistent-object records in a HashMap keyed by the string objectId + "##" +
 * group id, so getPersistentObject finds what addPersistentObject stored under the same two ints.
 */
package com.cr.compass.generator;

import com.cr.compass.pool.ManagedGroup;

import java.util.HashMap;
import java.util.Iterator;

public class GeneratorPersistentObjectCache {

private HashMap<String, GeneratorPersistentObjects> table = new HashMap<String, GeneratorPersistentObjects>();

	public void addPersistentObject (int objectId, ManagedGroup persistentObjectClass){
		GeneratorPersistentObjects geno = new GeneratorPersistentObjects();
		// Object id 7 in a group with id 3 gives key "7##3"; adding that pair again replaces the
		// earlier record.
		geno.setKey(objectId + "##" + persistentObjectClass.getIdInt());
		geno.setPersistentGroup(persistentObjectClass);
		geno.setId(objectId);
		table.put(geno.getKey(), geno);
	}


	public GeneratorPersistentObjects getPersistentObject(int objectId, int classId){

		String key =  objectId + "##" + classId;
		// Returns null when no record was added for this pair.
		return table.get(key);
	}

	public Iterator<GeneratorPersistentObjects> getPersistentObjects(){
		return table.values().iterator();
	}
	public int getPersistentObjectsCount(){
		return table.values().size();
	}
}
