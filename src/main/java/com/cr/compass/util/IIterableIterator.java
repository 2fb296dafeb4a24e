package com.cr.compass.util;

import java.util.Iterator;

/**
 * @param <T>
 *
 * collection type that supports iterator() as well as
 * operations from iterator, e.g. hasNext(), next(), remove()
 */
public interface IIterableIterator<T> extends Iterator<T>, Iterable<T> {
	// add no new methods, inherits hasNext(), remove(), iterator(), ...
}
