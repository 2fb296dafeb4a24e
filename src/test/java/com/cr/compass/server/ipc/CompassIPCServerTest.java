/*
 * Calls CompassIPCServer.isServerRunning three times on one empty folder, in order. A client probe
 * finds nothing, the server call takes the lock, and a later client probe then reports the server.
 */
package com.cr.compass.server.ipc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompassIPCServerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void clientProbeSeesTheServerOnlyWhileItHoldsTheLock()
	{
		assertFalse("no server yet", CompassIPCServer.isServerRunning(folder.getRoot(), false));
		assertFalse("the server takes the lock", CompassIPCServer.isServerRunning(folder.getRoot(), true));
		assertTrue("a client probe sees the running server", CompassIPCServer.isServerRunning(folder.getRoot(), false));
	}
}
