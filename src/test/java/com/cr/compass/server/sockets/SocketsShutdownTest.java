package com.cr.compass.server.sockets;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerProperties;
import com.cr.compass.server.general.RunMode;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;

/**
 * A shutdown sent as examples.ShutdownClient sends it (config/client/Socketsclient.properties) is
 * acknowledged by the sockets server, so the client's shutdown returns without an exception.
 */
public class SocketsShutdownTest
{
	@Test(timeout = 30000)
	public void shutdownIsAcknowledged() throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = socket.getLocalPort();
		}
		Properties serverSettings = PropertyLoader.getInstance(false,
				ServerProperties.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR + "SocketsServer.properties");
		if (serverSettings.getProperty("PORT") == null)
		{
			try (InputStream in = getClass().getResourceAsStream("/config/server/SocketsServer.properties"))
			{
				serverSettings.load(in);
			}
		}
		serverSettings.setProperty("PORT", String.valueOf(port));
		new CompassSocketsServer(RunMode.TXTMODE).startServer();

		Properties clientSettings = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/config/client/Socketsclient.properties"))
		{
			clientSettings.load(in);
		}
		clientSettings.setProperty("SOCKETS_PORT", String.valueOf(port));
		ClientSideCommunicationAdapterFactory.getAdapter(CommunicationChannel.Sockets, () -> { }, clientSettings)
				.shutdown();
	}
}
