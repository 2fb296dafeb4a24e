/*
 * Exposes a portal broker over RMI. A remote client registers with identifiers and database
 * credentials, gets wrapped in a server-side adapter, and receives a remote service portal bound
 * to the portal the broker creates. Error-free portals are tracked in a map, and shutdown is
 * delegated to the broker.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.communication.rmi.ServerSideRMIAdapter;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;
import com.cr.compass.server.general.RegistrationInformation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;

public class RMIPortalBrokerRemote extends UnicastRemoteObject implements IRMIPortalBrokerRemote {
	
	private static final long serialVersionUID = 8688700550467176205L;

	/**
	 * Set only by the public constructor; transient, so it is not serialized with the remote
	 * object.
	 */
	private transient GeneralPortalBroker broker;
	/**
	 * Maps each broker-issued portal to its remote wrapper; entries are added only for
	 * registrations whose error code is zero.
	 */
	public HashMap<GeneralServicePortal,RMIServicePortalRemote> rmiServicePortals;
	
	public RMIPortalBrokerRemote(final GeneralPortalBroker theBroker) throws RemoteException {
		this.broker = theBroker;
		rmiServicePortals = new HashMap<GeneralServicePortal,RMIServicePortalRemote>();
	}

	protected RMIPortalBrokerRemote() throws RemoteException {
		super();		
	}

	public IRMIServicePortalRemote register(final RMIRexClient theClient,
			final String theApiID, final String theSystemID,
			final String theSubSystemID, final String theDbUserModel,
			final String theDbPasswordModel, final String theDbUserCases,
			final String theDbPasswordCases) throws RemoteException {
		RegistrationInformation registrationInformation =  new RegistrationInformation(theApiID,
				theSystemID, theSubSystemID, theDbUserModel, theDbPasswordModel, theDbUserCases, theDbPasswordCases);
		ServerSideRMIAdapter rmiAdapter;
		// The adapter must exist before the broker can create the portal, so it starts with no
		// portal, which is attached right after registration.
		rmiAdapter = new ServerSideRMIAdapter(theClient, null);
		GeneralServicePortal servicePortal = broker.register(rmiAdapter,registrationInformation);
		rmiAdapter.setServicePortal(servicePortal);
		RMIServicePortalRemote rexServer = new RMIServicePortalRemote(servicePortal); 
		// A nonzero error code still returns the wrapper to the client, but the portal is not
		// recorded.
		if (servicePortal.getErrorCode() == 0) {
			rmiServicePortals.put(servicePortal, rexServer);
		}
		return rexServer;
	}

	public void shutdownServer() {
		broker.shutdown();
	}

}
