package com.cr.compass.server.sockets;

import com.cr.compass.log.JLog;
import com.cr.compass.server.general.GeneralBrokerReceiveProcessSendLoop;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;
import com.cr.compass.server.general.RegistrationInformation;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import java.io.InterruptedIOException;
import java.net.Socket;

/**
 * Helper class to connect with the client over a socket. This class is handled in a separate thread.
 * <p>
 * It sends/retrieves data through {@link com.cr.compass.sockets.Network Network}, performs the
 * handshake with the client and registers it at the portal broker. During the datatraffic the
 * communication is done with commandContainers.
 */
public class SocketsBrokerRPSLoopClientSocket extends GeneralBrokerReceiveProcessSendLoop
		implements Runnable
{
	/**
	 * threadName becomes the name of the worker thread started in startWorkInternal.
	 */
	SocketsBrokerRPSLoopClientSocket(
			SocketsBrokerRPSLoopServerSocket socketsBrokerRPSLoopServerSocket, Socket sock,
			GeneralPortalBroker sb, int rto, boolean logTraffic, String threadName)
	{
		if (JLog.isTraceInfo())
		{
			JLog.info(4096, "SocketsBrokerRPSLoopClientSocket created " + sock.getPort() + " "
					+ sock.getLocalPort());
		}
		this.socketsBrokerRPSLoopServerSocket = socketsBrokerRPSLoopServerSocket;
		clientSocket = sock;
		portalBroker = sb;
		readTimeout = rto;
		logNetworkTraffic = logTraffic;
		info = threadName;
	}
	
	/**
	 * Performs the handshake with the client: it waits for a command container of type 0 that
	 * carries the client encoding, answers it with an ACK (type 3) and then waits for the connect
	 * request (type 1). A shutdown request is acknowledged (type 4) and shuts the portal broker
	 * down, any other request is registered at the portal broker and acknowledged to the client
	 * (type 4). Protocol errors are answered with a CCP exception container and the connection is
	 * closed.
	 */
	private void register()
	{
		if (JLog.isTraceInfo())
		{
			JLog.info(4096, "Starting SocketsBrokerRPSLoopClientSocket");
		}
		netToClient = new Network("", 0, logNetworkTraffic);
		CommandContainer messageFromClient = null;
		CommandContainer messageToClient = null;
		
		try
		{
			// sockets handshake
			netToClient.bindToSocket(clientSocket, readTimeout);
			// wait for handshake while the server is active
			while (socketsBrokerRPSLoopServerSocket.isActive())
			{
				try
				{
					messageFromClient = netToClient.readCommandContainer(clientEncoding);
					// message from client, so stop waiting
					break;
				} catch (InterruptedIOException ex)
				{
					// read timeout, keep waiting
				}
			}
			
			// A null message is left to the inactive-server check below.
			if (messageFromClient != null && messageFromClient.getCommandType() != CommandTypes.SET_ENCODING)
			{
				throw (new CCPException(CommandTypes.UNEXPECTED_COMMAND, "UNEXPECTED COMMAND"));
			}
			// handle a (unsolicited) server shutdown
			if (!socketsBrokerRPSLoopServerSocket.isActive())
			{
				throw new CCPException(CommandTypes.SERVER_SHUTDOWN, "SERVER SHUTDOWN");
			}
			
			// If the handshake was arrived to this point we now know the
			// encoding to use
			clientEncoding = messageFromClient.getCommandValue();
			messageToClient = new CommandContainer(CommandTypes.SET_ENCODING_ACK, "ACK");
			netToClient.writeCommandContainer(messageToClient, clientEncoding);
			
			// wait for message from client for register
			while (socketsBrokerRPSLoopServerSocket.isActive())
			{
				try
				{
					messageFromClient = netToClient.readCommandContainer(clientEncoding);
					// message from client, so stop waiting
					break;
				} catch (InterruptedIOException ex)
				{
					// read timeout, keep waiting
				}
			}
			
			// If the server turns inactive during the second wait, messageFromClient still holds
			// the SET_ENCODING container, so this answers UNEXPECTED COMMAND.
			if (messageFromClient.getCommandType() != CommandTypes.REQUEST)
			{
				throw (new CCPException(CommandTypes.UNEXPECTED_COMMAND, "UNEXPECTED COMMAND"));
			}
			
			if (JLog.isTraceInfo())
			{
				JLog.info(4096, "SocketsPortalBroker: register new client");
			}
			try
			{
				String rawRequest = messageFromClient.getCommandValue();
				if(isShutdownRequest(rawRequest) )
				{
					// the client waits for the acknowledge (type 4) before the server goes down
					messageToClient = new CommandContainer(CommandTypes.RESPONSE, "ACK");
					netToClient.writeCommandContainer(messageToClient, clientEncoding);
					portalBroker.shutdown();
					active = false;
				}else
				{
					
					RegistrationInformation registrationInformation =
						parseConnectRequest(rawRequest, "socketsConnect");
					ServerSideSocketsAdapter serverSideAdapter =
						new ServerSideSocketsAdapter(netToClient, clientEncoding);	
					GeneralServicePortal servicePortal = portalBroker.register(serverSideAdapter, registrationInformation);
					
					//send (or tell) that servicePortal is connected
					if (JLog.isTraceInfo())
					{
						JLog.info(4096, "Informing client...");
					}
					String serverMessage = null;
					// The outcome of the registration reaches the client only through the portal's
					// error code and message in this acknowledge.
					serverMessage = createConnectAcknowledge(servicePortal.getErrorCode(),
									servicePortal.getErrorMessage(), "socketsConnectAcknowledge");
					try
					{
						messageToClient = new CommandContainer(CommandTypes.RESPONSE, serverMessage);
						netToClient.writeCommandContainer(messageToClient, clientEncoding);
					} catch (Exception eio)
					{
						// On exception, just pass
						JLog.error(4096, "Error in inform client");
						// The portal stays registered even when the acknowledge cannot be sent.
						JLog.exception(eio);
					}				
				}
			} catch (Throwable eio)
			{
				JLog.error(4096, "SocketsPortalBroker: register new client error");
				JLog.exception(eio);
			}
			if (JLog.isTraceInfo())
			{
				JLog.info(4096, "SocketsPortalBroker: register new client done");
			}

		} catch (CCPException ccpe)
		{
			// Protocol errors are answered with the exception's type and message, and then the
			// connection is closed.
			try
			{
				JLog.error(4096, "SocketsBrokerRPSLoopClientSocket CCPEexception "
						+ ccpe.getMessage());
				messageToClient =
						new CommandContainer(ccpe.getResponseCommandType(), ccpe.getMessage());
				netToClient.writeCommandContainer(messageToClient, clientEncoding);
				netToClient.closeConnection();
				if (JLog.isTraceInfo())
				{
					JLog.info(4096, "SocketsBrokerRPSLoopClientSocket clientConnection closed");
				}
			} catch (Exception e)
			{
				JLog.error(4096, "SocketsBrokerRPSLoopClientSocket error in CCPEexception");
				JLog.exception(e);
			}
		} catch (Exception ex)
		{
			JLog.error(4096, "SocketsBrokerRPSLoopClientSocket error");
			JLog.exception(ex);
		}
		if (JLog.isTraceInfo())
		{
			JLog.info(4096, "SocketsBrokerRPSLoopClientSocket done");
		}
	} // end register

	protected void startWorkInternal()
	{
		// The handshake runs on its own named thread, so the caller returns at once.
		new Thread(this, info).start();
	}
	
	//This method is invoked within the thread started by startWorkInternal.
	public void run()
	{
		// One log file per client port.
		JLog.startLog("SocketsBrokerRPSLoopClientSocket",
				JLog.makeAbsoluteLogFileName("SocketsBrokerRPSLoopClientSocket_" + clientSocket.getPort()
						+ ".log"), true, 135168, false, false);
		JLog.enterArea(4096);
		register();
		JLog.stopLog();
		
	}	
	
	private SocketsBrokerRPSLoopServerSocket socketsBrokerRPSLoopServerSocket;
	private Socket clientSocket;
	private Network netToClient = null;
	private String info;
	
	/**
	 * Used until the client sends SET_ENCODING.
	 */
	static final String INITIAL_ENCODING = "ASCII";
	
	private String clientEncoding = INITIAL_ENCODING;
	
	private GeneralPortalBroker portalBroker = null;
	private int readTimeout; // in milli secs
	private boolean logNetworkTraffic = false;
	
} // end class SocketsBrokerRPSLoopClientSocket
