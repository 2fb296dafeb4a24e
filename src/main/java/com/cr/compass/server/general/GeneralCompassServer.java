/*
 * Starts a server from a property file in a fixed order. init reads the logging, XML parsing, test
 * mode, preload, free-portal and shutdown settings, runs the subclass's initInternal and hands the
 * properties to the receive loop. createPortalBroker then lets the subclass build the broker, and
 * initExtended wires a state listener, builds the portals, preloads systems, starts SearchApi and
 * activates the broker with the loop. startServer catches any failure along this path, logs it and
 * prints a message instead of rethrowing. reloadSystem swaps one loaded system for another at run
 * time, and the static helpers map command-line arguments to a RunMode.
 */
package com.cr.compass.server.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassPropertyFileException;
import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerProperties;
import com.cr.compass.server.communication.request.SuperRequestImpl;

import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GeneralCompassServer
{
	private String propertyFileName;
	protected Properties properties;

	protected int numberOfClients;
	
	private String saxParserFactory;
	private boolean validateXml = false;
	private boolean ignoreLexicalInfoXml = false;
	
	private int testMode = 0;
	private RunMode runModeEnum;
	
	private String preloadSystems;
	private boolean fullLoad;
	
	private int shutdownServerTimeout;
	private int minNumberOfFreePortals;
	private IBrokerReceiveProcessSendLoop brokerRPSLoop;

	protected GeneralPortalBroker portalBroker;

	protected GeneralCompassServer(String propertyFileName, RunMode runModeEnum, IBrokerReceiveProcessSendLoop brokerRPSLoop)
	{
		super();

		this.runModeEnum = runModeEnum;
		this.propertyFileName = propertyFileName;
		
		this.brokerRPSLoop = brokerRPSLoop;
	}

	private final void init() throws CompassFatalException
	{
		// The log is started here only if it is not already running in multi-threaded mode.
		if (!JLog.isMultipleThreaded())
		{
			JLog.startLog("Server", "Server.log", true, 200704, true);
		}
		JLog.enterArea(4096);

		// Read Properties
		properties = PropertyLoader.getInstance(false,
				ServerProperties.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR
						+ propertyFileName);
		String helpString = properties.getProperty("NUMBER_OF_CLIENTS");
		// NUMBER_OF_CLIENTS is required: a missing or non-numeric value makes Integer.parseInt
		// throw, which aborts startServer.
		this.numberOfClients = Integer.parseInt(helpString);

		// check for XML parsing arguments
		// validation of XML
		helpString = properties.getProperty("VALIDATE_XML");
		if (helpString != null)
		{
			// Boolean parsing yields true only for "true" in any letter case; any other text gives
			// false. The value is also pushed into the shared ParsingInfo so that parsers built
			// afterwards pick it up.
			this.validateXml = (new Boolean(helpString)).booleanValue();
			ParsingInfo.setVALIDATE_XML(this.validateXml);
		}

		// ignore lexical infos, e.g. ignoreWhiteSpace, during parsing XML
		helpString = properties.getProperty("IGNORE_LEXICAL_INFO_XML");
		if (helpString != null)
		{
			this.ignoreLexicalInfoXml = (new Boolean(helpString))
					.booleanValue();
			ParsingInfo.setIGNORE_LEXICAL_INFO_XML(this.ignoreLexicalInfoXml);
		}

		// select SAX parser factory
		saxParserFactory = properties
				.getProperty("SAX_PARSER_FACTORY");
		if (saxParserFactory != null)
		{
			DomParser.setSystemParserFactory(saxParserFactory);
		}

		helpString = properties.getProperty("TEST_MODE");

		if (helpString != null)
		{
			testMode = Integer.parseInt(helpString);
		}

		preloadSystems = properties
				.getProperty("PRELOAD_SYSTEMS");
		if (preloadSystems != null)
		{
			String fullLoadString = properties
					.getProperty("FULL_LOAD");
			// FULL_LOAD is read only when PRELOAD_SYSTEMS is set; without it, fullLoad stays
			// false.
			if (fullLoadString != null)
			{
				this.fullLoad = fullLoadString.equalsIgnoreCase("TRUE");
			}
		}
		
		// An invalid MIN_NUMBER_OF_FREE_PORTALS is logged and leaves the threshold at 0, which the
		// broker treats as no low-portal warning.
		try
		{
			helpString = properties
				.getProperty("MIN_NUMBER_OF_FREE_PORTALS");
			if (helpString != null)
			{
				this.minNumberOfFreePortals = Integer.parseInt(helpString);					
			}		
		}
		catch (Exception e) 
		{
			JLog.exception(new CompassPropertyFileException("Invalid value for MIN_NUMBER_OF_FREE_PORTALS", e));
		}

		// Defaults to 10000 when the property is absent; a non-numeric value throws and aborts
		// startup.
		this.shutdownServerTimeout = Integer.parseInt(properties
				.getProperty("SHUTDOWN_SERVER_TIMEOUT",
						"10000"));

		// Server specific initialization
		initInternal();
		
		// The default loop passes these properties to its adapter, so the adapter must already be
		// assigned at this point.
		brokerRPSLoop.init(properties);

	}
	
	protected abstract void initInternal() throws CompassFatalException;

	protected int getMinNumberOfFreePortals()
	{
		return minNumberOfFreePortals;
	}
	
	protected int getTestMode()
	{
		return testMode;
	}
	
	/**
	 * Splits the comma-separated list and trims each name, so "A, B" loads "A" and "B". A failure
	 * on one system is logged and the remaining systems still load; fullload changes only the
	 * fourth flag passed to ObjectManager.create.
	 */
	private void preloadSystems(String preload, boolean fullload)
	{
		StringTokenizer strTok = new StringTokenizer(preload, ",", false);

		while (strTok.hasMoreTokens())
		{
			String currentSystem = strTok.nextToken();
			try
			{
				if (fullload)
				{
					ObjectManager.create(currentSystem.trim(), false,
							true, true, true);
				} else
				{
					ObjectManager.create(currentSystem.trim(), false,
							true, false, true);
				}

			} catch (Exception ex)
			{
				JLog.error("Unable to preload system: "
						+ currentSystem);
			}
		}
	}
	
	/**
	 * Removes oldSystem from ObjectManager and loads newSystem with the same full-load choice made
	 * at startup. Only newSystem is trimmed, and any failure, including one in remove, is only
	 * logged.
	 */
	public void reloadSystem(String oldSystem, String newSystem){
		try
		{
			ObjectManager.remove(oldSystem);
			if (fullLoad)
			{
				ObjectManager.create(newSystem.trim(), false,
						true, true, true);
			} else
			{
				ObjectManager.create(newSystem.trim(), false,
						true, false, true);
			}

		} catch (Exception ex)
		{
			JLog.error("reloadSystem: Unable to preload system: "
					+ newSystem + " " + ex.getMessage());
		}
	}
	
	public void reloadSystem(String xmlRequest){
		new SuperRequestImpl(xmlRequest, false);
		// Extract the old and new system names from the reload elements
		DomParser parser = new DomParser();
		// Reads the oldSystem and newSystem attributes of each reload element; for an attribute
		// node, getTextContent returns the attribute's value.
		NodeList reloadElements = parser.getDom(xmlRequest).getElementsByTagName("reload");
		String oldSystem = null;
		String newSystem = null;
		// With several reload elements only the last pair is used; with none, both names stay null
		// when they are passed on.
		for (int i = 0; i < reloadElements.getLength(); i++) 
		{
		    Node reload = reloadElements.item(i);
		    NamedNodeMap attributes = reload.getAttributes();
		    Node oldSystemNode = attributes.getNamedItem("oldSystem");
		    Node newSystemNode = attributes.getNamedItem("newSystem");
		    oldSystem = oldSystemNode.getTextContent();
		    newSystem = newSystemNode.getTextContent();
		}
		this.reloadSystem(oldSystem, newSystem);
	}
        
	/**
	 * Measures the elapsed time from property loading through broker activation; any exception on
	 * the way is logged rather than thrown.
	 */
	public final void startServer()
	{
		try
		{
			long start = System.currentTimeMillis();
			// Hier wird initialisiert
			this.init();
			
			this.createPortalBroker(this);
			
			this.initExtended();		

			long end = System.currentTimeMillis();
			JLog.perf("Server start took " + (end - start) + " ms");
		}
		catch (Exception ex)
		{
			JLog.exception(ex);
			System.out.println("CompassServer start failed");
		}
	}
	
	protected abstract GeneralPortalBroker createPortalBroker(GeneralCompassServer server);
	
	private final void initExtended() throws CompassFatalException
	{
		// Initialize PortalBroker
		{
			GeneralStateListener stateListener = new GeneralStateListener(runModeEnum, this.getClass().getSimpleName());
	
			createPortalBroker(this);
	
			// Creates the portals and hands the table model to the listener; this must happen
			// before activate so that registrations can find portals.
			portalBroker.initPortalBroker(stateListener);	
			
			if (this.preloadSystems != null)
			{
				stateListener.serverStatusChanged("Preloading Systems ...");
				if (this.fullLoad)
				{
					this.preloadSystems(this.preloadSystems, true);
				} else
				{
					this.preloadSystems(this.preloadSystems, false);
				}
			}	
			stateListener.serverStatusChanged("Initializing SearchApi ...");
			// Runs after preloading and before activate, so the loop is started only once
			// SearchApi has started.
			SearchApi.startApi();
			stateListener.serverStatusChanged("SearchApi initialized successfully.");
			portalBroker.activate(this.brokerRPSLoop);
			
			stateListener.serverStatusChanged("Server up and running.");
		}
		
	}
	
	public static void printSyntax(Class<?> callerClass)
	{
		System.out.println("Syntax: " + callerClass.getName()
				+ " [runmode]");
		System.out
				.println("\twhere [runmode] is either GUIMODE, TXTMODE");
		System.out
				.println("\tThe parameter [runmode] can be ommitted - server will start in GUIMODE then");
	}
	
	/**
	 * No arguments select GUIMODE. A single argument must match a RunMode name exactly, letter
	 * case included, so "txtmode" yields null. Anything else prints the syntax and returns null
	 * for the caller to handle.
	 */
	public static RunMode parseCommandLine(String[] args, Class<?> callerClass)
	{
		RunMode runMode = null;
		
		if (args.length == 0)
		{
			runMode = RunMode.GUIMODE;
		}
		else if (args.length == 1)
		{
			if (args[0].equals(RunMode.GUIMODE.toString()))
			{
				runMode = RunMode.GUIMODE;
			} else if (args[0].equals(RunMode.TXTMODE.toString()))
			{
				runMode = RunMode.TXTMODE;
			}
		}
		
		if (runMode == null)
		{
			printSyntax(callerClass);
		}
		
		return runMode;
	}

	protected int getShutdownServerTimeout()
	{
		return shutdownServerTimeout;
	}
}
