package com.cr.compass.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Runs against the DEMO system of config/server/compass.properties: the MariaDB database that
 * scripts/start-database.sh starts and loads.
 */
public class DatabaseAccessManagerTest
{
	@Test
	public void userWithValidLoginCanConnect()
	{
		// 0 is the code for a login that connects. With the DEMO database down, this test fails
		// rather than being skipped.
		assertEquals(0, DatabaseAccessManager.userCanConnect("compass", "compass", "DEMO"));
	}

	@Test
	public void wrongPasswordAndUnknownSystemAreRefused()
	{
		// a refused login is 1; a system without connection settings is 2, no connection tried
		assertEquals(1, DatabaseAccessManager.userCanConnect("compass", "wrong", "DEMO"));
		assertEquals(2, DatabaseAccessManager.userCanConnect("compass", "compass", "NOSUCHSYSTEM"));
	}
}
