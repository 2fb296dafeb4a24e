package com.cr.compass.sockets;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A command whose header reaches the reader in two pieces (as TCP may deliver it) is read whole.
 */
public class NetworkTest
{
	@Test(timeout = 10000)
	public void headerArrivingInTwoPiecesIsReadWhole() throws Exception
	{
		// A backlog of 1 is enough, as the single client connects before accept.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket accepted = server.accept())
		{
			Network network = new Network("", 0, false);
			network.bindToSocket(accepted);

			OutputStream out = client.getOutputStream();
			out.write("CCP".getBytes("ASCII"));
			out.flush();
			// the rest of the header follows while the reader already waits
			Thread rest = new Thread(() -> {
				try
				{
					// The pause leaves the reader blocked after the first three bytes, so it must
					// keep reading for the rest.
					Thread.sleep(300);
					out.write("00000005UTF-8".getBytes("ASCII"));
					out.flush();
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			rest.start();

			CommandContainer command = network.readCommandContainer("ASCII");
			// Joined only after the read, as the writer has to run while the reader waits.
			rest.join();
			assertEquals(0, command.getCommandType());
			assertEquals("UTF-8", command.getCommandValue());
		}
	}
}
