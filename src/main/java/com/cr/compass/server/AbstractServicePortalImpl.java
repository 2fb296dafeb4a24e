/*
 * Server-side RMI portal that holds one client's session. The broker creates it with an id.
 * determineApi then picks an Api implementation from apiName and systemID, and
 * processClientRequest forwards each XML request to that Api and returns its XML reply. Around
 * each request it refreshes the PortalBroker's table model and fires communication events, and on
 * failure it turns the reply into an error screen. reset marks the portal disconnected and clears
 * its request and credentials, after which the next processed request drops the Api; subclasses
 * supply disconnect.
 */
package com.cr.compass.server;

import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.log.CompassSessionID;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.server.apis.Api;
import com.cr.compass.server.apis.admin.AdminEmulApi;
import com.cr.compass.server.apis.admin.FirstVoteAdminApi;
import com.cr.compass.server.apis.lightmode.LightModeApi;
import com.cr.compass.server.apis.util.MessageNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractServicePortalImpl extends UnicastRemoteObject
		implements ServicePortal, RMIRexServer {
	protected static final String LOG_FILE_NAME_PREFIX = "ServicePortal_";

	protected static final String LOG_FILE_NAME_SUFFIX = ".log";

	protected static final String errorTag = "error";

	/**
	 * Built once when the class loads by the static helpers below, so every portal shares the same
	 * two strings.
	 */
	public static final String disconnectAcknowledge = createDisconnectAcknowledge();

	public static final String serverShutdown = createServerShutdown();

	protected String id;

	protected String command;

	protected boolean available;

	protected boolean disconnected;
	
	protected String startTime;

	protected String response;

	protected Api api;
	
	protected String xmlRequest;

	protected String logFileName;
	
	protected String errorMessage;

	protected int errorCode;

	protected PortalBroker portalBroker;

	/**
	 * The parser flags are read from ParsingInfo as each portal is constructed, so later
	 * ParsingInfo changes do not reach portals that already exist.
	 */
	protected DomParser domParser = new DomParser(ParsingInfo
			.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());

	protected String apiName;

	protected String systemID;

	protected String subSystemID;

	protected String file;
	
	protected String dbUserModel;
	
	protected String dbPasswordModel;
	
	protected String dbUserCases;
	
	protected String dbPasswordCases;

	private long sessionID;
	
	{
		// Credentials start empty rather than null, so determineApi can pass them to LightModeApi
		// even when no setter was called; reset restores the same empty values.
		dbUserModel = "";
		dbPasswordModel = "";
		dbUserCases = "";
		dbPasswordCases = "";						 
	}

	
	 /**
	  * The log file name is derived from the id: id "7" resolves ServicePortal_7.log through
	  * Environment.getAbsoluteFileLog. A new portal starts available.
	  */
	 protected AbstractServicePortalImpl(String id, PortalBroker portalBroker)
			 throws RemoteException
	 {
		 super();
		 this.id = id;
		 logFileName = Environment.getAbsoluteFileLog(LOG_FILE_NAME_PREFIX + id
				+ LOG_FILE_NAME_SUFFIX);
		 this.portalBroker = portalBroker;
		 available = true;
	 }

	/**
	 * Replaces the broker used for table refreshes, communication events and portal replacement.
	 */
	public void addCommunicationListener(PortalBroker list) {
		portalBroker = list;
	}

	private static String createDisconnectAcknowledge() {
		return AbstractXmlObjectMapper.createDocument("disconnectAcknowledge");
	}

	/**
	 * Parses domXML, finds the screen element, and sets the text and type="error" on its message
	 * element, creating one when absent. appendChild on an existing child moves it to the end, so
	 * the message always ends up last on the screen. screenToString turns the returned DOM back
	 * into text.
	 */
	protected Document createErrorMessageScreen(String domXML, String errorText) {

		Document dom = domParser.getDom(domXML);
		Node screenNode = XMLNode.getScreenElement(dom);
		Element msgNode = (Element) XMLNode.getElement(screenNode,
				"message");
		if (msgNode == null) {
			msgNode = MessageNode.createNode(dom);
		}
		msgNode.setAttribute("text", errorText);
		msgNode.setAttribute("type", "error");
		screenNode.appendChild(msgNode);
		return dom;
	}

	private static String createServerShutdown() {
		RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(),
				true);
		doc.addElement(new RexXML("serverShutdown"));
		return doc.toString();
	}

	/**
	 * Chooses the Api from apiName, trimmed and compared case-insensitively, so " light_mode_api "
	 * selects LIGHT_MODE_API; apiName must be non-null. Every failure path first hands this portal
	 * to portalBroker.replaceServicePortal, then throws.
	 */
	protected void determineApi()
			throws MissingSystemSpecification, UnknownApiException {
		if (apiName.trim().equalsIgnoreCase("ADMIN_EMUL_API")) {
			if (systemID == null) {
				portalBroker.replaceServicePortal(this);
				throw new MissingSystemSpecification();
			}
			// Both admin variants wrap a LightModeApi created from the portal id rather than the
			// portal itself, passing the flags true and false.
			api = new AdminEmulApi(LightModeApi.create(
					this.getID(), 
					this.getLogFileName(), 
					systemID, 
					true,
					false,
					dbUserModel,
					dbPasswordModel,
					dbUserCases,
					dbPasswordCases,
					portalBroker.getTestMode()), systemID, subSystemID, this);
		} else if (apiName.trim().equalsIgnoreCase("FVOTE_ADMIN_API")) {
			if (systemID == null) {								 
				portalBroker.replaceServicePortal(this);
				throw new MissingSystemSpecification();
			}
			api = new FirstVoteAdminApi(LightModeApi.create(
					this.getID(), 
					this.getLogFileName(),
					systemID, 
					true,
					false,
					dbUserModel,
					dbPasswordModel,
					dbUserCases,
					dbPasswordCases,
					portalBroker.getTestMode()), systemID, subSystemID, this);
		} else if (apiName.trim().equalsIgnoreCase("LIGHT_MODE_API")) {
			if (systemID == null) {
				portalBroker.replaceServicePortal(this);
				throw new MissingSystemSpecification();
			}
			// This overload receives the portal object itself instead of its id.
			api = LightModeApi.create(this, this.getLogFileName(), systemID, true,
					dbUserModel, dbPasswordModel, dbUserCases, dbPasswordCases,
					portalBroker.getTestMode());
		} else if (apiName.trim().equalsIgnoreCase("SEARCH_API")) {
			// SEARCH_API is the only choice that needs no systemID.
			api = SearchApi.create(this.getID(), this, this.getLogFileName());
		
		} else {
			JLog.error(4096,
					"An unknown api has been specified. The Connection has been closed.");
			portalBroker.replaceServicePortal(this);
			throw new UnknownApiException();
		}
	}

	public abstract void disconnect();

	public Api getApi() {
		return api;
	}

	public String getCommand() {
		return command;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() throws RemoteException {
		return errorMessage;
	}

	public String getID() {
		return id;
	}

	public String getSubID() {
		return subSystemID;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public long getSessionID() {
		return this.sessionID;
	}

	public String getStartTime() {
		return startTime;
	}

	public boolean isAvailable() {
		return available;
	}

	/**
	 * Steps run in order: publish the session id, record the command, refresh the broker table and
	 * fire the request event, run the Api, log timing, then refresh again and fire the response
	 * event.
	 */
	public String processClientRequest(String request) throws RemoteException {
		CompassSessionID.singleton().setID(getSessionID());
		long beginTime = System.currentTimeMillis();
		setCommand(PROCESS_REQUEST);
		this.xmlRequest = request;
		portalBroker.getBrokerModel().fireTableRowsUpdated(0,
				portalBroker.numberOfPortals());
		portalBroker.fireCommunicationEvent(request, true);
		try {
			try {
				// A missing Api throws into the catch below, so the client still gets an error
				// document rather than an RMI failure.
				if (null == api) {
					if (!disconnected) {
						throw new RuntimeException("no API");
					} else {
						throw new RuntimeException("no API: Portal is disconnected");
					}
				}
				response = api.processRequest(request);
			} catch (Throwable e) {
			JLog.exception(e);
				// the error message is added to the last screen sent
				if (response == null) {
					// With no earlier screen to annotate, the reply is a bare document named by
					// errorTag.
					response = AbstractXmlObjectMapper.createDocument(errorTag);
				} else {
				response = screenToString(createErrorMessageScreen(response,
						"An unexpected runtime error has occured. "
								+ "The server has disconnected. "
								+ "See log file for details."));
				}
				errorMessage = response;
			}
		} finally {
			if (null != api) {
				if (JLog.isTracePerf()) {
					JLog.perf("request " + api.getApiAndLastCommandString()
							+ " took ms "
							+ (System.currentTimeMillis() - beginTime));
				}
				// A disconnected portal loses its Api after finishing this request, so the
				// following call reports "no API: Portal is disconnected".
				if (disconnected) {
					api = null;
				}
			} else {
				if (JLog.isTracePerf()) {
					JLog.perf("request ? ?  took ms "
							+ (System.currentTimeMillis() - beginTime));
				}
			}
		}
		try {
			portalBroker.getBrokerModel().fireTableRowsUpdated(0,
					portalBroker.numberOfPortals());
			portalBroker.fireCommunicationEvent(response, false);
			// errorMessage is cleared only when both notifications succeed, so after a normal
			// return getErrorMessage yields null.
			errorMessage = null;
		} catch (Throwable e) {
			JLog.exception(e);
		}
		return response;
	}

	/**
	 * Marks the portal disconnected and available, clears its request, start time and credentials,
	 * and refreshes the whole broker table. The Api itself is kept until the end of the next
	 * processClientRequest.
	 */
	public void reset() {
		if (JLog.isTraceInfo()) {
			JLog.info(4096, "Resetting api...");
		}
		disconnected = true;
		xmlRequest = null;
		command = DISCONNECT;
		startTime = "";
		dbUserModel = "";
		dbPasswordModel = "";
		dbUserCases = "";
		dbPasswordCases = "";
		available = true;
		portalBroker.getBrokerModel().fireTableDataChanged();
	}

	/**
	 * Serializes with the encoding RexXMLDocument reports; if the writer throws, it logs the
	 * exception and returns null.
	 */
	protected String screenToString(Document screen) {

		String result = null;
		try {
			result = XMLWriter.writeToString(screen,
					RexXMLDocument.getEncoding());
		} catch (Exception e) {

			 JLog.exception(e);
		}
		return result;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setDbPasswordCases(String dbPasswordCases) {
		this.dbPasswordCases = dbPasswordCases;
	}

	public void setDbPasswordModel(String dbPasswordModel) {
		this.dbPasswordModel = dbPasswordModel;
	}

	public void setDbUserCases(String dbUserCases) {
		this.dbUserCases = dbUserCases;
	}

	public void setDbUserModel(String dbUserModel) {
		this.dbUserModel = dbUserModel;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setID(String id) {
		this.id = id;
	}
	

	public void setSessionID(long id) {
		this.sessionID = id;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Sets the portal available again; a portal that is already available is left unchanged.
	 */
	public void unreferenced() {
		if (!available) {
			available = true;
		}
	}

}
