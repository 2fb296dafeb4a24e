package com.cr.compass.pool;

// manage objects of class Integer
// avoid the creation of a new object for the same value

public class IntManager {

    // save existing Integer objects
    static Integer store[] = new Integer[15000];

    // get an Integer objekt
    // to save time we preserve the objects
    public static Integer getInteger(int i) {
        Integer ref = null;

        // Only 0 to 14999 are cached; other values get a fresh object each call, so compare
        // results with equals, not ==.
        if (i >= 0 && i < store.length) {
            ref = store[i];
            if (ref == null) {
                ref = new Integer(i);
                store[i] = ref;
            }
            return ref;
        } else {
            return new Integer(i);
        }
    }
}
