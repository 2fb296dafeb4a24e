/*
 * Multi-threaded client that replays request files against a socket command server and always
 * prints every message. main starts args[2] threads over the static cmdLineArgs, joins them and
 * exits with 0. Each thread connects, runs the encoding handshake, then sends each file from
 * args[3] onward as type 1 except the last, which goes as type 2, reading one response after each
 * write. Any exception in a worker ends the whole process with status -1.
 */
package com.cr.compass.examples;

import com.cr.compass.log.JLog;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SocketsExampleClientTwo implements Runnable {

	public SocketsExampleClientTwo() {
	}

	/**
	 * Written once by main before the threads start and read by every worker.
	 */
	static String[] cmdLineArgs;

	/**
	 * Runs one session per thread with no timing; the connection is not closed here, and the
	 * process ends through System.exit in main.
	 */
	private void doRequests() {
		int port = Integer.parseInt(cmdLineArgs[0]);
		String host = cmdLineArgs[1];
		String charEncoding = "UTF8";
		// Read-then-increment numbers the workers; the first gets 0 and logs to "client0.log".
		int client = clientCount++;
		String messagePrefix = "Client Thread " + client + ":";

		Network network = new Network(host, port, "client" + client + ".log");

		try {
			network.connect();

			CommandContainer cmd = new CommandContainer(CommandTypes.SET_ENCODING, charEncoding);
			System.out.println(messagePrefix + "request " + cmd);
			// The handshake command is written as ASCII; everything after it is written and read
			// as UTF8.
			network.writeCommandContainer(cmd, "ASCII");

			cmd = network.readCommandContainer(charEncoding);
			System.out.println(messagePrefix + "response " + cmd);

			for (int i = 3; i < cmdLineArgs.length; i++) {
				String body = null;
				String sourceFileName = cmdLineArgs[i];
				System.out.println(messagePrefix + "fileName " + sourceFileName);
				body = readFile(sourceFileName);

				// the last file is sent as disconnect (2), all others as requests (1)
				int requestType = (i == cmdLineArgs.length - 1) ^ false ? 2 : 1;
				CommandContainer pdisconnectRequest = new CommandContainer(requestType, body);
				System.out.println(messagePrefix + "write request " + pdisconnectRequest);
				network.writeCommandContainer(pdisconnectRequest, charEncoding);

				// Blocks until the server replies, so each file is sent only after the previous
				// response arrives.
				CommandContainer pdisconnectResponse = network.readCommandContainer(charEncoding);
				System.out.println(messagePrefix + " response " + pdisconnectResponse);
			}
		} catch (Exception e) {
			System.out.println(messagePrefix + "Exception" + " occured " + port + "--terminating !");
			System.out.println(JLog.getExceptionMessage(e, "\n", messagePrefix));
			// Exiting here stops every other worker thread too, not just this one.
			System.exit(-1);
		}
		System.out.println(messagePrefix + "terminated");

	}

	/**
	 * Fixed script on one connection: encoding handshake written in UTF8, a SEARCH_API connect
	 * request, one search, then a DISCONNECT command, each followed by one read.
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
	// args[3..]: request files; the last one is sent as disconnect

	public static void main(String[] a) {

		cmdLineArgs = a;

		// args[2] sets the thread count; with 0 nothing is started and the program exits
		// immediately.
		int numOfThreads = Integer.parseInt(a[2]);
		Thread serviceThreads[] = new Thread[numOfThreads];
		for (int i = 0; i < numOfThreads; i++) {
			SocketsExampleClientTwo mClient = new SocketsExampleClientTwo();
			Thread runner = new Thread(mClient);
			serviceThreads[i] = runner;
			runner.start();
		}
		for (int i = 0; i < numOfThreads; i++) {
			Thread runner = serviceThreads[i];
			// Threads that have already finished are skipped; exit(0) runs only after every live
			// thread has been joined.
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
	 * Returns the file's lines joined without terminators, "" for an empty file, and null when the
	 * file is missing or reading or closing fails.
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
	 * Shared counter that every worker reads and increments once to get its number.
	 */
	static int clientCount = 0;

	/**
	 * Thread entry point; each worker runs doRequests.
	 */
	public void run() {
		doRequests();
	}

}
