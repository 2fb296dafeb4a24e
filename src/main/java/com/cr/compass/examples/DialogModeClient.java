/*
 * Sends one fixed capture request to the screen builder over RMI. The constructor loads the base
 * client's settings from "RMIScreenBuilder.properties", sets the inherited api, system and
 * subsystem fields, and builds the request XML from them. main then runs connect, callCapture and
 * disconnect in that order. callCapture relies on the inherited servicePortal field, which connect
 * is expected to fill.
 */
package com.cr.compass.examples;

import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;

import java.rmi.RemoteException;

public class DialogModeClient extends AbstractRMIRexClient {
    private String request;
    private String caseID;

	/**
	 * @param systemID the system id to use, or null for the default one.
	 * @throws RemoteException thrown, if something went wrong while initalizing the client.
	 */
	public DialogModeClient(String systemID) throws RemoteException {
		// The superclass is built first; api, systemID and subSystemID are inherited fields that
		// are overwritten right after.
		super("RMIScreenBuilder.properties");
		api = "LIGHT_MODE_API";
		if(systemID == null) {
		    this.systemID = "MySQLLocalNotUnicode";		    
		} else {
		    this.systemID = systemID;
		}
		// caseID and subSystemID must be set before the request string is built, because their
		// values are copied into it once; changing them later has no effect on the request.
		caseID = "NewCase01";
		subSystemID = "TEST";
		
		request = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
			+ "<request> "
			+ "<operation> "
			+ "<capture language=\"en\" loggingArea=\"0\" caseID=\"" + caseID + "\" sourceType=\"105\"> "
			+ "<caseSourceReference> "
			+ "<databaseReference subId=\"" + subSystemID + "\" id=\"" + caseID + "\"/> "
			+ "</caseSourceReference> "
			+ "<caseDestinationReference> "
			+ "<databaseReference subId=\"" + subSystemID + "\" id=\"" + caseID + "\"/> "
			+ "</caseDestinationReference> "
			+ "</capture> "
			+ "</operation> "
			+ "</request>";
	}

	/**
	 * Sends the capture request to the service portal and prints the result.
	 */
	private void callCapture() {
		try {
			String res;
		    // Any exception, including a failed capture or a null result, is caught below and
		    // printed.
		    res = RMIScreenBuilderImpl.doCapture(request, servicePortal);
			System.out.println("Operation Result: " + res.toString());
		} catch (Exception e) {
			System.out.println("Exception during capturing: " + e.toString());
		}
	}

    /**
     * The optional first argument selects the system id; with no arguments the constructor uses
     * its default.
     */
    public static void main(String[] args) {
        DialogModeClient obj = null;
        try {
            if(args.length == 0) {
		        obj = new DialogModeClient(null);
            } else {
		        obj = new DialogModeClient(args[0]);
            }
        } catch (RemoteException e) {
            System.out.println("RemoteException:");
            System.out.println(e);
            return;
        }
        // Runs only if construction succeeded above.
        obj.connect();
        obj.callCapture();
        obj.disconnect();
        System.exit(0);
    }
}
