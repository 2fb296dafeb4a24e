/*
 * Holds a map from Integer id to Persistent together with a retrieved flag. The no-argument
 * constructor leaves the map null, and both setters simply overwrite, so callers check getStore
 * for null and set the flag themselves.
 */
package com.cr.compass.pool;

import java.util.HashMap;

public class PersistentGroupContainer {
    private boolean retrieved = false;
    private HashMap<Integer, Persistent> store = null;

    public PersistentGroupContainer() {
    }

    public PersistentGroupContainer(HashMap<Integer, Persistent> store) {
        this.store = store;
    }

    public HashMap<Integer, Persistent> getStore() {
        return this.store;
    }

    public boolean isRetrieved() {
        return this.retrieved;
    }

    public void setRetrieved(boolean retrieved) {
        this.retrieved = retrieved;
    }

    public void setStore(HashMap<Integer, Persistent> store) {
        this.store = store;
    }

}
