package com.cr.compass.communication.rmi;

import static com.cr.compass.server.ShippedSettings.freePort;

import com.cr.compass.communication.ConnectionException;

import java.rmi.NoSuchObjectException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import org.junit.Test;

/**
 * A connect over RMI that finds no registry fails, and leaves no callback object exported that would keep
 * the client's JVM alive.
 */
public class ClientSideRMIAdapterTest
{
	@Test(expected = NoSuchObjectException.class, timeout = 30000)
	public void aFailedConnectUnexportsTheCallbackObject() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("HOST_NAME", "localhost");
		// A free port, where the test expects no registry, so the lookup fails.
		settings.setProperty("REGISTRY_PORT", String.valueOf(freePort()));
		settings.setProperty("BROKER_NAME", "PortalBroker");
		ClientSideRMIAdapter client = new ClientSideRMIAdapter(() -> { });
		client.initialise(settings);
		try
		{
			client.connect("SEARCH_API", "DEMO", "DEMO");
		}
		catch (ConnectionException e)
		{
			// no registry on that port
		}
		// Throws NoSuchObjectException, the expected outcome, only if the failed connect already
		// unexported the callback object. If it is still exported, this call succeeds and the test
		// fails.
		UnicastRemoteObject.unexportObject(client.rmiClient, true);
	}
}
