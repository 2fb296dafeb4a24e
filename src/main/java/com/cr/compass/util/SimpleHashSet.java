/*
 * A HashSet that can be filled from an iterator, in which duplicate elements collapse to one, and
 * whose addAll overload ignores a null iterator.
 */
package com.cr.compass.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class SimpleHashSet<T> extends HashSet<T>
{
	public SimpleHashSet()
	{
		super();
	}

	public SimpleHashSet(Collection<? extends T> collection)
	{
		super(collection);
	}

	public SimpleHashSet(Iterator<? extends T> iterator)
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
}
