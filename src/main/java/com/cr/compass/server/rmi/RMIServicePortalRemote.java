package com.cr.compass.server.rmi;

import com.cr.compass.communication.StandardCommunicationCommands;
import com.cr.compass.server.general.GeneralServicePortal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

/**
 * Object that connects the RMI client with the server.
 */
public class RMIServicePortalRemote extends UnicastRemoteObject implements IRMIServicePortalRemote, Unreferenced
{
	private static final long serialVersionUID = -2680751901458439284L;
	/**
	 * Transient because the portal lives only on the server side; clients get the exported RMI
	 * stub, not this object's state.
	 */
	private transient GeneralServicePortal portal;

	public RMIServicePortalRemote(GeneralServicePortal portal) throws RemoteException
	{
		super();
		this.portal = portal;
	}

	/** Feedback on last operation clients request. */
	public int getErrorCode() throws java.rmi.RemoteException
	{
		return portal.getErrorCode();
	}

	/** Feedback on last operation clients request. */
	public String getErrorMessage() throws java.rmi.RemoteException
	{
		return portal.getErrorMessage();
	}

	/** Send a command/question to this server. */
	public String processClientRequest(String input) throws java.rmi.RemoteException
	{
		return portal.processClientRequest(input);
	}

	/* Client side has no longer a reference to this object. */
	public void unreferenced()
	{
		portal.disconnect();
	}

	/** Called by the client when the server can be disconnected. */
	public void disconnect() throws RemoteException
	{
		// The disconnect goes through the normal request path as the standard disconnect command,
		// so the portal handles it like one sent by the client.
		StandardCommunicationCommands commands = new StandardCommunicationCommands();
		String serverMessage = commands.getDisconnect();
		portal.processClientRequest(serverMessage);
	}

}
