package com.cr.compass.util;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Implementation of a very light weight of Map. The goal is the reduce
 * the memory weight of the instances. The interface works similar to
 * java.util.Map. Application should use <code>getKeys</code> and
 * <code>getValues</code> instead of entrySet to get the values.
 *
 */
public class LeanMap<K,V> implements SimpleOrderedMap<K,V> {
    public final static int DEFAULT_SIZE = 100;
    Object [] keys;
    Object [] values;
    int currentSize = 0;
    /**
     * maxIndex is the last usable slot of keys and values; growth happens once currentSize passes
     * it.
     */
    int maxIndex = DEFAULT_SIZE - 1;
    HashMap<Object,Integer> keyPositionMap = null;

    /**
     * constructor LeanMap
     */
    public LeanMap() {
	this( DEFAULT_SIZE);
    }
    
    /**
     * constructor LeanMap
     * @param size the initial space allocated in the sets
     */
    public LeanMap( int size) {
	// Sizes below 10 are raised to 10, so a size of 0 or a negative size still gives usable
	// arrays.
	if (size < 10) {
	    size = 10; // we do not accept small allocations
	}
	init( size);
    }

    /**
     * clear all entries from this map
     * @post {@link #currentSize}=0
     */
    public void clear() {
	currentSize=0;
	// The arrays are not cleared; old entries stay referenced until later puts overwrite their
	// slots.
	keyPositionMap.clear();
    }

    /**
     * returns true if the map contains an entry with this key
     * @param key the key
     * @return true if positive
     */
    public boolean containsKey( Object key) {
	 return (getPosition(key) != -1);
    }

    /**
     * get the value for the key
     * @param key the key
     * @return the value or null
     */
    public V get( K key) {
	int position = getPosition(key); // look first
	if (position == -1) return null;
	else return (V) values[position];
    }

    protected Object getKey( int pos) {
	return keys[pos];
    }
    
    /**
     * get an iterator over all keys
     * @return the iterator of keys
     */
    public Iterator<K> getKeys() {
	 // Only the first currentSize slots are iterated, so unused or stale slots are never returned.
	 return new ArrayIterator<K>(keys, currentSize);
    }

    /**
     * get the position of the entry for this key
     * @param key the key to search for
     * @return -1 if not found; otherwise the position of the entry
     */
    public int getPosition( Object key) {
	// keyPositionMap maps each key to its index in keys and values, giving lookups without
	// scanning the arrays.
	Integer pos = keyPositionMap.get( key);
	int intPos = -1;
	if (pos != null) intPos = pos.intValue();
	return intPos;
    }

    protected Object getValue( int pos) {
	return values[pos];
    }
    
    /**
     * get an iterator over all values
     * @return the iterator of values
     */
    public Iterator<V> getValues() {
	 return new ArrayIterator<V>(values, currentSize);
    }
    
    private void init( int capacity) {
        keys = new Object[capacity];
        values = new Object[capacity];
        maxIndex = capacity-1;
        keyPositionMap = new HashMap<Object,Integer>( capacity);
    }
    
    /**
     * store the value for the key. If the key exists in the map,
     * the value is replaced.
     * @param key the key for the value
     * @param newValue the value to be stored
     */
    public void put( Object key, Object newValue) {
	int position = getPosition( key); // look first
	if (position == -1) { // not found; increase size if necessary
	    // Growth multiplies maxIndex by 10: with capacity 100, maxIndex 99 becomes 990 and the new
	    // arrays hold 991 slots.
	    if (currentSize > maxIndex) {
		// increase size
		maxIndex *= 10;
		Object [] newKeys = new Object[maxIndex+1];
		Object [] newValues = new Object[maxIndex+1];
		System.arraycopy( keys, 0, newKeys, 0, currentSize);
		System.arraycopy( values, 0, newValues, 0, currentSize);
		keys = newKeys;    // use the bigger arrays now
		values = newValues;
	    }
	    
	    // Entries are appended in insertion order; the position stored for a key stays fixed
	    // because nothing removes entries.
	    keys[ currentSize] = key;
	    values[ currentSize] = newValue;
	    keyPositionMap.put( key, new Integer(currentSize));
	    currentSize++;
	}
	else { // only replace the value
	    // A known key keeps its original position; only its value changes.
	    values[ position] = newValue;
	}
    }

    /**
     * return the current size
     * @return the size
     */
    public int size() {
	return currentSize;
    }

}
