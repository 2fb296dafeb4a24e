/*
 * A map interface that exposes its keys and values as iterators. Its put method takes Object
 * parameters, so the key and value types are not checked when compiling.
 */
package com.cr.compass.util;

import java.util.Iterator;

public interface SimpleOrderedMap<K, V>
{
	public void clear();

	public boolean containsKey(K key);

	public V get(K key);

	public Iterator<K> getKeys();

	public Iterator<V> getValues();

	public void put(Object key, Object value);

	public int size();
}
