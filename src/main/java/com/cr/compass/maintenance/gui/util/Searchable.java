package com.cr.compass.maintenance.gui.util;

/**
 * An interface for classes that should be searchable. 
 */
public interface Searchable extends Comparable
{
	/**
	 * @param s The string to create an object from.
	 * @return The object. 
	 */
	public Object createObject(String s);

	/**
	 * @return  The string from the object. 
	 */
	public String toString();
}
