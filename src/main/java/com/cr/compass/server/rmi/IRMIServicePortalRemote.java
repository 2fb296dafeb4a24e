/*
 * Remote contract for one client's portal: requests and replies pass as strings through
 * processClientRequest, errors are read through the code and message getters, and disconnect ends
 * the session.
 */
package com.cr.compass.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRMIServicePortalRemote extends Remote {
	
	public int getErrorCode() throws RemoteException;

	public String getErrorMessage() throws RemoteException;
	
	public String processClientRequest(final String theRequest) throws RemoteException;
	
	public void disconnect() throws RemoteException;

}
