/*
 * An ArrayList that can also be filled from an iterator or an array, with an addAll overload that
 * drains an iterator and ignores null.
 */
package com.cr.compass.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SimpleArrayList<T> extends ArrayList<T>
{
	public SimpleArrayList()
	{
		super();
	}

	public SimpleArrayList(Collection<? extends T> collection)
	{
		super(collection);
	}

	public SimpleArrayList(Iterator<? extends T> iterator)
	{
		super();

		while (iterator.hasNext())
			add(iterator.next());
	}

	public SimpleArrayList(T[] arrayOfObjects)
	{
		super();

		for (int i = 0; i < arrayOfObjects.length; i++)
			add(arrayOfObjects[i]);
	}

	public void addAll(Iterator<? extends T> iterator)
	{
		if (iterator == null)
			return;
		while (iterator.hasNext())
			add(iterator.next());
	}
}
