package com.cr.compass.pool;

/**
 * This state indicates that a particular reference is free of
 * transient values i.e. The object is in an instantiatable state.
 * 
 *
 */

class ResolvedState extends PersistentObjectState {

	/**
	 * Shared single instance; states are compared by identity against this field.
	 */
	static PersistentObjectState state = new ResolvedState();

	ResolvedState() {

	}

	/**
	 * A resolved reference is already the object itself, so it is returned as is.
	 */
	Persistent getObject(Persistent pinpNnp, PersistentObjectManager pinpPom) {
		return pinpNnp;
	}

}
