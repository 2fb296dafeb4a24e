/*
 * Runs a single search in the same process and prints the XML reply, without any messaging layer.
 * main fills the search string, system id, language and log level from up to four arguments,
 * builds a searchRequest document with a fixed groupId and hands it to LocalSearch.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.util.ecs.RexXMLDocument;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

/**
* Example client application issuing requests to FFS locally (without JMS).
**/
public class SearchClientLocalExample
{

	/**
	 * Three-attribute variant without language and logLevel.
	 */
	private static String createSearchRequest(String aSearchString,String aSystemId, String aGroupId)
	{
		RexXMLDocument doc = new RexXMLDocument(1.0,RexXMLDocument.getEncoding(),true);

		RexXML search_request = new RexXML("searchRequest");

		QuoteSafeXML searchElement = new QuoteSafeXML("search");
		searchElement.addXMLAttribute("systemId",aSystemId);
		searchElement.addXMLAttribute("groupId",aGroupId);
		searchElement.addXMLAttribute("searchString",aSearchString);
		search_request.addElement(searchElement);
		doc.addElement(search_request);

		return doc.toString();
	}

	/**
	 * Same document as above, with language and logLevel also set as attributes of the search
	 * element.
	 */
	private static String createSearchRequest(
		String aSearchString,
		String aSystemId,
		String aGroupId,
		String aLanguage,
		String aloglevel)
	{
		RexXMLDocument doc = new RexXMLDocument(1.0,RexXMLDocument.getEncoding(),true);

		RexXML search_request = new RexXML("searchRequest");

		QuoteSafeXML searchElement = new QuoteSafeXML("search");
		searchElement.addXMLAttribute("systemId",aSystemId);
		searchElement.addXMLAttribute("groupId",aGroupId);
		searchElement.addXMLAttribute("searchString",aSearchString);
		searchElement.addXMLAttribute("language",aLanguage);
		searchElement.addXMLAttribute("logLevel",aloglevel);
		search_request.addElement(searchElement);
		doc.addElement(search_request);

		return doc.toString();
	}

	/**
	 * Any exception is printed and ends the process with exit status 1, so an empty result is
	 * never returned after a failure.
	 */
	private static String doSearch(String query)
	{
		String result = "";
		try
		{
			result = LocalSearch.processRequest(query);
		}
		catch (Exception e)
		{
			System.out.println(e);
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}
		return result;
	}


	public static void main(String[] args) 
	{
		String searchstring = null;
		String mand = null;
		String language = null;
		String loglevel= null;
		String query = null;
		String result = null;

		// Each argument that is left out gets a default: "Ackerbaue", "FFSEXTRACT", "de" and log
		// level "1".
		if (args.length < 1)
			searchstring = "Ackerbaue"; 
		else
			searchstring = args[0];
		if (args.length < 2)
			mand = "FFSEXTRACT";
		else
			mand = args[1];
		if (args.length < 3)
			language = "de";
		else
			language = args[2];
		if (args.length < 4)
			loglevel = "1";
		else
			loglevel = args[3];

		// The groupId is fixed to "2139" whatever arguments are given.
		query = createSearchRequest(searchstring, mand, "2139", language, loglevel);
		result = doSearch(query);
		System.out.println(result);
		
	}


	
}
