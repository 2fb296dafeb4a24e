package com.cr.compass.server.sockets;

import static org.junit.Assert.assertTrue;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
		Properties clientSettings = SocketsServerOnFreePort.start();
		// Returning from shutdown without an exception is the check.
		ClientSideCommunicationAdapterFactory.getAdapter(CommunicationChannel.Sockets, () -> { }, clientSettings)
				.shutdown();
	}

	/** A client that disconnected and connected again still hears the server's shutdown. */
	@Test(timeout = 30000)
	public void aReconnectedClientHearsTheShutdown() throws Exception
	{
		Properties clientSettings = SocketsServerOnFreePort.start();
		CountDownLatch heard = new CountDownLatch(1);
		IClientSideCommunicationAdapter client = ClientSideCommunicationAdapterFactory.getAdapter(
				CommunicationChannel.Sockets, heard::countDown, clientSettings);
		client.connect("SEARCH_API", "DEMO", "UNIT");
		client.disconnect();
		// After the disconnect and reconnect, the shutdown has to reach the client's new
		// connection.
		client.connect("SEARCH_API", "DEMO", "UNIT");
		// A second adapter sends the shutdown, so the listening client only hears it.
		ClientSideCommunicationAdapterFactory.getAdapter(CommunicationChannel.Sockets, () -> { }, clientSettings)
				.shutdown();
		// await returns false after 10 seconds without the callback, which fails the test.
		assertTrue(heard.await(10, TimeUnit.SECONDS));
	}
}
