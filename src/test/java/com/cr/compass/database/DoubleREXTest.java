package com.cr.compass.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The printable form of a double, as the doubles of the model are written into the SQL and the load files.
 */
public class DoubleREXTest
{
	@Test
	public void aValueAboveTheIntRangeKeepsItsDigits()
	{
		// 3000000000 is above Integer.MAX_VALUE (2147483647). The printed form keeps four
		// decimals.
		assertEquals("3000000000.5000", DoubleREX.makePrintableDouble(3000000000.5));
	}
}
