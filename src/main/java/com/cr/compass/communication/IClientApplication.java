package com.cr.compass.communication;

/**
 * This interface is implemented by a client side application to enable the communication with the server.
 */
public interface IClientApplication 
{
    
	/**
	 * The server requests a shutdown of the client application
	 */
    public abstract void shutdownFromServer();

}
