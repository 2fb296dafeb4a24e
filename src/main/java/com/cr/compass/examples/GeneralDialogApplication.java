/*
 * Runs one capture operation from the command line and prints the server's answer. It reads a
 * channel name and optional system, subsystem, case and source type, configures a
 * GeneralScreenBuilder with them, and builds a capture request XML. The steps must run in order:
 * init with the channel, set properties, obtain the direct call server, attach the client-side
 * adapter, connect, capture, disconnect, then stop the server. A failed capture prints a null
 * result. Any other exception is printed and main returns without exit status 0.
 */
package com.cr.compass.examples;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.general.GeneralScreenBuilder;
import com.cr.compass.server.direct.CompassDirectCallServer;
import com.cr.compass.server.direct.ICompassDirectCallServer;

public class GeneralDialogApplication
{	
	/**
	 * When doCapture throws, the stack trace is printed and null is returned, so main goes on and
	 * prints "Operation Result: null" instead of aborting.
	 */
	private static String callCapture(GeneralScreenBuilder client, String xmlString) {
		String responseXML = null;
	    try 
	    {
           responseXML = client.doCapture(xmlString);
	    }
	    catch (Exception e) 
	    {
	        System.out.println("Exception during capturing: ");
	        e.printStackTrace();
	    }
	    return responseXML;
	}   
	 	
	public static void main(String[] args) throws CompassFatalException
	{
		ICompassDirectCallServer server = null;
		GeneralScreenBuilder client = null;
		
		String defaultSystemId = "MySQLLocalNotUnicode";
		String defaultCaseId = "NewCase01";
		String defaultSubSystemId = "TEST";
		String defaultSourceType = "105";
		
		try
		{
			if (args.length == 0)
			{
				System.out.println(
						  "Usage: GeneralDialogApplication channel [SystemId] [SubSystemId] [CaseId] [SourceType]\n"
						+ "channel: RMI | Direct\n"
						+ "SystemId defaults to " + defaultSystemId   + "\n"
						+ "SubSystemId defaults to " + defaultSubSystemId   + "\n"
						+ "CaseId defaults to " + defaultCaseId + "\n"
						+ "SourceType defaults to " + defaultSourceType + "\n"
						+ "calls doCapture for case " + defaultCaseId + " of Subsystem " +  defaultSubSystemId
						);
				
				System.exit(1);
			}
						
			client = new GeneralScreenBuilder();
			// args[0] must be a name that CommunicationChannel.valueOf accepts; otherwise the
			// outer catch prints the exception and main ends.
			client.init(CommunicationChannel.valueOf(args[0]));
			
			// Optional arguments are positional. For example, {"Direct","SYS1"} gives systemId
			// SYS1 and keeps the defaults TEST, NewCase01 and 105 for the rest.
			String systemId   = (args.length > 1 ? args[1] : defaultSystemId);
			String subSystem  = (args.length > 2 ? args[2] : defaultSubSystemId) ;
			String captureId  = (args.length > 3 ? args[3] : defaultCaseId);
			String sourceType = (args.length > 4 ? args[4] : defaultSourceType);
		
			// set properties
			client.setSystemID(systemId);
			client.setSubSystemID(subSystem);
			client.setApi("LIGHT_MODE_API");
			client.setCalledFromCustomer(false);
			
			// captureId fills caseID and both databaseReference ids, and subSystem fills both
			// subIds, so the source and the destination name the same case.
			String captureXML = 
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
				+ "<request> "
				+ "<operation> "
				+ "<capture language=\"en\" loggingArea=\"0\" caseID=\"" + captureId + "\" " +
								  "sourceType=\"" + sourceType + "\"> "
				+ "<caseSourceReference> "
				+ "<databaseReference subId=\"" + subSystem + "\" id=\"" + captureId + "\"/> "
				+ "</caseSourceReference> "
				+ "<caseDestinationReference> "
				+ "<databaseReference subId=\"" + subSystem + "\" id=\"" + captureId + "\"/> "  
				+ "</caseDestinationReference> "
				+ "</capture> "
				+ "</operation> "
				+ "</request>";	

			// obtain the direct call server
			server = CompassDirectCallServer.getInstance();
			// The adapter is built from the channel set by init and from the client's own
			// properties, and it has to be attached before connect is called.
			client.setClientSideAdapter(ClientSideCommunicationAdapterFactory.getAdapter(
					client.getChannel(),
					client,
					client.getProperties()));
			
			client.connect(); 
			
			String captureResult = callCapture(client, captureXML);
			System.out.println("Operation Result: " + captureResult);  

			client.disconnect();			
			// Reached only after a capture attempt; the client disconnects before the shared
			// server releases its resources.
			server.stopAndFreeResources();
		
			System.exit(0);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
