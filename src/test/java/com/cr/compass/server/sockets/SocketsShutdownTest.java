package com.cr.compass.server.sockets;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;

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
		Properties clientSettings = SocketsServerOnFreePort.start();
		ClientSideCommunicationAdapterFactory.getAdapter(CommunicationChannel.Sockets, () -> { }, clientSettings)
				.shutdown();
	}
}
