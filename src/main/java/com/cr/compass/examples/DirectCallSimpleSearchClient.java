/*
 * Runs a search against an in-process COMPASS server over the Direct communication channel. init
 * reads the positional arguments, applying defaults, and builds the XML search request once
 * through createSearchRequest. doSearch then opens an adapter and sends that same request three
 * times over two connect and disconnect cycles. It finally stops the server and returns the last
 * response.
 */
package com.cr.compass.examples;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.util.ecs.RexXMLDocument;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.server.direct.CompassDirectCallServer;
import com.cr.compass.server.direct.ICompassDirectCallServer;

import java.util.Properties;

public class DirectCallSimpleSearchClient implements IClientApplication {

    private String searchRequest;
    private String system;
    private String subSystem;

    /**
     * An empty Properties object is created in init and passed to the adapter factory.
     */
    private Properties properties;

    /**
     * Create an XML search request
     * 
     * @return a search request as a XML String
     */
    public String createSearchRequest(String asSearchString, String asSystemId, String asGroupId, String asLanguage,
	    String asLogLevel) {
	// Version 1.0 with the default encoding; the exact meaning of the boolean flag rests on
	// RexXMLDocument.
	RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
	// Builds <searchRequest> containing one <search> element whose five attributes carry the
	// method arguments.
	RexXML searchRequest = new RexXML("searchRequest");
	QuoteSafeXML search = new QuoteSafeXML("search");
	search.addXMLAttribute("systemId", asSystemId);
	search.addXMLAttribute("groupId", asGroupId);
	search.addXMLAttribute("searchString", asSearchString);
	search.addXMLAttribute("language", asLanguage);
	search.addXMLAttribute("logLevel", asLogLevel);
	searchRequest.addElement(search);
	doc.addElement(searchRequest);
	return doc.toString();
    }

    /**
     * Needs init to have run first, because it reads searchRequest, system, subSystem and
     * properties. It sends two requests in one session, then reconnects for a third, and returns
     * only the third response.
     */
    public String doSearch() {

	ICompassDirectCallServer compassServer = null;
	String returnContentAsXMLString = null;
	// The server instance is obtained up front so it can be shut down through stopAndFreeResources
	// at the end.
	compassServer = CompassDirectCallServer.getInstance();
	IClientSideCommunicationAdapter adapter = ClientSideCommunicationAdapterFactory.getAdapter(
		CommunicationChannel.Direct, this, this.properties);

	System.out.println("connect to Server");
	adapter.connect("SEARCH_API", this.system, this.subSystem);

	System.out.println("To Server: --> " + this.searchRequest);
	returnContentAsXMLString = adapter.processClientRequest(this.searchRequest);
	System.out.println("<-- From Server: " + returnContentAsXMLString); // be carefully, result of System.out can be
									    // very large

	System.out.println("To Server: --> " + this.searchRequest);
	returnContentAsXMLString = adapter.processClientRequest(this.searchRequest);
	System.out.println("<-- From Server: " + returnContentAsXMLString); // be carefully, result of System.out can be
									    // very large

	System.out.println("disconnect from Server");
	adapter.disconnect();

	System.out.println("connect to Server");
	adapter.connect("SEARCH_API", this.system, this.subSystem);

	System.out.println("To Server: --> " + this.searchRequest);
	returnContentAsXMLString = adapter.processClientRequest(this.searchRequest);
	System.out.println("<-- From Server: " + returnContentAsXMLString); // be carefully, result of System.out can be
									    // very large

	System.out.println("disconnect from Server");
	adapter.disconnect();
	// Frees the direct-call server after the last disconnect; the adapter is not used after this.
	compassServer.stopAndFreeResources();

	return returnContentAsXMLString;
    }

    public static void main(String[] args) {

	// With no arguments the usage text is printed and the process exits with status 1.
	if (args.length == 0) {
	    System.out
		    .println("Usage: DirectCallSimpleExample Searchterm [System] [Subsystem] [language] [loglevel]\nSystem: Default=TESTSYS\nSubSystem: Default=TEST\nlanguage: Default=DE\nloglevel: Default=1\n");
	    System.exit(1);
	}
	DirectCallSimpleSearchClient sampleClient = new DirectCallSimpleSearchClient();
	sampleClient.init(args);
	sampleClient.doSearch();
    }

    /**
     * Arguments are read by position, each with its own default. For example, {"Haus", "SYS1"}
     * gives system SYS1, subsystem TEST, language de and log level 1.
     */
    private void init(String[] args) {
	int nextArgPos = 0;
	String searchString = null;
	String language = null;
	String logLevel = null;
	if (args.length < nextArgPos + 1) {
	    searchString = "Ackerbaue";
	} else {
	    searchString = args[nextArgPos];
	}
	nextArgPos++;

	if (args.length < nextArgPos + 1) {
	    this.system = "TESTSYS";
	} else {
	    this.system = args[nextArgPos];
	}
	nextArgPos++;

	if (args.length < nextArgPos + 1) {
	    this.subSystem = "TEST";
	} else {
	    this.subSystem = args[nextArgPos];
	}

	nextArgPos++;
	if (args.length < nextArgPos + 1) {
	    language = "de";
	} else {
	    language = args[nextArgPos];
	}

	nextArgPos++;
	if (args.length < nextArgPos + 1) {
	    logLevel = "1";
	} else {
	    logLevel = args[nextArgPos];
	}
	// Group id is fixed at "2139"; the request is built here once and reused by every send in
	// doSearch.
	this.searchRequest = createSearchRequest(searchString, this.system, "2139", language, logLevel);

	this.properties = new Properties();
    }

    /**
     * Callback from the server; it only logs and does not touch the adapter.
     */
    public void shutdownFromServer() {
	System.out.println("Received shutdown from server!");

    }

}
