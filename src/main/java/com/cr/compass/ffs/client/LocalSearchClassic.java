/*
 * Answers FFS XML requests in-process by decoding them, dispatching on the request type and always
 * returning an XML response. Both public String entry points share processRequestInternal, which
 * differ only in whether an external JDBC connection is required and checked. A searchRequest is
 * handed to Ffs, an infoRequest to InformationExtractor and an updateRequest to
 * InformationUpdater, and the last two get a database manager built for the request's systemId.
 * Every failure is turned into an XML error body, and the header and body are joined into the
 * reply in the finally block. Each call opens its own log and closes it again, in the directory
 * last set through setDirectory.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.ffs.FfsErrorCodes;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.FfsLog;
import com.cr.compass.ffs.api.SearchSuperRequestImpl;
import com.cr.compass.ffs.dbextract.FfsDbExtractException;
import com.cr.compass.ffs.dbextract.FfsDbExtractManagerFactory;
import com.cr.compass.ffs.execute.Ffs;
import com.cr.compass.ffs.extractinfo.InformationExtractor;
import com.cr.compass.ffs.extractinfo.InformationUpdater;
import com.cr.compass.ffs.rex.FFsLogJLogAdapter;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.ffs.xml.FfsClientUtil;
import com.cr.compass.log.JLog;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;

import org.w3c.dom.Node;

/**
* Simple non-rmi search class to send requests to FFS and to receive replies.
**/

public class LocalSearchClassic
{
	/**
	 * Shared by all calls and threads; when null the log goes to the default place chosen by JLog,
	 * otherwise into this directory.
	 */
	private static String directory = null;

	/**
	 * Byte-level entry: the request is read as ISO-8859-1 and the reply is written back in the
	 * same charset with a NUL byte appended as terminator. If the charset is refused, a message is
	 * printed and null is returned.
	 */
	static byte[] processRequest(byte[] request)
	{
		byte[] retVal = null;
		String encoding = "ISO8859_1";
		try
		{
			String reply = processRequest(new String(request, encoding));
			retVal = (reply +'\0').getBytes(encoding);
		}
		catch(UnsupportedEncodingException uee)
		{
			System.out.println("Encoding "+encoding+" not supported");
		}

		return retVal;
	}



	/**
	* Process a request locally.
	* Errors are answered with an XML error response.
	*
	* @param requestString the XML request
	* 
	* @return the XML response
	**/
	public static String processRequest(String requestString)
	{
		// No connection and no connection checks: Ffs and the database manager factory receive
		// null.
		return processRequestInternal(requestString, null, false);
	}

	/**
	* Process a request locally using the given database connection.
	* Errors are answered with an XML error response.
	*
	* @param requestString the XML request
	* @param connection the external connection to use
	* 
	* @return the XML response
	**/
	public static String processRequest(
		String requestString,
		Connection connection)
	{
		// With useConnection true, a null or closed connection is answered with an error body
		// before any work is done.
		return processRequestInternal(requestString, connection, true);
	}
	
	private static String processRequestInternal(
		String requestString,
		Connection connection,
		boolean useConnection)
	{
		// Set on every call, together with the system property below, so both hold before any
		// request is parsed.
		FfsClientUtil.setENCODING("ISO-8859-1");
		System.getProperties().put("FfsDatabaseManager", "com.cr.compass.ffs.dbextract.FfsDbExtractManager");
		// Holds the request first and is later overwritten with the response, which is what the
		// method returns.
		String reqString = requestString;
		RexXML responseHeader = null;
		RexXML responseBody = null;

// log to localSearch.log, inside the configured directory if one is set

        	if (LocalSearchClassic.directory == null)
        	{
        		JLog.startLog("Search", JLog.makeAbsoluteLogFileName("localSearch.log"), false, 96*1024, false, false);
        	}
        	else
        	{
        	        JLog.startLog("Search", JLog.makeAbsoluteLogFileName("localSearch.log", LocalSearchClassic.directory), false, 96*1024, false);
        	}

		JLog.enterArea(32768);                   
                if(JLog.isTraceInfo())
                {
                	JLog.info(65536, "LocalSearch got: " + reqString);
                }

		try
		{
			// Parse errors are thrown from here and end up in the catch blocks as error responses.
			SearchSuperRequestImpl requestAPI = new SearchSuperRequestImpl(reqString);
			Node searchElem = requestAPI.getTopNode();
			// Stays null unless a command child is found, and the null checks below decide whether
			// the other request types are tried.
			Node cmdElem = null;
			if (XMLNode.getElement(searchElem, "searchRequest") != null )
			{
				responseHeader = FfsClientUtil.makeSearchResponseNode();
				if (useConnection && connection == null)
				{
					responseBody = FfsClientUtil.makeErrorResponseNode(0, "external connection is NULL");  
				}
				else if (useConnection && connection.isClosed())
				{
					responseBody = FfsClientUtil.makeErrorResponseNode(0, "external connection is closed");  
				}
				else 
				{
					FfsLog.log(3, "found element SEARCH_REQUEST");
					cmdElem = XMLNode.getElement(searchElem, "search");
					if (cmdElem != null)
					{
						FfsLog.log(3, "found element SEARCH");
						// search and prepare both get the caller's connection, while update is
						// handled without it.
						responseBody = (new Ffs()).processRequest(cmdElem, connection);
					}
					else if ((cmdElem = XMLNode.getElement(searchElem, "prepare")) != null)
					{
						FfsLog.log(3, "found element PREPARE");
						responseBody = (new Ffs()).processRequest(cmdElem, connection);
					}
					else if ((cmdElem = XMLNode.getElement(searchElem, "update")) != null)
					{
						FfsLog.log(3, "found element UPDATE");
						responseBody = (new Ffs()).processRequest(cmdElem);
					}
					
					// Only logged; the response already built is still returned.
					if (useConnection && connection.isClosed())
					{
						FfsLog.log(2, "Connection lost!");
					}
				}
			}

		
			if (cmdElem == null)
			{
				cmdElem = XMLNode.getElement(searchElem, "infoRequest");
				if (cmdElem != null)
				{
					responseHeader = FfsClientUtil.makeInfoResponseNode();
					if (useConnection && connection == null)
					{
						responseBody = FfsClientUtil.makeErrorResponseNode(0, "external connection is NULL");  
					}
					else if (useConnection && connection.isClosed())
					{
						responseBody = FfsClientUtil.makeErrorResponseNode(0, "external connection is closed");  
					}
					else
					{
						// The logLevel attribute defaults to 1 and is applied to FfsLog through
						// the JLog adapter before any extraction runs.
						int level = XMLNode.getAttributeValue(cmdElem, "logLevel", 1);
						FfsLog.setLogger( new FFsLogJLogAdapter() );
						FfsLog.setLogLevel( level );
						FfsLog.log(3, "found element INFO_REQUEST");
						InformationExtractor in = new InformationExtractor(cmdElem);
						responseBody = in.extract(FfsDbExtractManagerFactory.getFfsDbExtractManager(in.getRequest().getSystemId(), connection));
						FfsLog.log(2, responseBody.toString());
					}
				}
				else
				{
					cmdElem = XMLNode.getElement(searchElem, "updateRequest");
					if (cmdElem != null)
					{
						responseHeader = FfsClientUtil.makeUpdateResponseNode();
						if (useConnection && connection == null)
						{
							responseBody = FfsClientUtil.makeErrorResponseNode(0, "external connection is NULL");  
						}
						else if (useConnection && connection.isClosed())
						{
							responseBody = FfsClientUtil.makeErrorResponseNode(0, "external connection is closed");  
						}
						else
						{
							int level = XMLNode.getAttributeValue(cmdElem, "logLevel", 1);
							FfsLog.setLogger( new FFsLogJLogAdapter() );
							FfsLog.setLogLevel( level );
							FfsLog.log(3, "found element UPDATE_REQUEST");
							InformationUpdater up = new InformationUpdater(cmdElem);
							responseBody = up.update(FfsDbExtractManagerFactory.getFfsDbExtractManager(up.getRequest().getSystemId(), connection));
							FfsLog.log(2, responseBody.toString());
						}
					}
				}
			}

			// Reached when none of the known request elements matched.
			if (cmdElem == null)
			{
				responseBody = FfsClientUtil.makeErrorResponseNode(0, "unexpected Command Error "+requestAPI);
			}

		}	// try

		catch (FfsDbExtractException ffse)
		{
			// The error code is used as an index into ERRORNAMES, so it has to be a valid position
			// in that array.
			int errorCode = ffse.getErrorCode();
			String errname = FfsErrorCodes.ERRORNAMES[errorCode];
			JLog.exception( new CompassOperationException("Info-Request: "+errname, ffse) );
			responseBody = FfsClientUtil.makeErrorResponseNode( errorCode );
		}

		catch (FfsException ffse)
		{
			int errorCode = ffse.getErrorCode();
			JLog.exception( new CompassOperationException("Search", ffse) );
			responseBody = FfsClientUtil.makeErrorResponseNode( errorCode );
		}

		catch (Exception e)
		{
			// A fatal runtime exception is not written to JLog; its wrapped cause is added to the
			// error text instead.
			if( e instanceof CompassFatalRuntimeException )
	                {
	                        Throwable t = ((CompassFatalRuntimeException) e).getException();
	                        responseBody = FfsClientUtil.makeErrorResponseNode(0, "runtime Error "+e.toString() +" "+t);
	                }
			else
			{
				JLog.exception( new CompassOperationException("Search", e) );
				responseBody = FfsClientUtil.makeErrorResponseNode(0, "runtime Error "+e.toString());
			}
		}

		finally
		{
			if(JLog.isTraceInfo())
			{
				JLog.info(65536, "LocalSearch processRequest done");
			}
			// Runs on success and on every caught error alike; responseHeader is still null when
			// the failure came before any request type was recognised.
			reqString = FfsClientUtil.makeResponse(responseHeader, responseBody);
			JLog.stopLog();
		}

		return reqString;
	}

	/**
	 * Takes effect from the next request, because the log is reopened on every call.
	 */
	public static void setDirectory( String in_directory )
	{
		LocalSearchClassic.directory = in_directory;
	}

}
