package com.cr.compass.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

/**
 * Micro attributes read from a map of slot names (INT1, STRING1, ...).
 */
public class MicroAttributesTest
{
	/**
	 * A string slot the map does not name stays empty, even when an earlier instance set it.
	 */
	@Test
	public void unsetStringSlotIsNotTakenFromAnEarlierInstance()
	{
		HashMap<String, String> first = new HashMap<String, String>();
		first.put("STRING1", "a");
		first.put("STRING2", "b");
		first.put("STRING3", "c");
		// The first instance is not kept. It only fills STRING1 to STRING3, which the second
		// instance must not take over.
		new MicroAttributes(first, null);

		HashMap<String, String> second = new HashMap<String, String>();
		second.put("STRING3", "z");
		MicroAttributes ma = new MicroAttributes(second, null);

		// The highest slot named, STRING3, gives the count 3; the two slots below it stay null.
		assertEquals(3, ma.getStringNumber());
		assertNull(ma.getStringList()[0]);
		assertNull(ma.getStringList()[1]);
		assertEquals("z", ma.getStringList()[2]);
	}
}
