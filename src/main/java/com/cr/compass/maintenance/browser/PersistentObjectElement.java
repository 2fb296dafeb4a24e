/*
 * List entry that wraps a persistent object together with its integer id and a name. Entries sort
 * by name but compare equal by id, and the text they show through toString is the id. As a result,
 * two entries with the same id and different names are equal yet sort apart.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.pool.Persistent;

public class PersistentObjectElement extends ListElement implements Comparable {
private int id;
private Persistent persistentObject;
private String name;
public PersistentObjectElement( Persistent persistentObject, int id, String name ) {
  setId( id );
  setPersistentObject( persistentObject );
  setName( name );
}
  public int compareTo( Object o ) {
    return getName().compareTo(((PersistentObjectElement)o).getName());
  }
public boolean equals( Object o ) {
	return ( ( (PersistentObjectElement)o ).getId() == getId() );
}
public int getId() {
	return id;
}
public String getName() {
  return name;
}
public Persistent getPersistentObject() {
	return persistentObject;
}
public void setId( int id ) {
	this.id = id;
}
public void setName( String in ) {
  name = in;
}
public void setPersistentObject( Persistent persistentObject ) {
	this.persistentObject = persistentObject;
}
public String toString() {
	return "" + id;
}
}
