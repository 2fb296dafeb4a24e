/*
 * Runs one XML request against a service portal over RMI as a command-line batch tool. main calls
 * init, which reads the request file and connects through ExampleRMIClient, then doRequest and
 * disconnect, which send XML through that same client. Each step returns an int code, and the
 * first non-zero code becomes the process exit status. readFile joins the file's lines into one
 * string.
 */
package com.cr.compass.examples;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

public class CommunicationExample {
	
	/**
	 * Exit codes for this tool. init can also pass on the codes from
	 * ExampleRMIClient.connectToServer (a server error code, or 10 to 13), so other values can
	 * reach System.exit.
	 */
	public static final int ALL_OK = 0;
	public static final int ARGS_WRONG = -1;
	public static final int CONNECT_UNSUCCESSFUL = -2;
	public static final int REQUEST_UNSUCCESSFUL = -3;
	public static final int DISCONNECT_UNSUCCESSFUL = -4;

	private String xmlString;
	private ExampleRMIClient client;
	
	/**
	 * Sends a fixed disconnect document through the same client; needs init to have set client.
	 */
	private int disconnect() {
		int returnCode = ALL_OK;
		try {
			client.processClientRequest("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?><disconnect></disconnect>");
		} catch (RemoteException e) {
			e.printStackTrace();
			returnCode = DISCONNECT_UNSUCCESSFUL; 
		}
		return returnCode;
	}
	
	/**
	 * Prints the portal's response to stdout; a RemoteException gives REQUEST_UNSUCCESSFUL.
	 */
	private int doRequest() {
		int returnCode = ALL_OK;
		String returnString;
		try {
			returnString = client.processClientRequest(xmlString);
			System.out.println(returnString);
		} catch (RemoteException e) {
			System.out.println("RemoteException in server:");
			e.printStackTrace();
			returnCode = REQUEST_UNSUCCESSFUL;
		}
		return returnCode;
	}
	
	/**
	 * Expects at least 11 arguments: host, broker, port, system, subsystem, api, model user and
	 * password, cases user and password, request file, and optionally a charset. With 10 arguments
	 * it prints them all and returns ARGS_WRONG.
	 */
	private int init(String[] args) {
		int returnCode = ALL_OK;
		if (args.length < 11) {
			System.out.println("Length of args:"+args.length);
			for (int i =0; i<args.length; i++) {
				System.out.println(args[i]);
			}
			return ARGS_WRONG;
		}
	
		String rmiHost = args[0];
		String brokerName = args[1];
		String portStr = args[2];
		String systemID = args[3];
		String subSystemID = args[4];
		String api = args[5];
		String dbUserModel = args[6];
		String dbPasswordModel = args[7];
		String dbUserCases = args[8];
		String dbPasswordCases = args[9];

		// Analyze and convert nullStrings: "@" stands for an empty value
		if (subSystemID.equals("@"))
			subSystemID = "";
		// "@" is turned into an empty string for subSystemID and three of the db fields;
		// dbUserModel is passed on unchanged.
		if (dbPasswordModel.equals("@"))
			dbPasswordModel = "";
		if (dbUserCases.equals("@")) 
			dbUserCases = "";
		if (dbPasswordCases.equals("@"))
			dbPasswordCases = "";
			
		String charSet = null;
		
		// CharSet / Xml String
		
		if (args.length == 11) {
			xmlString = readFile(args[10]);
		} else {
			charSet = args[11];						
			xmlString = readFile(args[10], charSet);
		}
		// readFile returns null on any read or charset error, so an unreadable file is reported as
		// ARGS_WRONG.
		if (xmlString == null)
			return ARGS_WRONG;

		try	{
			client = new ExampleRMIClient(rmiHost, brokerName, portStr, systemID, subSystemID, api, dbUserModel, dbPasswordModel, dbUserCases, dbPasswordCases);	
			// A non-zero code here means failure but is not CONNECT_UNSUCCESSFUL, so main prints
			// neither message and exits with that code.
			returnCode = client.connectToServer();
		} catch (RemoteException e) {
			e.printStackTrace();
			returnCode = CONNECT_UNSUCCESSFUL;
		}
		return returnCode;
	}

	/**
	 * Uebergabe einer Datei mit Kommandos (Zupp...) + Rueckgabe Messages in Console - Runner Fuer Javageeignete
	 * BatchTests
	 */
	
	public static void main(String[] args) {
		// Order is fixed: init, doRequest, disconnect. Each stage stops the process on failure,
		// except disconnect, whose code is only printed before exiting.
		int returnCode = ALL_OK;
		CommunicationExample me = new CommunicationExample();
		if ((returnCode = me.init(args)) != ALL_OK) {
			if (returnCode == ARGS_WRONG)
				System.out.println("Wrong command-line-args...");
			else if (returnCode == CONNECT_UNSUCCESSFUL)
				System.out.println("Unable to connect...");
			System.exit(returnCode);
		}
				
		if ((returnCode = me.doRequest()) != ALL_OK ) {
			System.out.println("Problems during processing the request");
			System.exit(returnCode);
		}
		
		if ((returnCode = me.disconnect()) != ALL_OK) {
			System.out.println("Problem disconnecting from Server, no ServicePortal...");
		}
		System.exit(returnCode);
	}
	
	/**
	 * Delegates with a null charset, which the two-argument version treats as the platform
	 * default.
	 */
	private String readFile(String fileName) {
		return readFile(fileName, null);
	}

	/**
	 * Reads all lines of a file into one string, without line breaks.
	 * 
	 * @param fileName the file to read
	 * @param charSet the charset of the file, or null for the platform default
	 * @return the file content, or null if an error occurred
	 */
	private String readFile(String fileName, String charSet) {
		BufferedReader bufRead = null;
		String tmpStr = "";
		String line = "";

		try {
			// Create a file reader from command line
			if (charSet == null)
				bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
			else 
				bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), charSet));

			// Read all lines of the file into one string
			line = null;
			// Lines are concatenated without separators: a file with lines "<a>" and "</a>" yields
			// "<a></a>".
			do {
				line = bufRead.readLine();
				if (line != null)
					tmpStr += (line);
			} while (line != null);
			// Only reached when reading succeeds; the catch branches return null without closing.
			bufRead.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return tmpStr;
	}

}
