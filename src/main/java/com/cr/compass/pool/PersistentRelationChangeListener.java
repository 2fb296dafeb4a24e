package com.cr.compass.pool;

/**
 * This interface provides objects with a callback method telling them
 * some members of their relation with other objects has changed (added or removed).
 * 
 * 
 */

public interface PersistentRelationChangeListener {
	/**
	 * Callback method for informing a 'from-side' {@link com.cr.compass.pool.Persistent Persistent}
	 * that a new relation object has been added to it, or one of the related objects has
	 * been deleted.
	 * 
	 * @param pinpObject	The {@link com.cr.compass.pool.Persistent Persistent}
	 *                            whose attribute list is out of date because of a relation change.
	 */

	void relationChanged(Persistent pinpObject);
	
}
