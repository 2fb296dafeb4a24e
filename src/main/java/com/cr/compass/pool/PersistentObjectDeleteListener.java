/*
 * Callback that deleteNotify invokes, passing the deleted object, on each registered listener.
 */
package com.cr.compass.pool;

public interface PersistentObjectDeleteListener {
    void persistentObjectDeleted(Persistent deletedPersistent);
}
