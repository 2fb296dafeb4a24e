package com.cr.compass.communication.rmi;

import java.rmi.RemoteException;

/**
 * Service portal operations available to a client over RMI.
 */
public interface IRMIServicePortal {

	/**
	 * A RemoteException here means the transport failed, not the request.
	 */
	String processClientRequest(String message) throws RemoteException;

	String getErrorMessage() throws RemoteException;

	int getErrorCode() throws RemoteException;

}
