package com.cr.compass.server.sockets;

import com.cr.compass.communication.AsyncServerSideAdapter;
import com.cr.compass.log.JLog;
import com.cr.compass.server.ServerCommunicationException;
import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.Network;

import java.net.SocketTimeoutException;
import java.util.Properties;

/**
 * Extends the AsyncServerSideAdapter to support the communication over
 * sockets between the server side and client side proxies.<br>
 * <br>
 * It uses a Network object to connect to the client side part of the
 * connection; the Network object handles all network communication and only
 * retrieves or sends command containers over the socket connection. <br>
 * 
 * 
 * @see com.cr.compass.server.general.GeneralBrokerReceiveProcessSendLoop
 * @see com.cr.compass.communication.AsyncServerSideAdapter
 * @see com.cr.compass.communication.StandardCommunicationCommands
 * @see com.cr.compass.sockets.Network
 */
public class ServerSideSocketsAdapter extends AsyncServerSideAdapter
{
	/**
	 * Logic for recieving from clients and sending to clients...
	 */
	public ServerSideSocketsAdapter(Network netToClient, String clientEncoding)
	{
		super();
		this.netToClient = netToClient;
		this.clientEncoding = clientEncoding;
	}
	
	public String getClientInfo()
	{
		return netToClient.getClientInfo();
	}
	
	/**
	 * @see com.cr.compass.communication.AsyncServerSideAdapter#initInternal(Properties)
	 */
	protected void initInternal(Properties serverProperties)
	{

	}
	
	/**
	 * Retrieve the next command value from the Network.<br>
	 * Return null on timeout use.
	 */
	public String receive()
	{
        String result = null;
        try
        {
            // Blocks until a container arrives or the socket read timeout expires.
            result = netToClient.readCommandContainer(clientEncoding).getCommandValue();
        } catch (SocketTimeoutException e)
        {
            //regular socket time out
            if (shutdownRequested)
            {
                result = null;
            }
            else
            {
                return null;
            }
        } catch (Exception e)
        {
            // Any other read failure, such as a broken connection, is rethrown unchecked.
            throw new ServerCommunicationException(e);
        }
        
        return result;
		
	}

	/**
	 * @see com.cr.compass.communication.AsyncServerSideAdapter#send(String)
	 */
	public void send(String serializedObject)
	{
		// 4 is the response command type.
		send (serializedObject, 4);
	}
	public void send(String serializedObject, int commandType)
	{
		
		CommandContainer message = new CommandContainer(commandType, serializedObject);

		try
		{
			netToClient.writeCommandContainer(message, clientEncoding);
		} catch (Exception e)
		{
			// Write failures are only logged; the caller is not told that the message was not
			// delivered.
			JLog.exception(e);
		}		
	}

    //Tells the client that the server shuts down (command type 6).
    public void sendShutDownToClient()
    {
       // communicationCommands is inherited from AsyncServerSideAdapter.
       send(communicationCommands.getServerShutdown(), 6);
    }
	
	
	private boolean shutdownRequested;
	private Network netToClient;		
	/**
	 * Negotiated during the handshake and fixed for the life of this adapter.
	 */
	private String clientEncoding;

}
