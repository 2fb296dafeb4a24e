/*
 * Checks that IterableIterator lets a single iterator serve a for-each loop, and that its remove
 * reaches the wrapped source collection.
 */
package com.cr.compass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IterableIteratorTest
{
	@Test
	public void forEachWalksTheWrappedIteratorOnce()
	{
		IIterableIterator<String> it = new IterableIterator<String>(Arrays.asList("a", "b", "c").iterator());
		List<String> seen = new ArrayList<String>();
		// The loop calls iterator() once and then drains the wrapped iterator in order.
		for (String s : it)
		{
			seen.add(s);
		}
		assertEquals(Arrays.asList("a", "b", "c"), seen);
		// iterator() hands out the same, now used up, iterator
		assertFalse(it.iterator().hasNext());
	}

	@Test
	public void removeTakesTheElementFromTheSource()
	{
		// The list is copied into an ArrayList because the fixed-size list from Arrays.asList
		// rejects remove.
		List<String> source = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		IterableIterator<String> it = new IterableIterator<String>(source.iterator());
		it.next();
		it.next();
		// After two calls to next, remove drops "b", the last element returned.
		it.remove();
		assertEquals(Arrays.asList("a", "c"), source);
	}
}
