package com.cr.compass.server.sockets;

import static org.junit.Assert.assertTrue;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.examples.GeneralSimpleSearchClient;

import java.util.Properties;

import org.junit.Test;

/**
 * The sockets server starts from the shipped settings (config/server/SocketsServer.properties, on a free
 * port) and answers a search of a client that uses the shipped config/client/Socketsclient.properties.
 */
public class CompassSocketsServerTest
{
	@Test(timeout = 30000)
	public void serverStartedFromShippedSettingsAnswersASearch() throws Exception
	{
		Properties clientSettings = SocketsServerOnFreePort.start();
		IClientSideCommunicationAdapter client = ClientSideCommunicationAdapterFactory.getAdapter(
				CommunicationChannel.Sockets, () -> { }, clientSettings);
		// Connects with subsystem DEMO, the same as the system id.
		client.connect("SEARCH_API", "DEMO", "DEMO");
		String answer = client.processClientRequest(
				new GeneralSimpleSearchClient().createSearchRequest("Person", "DEMO", "2139", "de", "1"));
		client.disconnect();
		// Disconnect comes first, so the connection is closed before a failing assertion ends the
		// test.
		assertTrue(answer, answer.contains("<searchResponse><searchResult "));
	}
}
