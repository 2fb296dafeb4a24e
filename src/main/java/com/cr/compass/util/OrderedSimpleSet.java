package com.cr.compass.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Minimal interface divested from Collection and Simple Set.
 */

public interface OrderedSimpleSet<T> {

    /**
     * add a new value to the set
     * @param newValue the value to be added
     * @return true if the value was not yet one of the values in this set
     */
    boolean add(T newValue);

    /**
     * add every value that is not yet in this set from the source
     * @param source the source set
     * @return true if all entries could be added
     */
    boolean addAll( OrderedSimpleSet<? extends T> source);

    /**
     * add every value that is not yet in this set from the source
     * @param source the source collection
     * @return true if all entries could be added
     */
    boolean addAll( Collection<? extends T> source);

    /**
     * add every value that is not yet in this set from the source
     * @param itr the iterator of the source set
     * @return true if all entries could be added
     */
    boolean addAll( Iterator<? extends T> itr);

    /**
     * clear all entries from this set
     * @post {@link #size()}=0
     */
    void clear();

    /**
     * returns true if the set contains the value
     * @param value the value
     * @return true if positive
     */
    boolean contains( T value);

    /**
     * get Object at the position; if position is out of range, return null
     * @param pos the position of the value
     * @return the value or null
     */
    Object get( int pos);

    /**
     * returns an iterator
     * @return the iterator
     */
    Iterator<T> iterator();

    /**
     * return the current size
     * @return the size
     */
    int size();
}
