/*
 * Exported RMI object: each connectSuccessful call prints a message and returns true, so a normal
 * return only shows the call reached the server.
 */
package com.cr.compass.examples;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RMITestServerImpl extends UnicastRemoteObject implements
		RMITestServer {
	String serverName;
	String brokerName;
	String registryPort;

	public RMITestServerImpl() throws RemoteException {
	}

	@Override
	public boolean connectSuccessful() throws RemoteException {
		System.out.println("Got connect from client...");
		return true;
	}
}
