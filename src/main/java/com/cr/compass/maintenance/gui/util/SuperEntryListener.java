package com.cr.compass.maintenance.gui.util;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;

/**
 * Listener that is informed when the super entry changes.
 */
public interface SuperEntryListener
{
	/**
	 * Method to change the super enty
	 * @param superEntry the new super entry
	 */
	public void superEntryChanged(DBEntry superEntry);
	
	/**
	 * Method to access the object Manager.
	 * @return the object manager
	 */
	
	public ObjectManager getObjectManager();
}
