/*
 * Keeps one static RMI registry for the process. activatePortalBroker finds or creates the
 * registry on first use and binds a broker under a name. unregisterServicePortal unexports one
 * portal's remote object and drops it from the broker's map. stopPortalBroker unbinds the broker
 * and unexports it along with every portal in its map. The registry must be set by
 * startRMIRegistry or activatePortalBroker before unregister or stop runs. Registry failures
 * surface as ServerStartException or ServerStopException, except in unregister, which only prints
 * a line.
 */
package com.cr.compass.server.general;

import com.cr.compass.server.exceptions.ServerStartException;
import com.cr.compass.server.exceptions.ServerStopException;
import com.cr.compass.server.rmi.IRMIPortalBrokerRemote;
import com.cr.compass.server.rmi.RMIPortalBrokerRemote;
import com.cr.compass.server.rmi.RMIServicePortalRemote;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;

public class RegistryHelper {
	/**
	 * Assigned only in startRMIRegistry and reused by every later call.
	 */
	private static Registry rmiRegistry;
	
	public static void activatePortalBroker(int port, String name, IRMIPortalBrokerRemote broker){
		try {
			if(rmiRegistry == null){
				startRMIRegistry(port);
			}
			
			try {
				// A successful lookup means the name is taken, so startup fails; only
				// NotBoundException leads to bind.
				rmiRegistry.lookup(name);
				throw new ServerStartException("Named PortalBroker already bound");
			} catch (NotBoundException e) {
				// ok no name already bound
				rmiRegistry.bind(name, broker);
			}
		} catch (AlreadyBoundException e) {
			throw new ServerStartException("Named PortalBroker already bound", e);
		} catch (AccessException e) {
			throw new ServerStartException(e);
		} catch (RemoteException e) {
			throw new ServerStartException(e);
		}
	}

	public static void startRMIRegistry(int port) {
		try {
			// getRegistry builds a stub without contacting the port, hence the list probe below.
			rmiRegistry = LocateRegistry.getRegistry("localhost", port);
			rmiRegistry.list();
			// The above call will throw an exception
			// if the registry does not already exist
		} catch (RemoteException e) {
			try {
				rmiRegistry = LocateRegistry.createRegistry(port);
			} catch (RemoteException e1) {
				throw new ServerStartException("RMIRegistry could not be started", e1);
			}
		}
	}
	/**
	 * unregister a rmi servicePortal
	 * @param mainName
	 * @param servicePortal
	 */
	public static void unregisterServicePortal(String mainName, GeneralServicePortal servicePortal) {
		try {
			Remote remote = rmiRegistry.lookup(mainName);
			if (remote instanceof RMIPortalBrokerRemote) {
				RMIPortalBrokerRemote broker = (RMIPortalBrokerRemote) remote;
				// Portals are matched by identity. The found flag ends the loop before next runs
				// again after the removal.
				boolean found = false;
				for (Iterator iter = ((RMIPortalBrokerRemote) remote).rmiServicePortals.keySet().iterator(); iter
						.hasNext()
						&& !found;) {
					GeneralServicePortal sp = (GeneralServicePortal) iter.next();
					if (sp == servicePortal) {
						found = true;
						UnicastRemoteObject.unexportObject((RMIServicePortalRemote) broker.rmiServicePortals.get(sp), true);
						broker.rmiServicePortals.remove(sp);
					}
				}
			}
		} catch (Exception e) {
			// Every failure, including a registry that was never set or an unknown name, ends in
			// this console line.
			System.out.println("ServerStopException in RegistryHelper unregister ....");
		}
	}
	/**
	 * stop the portal broker and unregister all the clients assigned
	 * @param mainName
	 */
	public static void stopPortalBroker(String mainName) {
		
		try {
			Remote remote = rmiRegistry.lookup(mainName);
			// The name is unbound before anything is unexported, so it is freed even when an
			// unexport then fails.
			rmiRegistry.unbind(mainName);
			if(remote instanceof RMIPortalBrokerRemote){
				RMIPortalBrokerRemote broker = (RMIPortalBrokerRemote)remote;
				UnicastRemoteObject.unexportObject(broker, true);
				for (Iterator iter = ((RMIPortalBrokerRemote) remote).rmiServicePortals.keySet().iterator(); iter.hasNext();) {
					UnicastRemoteObject.unexportObject((RMIServicePortalRemote) broker.rmiServicePortals.get(iter.next()), true);
				}
			}else {
				return;
			}
		} catch (Exception e) {
			throw new ServerStopException(e);
		}
	}

}
