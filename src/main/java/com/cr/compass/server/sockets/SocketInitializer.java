package com.cr.compass.server.sockets;

import com.cr.compass.log.JLog;
import com.cr.compass.server.PortalBroker;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import java.io.InterruptedIOException;
import java.net.Socket;

/**
 * Helper class to connect with the client over a socket. This class is handled in a separate thread.
 * <p>
 * It sends/retrieves data through {@link com.cr.compass.sockets.Network Network}, performs the
 * handshake with the client and hands the registration request over to the portal broker. During
 * the datatraffic the communication is done with commandContainers.
 */
class SocketInitializer implements Runnable
{
	/**
	 * rto is the read timeout in milliseconds; it becomes the socket timeout, so reads wake up
	 * that often to check for shutdown.
	 */
	SocketInitializer(Socket sock, PortalBroker sb, int rto, boolean logTraffic)
	{
		if (JLog.isTraceInfo()) JLog.info(4096, "SocketInitialiser created " + sock.getPort()
				+ " " + sock.getLocalPort());
		clientSocket = sock;
		portalBroker = sb;
		readTimeout = rto;
		logNetworkTraffic = logTraffic;
	}
	
	public boolean isShutdownRequested()
	{
		return shutdownRequested;
	}
	
	/**
	 * setShutdownRequested.
	 */
	public void setShutdownRequested(boolean sd)
	{
		// SocketManager sets this when it creates the initializer; it is only read after a read
		// timeout.
		shutdownRequested = sd;
	}
	
	/**
	 * Top level method used in Thread.
	 */
	public void run()
	{
		// One log file per client port, for example SocketInitializer_51234.log for port 51234.
		JLog.startLog("SocketInitialiser", JLog.makeAbsoluteLogFileName("SocketInitializer_"
				+ clientSocket.getPort() + ".log"), true, 135168, false, false);
		JLog.enterArea(4096);
		register();
		JLog.stopLog();
	}
	
	/**
	 * Performs the handshake with the client: it waits for a command container of type 0 that
	 * carries the client encoding, answers it with an ACK (type 3) and then waits for the service
	 * request (type 1), which is registered at the portal broker. Any other command is answered
	 * with an "UNEXPECTED COMMAND" container (type 7) and the connection is closed.
	 */
	private void register()
	{
		if (JLog.isTraceInfo()) JLog.info(4096, "Starting SocketInitialiser");
		// Empty host and port 0 because the Network binds to the already accepted socket just
		// below.
		netToClient = new Network("", 0, logNetworkTraffic);
		CommandContainer message = null;
		CommandContainer messageToSend = null;
		
		try
		{
			netToClient.bindToSocket(clientSocket, readTimeout);
			// on a read timeout keep waiting unless a shutdown is requested
			while (true)
			{
				try
				{
					// The first container is read in INITIAL_ENCODING, because the client's
					// encoding is not known yet.
					message = netToClient.readCommandContainer(clientEncoding);
				} catch (InterruptedIOException ex)
				{
					// On a timeout during shutdown, message stays null in this first loop and the
					// check below answers SERVER SHUTDOWN.
					if (!shutdownRequested)
					{
						continue;
					}
				}
				break;
			}
			
			int msgtype;
			
			// no message arrived before the shutdown
			if (message == null)
			{
				throw new CCPException(CommandTypes.SERVER_SHUTDOWN, "SERVER SHUTDOWN");
			}
			msgtype = message.getCommandType();
			switch (msgtype)
			{
			case CommandTypes.SET_ENCODING:
				if (isShutdownRequested())
				{
					throw new CCPException(CommandTypes.SERVER_SHUTDOWN, "SERVER SHUTDOWN");
				}
				clientEncoding = message.getCommandValue();
				// If the handshake was arrived to this point we now know the
				// encoding to use
				messageToSend = new CommandContainer(CommandTypes.SET_ENCODING_ACK, "ACK");
				// The ACK is already written in the encoding the client announced.
				netToClient.writeCommandContainer(messageToSend, clientEncoding);
				
				// Wait for the client to send its service request
				while (true)
				{
					try
					{
						message = netToClient.readCommandContainer(clientEncoding);
					} catch (InterruptedIOException ex)
					{
						if (!shutdownRequested)
						{
							continue;
						}
					}
					break;
				}
				
				// Received the service request, register the client
				if (CommandTypes.REQUEST == message.getCommandType())
				{
					((SocketsPortalBrokerImpl) portalBroker).register(netToClient, clientEncoding, message);
				}
				else
				{
					throw (new CCPException(CommandTypes.UNEXPECTED_COMMAND, "UNEXPECTED COMMAND"));
				}
				break;
			default:
				throw (new CCPException(CommandTypes.UNEXPECTED_COMMAND, "UNEXPECTED COMMAND"));
			}
			
		} catch (CCPException ccpe)
		{
			try
			{
				JLog.error(4096, "SocketInitialiser CCPEexception " + ccpe.getMessage());
				// The client gets the exception's message as the value, under its response command
				// type, before the connection is closed.
				messageToSend = new CommandContainer(ccpe.getResponseCommandType(), ccpe.getMessage());
				netToClient.writeCommandContainer(messageToSend, clientEncoding);
				netToClient.closeConnection();
				if (JLog.isTraceInfo()) JLog.info(4096, "SocketInitialiser clientConnection closed");
			} catch (Exception e)
			{
				JLog.error(4096, "SocketInitialiser error in CCPEexception");
				JLog.exception(e);
			}
		} catch (Exception ex)
		{
			// No reply is sent for other errors. Network and raw socket are closed in separate try
			// blocks, so a failure in one close does not skip the other.
			JLog.error(4096, "SocketInitialiser error");
			JLog.exception(ex);
			try
			{
				netToClient.closeConnection();
			} catch (Exception e)
			{
				JLog.exception(e);
			}
			try
			{
				clientSocket.close();
			} catch (Exception e)
			{
				JLog.exception(e);
			}
		}
		if (JLog.isTraceInfo()) JLog.info(4096, "SocketInitialiser done");
	} // end register
	
	private Socket clientSocket;
	private Network netToClient = null;
	
	/**
	 * Used until the client sends SET_ENCODING.
	 */
	static final String INITIAL_ENCODING = "ASCII";
	
	private String clientEncoding = INITIAL_ENCODING;
	
	private PortalBroker portalBroker = null;
	private int readTimeout; // in milli secs
	private boolean shutdownRequested = false;
	private boolean logNetworkTraffic = false;
} // end class SocketInitializer
