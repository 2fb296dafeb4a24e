package com.cr.compass.server.sockets;

import static com.cr.compass.server.ShippedSettings.freePort;
import static com.cr.compass.server.ShippedSettings.serverSettings;
import static com.cr.compass.server.ShippedSettings.shipped;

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
		// The port goes into the server settings before startServer reads them.
		serverSettings("SocketsServer.properties", "PORT", String.valueOf(port));
		new CompassSocketsServer(RunMode.TXTMODE).startServer();

		Properties clientSettings = shipped("/config/client/Socketsclient.properties");
		// The client settings get the same port, so client and server meet on it.
		clientSettings.setProperty("SOCKETS_PORT", String.valueOf(port));
		return clientSettings;
	}
}
