package com.cr.compass.pool;

// state for destructed pool objects
// all information is deleted and it is not connected

class DeletedState extends PersistentObjectState { 

    // unique instance of this state
    static PersistentObjectState state = new DeletedState();

    // get inner object of a pool object
    @Override
    Persistent getObject(Persistent pObj, PersistentObjectManager pool) {
	// All information of a deleted object is gone, so null is returned just as for a created one.
	return null;
    }
}
