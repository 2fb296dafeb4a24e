/*
 * A LinkedList that can be filled from an iterator, with a null-tolerant addAll overload and a
 * filter that removes elements by identity.
 */
package com.cr.compass.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class SimpleList<T> extends LinkedList<T>
{
	public SimpleList()
	{
		super();
	}

	public SimpleList(Collection<? extends T> collection)
	{
		super(collection);
	}

	public SimpleList(Iterator<? extends T> iterator)
	{
		super();

		while (iterator.hasNext())
			add(iterator.next());
	}

	public void addAll(Iterator<? extends T> iterator)
	{
		if (iterator == null)
			return;

		while (iterator.hasNext())
			add(iterator.next());
	}

	/**
	 * Returns the elements of this list that are not contained (by identity) in the given list.
	 */
	public SimpleList<T> excludeElements(SimpleList<T> elementsToExcludeList)
	{
		SimpleList<T> result = new SimpleList<T>();
		T mainElement;
		T excludeElement;
		int mainListSize = size();
		int excludeListSize = elementsToExcludeList.size();
		int i, j;
		boolean found;

		// Uses == rather than equals, so an equal but distinct object is kept. Each main element
		// is checked separately, so duplicates stay unless that same instance is excluded. With
		// lists [a, b, a] and [a], the result is [b].
		for (i = 0; i < mainListSize; i++)
		{
			found = false;
			mainElement = get(i);
			for (j = 0; j < excludeListSize && !found; j++)
			{
				excludeElement = elementsToExcludeList.get(j);
				found = (mainElement == excludeElement);
			}
			if (!found)
				result.add(mainElement);
		}
		return result;
	}
}
