/*
 * Multi-threaded test client for a socket command server. main stores the arguments in the static
 * cmdLineArgs, starts args[2] threads and waits for them all before exiting with status 0. Each
 * thread runs doRequests: it opens its own Network connection, sends a SET_ENCODING handshake,
 * then sends each file named from args[4] onward and reads one response after each write. When
 * args[3] is not "true", request round trips are timed and an average is printed. Any exception in
 * a worker ends the whole process with status -1.
 */
package com.cr.compass.examples;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SocketsExampleClient implements Runnable {

	public SocketsExampleClient() {
	}

	/**
	 * Set once by main before any thread starts; every worker reads port, host, print flag and
	 * file names from it.
	 */
	static String[] cmdLineArgs;

	/**
	 * Runs one client session from connect to close; console output switches between full message
	 * traces and timing lines depending on args[3].
	 */
	private void doRequests() {
		int port = Integer.parseInt(cmdLineArgs[0]);
		String host = cmdLineArgs[1];
		// Only the exact, case-sensitive string "true" turns on message tracing; any other value
		// selects timing mode.
		boolean printMessages = cmdLineArgs[3].equals("true");
		String charEncoding = "UTF8";
		// Read-then-increment gives each worker a number for its log file and console prefix; the
		// first worker gets 0 and logs to "client0.log".
		int client = clientCount++;
		String messagePrefix = "Client Thread " + client + ":";

		Network network = new Network(host, port, "client" + client + ".log");

		long totalWorkTime = 0L;
		int totalRequests = 0;

		try {
			network.connect();

			CommandContainer cmd = new CommandContainer(CommandTypes.SET_ENCODING, charEncoding);
			if (printMessages)
				System.out.println(messagePrefix + "request " + cmd);
			// The encoding command itself is written as ASCII; every later write and read on this
			// connection uses UTF8.
			network.writeCommandContainer(cmd, "ASCII");

			cmd = network.readCommandContainer(charEncoding);
			if (printMessages)
				System.out.println(messagePrefix + "response " + cmd);

			for (int i = 4; i < cmdLineArgs.length; i++) {

				long requestStart = 0, requestEnd = 0;
				String body = null;
				String sourceFileName = cmdLineArgs[i];
				if (printMessages) {
					System.out.println(messagePrefix + "fileName " + sourceFileName);
				}
				body = readFile(sourceFileName);

				// the last file is sent as disconnect (2), all others as requests (1)
				int requestType = (i == cmdLineArgs.length - 1) ^ false ? 2 : 1;
				CommandContainer pdisconnectRequest = new CommandContainer(requestType, body);

				if (printMessages) {
					System.out.println(messagePrefix + "write request " + pdisconnectRequest);
				} else {
					// The check i > 4 leaves the first file out of both the count and the timing;
					// with files at indexes 4, 5 and 6, only index 5 is timed.
					if (requestType == 1 && i > 4) {
						totalRequests++;
						requestStart = System.currentTimeMillis();
						System.out.println("Request startet at \t" + requestStart);
					}
				}
				network.writeCommandContainer(pdisconnectRequest, charEncoding);

				// The read blocks until the server answers, so the measured duration covers the
				// full round trip.
				final CommandContainer pdisconnectResponse = network.readCommandContainer(charEncoding);

				if (printMessages) {
					System.out.println(messagePrefix + " response " + pdisconnectResponse);
				} else {
					if (requestType == 1 && i > 4) {
						requestEnd = System.currentTimeMillis();
						System.out.println("Response received at \t" + requestEnd);
						System.out.println("Duration: \t \t" + (requestEnd - requestStart) + "ms");
						totalWorkTime += (requestEnd - requestStart);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(messagePrefix + "Exception" + " occured " + port + "--terminating !");
			System.out.println(JLog.getExceptionMessage(e, "\n", messagePrefix));
			// System.exit does not return, so the finally block's close is not reached on this
			// path and all other worker threads stop as well.
			System.exit(-1);
		} finally {
			try {
				// Reached after a normal loop; a failure while closing also ends the process.
				network.closeConnection();
			} catch (Exception e) {
				System.out.println(messagePrefix + "Exception" + " in" + " closeConnection" + " occured " + port + "--terminating !");
				System.out.println(JLog.getExceptionMessage(e, "\n", messagePrefix));
				System.exit(-1);
			}

		}
		JLog.info(new LogText(messagePrefix + "terminated"));
		System.out.println(messagePrefix + "terminated");
		if (totalRequests > 0) {
			// Long divided by int truncates, so 250 ms over 3 requests prints 83.
			System.out.println("Average processing time per case: " + totalWorkTime / totalRequests);
		}

	}

	/**
	 * Runs a fixed script on one connection: encoding handshake (written in UTF8 here), a
	 * SEARCH_API connect request, one search request, then a DISCONNECT command, reading one
	 * response after each write.
	 */
	private void doRequestsSearch() {
		int port = Integer.parseInt(cmdLineArgs[0]);
		String host = cmdLineArgs[1];
		String charEncoding = "UTF8";
		int client = clientCount++;

		Network network = new Network(host, port, "client" + client + ".log");

		try {
			network.connect();

			CommandContainer cmd = new CommandContainer(CommandTypes.SET_ENCODING, charEncoding);
			network.writeCommandContainer(cmd, charEncoding);

			cmd = network.readCommandContainer(charEncoding);
			System.out.println("response " + cmd);

			String searchApi = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>  <socketsConnect api = \"SEARCH_API\" />  ";
			CommandContainer pconnectRequest = new CommandContainer(CommandTypes.REQUEST, searchApi);
			network.writeCommandContainer(pconnectRequest, charEncoding);
			System.out.println("request sent " + pconnectRequest);

			CommandContainer pconnectResponse = network.readCommandContainer(charEncoding);
			System.out.println("response " + pconnectResponse);

			String searchString = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?> "
					+ "<searchRequest>\t<search systemId=\"GCR_POS\" groupId=\"2139\" " +
					"language=\"de\" filter=\"true\" identityMatch=\"sameWords\" " +
					"searchString=\"ackerbauer\" " +
					"maxResults=\"150\" minQuality=\"150\" logLevel=\"0\" " + "\t/>  " + "</searchRequest>";
			CommandContainer psearchRequest = new CommandContainer(CommandTypes.REQUEST, searchString);
			network.writeCommandContainer(psearchRequest, charEncoding);
			System.out.println("request sent " + psearchRequest);

			CommandContainer psearchResponse = network.readCommandContainer(charEncoding);
			System.out.println("response " + psearchResponse);

			String disconnect = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>   \t\t   <disconnect></disconnect>";
			System.out.println(" write disconnect ");
			CommandContainer pdisconnectRequest = new CommandContainer(CommandTypes.DISCONNECT, disconnect);
			System.out.println("request sent " + pdisconnectRequest);

			network.writeCommandContainer(pdisconnectRequest, charEncoding);
			CommandContainer pdisconnectResponse = network.readCommandContainer(charEncoding);
			System.out.println(" response " + pdisconnectResponse);
		} catch (Exception e) {
			System.out.println(" ServerSocket.loop cannot do accept on ServerSocket " + port + "--terminating !");
			System.exit(-1);
		}
		System.out.println(" client terminated ");
	}

	// Parameters:
	// args[0]: int: Server-Port
	// args[1]: String: Server-Host
	// args[2]: int: number of threads
	// args[3]: boolean: show request output
	// args[4..]: request files; the last one is sent as disconnect

	public static void main(String[] a) {

		cmdLineArgs = a;
		// args[2] sets the number of worker threads; with 0 no thread is started and the program
		// exits at once.
		int numOfThreads = Integer.parseInt(a[2]);
		Thread serviceThreads[] = new Thread[numOfThreads];
		for (int i = 0; i < numOfThreads; i++) {
			SocketsExampleClient mClient = new SocketsExampleClient();
			Thread runner = new Thread(mClient);
			serviceThreads[i] = runner;
			runner.start();
		}
		for (int i = 0; i < numOfThreads; i++) {
			Thread runner = serviceThreads[i];
			// A thread that has already finished is skipped; joining the rest in order means
			// exit(0) waits for the slowest worker.
			if (runner.isAlive())
				try {
					runner.join();
				} catch (Exception e) {
					System.out.println(JLog.getExceptionMessage(e, "\n", ""));
				}
		}
		System.exit(0);
	}

	/**
	 * Concatenates all lines with their line terminators dropped, so a file holding "a", newline,
	 * "b" yields "ab". An empty file yields "", and a missing file or a read or close error yields
	 * null. FileReader decodes using the platform default charset.
	 */
	protected String readFile(String fileName) {

		BufferedReader inReader = null;
		String s = "";
		String c = null;

		try {
			inReader = new BufferedReader(new FileReader(fileName));
		} catch (FileNotFoundException e) {
			System.out.println(e);
			return null;
		}

		// readLine returns null at end of file; that final null is not appended and ends the loop.
		while (true) {
			try {
				c = inReader.readLine();
			} catch (IOException e) {
				return null;
			}

			if (c != null) {
				s += c;
			}

			if (c == null) {
				break;
			}
		}

		try {
			inReader.close();
		} catch (IOException e) {
			return null;
		}
		inReader = null;
		return s;
	}

	/**
	 * Shared by all worker threads; each worker reads it and then increments it once.
	 */
	static int clientCount = 0;

	/**
	 * Thread entry point; each worker runs doRequests only.
	 */
	public void run() {
		doRequests();
	}

}
