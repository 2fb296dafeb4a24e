/*
 * Holds one client's connection state and routes its XML requests to an api chosen at
 * registration. init stores the adapter and the registration values, then picks the api by name.
 * processClientRequest runs each request through that api, reports the request and the response to
 * the broker, and turns any failure into an error reply. disconnect and every failed api choice
 * hand the portal back through replaceServicePortal. reset and superreset blank the connection
 * data and mark the portal available again. The broker reference comes from the constructor or
 * addCommunicationListener and must be set before init or any request.
 */
package com.cr.compass.server.general;

import com.cr.compass.communication.ServerSideCommunicationAdapter;
import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.log.CompassSessionID;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.server.IServicePortalClientView;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.apis.Api;
import com.cr.compass.server.apis.admin.AdminEmulApi;
import com.cr.compass.server.apis.admin.FirstVoteAdminApi;
import com.cr.compass.server.apis.lightmode.LightModeApi;
import com.cr.compass.server.apis.util.MessageNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.exceptions.MissingSystemSpecification;
import com.cr.compass.server.exceptions.UnknownApiException;
import com.cr.compass.util.ecs.RexXMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class to contain a connection between an api and a client
 */
public class GeneralServicePortal implements IServicePortalClientView, ServicePortal {
	private ServerSideCommunicationAdapter adapter;

	protected String clientInfo;
	private String id;

	/**
	 * The log path joins prefix, id and suffix, so id 3 gives ServicePortal_3.log before
	 * Environment makes it absolute.
	 */
	protected static final String LOG_FILE_NAME_PREFIX = "ServicePortal_";
	protected static final String LOG_FILE_NAME_SUFFIX = ".log";
	protected static final String errorTag = "error";
	protected String command;
	/**
	 * Set true by the constructor and by superreset; setAvailable is the only shown way to clear
	 * it.
	 */
	protected boolean available;
	/**
	 * init clears this and superreset sets it. While it is set, processClientRequest drops the api
	 * after the next request and names the portal disconnected when no api remains.
	 */
	protected boolean disconnected;
	protected String startTime;
	/**
	 * Last reply produced, kept across requests so a later failure can attach its error message to
	 * the previous screen.
	 */
	protected String response;
	protected Api api;
	protected String xmlRequest;
	protected String logFileName;
	protected String errorMessage;
	protected int errorCode;
	protected IPortalBroker portalBroker;

	public GeneralServicePortal(String id, IPortalBroker portalBroker) {

		super();
		this.id = id;
		logFileName = Environment.getAbsoluteFileLog(LOG_FILE_NAME_PREFIX + id + LOG_FILE_NAME_SUFFIX);
		this.portalBroker = portalBroker;
		available = true;
	}

	public void disconnect() {
		if (JLog.isTraceInfo())
			JLog.info(4096, "Client disconnected.");

		// Only logs and hands the portal to the broker; the api and all fields keep their values
		// until reset runs.
		portalBroker.replaceServicePortal(this);
	}

	public void init(ServerSideCommunicationAdapter adapter, RegistrationInformation regInfo)
			throws UnknownApiException, MissingSystemSpecification {

		// The adapter is stored before the api is chosen, so getClientInfo works even when
		// determineApi throws.
		this.adapter = adapter;
		String api = regInfo.getApi();
		String systemID = regInfo.getSystemID();
		String subSystemID = regInfo.getSubSystemID();
		String dbUserModel = regInfo.getDbUserModel();
		String dbPasswordModel = regInfo.getDbPassWordModel();
		String dbUserCases = regInfo.getDbUserCases();
		String dbPasswordCases = regInfo.getDbPasswordCases();

		this.apiName = api;
		this.systemID = systemID;
		this.subSystemID = subSystemID;
		this.dbUserModel = dbUserModel;
		this.dbPasswordModel = dbPasswordModel;
		this.dbUserCases = dbUserCases;
		this.dbPasswordCases = dbPasswordCases;
		// Cleared before the api is chosen, so a reused portal no longer reports itself
		// disconnected.
		disconnected = false;
		initApi();
	}

	private void initApi() throws UnknownApiException, MissingSystemSpecification {

		if (JLog.isTraceInfo())
			JLog.info(4096, "Initializing api...");

		determineApi();
	}

	public void reset() {
		// Without an adapter, getClientInfo returns null until the next init.
		adapter = null;
		superreset();
	}

	//
	// properties with default values
	//
	protected DomParser domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),
			ParsingInfo.isVALIDATE_XML());
	protected String apiName;
	protected String systemID;
	protected String subSystemID;
	protected String file;
	/**
	 * Empty by default; init overwrites these with whatever the registration carries, and
	 * superreset empties them again.
	 */
	protected String dbUserModel = "";
	protected String dbPasswordModel = "";
	protected String dbUserCases = "";
	protected String dbPasswordCases = "";

	private long sessionID;
	/**
	 * Built once when the class loads and shared by every portal.
	 */
	public static final String disconnectAcknowledge = createDisconnectAcknowledge();

	public void addCommunicationListener(IPortalBroker portalBroker) {
		this.portalBroker = portalBroker;
	}

	private static String createDisconnectAcknowledge() {
		return AbstractXmlObjectMapper.createDocument("disconnectAcknowledge");
	}

	/**
	 * Reparses the previous reply, reuses the message element found under its screen element or
	 * creates one, and marks it with the given text and the error type. If the element is already
	 * in the screen, DOM appendChild moves it to the end instead of copying it.
	 */
	protected Document createErrorMessageScreen(String response, String message) {
		Document responseDoc = domParser.getDom(response);

		Node screenElement = XMLNode.getScreenElement(responseDoc);
		Element node = (Element) XMLNode.getElement(screenElement, "message");

		if (node == null) {
			node = MessageNode.createNode(responseDoc);
		}
		node.setAttribute("text", message);
		node.setAttribute("type", errorTag);
		screenElement.appendChild(node);

		return responseDoc;

	}

	protected void determineApi() throws MissingSystemSpecification, UnknownApiException {
		// Names are trimmed and compared without case, so " light_mode_api" selects
		// LIGHT_MODE_API. Both admin names wrap a LightModeApi built from the same settings, and
		// every name except SEARCH_API requires a system id.
		if (apiName.trim().equalsIgnoreCase("ADMIN_EMUL_API")) {
			// A missing system id returns the portal to the broker before the exception reaches
			// init's caller.
			if (systemID == null) {
				portalBroker.replaceServicePortal(this);
				throw new MissingSystemSpecification();
			} else {
				api = new AdminEmulApi(LightModeApi.create(id,
						getLogFileName(),
						systemID,
						true,
						false,
						dbUserModel,
						dbPasswordModel,
						dbUserCases,
						dbPasswordCases,
						portalBroker.getTestMode()),
						systemID,
						subSystemID,
						this);
			}
		} else if (apiName.trim().equalsIgnoreCase("FVOTE_ADMIN_API")) {
			if (systemID == null) {
				portalBroker.replaceServicePortal(this);
				throw new MissingSystemSpecification();
			} else {
				api = new FirstVoteAdminApi(LightModeApi.create(id,
						getLogFileName(),
						systemID,
						true,
						false,
						dbUserModel,
						dbPasswordModel,
						dbUserCases,
						dbPasswordCases,
						portalBroker.getTestMode()),
						systemID,
						subSystemID,
						this);
			}
		}

		else if (apiName.trim().equalsIgnoreCase("LIGHT_MODE_API")) {
			if (systemID == null) {
				portalBroker.replaceServicePortal(this);
				throw new MissingSystemSpecification();
			} else {
				api = LightModeApi.create(this,
						getLogFileName(),
						systemID,
						true,
						dbUserModel,
						dbPasswordModel,
						dbUserCases,
						dbPasswordCases,
						portalBroker.getTestMode());
			}
		} else if (apiName.trim().equalsIgnoreCase("SEARCH_API")) {
			// SEARCH_API gets only the id, this portal and the log file; system and database
			// settings are not used.
			api = SearchApi.create(id, this, getLogFileName());
		}

		else {
			// Any other name, including an empty one after trimming, ends registration here.
			JLog.error(4096, "An unknown api has been specified. The Connection has been closed.");
			portalBroker.replaceServicePortal(this);
			throw new UnknownApiException();
		}
	}

	public Api getApi() {
		return api;
	}

	public String getCommand() {
		return command;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getID() {
		return id;
	}

	/**
	 * get subid: the subsystem id
	 */
	public String getSubID() {
		return subSystemID;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public long getSessionID() {
		return sessionID;
	}

	public String getStartTime() {
		return startTime;
	}

	public boolean isAvailable() {
		return available;
	}

	public String processClientRequest(String xmlRequest) {

		// for CompassLog
		CompassSessionID.singleton().setID(getSessionID());

		// Start time for the perf log in finally, which therefore measures only the api call and
		// the error handling.
		long start = System.currentTimeMillis();

		setCommand("process request");

		this.xmlRequest = xmlRequest;
		// The broker sees the request before the api runs, even when processing then fails.
		portalBroker.fireRequest(this, xmlRequest);

		try {
			// With no api, the RuntimeException routes into the catch below, so the error reply is
			// built just as for an api failure.
			if (api == null) {
				if (disconnected) {
					throw new RuntimeException("no API: Portal is disconnected");
				} else {
					throw new RuntimeException("no API");
				}
			} else {
				response = api.processRequest(xmlRequest);
			}
		} catch (Throwable t) {
			JLog.exception(t);
			// The error message is added to the last screen sent; without one an error document is sent.
			if (response == null) {
				response = AbstractXmlObjectMapper.createDocument(errorTag);
			} else {
				response = screenToString(createErrorMessageScreen(
						response,
						"An unexpected runtime error has occured. The server has disconnected. See log file for details."
						));
			}
			// errorMessage keeps the error reply only until fireResponse succeeds below, which
			// clears it.
			errorMessage = response;
		} finally {
			if (api != null) {
				if (JLog.isTracePerf()) {
					JLog.perf("request " + api.getApiAndLastCommandString() + " took ms "
							+ (System.currentTimeMillis() - start));
				}
				// A disconnected portal loses its api after this request, so the next request
				// fails with the disconnected message.
				if (disconnected) {
					api = null;
				}
			} else if (JLog.isTracePerf()) {
				JLog.perf("request ? ?  took ms " + (System.currentTimeMillis() - start));
			}
		}

		try {
			// A failing broker notification is only logged; the reply returned to the loop stays
			// unchanged.
			portalBroker.fireResponse(this, response);
			errorMessage = null;
		} catch (Throwable t) {
			JLog.exception(t);
		}
		return response;

	}

	/**
	 * Marks the portal disconnected and available, and blanks the request, command, start time and
	 * database settings. The api field stays set until processClientRequest drops it or init
	 * chooses a new one.
	 */
	public void superreset() {

		if (JLog.isTraceInfo())
			JLog.info(4096, "Resetting api...");

		disconnected = true;
		xmlRequest = null;

		command = "disconnect";
		startTime = "";
		dbUserModel = "";
		dbPasswordModel = "";
		dbUserCases = "";
		dbPasswordCases = "";

		available = true;
	}

	/**
	 * Returns null after logging when the document cannot be written.
	 */
	protected String screenToString(Document screen) {
		String retval = null;
		try {
			retval = XMLWriter.writeToString(screen, RexXMLDocument.getEncoding());
		} catch (Exception t) {
			JLog.exception(t);
		}
		return retval;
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

	public void setDbUserCases(String string) {
		dbUserCases = string;
	}

	public void setDbUserModel(String string) {
		dbUserModel = string;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String message) {
		errorMessage = message;
	}

	public void setSessionID(long id) {
		sessionID = id;
	}

	public void setStartTime(String string) {
		startTime = string;
	}

	/**
	 * Null before init and after reset, since neither leaves an adapter.
	 */
	public String getClientInfo() {
		String retval = null;
		if (adapter != null) {
			retval = adapter.getClientInfo();
		}
		return retval;
	}

	/**
	 * Does nothing, because the id is fixed by the constructor.
	 */
	@Deprecated
	public void setID(String id) {
	}

	public void sendShutDownToClient() {
		final String info = getID() + " - " + getClientInfo();

		// The shutdown runs on its own thread, named after the portal id and client info, so the
		// caller does not wait on the adapter.
		new Thread("Shutdown " + info) {
			public void run() {
				try {
					if (JLog.isTraceInfo()) JLog.info(new LogText("Sending shutdown to " + info));
					GeneralServicePortal.this.adapter.sendShutDownToClient();
				} catch (Exception e) {
					JLog.exception(e);
				} finally {
					if (JLog.isTraceInfo()) JLog.info(new LogText("Sent shutdown to " + info));
				}
			}
		}.start();

	}

	public void reload(String msg) {
		if (JLog.isTraceInfo()) JLog.info(new LogText("Reload request received: " + msg));
		try {
			// sendShutDownToClient runs only when reloadSystem returns normally; a failure is
			// logged at trace level only, and the executed message is logged either way.
			portalBroker.getServer().reloadSystem(msg);
			sendShutDownToClient();
		} catch (Exception e) {
			if (JLog.isTraceInfo()) JLog.info(new LogText("Reload request failed."));
		}
		if (JLog.isTraceInfo()) JLog.info(new LogText("Reload request executed."));
	}

	@Override
	public void unreferenced() {
	}

}
