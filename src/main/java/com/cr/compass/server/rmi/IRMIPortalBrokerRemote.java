/*
 * Remote contract a client calls to get its own service portal. register passes the client
 * callback, the API, system and subsystem identifiers and two pairs of database credentials.
 * shutdownServer asks the broker side to stop.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.server.RMIRexClient;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRMIPortalBrokerRemote extends Remote {

	public IRMIServicePortalRemote register(final RMIRexClient theClient,
			final String theApiID, final String theSystemID,
			final String theSubSystemID, final String theDbUserModel,
			final String theDbPasswordModel, final String theDbUserCases,
			final String theDbPasswordCases) throws RemoteException;
	
	public void shutdownServer() throws RemoteException;
}
