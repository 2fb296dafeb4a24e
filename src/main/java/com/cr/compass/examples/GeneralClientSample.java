/*
 * Sends a list of XML request files one after another over a communication channel chosen on the
 * command line. main stores the arguments in static cmdLineArgs, initProps sets the channel, api
 * and ids, takes the properties from GeneralScreenBuilder and collects the file names, and
 * doRequests opens one adapter session for all files. In demo mode it echoes each request and
 * response; otherwise it times each request and prints the average time.
 */
package com.cr.compass.examples;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.general.GeneralScreenBuilder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GeneralClientSample implements IClientApplication{

	private CommunicationChannel channel;
	private String api;
	private String systemID;
	private String subSystemID;
	/**
	 * Shared statically so doRequests can read the demo flag without passing the arguments along.
	 */
	static String[] cmdLineArgs;
	/**
	 * Static counter that numbers the clients in log lines; each doRequests call takes the next
	 * value.
	 */
	static int clientCount = 0;
	private Properties properties;


	private void doRequests(List<String> fileNames ){
		IClientSideCommunicationAdapter adapter = 
			ClientSideCommunicationAdapterFactory.getAdapter(this.channel, (IClientApplication)this, this.properties);
		adapter.connect(this.api, this.systemID, this.subSystemID);
		
		String returnContentAsXMLString;
		String request;
		// The fourth argument is also stored as subSystemID, so verbose demo output is on only
		// when that argument is exactly "true".
		boolean demo= cmdLineArgs[3].equals("true");
		int me = clientCount++;
		String methodName = "Client Thread " + me + ":";
		long startTime,endTime,totalTime;
		int countRequests = 0;
		totalTime = 0;
		for (String fileName : fileNames) {
			// Timing runs only outside demo mode; in demo mode both times stay 0 and nothing is
			// added to the total.
			startTime = 0;
			endTime = 0;
			if(demo)
			System.out.println( methodName + "fileName " + fileName);
			request = readFile(fileName);
					
			if(demo)
			System.out.println(methodName + "write request " + request );
			else {
				countRequests++;
				startTime = System.currentTimeMillis();
				System.out.println("Request startet at \t" + startTime);
			}
			
			returnContentAsXMLString = adapter.processClientRequest(request);
				
			if(demo){
				System.out.println( methodName + " response " + returnContentAsXMLString);
			}
			
			else {
				endTime = System.currentTimeMillis();
				System.out.println("Response received at \t"+endTime);
				System.out.println("Duration: \t \t"+(endTime-startTime)+"ms");
				totalTime = totalTime + (endTime-startTime);
			}
		}
		System.out.println( methodName + "terminated");
		if ( countRequests > 0 ) {
			// Integer division in milliseconds: 250 ms over 3 requests prints 83.
			System.out.println("Average processing time per case: "+totalTime/countRequests);
		}
	}
	
		
	public static void main(String[] args) {
		cmdLineArgs = args;
		GeneralClientSample me = new GeneralClientSample();
		me.doRequests(me.initProps(args));
		System.exit(0);
	}

	
	/**
	 * args[0] must match a CommunicationChannel constant name, otherwise valueOf throws
	 * IllegalArgumentException, and fewer than 4 arguments fail on the array index. The empty
	 * Properties is replaced by the one GeneralScreenBuilder builds for the channel.
	 */
	private List<String> initProps(String[] args) {
		channel = CommunicationChannel.valueOf(args[0]);
		api = args[1];
		systemID = args[2];
		subSystemID = args[3];
		
		this.properties = new Properties();
		
		//Properties configured in GeneralScreenBuilder
		GeneralScreenBuilder generalScreenBuilder= new GeneralScreenBuilder();
		generalScreenBuilder.init(this.channel);
		this.properties = generalScreenBuilder.getProperties();
		
		List<String> fileNames = new ArrayList<String>();
		// Every argument from index 4 onwards is a request file; with none, doRequests connects
		// but sends nothing.
		for (int i = 4; i < args.length; i++) {
			fileNames.add(args[i]);
		}
		return fileNames;
	}	
	
	
	
	
	
	
	
	/**
	 * Returns null if the file is missing or any read or close fails, and that null is then sent
	 * as the request. Otherwise the lines are joined with no separators.
	 */
	protected String readFile(String fileName) {
		BufferedReader bufRead;
		String tmpStr = "";
		try {
			// Create a file reader from command line
			bufRead = new BufferedReader(new FileReader(fileName));
		} catch (FileNotFoundException e) {
			System.out.println(e);
			return null;
		}

		// Read all lines of the file into one string
		String line = null;
		do {
			try {
				line = bufRead.readLine();
			} catch (IOException e1) {
				return null;
			}

			if (line != null)
				tmpStr += (line);
		} while (line != null);

		try {
			bufRead.close();
		} catch (IOException e2) {
			return null;
		}

		return tmpStr;
	}
	
	
	/**
	 * Server callback; it only logs.
	 */
	public void shutdownFromServer() {
		System.out.println("Received shutdown from server!");
		
	}
}
