package com.cr.compass.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Implementation of a very light weight ordered set. The goal is the reduce
 * the memory weight of the instances. Entries are kept in the order they
 * were added; null values are not accepted.
 */
public class LeanSet<T> extends AbstractSet<T> implements OrderedSimpleSet<T> {
    public final static int DEFAULT_SIZE = 100;
    /**
     * This initial array is replaced in init by every constructor.
     */
    T [] set = (T[]) new Object[DEFAULT_SIZE];
    int currentSize = 0;
    int maxIndex = DEFAULT_SIZE-1;
    HashSet<T> internalHash = null;

    /**
     * constructor LeanSet
     */
    public LeanSet(){
	this( DEFAULT_SIZE);
    }
    
    /**
     * constructor LeanSet
     * @param size the initial space allocated in the sets
     */
    public LeanSet( int size) {
	if (size < 10) {
	    size = 10; // we do not accept small allocations
	}
	init( size);
    }

    /**
     * constructor LeanSet from another set
     * @param source the set to copy all entries
     */
    public LeanSet( OrderedSimpleSet<? extends T> source) {
	// The source size sets the initial capacity, raised to 10 when smaller.
	this( source.size());
	addAll( source);
    }

    /**
     * constructor LeanSet from another collection
     * @param source the collection to copy all entries
     */
    public LeanSet( Collection<? extends T> source) {
	this( source.size());
	addAll( source);
    }

    /**
     * constructor LeanSet from another iterator
     * @param source the iterator use
     */
    public LeanSet( Iterator<? extends T> source) {
	this( DEFAULT_SIZE);
	addAll( source);
    }

    /**
     * add a new value to the current values
     * @param newValue the value to be added
     * @return true if the value was not yet one of the values in this set
     */
    public boolean add(T newValue) {
	boolean result = false;
	// Null is ignored and reported as not added, because the hash set and the array must hold the
	// same entries.
	if (newValue != null) {
	    // The hash set decides about duplicates; the array only keeps insertion order for get and
	    // iterator.
	    result = internalHash.add( newValue);
	    if (result) { // new entry; have to add an enry
		if (currentSize > maxIndex) {
		    // increase size
		    maxIndex *= 10;
		    T [] newSet = (T[]) new Object[ maxIndex + 1];
		    System.arraycopy( set, 0, newSet, 0, currentSize);
		    set = newSet;    // use the bigger array now
		}
		set[ currentSize] = newValue;
		currentSize++;
	    }
	}
	return result;
    }

    /**
     * add every value that is not yet in this set from the source
     * @param source the source set
     * @return true if all entries could be added
     */
    public boolean addAll( OrderedSimpleSet<? extends T> source) {
	return addAll( source.iterator());
    }

    /**
     * add every value that is not yet in this set from the source
     * @param source the source collection
     * @return true if all entries could be added
     */
    public boolean addAll( Collection<? extends T> source) {
	return addAll( source.iterator());
    }

    /**
     * add every value that is not yet in this set from the source
     * @param itr the iterator of the source set
     * @return true if all entries could be added
     */
    public boolean addAll( Iterator<? extends T> itr) {
	// A duplicate or null in the source makes the result false, but the remaining elements are
	// still added.
	boolean result = true;
	while (itr.hasNext()) {
	    if (! add( itr.next())) {
		result = false;
	    }
	}
	return result;
    }
    
    /**
     * clear all entries from this set
     * @post {@link #currentSize}=0
     */
    public void clear() {
	currentSize=0;
	// The array keeps its old references; currentSize alone marks which slots count.
	internalHash.clear();
    }

    /**
     * returns true if the set contains the value
     * @param value the value
     * @return true if positive
     */
    public boolean contains( final Object value) {
	return internalHash.contains( value);
    }

    /**
     * get Object at the position; if position is out of range, return null
     * @param pos the position of the value
     * @return the value or null
     */
    public Object get( int pos) {
	// A negative pos is not caught here and throws ArrayIndexOutOfBoundsException.
	if (pos >= currentSize) return null;
	else return set[ pos];
    }

    private void init( int capacity) {
	maxIndex = capacity-1;
	set = (T[]) new Object[capacity];
	internalHash = new HashSet<T>( capacity);
    }
    
    /**
     * returns an iterator
     * @return the iterator
     */
    public Iterator<T> iterator() {
	 // Only the first currentSize slots are iterated, in insertion order.
	 return new ArrayIterator<T>(set, currentSize);
    }
    
    /**
     * return the current size
     * @return the size
     */
    public int size() {
	return currentSize;
    }

}
