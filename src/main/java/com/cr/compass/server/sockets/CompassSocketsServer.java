package com.cr.compass.server.sockets;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.RunMode;

/**
 * Compass server that communicates with its clients over sockets.<br>
 * <br>
 * When implementing a server for protocol please refer to the
 * {@link com.cr.compass.server.general.GeneralCompassServer <code>GeneralCompassServer</code>}.
 * <br>
 */
public class CompassSocketsServer extends GeneralCompassServer
{
	public CompassSocketsServer(RunMode runMode)
	{
		// The listening-socket loop is handed to the superclass here; startServer() of the
		// superclass starts it, which is why initInternal does nothing.
		super("SocketsServer.properties", runMode, new SocketsBrokerRPSLoopServerSocket());
	}
	
	protected GeneralPortalBroker createPortalBroker(GeneralCompassServer server)
	{
		// Sets the inherited portalBroker field as well as returning it.
		portalBroker = new SocketsPortalBroker(this.numberOfClients, this.getMinNumberOfFreePortals(), getTestMode(),
				this.getShutdownServerTimeout(), server);
		return portalBroker;
	}
	
	/**
	 * Initialize the CompassServer.
	 */
	protected void initInternal() throws CompassFatalException
	{
		//Start sockets server by calling startServer(); of the
		//GeneralServer.
		//So do nothing here
	}
	
	/**
	 * Start the <code>CompassSocketsServer</code>.<br>
	 */
	public static void main(String[] args)
	{
		RunMode runMode;
		runMode = GeneralCompassServer.parseCommandLine(args, CompassSocketsServer.class);
		// A null run mode means the arguments do not allow a start, so main ends without creating
		// a server.
		if (runMode != null)
		{
			//start new server.
			CompassSocketsServer compassServer = new CompassSocketsServer(runMode);
			compassServer.startServer();
		}
	}
}
