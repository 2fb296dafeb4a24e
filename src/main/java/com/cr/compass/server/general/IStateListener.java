/*
 * Callbacks for broker and portal events: setup, status text, each request and response, table
 * changes, and portal connect and disconnect.
 */
package com.cr.compass.server.general;

public interface IStateListener {
	public void init(GeneralPortalBroker server, GeneralPortalBrokerModel model);
	public void serverStatusChanged(String msg);

	public void requestChanged(GeneralServicePortal portal, String request);
	public void responseChanged(GeneralServicePortal portal, String response);
	public void tableDataChanged();
	public void fireConnect(GeneralServicePortal portal);
	public void fireDisconnect(GeneralServicePortal portal);
}
