/*
 * Plain holder for one cache record: the object id, the lookup key built by
 * GeneratorPersistentObjectCache, and its ManagedGroup, each filled by setters after construction.
 */
package com.cr.compass.generator;

import com.cr.compass.pool.ManagedGroup;

public class GeneratorPersistentObjects {
private int Id;
private String key;
private ManagedGroup persistentGroup;



	public int getId (){ return Id;}
	public String getKey() { return key; }
	public ManagedGroup getPersistentGroup() { return persistentGroup; }

	public void setId(int id) { Id = id;}
	public void setKey(String key) { this.key = key;}
	public void setPersistentGroup(ManagedGroup persistentGroup){ this.persistentGroup = persistentGroup; }



}
