/*
 * Remote entry point where a client registers with an API name and system IDs, optionally adding
 * model and cases database credentials, and gets a server handle.
 */
package com.cr.compass.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PortalBrokerRemote extends Remote {
	RMIRexServer register(RMIRexClient client, String apiName, String systemID,
			String subSystemID) throws RemoteException;

	RMIRexServer register(RMIRexClient client, String apiName, String systemID,
			String subSystemID, String dbUserModel, String dbPasswordModel,
			String dbUserCases, String dbPasswordCases) throws RemoteException;
}
