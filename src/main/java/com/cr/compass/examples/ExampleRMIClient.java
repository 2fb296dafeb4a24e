/*
 * RMI client that looks up a broker in an RMI registry, registers itself with it, and then
 * forwards XML requests to the service portal that the broker returns. The constructor only stores
 * the connection and database settings. connectToServer must succeed before processClientRequest
 * can reach a portal. The class is an exported remote object, so the server can call
 * shutdownFromServer on it.
 */
package com.cr.compass.examples;

import com.cr.compass.rmi.RMIHelper;
import com.cr.compass.server.PortalBrokerRemote;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Extending UnicastRemoteObject exports the instance, so passing this to broker.register gives the
 * server a callable reference.
 */
public class ExampleRMIClient extends UnicastRemoteObject implements RMIRexClient {

	private int registryPort;
	private String brokerName, hostName;

	private PortalBrokerRemote broker;
	private RMIRexServer servicePortal; // The ServicePortal

	private String api;
	private String systemID;
	private String subSystemID;
	private String dbUserModel;
	private String dbPasswordModel;
	private String dbUserCases;
	private String dbPasswordCases;

	public ExampleRMIClient(
			String hostName, 
			String brokerName, 
			String port, 
			String systemID, 
			String subSystemID, 
			String api, 
			String dbUserModel, 
			String dbPasswordModel, 
			String dbUserCases, 
			String dbPasswordCases) 
	throws RemoteException {
		this.hostName = hostName;
		this.brokerName = brokerName;
		// A non-numeric port throws NumberFormatException here, which is not a RemoteException.
		this.registryPort = Integer.parseInt(port);
		this.systemID = systemID;
		this.subSystemID = subSystemID;
		this.api = api;
		this.dbUserModel = dbUserModel;
		this.dbPasswordModel = dbPasswordModel;
		this.dbUserCases = dbUserCases;
		this.dbPasswordCases = dbPasswordCases;
	}


	/**
	 * Returns 0 on success, the portal's own error code if it reports one, 10 for a null portal,
	 * 11 for RemoteException, 12 for a malformed URL and 13 if the broker name is not bound.
	 */
	public int connectToServer() {
		int returnCode = 0;
		try {
			// Builds "//host:port/name" for the RMI registry lookup; the host may be given as "host" or "//host:".
			broker = (PortalBrokerRemote) Naming.lookup("//" + RMIHelper.normalizeRMIHostName(hostName) + ":" + registryPort + "/" + brokerName);
			servicePortal = broker.register(
							this, 
							api, 
							systemID, 
							subSystemID, 
							dbUserModel, 
							dbPasswordModel, 
							dbUserCases,
							dbPasswordCases);  
			
			if (servicePortal != null) {
				if (servicePortal.getErrorCode() != 0) {
					System.out.println("Can't connect to Server. ReturnCode: " + servicePortal.getErrorCode() + " Reason: " + servicePortal.getErrorMessage());
					returnCode = servicePortal.getErrorCode();
				}
			} else {
				System.out.println("Can't connect to Server. Reason: ServicePortal was null");		
				returnCode = 10;
			}
		} catch (RemoteException e2) {
			System.out.println("Can't connect to Server. Reason: RemoteException: " + e2.getMessage());
			returnCode = 11;
		} catch (MalformedURLException e3) {
			System.out.println("Can't connect to Server. Reason: MalFormedURLException: " + e3.getMessage());
			returnCode = 12;
		} catch (NotBoundException e4) {
			System.out.println("Can't connect to Server. Reason: NotBoundException: " + e4.getMessage());
			returnCode = 13;
		}
		return returnCode;
	}
	
	/**
	 * If connectToServer never produced a portal, the resulting NullPointerException is rethrown
	 * as a RemoteException so callers handle a single exception type.
	 */
	public String processClientRequest(String pRequest) throws RemoteException {
		String tmpStr = null;
		try {
			tmpStr = servicePortal.processClientRequest(pRequest);
		} catch(NullPointerException e) {
			throw new RemoteException("NullPointerException caught: ", e);
		}
		return tmpStr;		
	}


	/* (non-Javadoc)
	 * @see com.cr.compass.server.RMIRexClient#shutdownFromServer()
	 */
	@Override
	public void shutdownFromServer() throws RemoteException {
		// Only logs; the servicePortal reference is kept.
		System.out.println("Server was shut down; no further operation possible");
	}

}
