/*
 * Lifecycle of a broker-level work loop: configure it from properties, start it for a broker, and
 * stop it overall or for one portal.
 */
package com.cr.compass.server.general;

import java.util.Properties;

public interface IBrokerReceiveProcessSendLoop {
	public void startWork(GeneralPortalBroker broker);

	public void init(Properties props);

	public void stopWork();

	public void setInactive();

	public void stopWork(GeneralServicePortal portal);
}
