package com.cr.compass.communication;

import java.util.Properties;

/**
 * This interface provides an abstraction of the main operations of the communication between the client and the server.
 * 
 * The client can use implementing classes to connect with the server, to communicate with the server and to disconnect from the server.
 *
  *  State Chart
  *       CREATED (initial)
  *        |
  *   initialise()
  *        |
  *        V
  *  INITIALIZED
  *        |
  *    connect()
  *        |
  *        V
  *   CONNECTED <----- connect() <----- DISCONNECTED
  *        |                                   ^
  *        |                                   |
  *        +--------- disconnect() ------------+
  * 
  *  shutdown() leads to SHUTDOWN.
 */
public interface IClientSideCommunicationAdapter 
{
    
	/**
	 * establishes a connection to a server.
	 * TODO connect should be splitted according to the CommunicationChannels
	 */
    void connect(java.lang.String sysId, java.lang.String  subsysId, java.lang.String  api);
   

    
    /**
     * processes one request to the server.
     */
    String processClientRequest(java.lang.String request);
    
    
    
    
    /**
     * Closes the connection to the server. 
     */
    void disconnect();
    
    
    
    /**
     * Shuts down the CommunicationAdapter.
     */
    void shutdown();
    
    

	/**
	* Prepares the Adapter for use by the client.
	* @throws IllegalStateException when invoked from a state other than CREATED
	*/
	void initialise(Properties properties);


	
}
