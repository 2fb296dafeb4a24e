package com.cr.compass.server.sockets;

import static org.junit.Assert.assertTrue;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.examples.GeneralSimpleSearchClient;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerProperties;
import com.cr.compass.server.general.RunMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.Test;

/**
 * The sockets server starts from the shipped settings (config/server/SocketsServer.properties, on a free
 * port) and answers a search of a client that uses the shipped config/client/Socketsclient.properties.
 */
public class CompassSocketsServerTest
{
	private static Properties shipped(String resource) throws IOException
	{
		Properties properties = new Properties();
		try (InputStream in = CompassSocketsServerTest.class.getResourceAsStream(resource))
		{
			properties.load(in);
		}
		return properties;
	}

	@Test(timeout = 30000)
	public void serverStartedFromShippedSettingsAnswersASearch() throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = socket.getLocalPort();
		}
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
		IClientSideCommunicationAdapter client = ClientSideCommunicationAdapterFactory.getAdapter(
				CommunicationChannel.Sockets, () -> { }, clientSettings);
		client.connect("SEARCH_API", "DEMO", "DEMO");
		String answer = client.processClientRequest(
				new GeneralSimpleSearchClient().createSearchRequest("Person", "DEMO", "2139", "de", "1"));
		client.disconnect();
		assertTrue(answer, answer.contains("<searchResponse><searchResult "));
	}
}
