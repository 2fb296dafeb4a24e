/*
 * Sends one search over JMS and prints the reply text, as a minimal example of the JMS client.
 * main builds the request from up to three arguments, connects, searches, and then disconnects and
 * processes the closing response.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.util.ecs.RexXMLDocument;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.operational.screenbuilder.client.AbstractJMSRexClient;

import java.rmi.RemoteException;

import javax.jms.JMSException;

/**
 * Example client sending a single search request to FFS via JMS and printing the reply.
 **/
public class SearchClientJMSExample extends AbstractJMSRexClient {




  /**
   * Private, so the only instance is the one main creates.
   */
  private SearchClientJMSExample() throws RemoteException {
    super("JMSSearch.properties");
    api = "SEARCH_API";
  }

  private String createSearchRequest(
          String aSearchString,
          String aSystemId, 
          String aGroupId,
          String aLanguage) {
    RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
    RexXML searchRequest = new RexXML("searchRequest");
    QuoteSafeXML searchElement = new QuoteSafeXML("search");
    searchElement.addXMLAttribute("systemId", aSystemId);
    searchElement.addXMLAttribute("groupId", aGroupId);
    searchElement.addXMLAttribute("searchString", aSearchString);
    searchElement.addXMLAttribute("language", aLanguage);
    searchRequest.addElement(searchElement);
    doc.addElement(searchRequest);
    return doc.toString();
  }

  /**
   * The request is sent, the response is processed, and only then is replyMessage read, which is
   * why the order matters; JMS errors are printed and not rethrown.
   */
  private void doSearch(String query) {
    try {
        issueRequest(query);

        processResponse();
        System.out.println(replyMessage.getText());
    }
    catch(JMSException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
    }
  }


  public static void main(String[] args) throws RemoteException {
    SearchClientJMSExample cli = new SearchClientJMSExample();
    cli.connect();
    // The default search string differs from the benchmark clients' "Ackerbauer"; the arguments
    // are those of SearchClientRMIExample: search string, system and language.
    cli.doSearch(cli.createSearchRequest((args.length < 1) ? "Ackerbaue" : args[0],
        (args.length < 2) ? "TESTSYS" : args[1], "2139", (args.length < 3) ? "de" : args[2]));
    cli.disconnect();
    cli.processResponse();
    
  }

  
}
