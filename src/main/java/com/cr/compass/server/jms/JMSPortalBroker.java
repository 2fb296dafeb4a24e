/*
 * Broker for JMS clients. It hands its client and portal limits to GeneralPortalBroker. When a new
 * portal is needed, it creates a plain GeneralServicePortal and registers itself as that portal's
 * communication listener.
 */
package com.cr.compass.server.jms;

import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.GeneralServicePortal;

public class JMSPortalBroker extends GeneralPortalBroker {

	protected JMSPortalBroker(
		int aNumberOfClients,
		int aMinNumberOfFreePortals,
		int aTestMode,
		int aShutdownServerTimeout,
		GeneralCompassServer compassServer) {
		super(aNumberOfClients, aMinNumberOfFreePortals, aTestMode, aShutdownServerTimeout, compassServer);		
	}

	protected GeneralServicePortal createNewServicePortal(String clientInfo) {
		GeneralServicePortal servicePortal = new GeneralServicePortal(clientInfo, this);
		servicePortal.addCommunicationListener(this);
		return servicePortal;
	}

}
