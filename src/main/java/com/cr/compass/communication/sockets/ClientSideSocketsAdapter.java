/*
 * Runs the client side of a socket link to a server. connectInternal opens a Network and agrees on
 * a text encoding: it sends SET_ENCODING and expects SET_ENCODING_ACK. It then sends a connect
 * REQUEST, parses the RESPONSE and starts a ShutdownChecker thread that is given this adapter as
 * its monitor. processClientRequestInternal and disconnectInternal write a container and read the
 * reply on the same Network. isShutdown reads unsolicited containers on that Network, and the
 * inWaitForResponse flag guarded by waitLock keeps it off the connection while a reply is pending.
 * Only initialiseProperties fills the host, port, encoding and logging fields that the connect and
 * shutdown paths use.
 */
package com.cr.compass.communication.sockets;

import com.cr.compass.communication.ClientSideCommunicationAdapter;
import com.cr.compass.communication.CompassRemoteException;
import com.cr.compass.communication.ConnectionException;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideAdapterShutdownMonitor;
import com.cr.compass.communication.StandardCommunicationCommands;
import com.cr.compass.communication.ipc.ShutdownChecker;
import com.cr.compass.log.JLog;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import javax.naming.CommunicationException;

public class ClientSideSocketsAdapter extends ClientSideCommunicationAdapter implements
		IClientSideAdapterShutdownMonitor {

	/**
	 * Builds the text of the connect, disconnect and shutdown commands and checks the disconnect
	 * acknowledgement.
	 */
	private StandardCommunicationCommands communicationCommands;
	/**
	 * The current connection, replaced by connectInternal and shutdownInternal and used by every
	 * request method.
	 */
	private Network net;
	private int port;
	private String hostName;
	private String encoding;
	private boolean logNetTraffic;
	private ShutdownChecker checker;
	/**
	 * True while a request or disconnect waits for its reply, so isShutdown returns false without
	 * reading instead of taking that reply. It is volatile because the finally blocks reset it
	 * outside waitLock.
	 */
	private volatile boolean inWaitForResponse = false;
	/**
	 * isShutdown holds this lock across its whole available/read step, so setting the flag under
	 * it first waits for any poll in progress to finish.
	 */
	private final Object waitLock = new Object();

	public ClientSideSocketsAdapter(IClientApplication pApplication) {
		super(pApplication);
		communicationCommands = new StandardCommunicationCommands();
	}

	/**
	 * Any I/O failure is wrapped in ConnectionException. A null reply or an unexpected command
	 * type also raises ConnectionException, with type and value in the message.
	 */
	protected void connectInternal(String user, String password, String userConnect) {
		CommandContainer firstContainer;
		net = new Network(hostName, port, logNetTraffic);
		try {
			net.connect();
			// command type 0: set encoding, always sent in ASCII
			firstContainer = new CommandContainer(CommandTypes.SET_ENCODING, encoding);
			// The encoding is only agreed by this exchange, so the request goes out in ASCII while
			// the reply is read in the requested encoding.
			net.writeCommandContainer(firstContainer, "ASCII");
			firstContainer = net.readCommandContainer(encoding);
		} catch (Exception ex) {
			throw new ConnectionException(ex);
		}
		if (firstContainer == null) {
			throw new ConnectionException("NULL response on setEncoding");
		}
		if (firstContainer.getCommandType() != CommandTypes.SET_ENCODING_ACK) {
			throw new ConnectionException(firstContainer.getCommandType() + ":"
					+ firstContainer.getCommandValue());
		}
		// Only the user and the inherited properties go into the connect command; password and
		// userConnect are not passed on here.
		String connectCommand = communicationCommands.createSocketsConnect(user, properties);
		CommandContainer connectContainer;
		try {
			firstContainer = new CommandContainer(CommandTypes.REQUEST, connectCommand);
			net.writeCommandContainer(firstContainer, encoding);
			connectContainer = net.readCommandContainer(encoding);
		} catch (Exception ex) {
			throw new ConnectionException(ex);
		}
		if (connectContainer == null) {
			throw new ConnectionException("NULL response on connect");
		}
		if (connectContainer.getCommandType() != CommandTypes.RESPONSE) {
			throw new ConnectionException(connectContainer.getCommandType() + ":"
					+ connectContainer.getCommandValue());
		}
		String status = connectContainer.getCommandValue();
		parseConnectResponse(status, "socketsConnectAcknowledge");
		// The checker starts only after both handshake replies are read, so its polling never
		// competes with them.
		checker = new ShutdownChecker(this, 200L);
		Thread t = new Thread(checker, checker.getName());
		t.start();
	}

	/**
	 * Closes the connection whether or not the exchange fails. The checker is stopped only when
	 * the reply passes isDisconnectAcknowledge; otherwise it keeps running and an exception is
	 * thrown.
	 */
	protected void disconnectInternal() {
		CommandContainer disConnectContainer = new CommandContainer(CommandTypes.DISCONNECT,
				communicationCommands.getDisconnect());
		CommandContainer answerContainer;
		try {
			synchronized (waitLock) {
				inWaitForResponse = true;
			}
			// Because the flag is already set, any poll that starts from now on returns false
			// without reading, so the acknowledgement cannot be taken by isShutdown.
			net.writeCommandContainer(disConnectContainer, encoding);
			answerContainer = net.readCommandContainer(encoding);
		} catch (Exception ex) {
			throw new CompassRemoteException("Disconnect not successfull", ex);
		} finally {
			try {
				net.closeConnection();
			} catch (Exception ex) {
				// The connection is released only when closing throws. After a normal close it
				// keeps its value.
				net = null;
			}
			// Resetting in finally lets polling resume even when the write or read threw.
			inWaitForResponse = false;
		}
		if (answerContainer == null) {
			throw new ConnectionException("NULL response on connect");
		}
		String response = answerContainer.getCommandValue();
		if (!communicationCommands.isDisconnectAcknowledge(response)) {
			throw new CompassRemoteException("DisconnectAcknowledge failed");
		}
		checker.setStopped(true);
	}

	/**
	 * A missing key raises NullPointerException naming the property. A non-numeric port raises
	 * IllegalArgumentException: for example "8080" gives port 8080, while "abc" fails.
	 */
	protected void initialiseProperties() {
		String portString = properties.getProperty(SocketClientProperties.PORT);
		if (portString == null) {
			throw new NullPointerException("SOCKETS_PORT property not set");
		}
		try {
			port = Integer.parseInt(portString);
		} catch (Exception ex) {
			throw new IllegalArgumentException("SOCKETS_PORT must be a number");
		}
		hostName = properties.getProperty(SocketClientProperties.SERVER);
		if (hostName == null) {
			throw new NullPointerException("SOCKETS_SERVER property not set");
		}
		encoding = properties.getProperty(SocketClientProperties.ENCODING);
		if (encoding == null) {
			throw new NullPointerException(SocketClientProperties.ENCODING + " property not set");
		}
		String logNetTrafficString = properties.getProperty(SocketClientProperties.LOG_NET_TRAFFIC);
		if (logNetTrafficString == null) {
			throw new NullPointerException("LOG_NET_TRAFFIC property not set");
		}
		try {
			// Boolean.parseBoolean returns true only for "true" in any letter case, so a value
			// such as "yes" turns logging off.
			logNetTraffic = Boolean.parseBoolean(logNetTrafficString);
		} catch (Exception ex) {
			throw new IllegalArgumentException("LOG_NET_TRAFFIC must be a boolean value");
		}
	}

	/**
	 * Returns the command value of the reply. Every failure inside the try, including the shutdown
	 * case, reaches the caller wrapped in CompassRemoteException.
	 */
	protected String processClientRequestInternal(String pRequest) {
		CommandContainer processRequestContainer = new CommandContainer(
				CommandTypes.REQUEST, pRequest);
		String answerString;
		CommandContainer container;
		try {
			synchronized (waitLock) {
				inWaitForResponse = true;
			}
			net.writeCommandContainer(processRequestContainer, encoding);
			container = net.readCommandContainer(encoding);
			// command type 6: server requests shutdown
			if (container.getCommandType() == CommandTypes.SERVER_SHUTDOWN) {
				// Runs the inherited shutdown handling before throwing, so it happens even though
				// the caller sees only an exception.
				shutdownFromServer();
				throw new CommunicationException("Shutdown from server");
			}
			answerString = container.getCommandValue();
		} catch (Exception ex) {
			throw new CompassRemoteException(ex);
		} finally {
			inWaitForResponse = false;
		}
		if (container == null) {
			throw new CompassRemoteException("NULL received on processRequest");
		}
		return answerString;
	}

	/**
	 * Opens a fresh Network that replaces net and repeats the encoding handshake. It then sends
	 * the shutdown REQUEST and requires a RESPONSE type without examining the response value.
	 */
	protected void shutdownInternal() {
		CommandContainer firstContainer;
		net = new Network(hostName, port, logNetTraffic);
		try {
			net.connect();
			firstContainer = new CommandContainer(CommandTypes.SET_ENCODING, encoding);
			net.writeCommandContainer(firstContainer, "ASCII");
			firstContainer = net.readCommandContainer(encoding);
		} catch (Exception ex) {
			throw new ConnectionException(ex);
		}
		if (firstContainer == null) {
			throw new ConnectionException("NULL response on setEncoding");
		}
		if (firstContainer.getCommandType() != CommandTypes.SET_ENCODING_ACK) {
			throw new ConnectionException(firstContainer.getCommandType() + ":"
					+ firstContainer.getCommandValue());
		}
		String shutdownCommand = communicationCommands.getShutdown();
		CommandContainer shutdownContainer;
		try {
			firstContainer = new CommandContainer(CommandTypes.REQUEST, shutdownCommand);
			net.writeCommandContainer(firstContainer, encoding);
			shutdownContainer = net.readCommandContainer(encoding);
		} catch (Exception ex) {
			throw new ConnectionException(ex);
		}
		if (shutdownContainer == null) {
			throw new ConnectionException("NULL response on connect");
		}
		if (shutdownContainer.getCommandType() != CommandTypes.RESPONSE) {
			throw new ConnectionException(shutdownContainer.getCommandType() + ":"
					+ shutdownContainer.getCommandValue());
		}
	}

	@Override
	public boolean isShutdown() {
		boolean shutdown = false;
		synchronized (waitLock) {
			if (inWaitForResponse) {
				return shutdown;
			}
			try {
				boolean dataAvailable = net.available();
				if (dataAvailable) {
					CommandContainer container = net.readCommandContainer(encoding);
					if (container.getCommandType() == CommandTypes.SERVER_SHUTDOWN) {
						shutdown = true;
					}
				}
			} catch (Exception ex) {
				// Logging instead of rethrowing makes a failed poll report false.
				JLog.exception(ex);
			}
		}
		return shutdown;
	}
}
