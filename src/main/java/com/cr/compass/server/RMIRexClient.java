/*
 * Remote client callback that lets the server tell a connected client to shut down.
 */
package com.cr.compass.server;

import com.cr.compass.operational.screenbuilder.client.RMIRexClientProperties;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIRexClient extends Remote, RMIRexClientProperties {

	void shutdownFromServer() throws RemoteException;

}
