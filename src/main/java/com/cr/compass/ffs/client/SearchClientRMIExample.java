package com.cr.compass.ffs.client;

import com.cr.compass.util.ecs.RexXMLDocument;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;

import java.rmi.RemoteException;

/**
 * A simple example for a client of the Search-Service via RMI.<br>
 * 
 */
public class SearchClientRMIExample extends AbstractRMIRexClient
{
  /**
   * Constructor
   * 
   * @throws RemoteException if problems occurs during server communication
   */
  public SearchClientRMIExample() throws RemoteException
  {
    // Connection settings come from this properties file; the api name must be set before
    // connect() is called.
    super("RMISearch.properties");
    api = "SEARCH_API";
  }
  /**creates a search request
   * 
   * @param searchString what to search for
   * @param systemId id of the center the user is working in
   * @param groupId domain to search in 
   * @param language user language 
   * @param logLevel server loglevel to use
   * @return the request as xml document string
   */
  public String createSearchRequest(String searchString,
                                    String systemId,
                                    String groupId,
                                    String language,
                                    String logLevel)
  {
//  creates RexXML-document 
    RexXMLDocument document = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
    // The request is a "searchRequest" element holding one "search" element whose attributes carry
    // all parameters.
    RexXML rex = new RexXML("searchRequest");

    // QuoteSafeXML is used for the element because the search string is user input placed into an
    // attribute value.
    QuoteSafeXML searchXml = new QuoteSafeXML("search");
    searchXml.addXMLAttribute("systemId", systemId);
    searchXml.addXMLAttribute("groupId", groupId);
    searchXml.addXMLAttribute("searchString", searchString);
    searchXml.addXMLAttribute("language", language);
    searchXml.addXMLAttribute("logLevel", logLevel);

    rex.addElement(searchXml);
    document.addElement(rex);

    // The returned string is the whole document, declaration included, and is what doSearch sends
    // unchanged.
    return document.toString();

  }

  /**
   * sends request to rmi-service, waits for response and performs check if servermessage has the payload based model expected
   * 
   * @param requestData request based on payload model
   * @return response from servicePortal
   */
  public String doSearch(String requestData)
  {
    // Stays null if sending fails, so callers get null rather than an exception.
    String responseData = null;

    try
    {
//    print request to system out
      System.out.println("To Server: --> " + requestData);
//    send request and receive response
      responseData = servicePortal.processClientRequest(requestData);

//    perform check if servermessage has the payload based model excpected by the application
      processServerResponse(responseData);
    }
    catch (Exception e)
    {
      // Every failure, including a rejected response from processServerResponse, is only printed
      // and not rethrown.
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
    // Returned even when processServerResponse failed, so a non-null value does not prove the
    // response was accepted.
    return responseData;
  }

  /**
   * main-method, connects to server, send request and disconnects from server<br>
   * creates client, connects to server, creates request-document, sends request, disconnects from server
   * 
   * @param args command line arguments contain the searchstring (optional, default: Ackerbaue), the systemId (optional, default: TESTSYS), language (optional, default: de), loglevel (optional, default: 1)
   * @throws RemoteException if problems occurs during server communication
   */
  public static void main(String[] args) throws RemoteException
  {

    // The constructor may throw RemoteException, which main passes on unhandled.
    SearchClientRMIExample client = new SearchClientRMIExample();
//  opens connection to server
    client.connect();

    String searchString;
    String systemId;
    String groupId;
    String language;
    String logLevel;

//  use command line arguments or default values
    searchString = (args.length < 1) ? "Ackerbaue" : args[0];
    // Arguments are positional, so a language can only be given if a systemId is given before it.
    systemId = (args.length < 2) ? "TESTSYS" : args[1];
    language = (args.length < 3) ? "de" : args[2];
    logLevel = (args.length < 4) ? "1" : args[3];
    // The group id is fixed and cannot be set from the command line.
    groupId = "2139";
//  send request and receive response from sever
    System.out.println("From Server: <-- " + client.doSearch(client.createSearchRequest(searchString, systemId, groupId, language, logLevel)));

//  disconnect from server
    client.disconnect();
  }
}
