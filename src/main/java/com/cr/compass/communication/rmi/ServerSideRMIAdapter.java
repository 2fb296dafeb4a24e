package com.cr.compass.communication.rmi;

import com.cr.compass.communication.ServerSideCommunicationAdapter;
import com.cr.compass.log.JLog;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.general.GeneralServicePortal;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Server side adapter that links the remote RMI client
 * with the Compass server portal.
 * 
 * It passes requests from the client to the server
 * portal and sends shutdown notifications back to
 * the client.
 * 
 */
public class ServerSideRMIAdapter extends ServerSideCommunicationAdapter {

	/**
	 * Set through setServicePortal once the broker has registered this adapter; processClientRequest
	 * depends on it.
	 */
	private GeneralServicePortal servicePortal;

	private RMIRexClient client;

	private String clientInfo;

	public ServerSideRMIAdapter(RMIRexClient client, String clientInfo) {
		super();
		this.client = client;
		this.clientInfo = clientInfo;
	}

	public void setServicePortal(GeneralServicePortal servicePortal) {
		this.servicePortal = servicePortal;
	}

	public String processClientRequest(String request) throws RemoteException {
		return servicePortal.processClientRequest(request);
	}

	@Override
	protected void initInternal(Properties properties) {

	}

	@Override
	public String getClientInfo() {
		return this.clientInfo;
	}

	@Override
	public void sendShutDownToClient() {
		try {
			// A client that cannot be reached only produces a log entry, so server shutdown
			// continues.
			this.client.shutdownFromServer();
		} catch (RemoteException rmiExc) {
			JLog.exception(rmiExc);
		}
	}

}
