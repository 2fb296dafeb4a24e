/*
 * Read-only iterator over the first maxIndex slots of an Object array, casting each slot to T
 * without a check; remove is not supported.
 */
package com.cr.compass.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T>
{
	int currentIndex = 0;
	Object[] baseArray;
	boolean iterateValues;
	int maxIndex;
	
	public ArrayIterator( Object[] pBaseArray, int pMaxIndex )
	{
		baseArray = pBaseArray;
		maxIndex = pMaxIndex;
	}

	@Override
	public boolean hasNext()
	{
		return currentIndex < maxIndex;
	}

	@Override
	public T next()
	{
		try
		{
			@SuppressWarnings( "unchecked" )
			T lReturn = (T) baseArray[currentIndex];
			currentIndex++;
			return lReturn;
		}
		catch ( IndexOutOfBoundsException pExc )
		{
			// Reading past the array's end raises ArrayIndexOutOfBoundsException, which is turned
			// into the NoSuchElementException that the Iterator contract expects.
			throw new NoSuchElementException();
		}
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
