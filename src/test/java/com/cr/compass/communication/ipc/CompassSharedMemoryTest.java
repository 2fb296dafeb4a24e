/*
 * Runs a server end and a client end of CompassSharedMemory over files in a JUnit temporary
 * folder. The server end answers on a single-thread executor while the test thread plays the
 * client. Each test opens the server end first through openServerEnd, then the client on the same
 * id. It then checks the exact reply text and what the server received.
 */
package com.cr.compass.communication.ipc;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both ends of the shared-memory channel, used the way ServerSideIPCAdapter (server end) and
 * ClientSideIPCAdapter (client end) use CompassSharedMemory.
 */
public class CompassSharedMemoryTest
{
	private static final int SIZE = 4096;
	private static final int SCAN = 5;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs each server step off the test thread so the client's blocking receive(true) can be
	 * answered; shutdownNow in stopServer interrupts a step still waiting after a failed test.
	 */
	private ExecutorService serverThread = Executors.newSingleThreadExecutor();

	@After
	public void stopServer()
	{
		serverThread.shutdownNow();
	}

	/** Opens the server end as ServerSideIPCAdapter.initInternal does, marking the file initialised. */
	private CompassSharedMemory openServerEnd(int id, boolean broker)
	{
		CompassSharedMemory server = CompassSharedMemory.create(SIZE, id, broker, folder.getRoot().getPath(), SCAN);
		server.send("", true, CompassSharedMemory.BROKER_INIT_ID);
		return server;
	}

	/**
	 * The timeout fails the test after 20 seconds rather than letting a receive that never returns
	 * hang the run.
	 */
	@Test(timeout = 20000)
	public void requestAndReplyPassThroughTheConnectionFile() throws Exception
	{
		final CompassSharedMemory server = openServerEnd(2004321, false);
		CompassSharedMemory client = CompassSharedMemory.create(SIZE, 2004321, false, folder.getRoot().getPath(), SCAN);

		Future<String> served = serverThread.submit(() -> {
			String request = server.receive(false);
			server.send("<response>" + request.length() + "</response>", true);
			return request;
		});
		client.send("<request>\u00fcbersicht</request>", false);

		// The reply carries the request's length in chars: 9 for <request>, 9 for the word, 10 for
		// </request>, so the expected reply is <response>28</response>.
		assertEquals("<response>" + "<request>\u00fcbersicht</request>".length() + "</response>", client.receive(true));
		assertEquals("<request>\u00fcbersicht</request>", served.get());
		// a second exchange on the same file: sequence numbers keep both ends apart
		served = serverThread.submit(() -> {
			String request = server.receive(false);
			server.send("second:" + request, true);
			return request;
		});
		client.send("<request/>", false);
		assertEquals("second:<request/>", client.receive(true));
	}

	@Test(timeout = 20000)
	public void clientOnBrokerFileIsKnownByItsIdAndGetsTheReply() throws Exception
	{
		final CompassSharedMemory broker = openServerEnd(0, true);
		CompassSharedMemory client = CompassSharedMemory.create(SIZE, 3004321, true, folder.getRoot().getPath(), SCAN);

		Future<Integer> served = serverThread.submit(() -> {
			broker.receive(false);
			// Read right after receive: on the broker file the last sequence is the sending
			// client's id, 3004321 here, as the assertion below checks.
			int clientId = broker.getLastSequence();
			broker.send("<ipcConnectAcknowledge returnCode=\"0\"/>", true);
			return clientId;
		});
		client.send("<ipcConnect api=\"LIGHT_MODE_API\"/>", false);

		assertEquals("<ipcConnectAcknowledge returnCode=\"0\"/>", client.receive(true));
		assertEquals(Integer.valueOf(3004321), served.get());
	}
}
