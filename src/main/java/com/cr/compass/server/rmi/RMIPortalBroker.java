/*
 * RMI form of the general portal broker. The constructor forwards every pool and timeout setting
 * to GeneralPortalBroker unchanged. Each new service portal is a plain GeneralServicePortal that
 * reports its communication events to this broker.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;

public class RMIPortalBroker extends GeneralPortalBroker {

	/**
	 * @see com.cr.compass.server.general.GeneralPortalBroker#GeneralPortalBroker(int,
	 *      int, int, int, com.cr.compass.server.general.GeneralCompassServer)
	 */
	public RMIPortalBroker(final int numberOfClients,
			final int minNumberOfFreePortals, final int testMode,
	        final int shutdownServerTimeout, GeneralCompassServer theParent) {
		super(numberOfClients, minNumberOfFreePortals, testMode,
				shutdownServerTimeout, theParent);
	}

	/**
	 * @see com.cr.compass.server.general.GeneralPortalBroker#createNewServicePortal(java.lang.String)
	 */
	protected GeneralServicePortal createNewServicePortal(final String theID) {
		final GeneralServicePortal newServicePortal = new GeneralServicePortal(
				theID, this);
		// Without this registration, the broker would not receive communication events from the
		// new portal.
		newServicePortal.addCommunicationListener(this);
		return newServicePortal;
	}

	public void unreferenced() {
	}

}
