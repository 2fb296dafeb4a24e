package com.cr.compass.util.csvaccess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tokens of one line of an extract file.
 */
public class ExtractLineTest
{
	/** An empty field keeps its column, so later columns keep their index. */
	@Test
	public void emptyFieldKeepsColumns()
	{
		ExtractLine line = new ExtractLine("\"1\";;\"B\"");
		assertEquals(3, line.getCountTokens());
		assertEquals("", line.getTokenAt(1));
		assertEquals("B", line.getTokenAt(2));
		// A leading empty field counts too: ";b" puts b at index 1.
		assertEquals("b", new ExtractLine(";b").getTokenAt(1));
	}
}
