package com.cr.compass.pool;

/**
 * This state indicates that a particular reference is UNABLE do become free of
 * transient values i.e. Impossible to load from the database.
 * 
 *
 */

class UnResolveableState extends PersistentObjectState {

	/**
	 * Shared single instance, compared by identity.
	 */
	static PersistentObjectState state = new UnResolveableState();

	UnResolveableState() {

	}

	/**
	 * Always null, since the object cannot be loaded; callers must handle null.
	 */
	Persistent getObject(Persistent pinpNnp, PersistentObjectManager pinpPom) {
		return null;
	}

}
