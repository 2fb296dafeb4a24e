package com.cr.compass.server.sockets;

import static com.cr.compass.server.ShippedSettings.freePort;
import static com.cr.compass.server.ShippedSettings.shipped;

import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerProperties;
import com.cr.compass.server.general.RunMode;

import java.util.Properties;

/**
 * The sockets server started from the shipped settings (config/server/SocketsServer.properties) on a free
 * loopback port, for the tests' clients.
 */
final class SocketsServerOnFreePort
{
	private SocketsServerOnFreePort()
	{
	}

	/** Starts the server; the shipped config/client/Socketsclient.properties, pointed at its port. */
	static Properties start() throws Exception
	{
		int port = freePort();
		// The server reads its settings through PropertyLoader from <compass.dir>/config/server; under the
		// test, that instance is filled from the shipped resource where the file is not there.
		Properties serverSettings = PropertyLoader.getInstance(false,
				ServerProperties.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR + "SocketsServer.properties");
		if (serverSettings.getProperty("PORT") == null)
		{
			serverSettings.putAll(shipped("/config/server/SocketsServer.properties"));
		}
		serverSettings.setProperty("PORT", String.valueOf(port));
		new CompassSocketsServer(RunMode.TXTMODE).startServer();

		Properties clientSettings = shipped("/config/client/Socketsclient.properties");
		clientSettings.setProperty("SOCKETS_PORT", String.valueOf(port));
		return clientSettings;
	}
}
