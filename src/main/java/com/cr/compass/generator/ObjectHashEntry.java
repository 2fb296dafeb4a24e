/*
 * Hash key pairing a ManagedGroup with a string id so persistent objects can be found in hash
 * maps; the hash is computed once in the constructor, and equality needs the same group instance
 * plus an equal id.
 */
package com.cr.compass.generator;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.constants.POC;

import java.util.HashMap;

/**
 * Primitiver HashTabellen Eintrag für PersistentObjekte, welcher 
 * zum Identifizieren von PersistentObjekten benutzt wird.
 * Diese Klasse besitzt jeweils eine PersistentObjektClass und
 * einer Id.
 */
public class ObjectHashEntry {

	ManagedGroup group=null;
	String id = null;
	int hash=0;

	public ObjectHashEntry(ManagedGroup objectClass, String objectId) {
		this.group= objectClass;
		this.id = objectId;
		// The hash is cached here, so group and id must not change after construction or map
		// lookups stop finding the entry.
		hash = computeHashCode();
	}
	public int computeHashCode(){
		int classHASH = this.group == null ? 0 : this.group.hashCode();
		int idHASH = this.id == null ? 0 : this.id.hashCode();
		return classHASH + idHASH;
	}
	@Override
	public boolean equals(Object obj) {
		if(obj==null)
			return false;
		if(obj == this)
			return true;
		if(obj instanceof ObjectHashEntry) {
			ObjectHashEntry objHE = (ObjectHashEntry) obj;
			return (this.group == objHE.group && this.id.equals(objHE.id));
		}
		else
			return false;
	}

@Override
	public int hashCode() {
		return hash;
	}
/**
 * Builds two entries in the DBDESCR group from the first two command-line arguments, compares them
 * and looks one up in a HashMap with the other; nothing is printed and it needs at least two
 * arguments.
 */
public static void  main  ( String[] args) {
	ObjectHashEntry obj1 = new ObjectHashEntry(POC.DBDESCR,"asd"+ args[0]);
	ObjectHashEntry obj2 = new ObjectHashEntry(POC.DBDESCR,"asd"+ args[1]);
	boolean erg = obj1.equals(obj2);
	boolean eq = obj1 == obj2;
	HashMap map = new HashMap();
	map.put(obj1,"wwww");
	map.get(obj2);

}


}
