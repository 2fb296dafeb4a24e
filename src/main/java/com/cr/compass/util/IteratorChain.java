package com.cr.compass.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that works on two source iterators.
 * After the first source iterator completes, the second
 * is processed.
 */

public class IteratorChain<T> implements Iterator<T> {
	
	private Iterator<T> [] baseIterators;
	private int         currentOperatorIndex = 0;
	private T nextValue;
	
public IteratorChain(Iterator<T> base1, Iterator<T> base2) {
	// Order in the array fixes the order of output: every element of base1 comes before any of
	// base2.
	baseIterators = new Iterator[] {base1, base2};
	// Fetching ahead here lets hasNext answer from nextValue without touching the base iterators.
	getNextObject(); // look for first object to
						// prepare next operation
}

/**
 *
 * don't know yet what a filter should do in
 * IteratorChain -> currently only null objects are rejected
 */
protected boolean filterPassed(Object obj) {
	return obj != null;
}

/**
 * get next object from the base iterators.
 */
private void getNextObject() {
	nextValue = null;
	// Starting at currentOperatorIndex skips bases already found exhausted, so each base is
	// drained only once.
	for (int i= currentOperatorIndex; i < baseIterators.length; i++) {
		Iterator<T> baseIter = baseIterators[i];
		if (baseIter.hasNext()) {
			nextValue = baseIter.next();
			break;
		}
		else
			currentOperatorIndex++;
	}
}

public boolean hasNext() {
	// A null produced by a base iterator is taken as the end of the chain, so elements after it
	// are never returned.
	return nextValue != null;
}

// small test-program
public static void main(String[] args) {
	final String [] a1 = {"1", "2", "3"};
	final String [] a2 = {"a", "b"};
	
	ArrayIterator<String> arr1, arr2;
	// The second argument is the number of elements used, so a count of 0 makes both bases empty.
	arr1 = new ArrayIterator<String>(a1, 0); // test with empty base
	arr2 = new ArrayIterator<String>(a2, 0);
	if (new IteratorChain<String>(arr1, arr2).hasNext())
		System.out.println("Empty base not found");

	arr1 = new ArrayIterator<String>(a1, a1.length); // test with filled bases
	arr2 = new ArrayIterator<String>(a2, a2.length);
	
	IteratorChain<String> ic = new IteratorChain<String>(arr1, arr2);
	int i = 0;
	for (i =0; i < 5; i++) {
		if (ic.hasNext()) {
			String s = ic.next();
			System.out.println(s);
		}
		else break;
	}
	
	if (i != 5) System.out.println("unexpected end");
	if (ic.hasNext()) System.out.println("end not found");
	
	System.out.println("done");
}

public T next() {
	T retval = null;
	if (hasNext()) {
		retval = 	nextValue;
	}
	else {
		throw new java.util.NoSuchElementException();
	}
	// Prefetch the following element before returning, keeping hasNext valid for the next call.
	getNextObject();
	return retval;
}
/**
 * not implemented
 */
public void remove() {
	throw new UnsupportedOperationException();
}
}
