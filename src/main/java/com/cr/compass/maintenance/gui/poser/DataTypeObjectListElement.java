/*
 * Wraps a persistent object as a list element whose text and sort order both come from the name CP
 * gives it.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.Persistent;

public class DataTypeObjectListElement implements Comparable {

	private Persistent persistentObject;

	public DataTypeObjectListElement() {

	}

	public DataTypeObjectListElement(final Persistent data) {
		this.persistentObject = data;
	}

	@Override
	public int compareTo(final Object o) {
		// Both names are upper-cased before comparing, so "abc" and "ABC" give 0. The argument
		// must be another DataTypeObjectListElement, or the cast throws.
		final String aktPO_Name = CP.getName(((DataTypeObjectListElement)o).persistentObject).toUpperCase();
		return CP.getName(this.persistentObject).toUpperCase().compareTo(aktPO_Name);
	}

	public Persistent getPersistentObject() {
		return this.persistentObject;
	}

	public void setPersistentObject(final Persistent po) {
		this.persistentObject = po;
	}

	/**
	 * To String method for the list box element.
	 * 
	 * @return name or emtpty string if po is null
	 */
	@Override
	public String toString() {
	    if(this.persistentObject == null){
	        return "";
	    }
		return CP.getName(this.persistentObject);
	}

}
