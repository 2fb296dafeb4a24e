/*
 * Links a general portal broker to RMI. init reads the registry port and broker name from the
 * server properties. startWork wraps the broker in an RMIPortalBrokerRemote and publishes it
 * through RegistryHelper under that name at that port. init must run before startWork and both
 * stopWork variants, which use the same name to remove one service portal or the whole broker.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.log.JLog;
import com.cr.compass.server.exceptions.ServerStartException;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;
import com.cr.compass.server.general.IBrokerReceiveProcessSendLoop;
import com.cr.compass.server.general.RegistryHelper;

import java.rmi.RemoteException;
import java.util.Properties;

public class RMIBrokerReceiveProcessSendLoop implements
		IBrokerReceiveProcessSendLoop {

	private int registryPort;

	private String portalBrokerName;

	public RMIBrokerReceiveProcessSendLoop() {
	}

	public void startWork(final GeneralPortalBroker thePortalBroker) {
    	RMIPortalBrokerRemote rmiPortalBroker;
    	// activate the rmi object
		try {
			rmiPortalBroker = new RMIPortalBrokerRemote(thePortalBroker);
		} catch (RemoteException re) {
			// A RemoteException from creating the remote object is rethrown as the unchecked
			// ServerStartException, so startWork declares no checked exception.
			throw new ServerStartException(re);
		}
		RegistryHelper.activatePortalBroker(registryPort, portalBrokerName, rmiPortalBroker);

	}

	public void stopWork(GeneralServicePortal theServicePortal) {
		RegistryHelper.unregisterServicePortal(portalBrokerName, theServicePortal);
	}

	public void init(final Properties theProperties) {
		// REGISTRY_PORT must be present and numeric; otherwise Integer.parseInt throws and init
		// fails.
		registryPort = Integer.parseInt(theProperties
				.getProperty("REGISTRY_PORT"));
		portalBrokerName = theProperties.getProperty("PORTAL_BROKER_NAME");
	}
	
	public void stopWork() {
		try {
			RegistryHelper.stopPortalBroker(portalBrokerName);
		} catch (Exception e) {
			// Even a failure should result in a graceful stopping of the rest
			// of the server
			JLog.exception(e);
		}
	}
	
	public void setInactive() { };
	
}
