/*
 * Command-line search client that builds one search request XML and sends it through a client-side
 * communication adapter for the chosen channel. main calls init, which reads positional arguments,
 * builds the request and loads the properties; only then does it start ten threads that all run
 * doSearch on the same instance. Those threads only read fields that init wrote. Each doSearch
 * call opens a SEARCH_API session, sends the request twice, disconnects, reconnects, sends it once
 * more and returns the last answer.
 */
package com.cr.compass.examples;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.util.ecs.RexXMLDocument;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.properties.SavePropertyLoader;

import java.io.File;
import java.util.Properties;

public class GeneralSimpleSearchClient implements IClientApplication{
	private CommunicationChannel channel;
	private String searchRequest;
	private String system;
	private String subSystem;
	private Properties properties;
	
	/**
	 * Builds a document with a searchRequest root holding one search element with five attributes;
	 * project is stored as groupId. Returns the serialized text.
	 */
	public String createSearchRequest(String value, String inSystem, String project, String inLanguage, String logLevel) {
		RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
		RexXML searchRequestXML = new RexXML("searchRequest");

		// create Search
		QuoteSafeXML searchXML = new QuoteSafeXML("search");

		// add attributes to search command
		searchXML.addXMLAttribute("systemId", inSystem);
		searchXML.addXMLAttribute("groupId", project);
		searchXML.addXMLAttribute("searchString", value);
		searchXML.addXMLAttribute("language", inLanguage);
		searchXML.addXMLAttribute("logLevel", logLevel);
		searchRequestXML.addElement(searchXML);
		doc.addElement(searchRequestXML);
		return doc.toString();
	}
	
	/**
	 * The adapter is a local variable, and channel, properties, system, subSystem and
	 * searchRequest are set once in init before any thread starts.
	 */
	public String doSearch(){
		IClientSideCommunicationAdapter clientSideCommunicationAdapter = ClientSideCommunicationAdapterFactory.getAdapter(
				this.channel,
				this,
				properties);
		System.out.println("connect to Server");
		clientSideCommunicationAdapter.connect("SEARCH_API", system, subSystem);
		System.out.println("To Server: --> " + this.searchRequest);
		String recv = clientSideCommunicationAdapter.processClientRequest(this.searchRequest);
		System.out.println("<-- From Server: " + recv);

		System.out.println("To Server: --> " + this.searchRequest);
		recv = clientSideCommunicationAdapter.processClientRequest(this.searchRequest);
		System.out.println("<-- From Server: " + recv);

		System.out.println("disconnect from Server");
		clientSideCommunicationAdapter.disconnect();

		// Opens a second session on the same adapter after disconnect, so a reconnect is exercised
		// too.
		System.out.println("connect to Server");
		clientSideCommunicationAdapter.connect("SEARCH_API", system, subSystem);
		System.out.println("To Server: --> " + this.searchRequest);
		String recv2 = clientSideCommunicationAdapter.processClientRequest(this.searchRequest);
		System.out.println("<-- From Server: " + recv2);
		System.out.println("disconnect from Server");
		clientSideCommunicationAdapter.disconnect();
		 
		
		// Only the response from the second session is returned; the two earlier ones are just
		// printed.
		return recv2;
	} 
	 
	/**
	 * init reads args[1] as the property file suffix and the search term from args[2], so two
	 * arguments are the minimum.
	 */
	public static void main(String[] args){
		if (args.length < 2) {
			System.out
					.println("Usage: DirectCallSimpleExample channel searchterm [System] [Subsystem] [language] [loglevel]\n"
							+ "channel:" + CommunicationChannel.getAll()
							+ "\n"
							+ "propertyFile: the channel is automatically prepended to the propertyFile"
							+ "System: Default=TESTSYS\n"
							+ "SubSystem: Default=TEST\n"
							+ "language: Default=DE\n" 
							+ "loglevel: Default=1\n"
							);
			System.exit(1);
		}
		final GeneralSimpleSearchClient client = new GeneralSimpleSearchClient();
		client.init(args);
		
		
		
		// main returns right after starting the threads; the JVM keeps running until these
		// non-daemon threads finish.
		for (int i=0; i<10; i++){
			Thread t = new Thread() {
				public void run() {
					client.doSearch();
				}
			};
			t.start();
		}
	}
	
	/**
	 * Layout: args[0] channel, args[1] property file suffix, then search term (default Ackerbaue),
	 * system (TESTSYS), subsystem (TEST), language (de) and log level (1).
	 */
	private void init(String[] args) {
		int index = 0;
		this.channel = CommunicationChannel.valueOf(args[index]);
		index++;
		String config = args[index];
        index++;
		String value;
		// An argument at index is missing when args.length < index + 1. For example, with 3
		// arguments index 2 holds the search term and index 3 falls back to TESTSYS.
		if (args.length < index +1) {
			value = "Ackerbaue";
		} else {
			value = args[index];
		}
        index++;
        if (args.length < index +1) {
			this.system = "TESTSYS";
		} else {
			this.system = args[index];
		}
        index++;
        if (args.length < index +1) {
			this.subSystem = "TEST";
		} else {
			this.subSystem = args[index];
		}
        index++;
        String language;
        if (args.length < index +1) {
			language = "de";
		} else {
			language = args[index];
		}
        index++;
        String loglevel;
        if (args.length < index +1) {
			loglevel = "1";
		} else {
			loglevel = args[index];
		}
        this.searchRequest = this.createSearchRequest(value, system, "2139", language, loglevel);
		// The channel's string form is prefixed directly, so channel RMI with config
		// client.properties gives RMIclient.properties, which is then placed under the property
		// directory if it is relative.
		String property = channel.toString() + config;
		if (!new File(property).isAbsolute()) {
			property = RexClientProperties.PROPERTY_FILE_DIR + RexClientProperties.FILE_SEPARATOR + property;
		}
		this.properties = SavePropertyLoader.getInstance(false, property);
        // A missing property set becomes an exception naming the path, thrown from main before any
        // search thread starts.
        if (this.properties == null) {
			throw new NullPointerException("No Properties for " + property);
		}
	}
	
	/**
	 * Only logs the callback; unlike ShutdownClient, it does not exit.
	 */
	@Override
	public void shutdownFromServer() {
		System.out.println("Received shutdown from server!");

	}

}
