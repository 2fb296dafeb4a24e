/*
 * Carries the client side of the communication adapter over RMI. initialiseProperties reads the
 * broker name, registry port and host. connectInternal then builds a fresh DefaultRMIClient, which
 * is exported as a remote object, and registers it with the broker; requests and disconnects are
 * afterwards passed to that client. A previous client is unexported before it is replaced, and a
 * failed connect unexports the new one as well.
 */
package com.cr.compass.communication.rmi;

import com.cr.compass.communication.ClientSideCommunicationAdapter;
import com.cr.compass.communication.CompassRemoteException;
import com.cr.compass.communication.ConnectionException;
import com.cr.compass.communication.IClientApplication;

import java.rmi.NoSuchObjectException;
import java.rmi.server.UnicastRemoteObject;

public class ClientSideRMIAdapter extends ClientSideCommunicationAdapter {

	DefaultRMIClient rmiClient;

	private int registryPort;

	private String brokerName;

	private String hostName;

	public ClientSideRMIAdapter(IClientApplication clientApplication) {
		super(clientApplication);
	}

	protected void connectInternal(String clientInfo, String username, String password) {

		try {
			// Unexport the old client first so its RMI export does not outlive the field that
			// referred to it.
			if (rmiClient != null) {
				unexport(rmiClient);
			}
			rmiClient = new DefaultRMIClient();
			rmiClient.setClientAdapter(this);
		} catch (Exception remExc) {
			throw new ConnectionException(remExc);
		}
		// These database credentials may be null; they are passed to the broker without any check.
		String memodUser = this.properties.getProperty("DB_USER_MODEL");
		String memodPw = this.properties.getProperty("DB_PASSWORD_MODEL");
		String casesUser = this.properties.getProperty("DB_USER_CASES");
		String casesPw = this.properties.getProperty("DB_PASSWORD_CASES");

		try {
			rmiClient.connectToServer(this.hostName, this.brokerName, this.registryPort, username, password, clientInfo,
					memodUser, memodPw, casesUser, casesPw);
		} catch (RuntimeException connExc) {
			// Only runtime failures get here; the new client is unexported and the original
			// exception is rethrown unchanged.
			unexport(rmiClient);
			throw connExc;
		}
	}

	private void unexport(DefaultRMIClient client) {
		try {
			// With force set to true the object is unexported even while calls are pending;
			// NoSuchObjectException means it was already unexported, for example by
			// DefaultRMIClient.cleanup.
			UnicastRemoteObject.unexportObject(client, true);
		} catch (NoSuchObjectException exc) {
			// already unexported
		}
	}

	protected void disconnectInternal() {
		// Relies on connectInternal having set rmiClient.
		this.rmiClient.disconnect();
	}

	protected String processClientRequestInternal(String message) {

		String result = null;

		try {
			result = rmiClient.processClientRequest(message);
		} catch (Exception remExc) {
			// Every failure, remote or not, reaches the caller as CompassRemoteException.
			throw new CompassRemoteException(remExc);
		}
		return result;

	}

	protected void initialiseProperties() {

		this.brokerName = properties.getProperty("BROKER_NAME");
		if (this.brokerName == null) {
			throw new NullPointerException("BROKER_NAME" + " property not set");
		}
		String portString = properties.getProperty("REGISTRY_PORT");
		if (portString == null) {
			throw new NullPointerException("REGISTRY_PORT" + " property not set");
		}
		try {
			// "1099" gives 1099, while "abc" throws IllegalArgumentException.
			registryPort = Integer.parseInt(portString);
		} catch (Exception exc) {
			throw new IllegalArgumentException("REGISTRY_PORT" + " must be a number");
		}

		this.hostName = properties.getProperty("HOST_NAME");
		if (this.hostName == null) {
			throw new NullPointerException("HOST_NAME" + " property not set");
		}

	}

	@Override
	protected void shutdownInternal() {
		try {
			// Replaces rmiClient with a new exported client that has no adapter set; it is used
			// only to look up the broker and call shutdownServer.
			this.rmiClient = new DefaultRMIClient();
		} catch (Exception remExc) {
			throw new ConnectionException(remExc);
		}
		this.rmiClient.sendShutdownToServer(this.hostName, this.brokerName, this.registryPort);
	}

}
