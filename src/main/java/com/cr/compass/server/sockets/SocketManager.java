/*
 * Runs a sockets server's accept loop on its own thread. It opens a ServerSocket on the configured
 * port and hands each accepted socket to a new SocketInitializer thread for the handshake.
 * Accepting times out every readTimeout milliseconds, so the loop can notice
 * setShutdownRequested(true) and close the listening socket.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.log.JLog;

import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts the incoming client connections on the configured port and starts a
 * {@link SocketInitializer SocketInitializer} in a new Thread for each of them.
 * 
 * @see com.cr.compass.sockets.Network
 */
class SocketManager implements Runnable
{
	protected SocketManager(SocketsRexServerImpl srs, SocketsPortalBrokerImpl spb)
	{
		if (JLog.isTraceInfo()) JLog.info(4096, "SocketManager created");
		portalBroker = spb;
		portNo = srs.getPort();
		noOfConnections = srs.getNumberOfClients();
		readTimeout = srs.getReadTimeout();
		logNetworkTraffic = srs.isLogNetTraffic();
	}
	
	public boolean isShutdownRequested()
	{
		return shutdownRequested;
	}
	
	private void register()
	{
		if (JLog.isTraceInfo()) JLog.info(4096, "Starting SocketManager...");
		ServerSocket providerSocket = null;
		Socket connection = null;
		int clientId = 0;
		
		try
		{
			// The backlog is the client count plus SPARE_CONNECTIONS; for example, 20 clients give
			// a queue of 25 pending connections.
			providerSocket = new ServerSocket(portNo, noOfConnections + SPARE_CONNECTIONS);
			if (JLog.isTraceInfo()) JLog.info(4096, "ServerSocket openened -- waiting for "
						+ noOfConnections + " connections on port " + portNo);
			// A timeout of 0 makes accept block with no limit, so the shutdown flag would only be
			// checked after the next connection.
			providerSocket.setSoTimeout(readTimeout);
			while (true)
			{
				try
				{
					// Reset so that a timed-out accept does not start a second initializer for the
					// previous socket.
					connection = null;
					connection = providerSocket.accept();
				} catch (InterruptedIOException in)
				{
					// Loop for ever but accept a second to see if we must leave
					if (shutdownRequested)
					{
						if (JLog.isTraceInfo()) JLog.info(4096, "ServerManager stopped accepting due to shutdown");
					}
				}
				
				if (connection != null)
				{
					if (JLog.isTraceInfo()) JLog.info(4096, "ServerManager accepting client on "
								+ connection.getPort() + " " + connection.getLocalPort());
					SocketInitializer si = new SocketInitializer(connection, portalBroker, readTimeout,
							logNetworkTraffic);
					// Each initializer gets the flag's value at this moment; later changes are not
					// passed on to it.
					si.setShutdownRequested(shutdownRequested);
					// Thread names count up from Client No1.
					Thread t = new Thread(si, "Client No" + (++clientId));
					t.start();
				}
				if (shutdownRequested)
				{
					if (JLog.isTraceInfo()) JLog.info(4096, "ServerManager stopped due to shutdown");
					providerSocket.close();
					break;
				}
			}
		} catch (Exception e)
		{
			if (JLog.isTraceInfo()) JLog.info(4096, "ServerManager stopped due to exception");
			JLog.exception(e);
		}
	}

	/**
	 * Reached via the {@link java.lang.Runnable Runnable}-interface..
	 */
	public void run()
	{
		JLog.startLog("SocketManager", JLog.makeAbsoluteLogFileName("SocketManager.log"), true, 135168,
				false, false);
		JLog.enterArea(4096);
		register();
		JLog.stopLog();
	}
	
	public void setShutdownRequested(boolean sd)
	{
		shutdownRequested = sd;
	}
	
	private SocketsPortalBrokerImpl portalBroker = null;
	private int portNo = -1;
	private int noOfConnections = -1;
	private int readTimeout = -1;
	private boolean shutdownRequested = false;
	private boolean logNetworkTraffic = false;
	public static final int SPARE_CONNECTIONS = 5;
	
} // end class SocketManager
