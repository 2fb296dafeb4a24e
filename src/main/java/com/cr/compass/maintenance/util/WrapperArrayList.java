/*
 * An ArrayList of object wrappers with constructors that fill it from an array, a single element,
 * a collection or an iterator, plus an add that skips elements already present and a sort by the
 * elements' natural order.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.pool.Persistent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class WrapperArrayList<T extends GenericObjectWrapper<? extends Persistent>> extends ArrayList<T> {

    public WrapperArrayList() {
        super();
    }

    public WrapperArrayList(T[] generics) {
        super();
        for (int i = 0; i < generics.length; i++) {
            this.add(generics[i]);
        }
    }


    /**
     * The int is handed to ArrayList as initial capacity; the list still starts empty.
     */
    public WrapperArrayList(int id) {
        super(id);
    }

    public WrapperArrayList(T generic) {
        super();
        if (generic != null) {
            this.add(generic);
        }
    }

    public WrapperArrayList(Collection<T> collection) {
        super(collection);
    }

    /**
     * A null iterator yields an empty list.
     */
    public WrapperArrayList(Iterator<T> wowIt) {
        super();
        while (wowIt != null && wowIt.hasNext()) {
            this.add(wowIt.next());
        }
    }

    /**
     * Uses contains, so equality means equals and each check scans the whole list; a value
     * repeated within the argument is added once. Returns true if at least one element was added.
     */
    public boolean addAllWithoutDoubles(Collection<T> warrLst) {
        boolean isNuPersObjAdded = false;
        GenericObjectWrapper store = null;
        Iterator<T> itr = warrLst.iterator();
        while (itr.hasNext()) {
            store = (GenericObjectWrapper) itr.next();
            if (!contains(store)) {
                add((T) store);
                isNuPersObjAdded = true;
            }
        }
        return isNuPersObjAdded;
    }

    public void sortGenericObjectWrapperElements() {
        Collections.sort(this);
    }

}
