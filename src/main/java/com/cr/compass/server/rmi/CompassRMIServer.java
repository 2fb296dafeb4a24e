/*
 * Starts the RMI variant of the general Compass server. main turns the command line into a run
 * mode and starts the server only when that mode is not null. The constructor passes
 * RMIServer.properties, the mode and a new RMI receive loop to the superclass. createPortalBroker
 * supplies an RMIPortalBroker built from the inherited client count, free-portal minimum, test
 * mode and shutdown timeout.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.server.general.GeneralCompassServer;
import com.cr.compass.server.general.GeneralPortalBroker;
import com.cr.compass.server.general.RunMode;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

public class CompassRMIServer extends GeneralCompassServer {

	public CompassRMIServer(RunMode runMode) {
		super("RMIServer.properties", runMode,  new RMIBrokerReceiveProcessSendLoop());
	}

	@Override
	protected GeneralPortalBroker createPortalBroker(final GeneralCompassServer theServer) {
		// The broker is stored in the inherited portalBroker field as well as returned, so the
		// field and the return value are the same instance.
		portalBroker = new RMIPortalBroker(numberOfClients,
		        getMinNumberOfFreePortals(), getTestMode(),
				getShutdownServerTimeout(), theServer);
		return portalBroker;
	}

	/**
	 * Hilfsmethode : liefert einen fehlerxml, der an den client gesendet wird.
	 * 
	 * @return the error xml which will send to the client
	 */
	public static String initErrorMessages(final String theText) {
		// Builds an XML declaration naming the document encoding, then a response element wrapping
		// screen and message, with the text as the message's text attribute. For example, "Busy"
		// yields the header followed by response, screen and a message whose text is "Busy".
		final String xmlHeader = "<?xml version=\"1.0\" encoding=\""
		        + RexXMLDocument.getEncoding() + "\" standalone=\"yes\"?>\n";
		final RexXML xmlResponse = new RexXML("response");
		final RexXML xmlScreen = new RexXML("screen");
		final RexXML xmlMessage = new RexXML("message");
		xmlMessage.addXMLAttribute("text", theText);
		xmlScreen.addElement(xmlMessage);
		xmlResponse.addElement(xmlScreen);
		return xmlHeader + xmlResponse.toString();
	}
	
	@Override
	protected void initInternal() throws CompassFatalException {	
	}
	
	public static void main(String args[]) {
        final RunMode mode = GeneralCompassServer.parseCommandLine(args, CompassRMIServer.class);
        // A null mode from parseCommandLine means no server object is created.
        if (mode != null) {
            (new CompassRMIServer(mode)).startServer();
        }
	}
}
