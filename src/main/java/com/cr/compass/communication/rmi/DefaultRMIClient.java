/*
 * Acts as the remote callback object that the client hands to the server's broker. Constructing it
 * exports it through UnicastRemoteObject. connectToServer looks up the broker by a
 * "//host:port/name" URL and registers this object to get a service portal, which
 * processClientRequest and disconnect then use. The server can call shutdownFromServer back on
 * this object, and cleanup releases the portal, the adapter and the RMI export.
 */
package com.cr.compass.communication.rmi;

import com.cr.compass.communication.ConnectionException;
import com.cr.compass.communication.PortalException;
import com.cr.compass.log.JLog;
import com.cr.compass.rmi.RMIHelper;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.rmi.IRMIPortalBrokerRemote;
import com.cr.compass.server.rmi.IRMIServicePortalRemote;

import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class DefaultRMIClient extends UnicastRemoteObject implements RMIRexClient {

	/**
	 * True from construction until cleanup unexports this object.
	 */
	private boolean remoteObjectExported;

	private static final long serialVersionUID = -7245712471069869415L;

	/**
	 * Set by the adapter before connecting and cleared by cleanup.
	 */
	private transient ClientSideRMIAdapter clientAdapter = null;

	private transient IRMIServicePortalRemote servicePortal;

	public void setClientAdapter(ClientSideRMIAdapter clientAdapter) {
		this.clientAdapter = clientAdapter;
	}

	public DefaultRMIClient() throws RemoteException {
		super();
		// super() has already exported this object, so the flag starts out true.
		this.remoteObjectExported = true;

	}

	public void connectToServer(String server, String brokerName, int port, String username, String password,
			String clientInfo, String memodUser, String memodPw, String casesUser, String casesPw) {

		String normalizedServer = RMIHelper.normalizeRMIHostName(server);
		IRMIPortalBrokerRemote broker = null;
		try {
			// Host "h", port 1099 and broker "B" give "//h:1099/B", using the normalized host; any
			// lookup failure, or a null result, becomes ConnectionException.
			broker = (IRMIPortalBrokerRemote) Naming.lookup("//" + normalizedServer + ":" + port + "/" + brokerName);
			if (broker == null) {
				throw new NullPointerException("PortalBroker is null");
			}
		} catch (Exception exc) {
			throw new ConnectionException(exc);
		}

		try {
			// Passes this object so the server can call shutdownFromServer on it later.
			this.servicePortal = broker.register(this, clientInfo, username, password, memodUser, memodPw,
					casesUser, casesPw);
		} catch (Exception exc) {
			throw new PortalException(exc);
		}

		if (this.servicePortal != null) {
			try {
				// The PortalException thrown here is caught below and wrapped again, so its code
				// and message arrive as the cause.
				String errorMessage = this.servicePortal.getErrorMessage();
				if (errorMessage != null) {
					int errorCode = this.servicePortal.getErrorCode();
					throw new PortalException(errorCode, errorMessage);
				}
			} catch (Exception exc) {
				throw new PortalException(exc);
			}

		} else {
			throw new PortalException("Portal is null");
		}
	}

	/**
	 * Does the same lookup as connectToServer but does not register, so no portal is needed.
	 */
	public void sendShutdownToServer(String server, String brokerName, int port) {
		String normalizedServer = RMIHelper.normalizeRMIHostName(server);
		IRMIPortalBrokerRemote broker = null;
		try {
			broker = (IRMIPortalBrokerRemote) Naming.lookup("//" + normalizedServer + ":" + port + "/" + brokerName);
			if (broker == null) {
				throw new NullPointerException("PortalBroker is null");
			}
		} catch (Exception exc) {
			throw new ConnectionException(exc);
		}

		try {
			broker.shutdownServer();
		} catch (Exception exc) {
			throw new PortalException(exc);
		}
	}

	public String processClientRequest(String message) throws RemoteException {

		String result = null;

		// The portal is null before connectToServer succeeds and after cleanup.
		result = this.servicePortal.processClientRequest(message);
		return result;
	}

	public void shutdownFromServer() throws RemoteException {

		//Give the clientAdapter a chance to cleanup any resource
		//before it shutdown automatically from server side
		try {
			// The adapter cleans up first; if it throws, cleanup is skipped and the error is only
			// logged.
			this.clientAdapter.shutdownFromServer();
			this.cleanup();
		} catch (Exception ex) {
			JLog.exception(ex);
		}
	}

	private void cleanup() {
		this.servicePortal = null;
		this.clientAdapter = null;
		// A second cleanup skips the unexport because the flag is already false.
		if (this.remoteObjectExported) {
			// unexport the remote object only once
			this.remoteObjectExported = false;
			try {
				UnicastRemoteObject.unexportObject(this, true);
			} catch (NoSuchObjectException noSuchExc) {
				JLog.exception(noSuchExc);
			}
		}

	}

	public void disconnect() {
		try {
			this.servicePortal.disconnect();
		} catch (RemoteException remExc) {
			// On a RemoteException, cleanup is not reached and the object stays exported.
			throw new ConnectionException(remExc);
		}
		//Give the ServerService a chance to cleanup
		this.cleanup();
	}

}
