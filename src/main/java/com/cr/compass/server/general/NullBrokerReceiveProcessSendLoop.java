/*
 * Every method is empty, so a broker given this object configures, starts and stops no work loop.
 */
package com.cr.compass.server.general;

import java.util.Properties;

public class NullBrokerReceiveProcessSendLoop implements IBrokerReceiveProcessSendLoop {

	@Override
	public void startWork(GeneralPortalBroker broker) {
		
	}

	@Override
	public void stopWork(GeneralServicePortal portal) {
		
	}

	@Override
	public void init(Properties props) {
		
	}

	@Override
	public void stopWork() {
		
	}

	@Override
	public void setInactive() {
		
	}

}
