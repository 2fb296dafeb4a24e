/*
 * The JMS form of the general server. It reads "JMSServer.properties", accepts connect requests
 * through JMSBrokerReceiveProcessSendLoop and creates a JMSPortalBroker with the configured
 * limits. main starts a server only when command line parsing yields a run mode.
 */
package com.cr.compass.server.jms;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.RunMode;

public class CompassJMSServer extends GeneralCompassServer {
	public CompassJMSServer(RunMode runMode) {
		super("JMSServer.properties", 
			runMode,
			new JMSBrokerReceiveProcessSendLoop());
	}
	
	protected GeneralPortalBroker createPortalBroker(GeneralCompassServer compassServer) {
		portalBroker =
			new JMSPortalBroker(numberOfClients,
				getMinNumberOfFreePortals(),
				getTestMode(),
				getShutdownServerTimeout(),
				compassServer);
		return portalBroker;
	}	
	

	/**
	 * No JMS setup is done here; the loop opens its connection and queues itself when its thread
	 * runs.
	 */
	protected void initInternal() throws CompassFatalException {
	}

	public static void main(String[] args) {		
		RunMode runMode = parseCommandLine(args, CompassJMSServer.class);
		if (runMode != null) {
			new CompassJMSServer(runMode).startServer();
		}		
	}
}
