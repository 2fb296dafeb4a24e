/*
 * Single-threaded timing client for a socket command server; args[4] selects between two modes,
 * and request files are taken from args[5] onward. In "multiConnect" mode, doRequestsMultiple
 * classifies each file by how its content ends. A connect file opens a fresh connection, runs the
 * encoding handshake and sends the file. A disconnect file is sent as a DISCONNECT command on the
 * current connection, and any other file is sent as a timed request. Otherwise doRequestsSingle
 * uses one connection, sends every file in turn and sends the last one as type 2. Both modes print
 * per-request timings when args[3] is not "true", followed by an overall duration, and any
 * exception exits the process with status -1.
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

public class SocketsExampleClientKLIPerormance {

	public SocketsExampleClientKLIPerormance() {
	}

	/**
	 * Set by main before either request method runs; holds port, host, print flag, mode and file
	 * names.
	 */
	static String[] cmdLineArgs;

	/**
	 * Precondition: network stays null until the first connect file, so the file list must start
	 * with a connect file before any request or disconnect file.
	 */
	private void doRequestsMultiple() {
		// Holds the start time here and is overwritten with the elapsed milliseconds at the end.
		long totalInnerWorkTime = System.currentTimeMillis();
		int port = Integer.parseInt(cmdLineArgs[0]);
		String host = cmdLineArgs[1];
		boolean printMessages = cmdLineArgs[3].equals("true");
		String charEncoding = "UTF8";
		Network network = null; // Defined as shareable object because we establish a connection for each connect block

		int client = clientCount++;
		String messagePrefix = "Client Thread " + client + ":";

		long totalWorkTime = 0L;
		int totalRequests = 0;

		try {
			for (int i = 5; i < cmdLineArgs.length; i++) {
				long requestStart = 0, connectStart = 0, connectEnd = 0, disconnectStart = 0;
				boolean isConnect = false;
				boolean isDisconnect = false;
				String sourceFileName = cmdLineArgs[i];

				String body = readFile(sourceFileName);
				if (printMessages) {
					System.out.println(messagePrefix + "fileName " + sourceFileName);
				}

				int requestType;
				// Classification works on the concatenated text that readFile returns, with line
				// terminators already stripped; a file ending in "</disconnect>" plus a newline
				// still matches, but one with trailing spaces does not.
				if (body.endsWith("</disconnect>")) {
					requestType = 2;
					isDisconnect = true;

				} else {
					requestType = 1;
					if (body.endsWith("</socketsConnect>")) {
						isConnect = true;
					}
				}

				if (isConnect) {
					// Each connect file builds a new Network, so requests that follow go to the
					// most recently opened connection.
					network = new Network(host, port, "client" + client + ".log");

					if (!printMessages) {
						connectStart = System.currentTimeMillis();
						System.out.println("\n\nStarting Connect at \t" + connectStart);
					}
					network.connect();

					CommandContainer cmd = new CommandContainer(CommandTypes.SET_ENCODING, charEncoding);
					if (printMessages) {
						System.out.println(messagePrefix + "request " + cmd);
					}

					// As in single mode, the handshake is written in ASCII and the reply is read
					// in UTF8; that reply is read and discarded.
					network.writeCommandContainer(cmd, "ASCII");
					network.readCommandContainer(charEncoding);

					// The connect file's body is sent with request type 1, not as a separate
					// command type.
					network.writeCommandContainer(new CommandContainer(requestType, body), charEncoding);
					final CommandContainer pconnectResponse = network.readCommandContainer(charEncoding);
					if (printMessages) {
						System.out.println(messagePrefix + "response " + pconnectResponse);
					} else {
						connectEnd = System.currentTimeMillis();
						System.out.println("Ending Connect at \t" + connectEnd);
						// Connect duration spans socket connect, the encoding handshake and the
						// connect request's round trip.
						System.out.println("Overall Connect-Duration \t" + (connectEnd - connectStart) + " ms");
					}
				} else if (isDisconnect) {
					if (!printMessages) {
						disconnectStart = System.currentTimeMillis();
						System.out.println("Starting Disconnect at \t" + disconnectStart);
					}
					// Disconnect files are sent with CommandTypes.DISCONNECT rather than the
					// numeric type 2 chosen above.
					CommandContainer pdisconnectRequest = new CommandContainer(CommandTypes.DISCONNECT, body);
					if (printMessages) {
						System.out.println(messagePrefix + "request " + pdisconnectRequest);
					}
					network.writeCommandContainer(pdisconnectRequest, charEncoding);
					final CommandContainer pdisconnectResponse = network.readCommandContainer(charEncoding);

					if (printMessages) {
						System.out.println(messagePrefix + "response " + pdisconnectResponse);
					} else {
						final long disconnectEnd = System.currentTimeMillis();
						System.out.println("Ending Disconnect at \t" + disconnectEnd);
						System.out.println("Overall Diconnect-Duration \t" + (disconnectEnd - disconnectStart) + " ms");
					}
				}

				// Only files that are neither connect nor disconnect reach this block; each one is
				// counted and timed in timing mode, including the first such file.
				if (!isConnect && !isDisconnect) {
					CommandContainer pdisconnectRequest = new CommandContainer(requestType, body);
					if (printMessages) {
						System.out.println(messagePrefix + "write request " + pdisconnectRequest);
					} else if (requestType == 1) {
						totalRequests++;
						requestStart = System.currentTimeMillis();
						System.out.println("Request startet at \t" + requestStart);
					} else if (isDisconnect) {
						System.currentTimeMillis();
						System.out.println("Disconnect startet at \t" + requestStart);
					}
					network.writeCommandContainer(pdisconnectRequest, charEncoding);

					final CommandContainer pdisconnectResponse = network.readCommandContainer(charEncoding);

					if (printMessages) {
						System.out.println(messagePrefix + " response " + pdisconnectResponse);
					} else {
						if (requestType == 1) {
							final long requestEnd = System.currentTimeMillis();
							System.out.println("Response received at \t" + requestEnd);
							System.out.println("Duration: \t \t" + (requestEnd - requestStart) + " ms");
							totalWorkTime += (requestEnd - requestStart);
						} else if (isDisconnect) {
							System.currentTimeMillis();
							System.out.println("Disconnect ended at \t" + requestStart);
							System.out.println("Overall Disconnect-Duration \t" + (connectEnd - connectStart) + " ms");
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(messagePrefix + "Exception" + " occured " + port + "--terminating !");
			System.out.println(JLog.getExceptionMessage(e, "\n", messagePrefix));
			System.exit(-1);
		}
		System.out.println(messagePrefix + "terminated");
		if (totalRequests > 0) {
			// Integer division truncates, so 250 ms over 3 requests prints 83.
			System.out.println("Average processing time per case: " + totalWorkTime / totalRequests);
		}
		// Elapsed time covers the whole run, including file reads and console output, not just
		// network round trips.
		totalInnerWorkTime = System.currentTimeMillis() - totalInnerWorkTime;
		System.out.println("Overall duration: " + totalInnerWorkTime);
	}

	/**
	 * Sends every file over one connection opened at the start; the connection is not closed here,
	 * and the process ends through System.exit in main.
	 */
	private void doRequestsSingle() {
		long totalInnerWorkTime = System.currentTimeMillis();
		long totalWorkTime = 0L;
		int port = Integer.parseInt(cmdLineArgs[0]);
		String host = cmdLineArgs[1];
		boolean printMessages = cmdLineArgs[3].equals("true");
		String charEncoding = "UTF8";
		int client = clientCount++;
		String messagePrefix = "Client Thread " + client + ":";

		Network network = new Network(host, port, "client" + client + ".log");

		int totalRequests = 0;

		try {
			network.connect();

			CommandContainer cmd = new CommandContainer(CommandTypes.SET_ENCODING, charEncoding);
			if (printMessages)
				System.out.println(messagePrefix + "request " + cmd);
			// The encoding command is written in ASCII; all later traffic uses UTF8.
			network.writeCommandContainer(cmd, "ASCII");

			cmd = network.readCommandContainer(charEncoding);
			if (printMessages)
				System.out.println(messagePrefix + "response " + cmd);

			for (int i = 5; i < cmdLineArgs.length; i++) {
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
					// The check i > 5 leaves the first file out of the average; with files at
					// indexes 5, 6 and 7, only index 6 is timed and counted.
					if (requestType == 1 && i > 5) {
						totalRequests++;
						requestStart = System.currentTimeMillis();
						System.out.println("Request startet at \t" + requestStart);
					}
				}
				network.writeCommandContainer(pdisconnectRequest, charEncoding);

				final CommandContainer pdisconnectResponse = network.readCommandContainer(charEncoding);

				if (printMessages) {
					System.out.println(messagePrefix + " response " + pdisconnectResponse);
				} else {
					if (requestType == 1 && i > 5) {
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
			System.exit(-1);
		}
		System.out.println(messagePrefix + "terminated");
		if (totalRequests > 0) {
			// Average is total round-trip time divided by the count of timed requests, truncated
			// to whole milliseconds.
			System.out.println("Average processing time per case: " + totalWorkTime / totalRequests + " ms");
		}
		totalInnerWorkTime = System.currentTimeMillis() - totalInnerWorkTime;
		System.out.println("Overall duration: " + totalInnerWorkTime + " ms");
	}

	// Parameters:
	// args[0]: int: Server-Port
	// args[1]: String: Server-Host
	// args[2]: not used here
	// args[3]: boolean: show request output
	// args[4]: "multiConnect" for a connection per connect block, otherwise a single connection
	// args[5..]: request files

	public static void main(String[] a) {

		// args[2] is not read in this class; args[4] must be exactly "multiConnect"
		// (case-sensitive) to choose the per-block connection mode.
		cmdLineArgs = a;
		SocketsExampleClientKLIPerormance mClient = new SocketsExampleClientKLIPerormance();
		if (cmdLineArgs[4].equals("multiConnect")) {
			mClient.doRequestsMultiple();
		} else {
			mClient.doRequestsSingle();
		}
		// Exits with 0 after the chosen method returns; error paths inside the methods have
		// already exited with -1.
		System.exit(0);
	}

	/**
	 * Joins all lines without their terminators, returns "" for an empty file and null if the file
	 * is missing or a read or close fails; a null body is then passed on to the callers.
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
	 * Only one client runs in this program, so the first read gives 0 and the log file is
	 * "client0.log".
	 */
	static int clientCount = 0;

}
