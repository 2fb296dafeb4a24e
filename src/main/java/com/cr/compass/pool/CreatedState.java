package com.cr.compass.pool;

// initial state for new pool objects
// not yet possessed with information and not connected

class CreatedState extends PersistentObjectState { 

    // unique instance of this state
    static PersistentObjectState state = new CreatedState();

    // get inner object of a pool object
    @Override
    Persistent getObject(Persistent pObj, PersistentObjectManager pool) {
        // A created object has no inner data yet, so there is nothing to hand out; callers get
        // null.
        return null;
    }
}
