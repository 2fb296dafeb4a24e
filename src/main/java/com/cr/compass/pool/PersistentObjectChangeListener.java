/*
 * Callback that modifyNotify invokes, passing the modified object, on each registered listener.
 */
package com.cr.compass.pool;

public interface PersistentObjectChangeListener {
    void persistentObjectModified(Persistent changedPersistent);
}
