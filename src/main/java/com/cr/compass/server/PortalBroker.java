/*
 * Broker contract used by portals: it tracks the portals, exposes a table model for display,
 * forwards request and response events, and replaces portals.
 */
package com.cr.compass.server;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public interface PortalBroker {
	abstract void closeAllPortals();

	abstract void fireCommunicationEvent(String xml, boolean isRequest);

	abstract AbstractTableModel getBrokerModel();

	abstract ArrayList<ServicePortal> getPortals();

	abstract int getTestMode();

	abstract int numberOfPortals();

	abstract ServicePortal replaceServicePortal(ServicePortal sp);

}
