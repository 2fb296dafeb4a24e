package com.cr.compass.communication;

/**
 * Client side adapter that keeps track of shutdown requests.
 * The server may shut down a client.
 */
public interface IClientSideAdapterShutdownMonitor extends IClientSideCommunicationAdapter
{
	
	/**
	 * The AdapterShutdownMonitor stores the shutdown requst.
	 */
	void shutdownFromServer();
	
	/**
	 * Checks if a shutdown was requested from server.
	 * @return true if the server has requested to shutdown.
	 */
	boolean isShutdown();
}
