package com.cr.compass.util;

import java.util.Iterator;

/**
 * Wraps an Iterator so that it can be used as an Iterator and in the <i>for each</i> construct
 * at once; iterator() returns this instance, so it can be walked only once.
 */
public class IterableIterator<T> implements IIterableIterator<T>
{
	Iterator<? extends T> baseIterator;

	public IterableIterator( Iterator<? extends T> pBaseIterator )
	{
		baseIterator = pBaseIterator;
	}

	@Override
	public boolean hasNext()
	{
		return baseIterator.hasNext();
	}

	@Override
	public T next()
	{
		return baseIterator.next();
	}

	@Override
	public void remove()
	{
		// Passes to the base iterator, which may throw UnsupportedOperationException.
		baseIterator.remove();
	}

	@Override
	public Iterator<T> iterator()
	{
		// Returns this rather than a new iterator, so a second for each over the same object sees
		// nothing.
		return this;
	}
}
