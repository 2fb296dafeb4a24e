package com.cr.compass.server;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassPropertyFileException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.rmi.darkModeHook.RMIDarkModeHook;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class implements the methods defined in RexServer and is
 * designed to be extended.
 */
public abstract class AbstractRexServerImpl implements RexServer,
        ServerMessages, ServerProperties
{
    protected Properties propertyFile;

    protected Properties shutdownPropertyFile;

    protected int numberOfClients;

    protected String portalBrokerName;

    /** SAX parser factory to use */
    protected String saxParserFactory = "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl";

    /** Is XML validation performed on xml files or not? */
    protected boolean validateXml = false;

    /** Are lexical information ignored on xml files or not? */
    protected boolean ignoreLexicalInfoXml = false;


    /**
     * A generic broker for all the objects.
     */
    protected PortalBroker portalBroker;

    protected ServerGUI gui;

    // Status of the Server.
    protected boolean started = false;

    protected InsidersMessageDisplay messageDisplay;

    /** Mode of testing */
    protected int testMode = 0;

    protected static final String PARAM_GUIMODE = "GUIMODE";

    protected static final String PARAM_TXTMODE = "TXTMODE";

    private int runMode = 0;

    protected String preloadSystems;

    protected boolean fullLoad;

    protected Registry rmiRegistry;

    /**
     * Remote shutdown settings; port, hook name and timeout are taken from
     * 'shutdown.properties'.
     */
    protected RMIDarkModeHook shutdownHook;

    protected String shutdownRegistryHost;

    protected int shutdownRegistryPort;

    protected String shutdownHookName;

    private int shutdownServerTimeout;

    private int minNumberOfFreePortals;

    protected AbstractRexServerImpl(String fileName, int runMode) throws CompassFatalException
    {
        // The log is only opened here when no multi-threaded log is already running.
        if (!JLog.isMultipleThreaded())
        {
            JLog.startLog("Server", "Server.log", true, 200704, true);
        }

        JLog.enterArea(4096);

        this.runMode = runMode;

        // Both property files must be loaded before initProperties, which reads from them.
        propertyFile = PropertyLoader.getInstance(false, PROPERTY_FILE_DIR
                + FILE_SEPARATOR + fileName);

        shutdownPropertyFile = PropertyLoader.getInstance(false,
                PROPERTY_FILE_DIR + FILE_SEPARATOR
                        + "shutdown.properties");

        FatalExceptionManager.getInstance().addListener(
                CompassFatalException.class, null);

        // Must run before startRMIRegistry, which needs shutdownRegistryPort from
        // shutdown.properties.
        initProperties();

        // Run mode 1 is the only mode that starts a registry and exposes the remote shutdown hook.
        if (getRunMode() == 1)
        {
            startRMIRegistry(shutdownRegistryPort);

            // Register shutdown hook for remote shutdown
            registerShutdownHook();
        }

    }

    public void darkShutdown()
    {
        // Signals all portals to gracefully
        // shutdown.
        shutdown();

        // Unbinding comes after shutdown; a failure here is only printed, so the shutdown itself
        // still counts as done.
        try
        {
            rmiRegistry.unbind(shutdownHook.getName());
        }
        catch (Exception e)
        {
            System.out.println("Problems unbinding ShutdownHook");
        }

    }

    /**
     * Gets the gui.
     * 
     * @return Returns the gui.
     */
    public ServerGUI getGui()
    {
        return gui;
    }

    /**
     * Returns how many portals should be free at any given time.
     * 
     * @return minimum number of free portals
     */
    public int getMinNumberOfFreePortals()
    {
        return minNumberOfFreePortals;
    }

    /**
     * Gets the numberOfClients attribute of the AbstractRexServerImpl object
     * 
     * @return int
     */
    public int getNumberOfClients()
    {
        return numberOfClients;
    }

    /**
     * Gets the portalBroker attribute of the AbstractRexServerImpl object
     * 
     * @return PortalBroker
     */
    public PortalBroker getPortalBroker()
    {
        return portalBroker;
    }

    /**
     * Returns the run mode of the server.
     * 
     * @return int
     */
    public int getRunMode()
    {
        return runMode;
    }

    /**
     * Gets the shutdown server timeout.
     * 
     * @return shutdown server timeout
     */
    public int getShutdownServerTimeout()
    {
        return shutdownServerTimeout;
    }

    /**
     * Gets the testMode attribute of the AbstractRexServerImpl object
     * 
     * @return test mode
     */
    public int getTestMode()
    {
        return testMode;
    }

    /**
     * Init Properties
     */
    protected void initProperties() throws CompassFatalException
    {
        /**
         * Initialize Number of Clients, Portal Broker Name and XML validation
         * property
         */
        numberOfClients = Integer.parseInt(propertyFile.getProperty("NUMBER_OF_CLIENTS"));
        portalBrokerName = propertyFile.getProperty("PORTAL_BROKER_NAME");

        String xmlValidateProp = propertyFile.getProperty("VALIDATE_XML");
        if (xmlValidateProp != null)
        {
            validateXml = (new Boolean(xmlValidateProp)).booleanValue();
            ParsingInfo.setVALIDATE_XML(validateXml);
        }

        String ignoreLexicalInfoProp = propertyFile.getProperty("IGNORE_LEXICAL_INFO_XML");
        if (ignoreLexicalInfoProp != null)
        {
            ignoreLexicalInfoXml = (new Boolean(ignoreLexicalInfoProp)).booleanValue();
            ParsingInfo.setIGNORE_LEXICAL_INFO_XML(ignoreLexicalInfoXml);
        }

        /** Initialize Sax Parser Factory */
        saxParserFactory = propertyFile.getProperty("SAX_PARSER_FACTORY");

        // Set the default sax parser factoy if we have one
        if (saxParserFactory != null)
        {
            // set the initial sax parser factory
            DomParser.setSystemParserFactory(saxParserFactory);
        }

        /** Initialize Test Mode */
        String testModeProp = propertyFile.getProperty("TEST_MODE");

        if (testModeProp != null)
        {
            testMode = Integer.parseInt(testModeProp);
        }

        /**
         * Preload systems
         */
        preloadSystems = propertyFile.getProperty("PRELOAD_SYSTEMS");
        // FULL_LOAD only matters when PRELOAD_SYSTEMS is set; anything other than "true", in any
        // case, or no value means a partial load.
        if (preloadSystems != null)
        {
            String fl = propertyFile.getProperty("FULL_LOAD");
            if (fl != null)
            {
                fullLoad = fl.equalsIgnoreCase("TRUE");
                if (fullLoad)
                {
                    preloadSystems(preloadSystems, true);
                }
                else
                {
                    preloadSystems(preloadSystems, false);
                }
            }
            else
            {
                preloadSystems(preloadSystems, false);
            }
        }

        try
        {
            // A bad value is logged and the previous value kept, which is 0 unless set before; 0
            // means no low-portal warning.
            String minFreePortalsStr = propertyFile.getProperty("MIN_NUMBER_OF_FREE_PORTALS");
            if (minFreePortalsStr != null)
            {
                minNumberOfFreePortals = Integer.parseInt(minFreePortalsStr);
            }
        }
        catch (Exception e)
        {
            JLog.exception(new CompassPropertyFileException("Invalid value for MIN_NUMBER_OF_FREE_PORTALS", e));
        }

        /**
         * Initialize properties for the shutdown registry host, port, hook
         * name and server timeout
         */
        shutdownRegistryHost = "localhost";
        // These three keys are required in shutdown.properties; a missing or non-numeric port or
        // timeout throws NumberFormatException.
        shutdownRegistryPort = Integer.parseInt(shutdownPropertyFile.getProperty("SHUTDOWN_REGISTRY_PORT"));
        shutdownHookName = shutdownPropertyFile.getProperty("SHUTDOWN_HOOK_NAME");

        shutdownServerTimeout = Integer.parseInt(shutdownPropertyFile.getProperty("SHUTDOWN_SERVER_TIMEOUT"));
    }

    /**
     * @param string
     */
    public static void main(String string[])
    {
    }

    private void preloadSystems(String systemList, boolean fullLoad)
    {
        // Comma-separated names, trimmed; empty tokens between commas are skipped by
        // StringTokenizer.
        final StringTokenizer st = new StringTokenizer(systemList, ",", false);
        while (st.hasMoreTokens())
        {
            final String name = st.nextToken();
            // Each system is loaded on its own, so one failure is logged and the rest are still
            // tried.
            try
            {
                if (fullLoad)
                {
                    ObjectManager.create(name.trim(), false, true, true, true);
                }
                else
                {
                    ObjectManager.create(name.trim(), false, true, false, true);
                }
            }
            catch (Exception e)
            {
                JLog.error("Unable to preload system: " + name);
            }
        }
    }

    /**
     * Register the 'Shutdown' hook that can be used by a DarkShutdown to turn
     * off the server.
     */
    protected void registerShutdownHook()
    {
        long s = System.currentTimeMillis();
        // Create Shutdown hook.
        try
        {
            if (shutdownHook == null)
            {
                shutdownHook = new RMIDarkModeHook(this);
            }

            // Fail if a hook is already bound under this name, otherwise bind it.
            try
            {
                // lookup throwing NotBoundException is the normal path that leads to bind; finding
                // an existing hook throws a fatal exception, which the generic catch below reports
                // instead of passing on.
                rmiRegistry.lookup(shutdownHook.getName());
                System.out.println("Named ShutdownHook already bound");
                throw new CompassFatalException("Named ShutdownHook already bound");
            }
            catch (NotBoundException e)
            {
                rmiRegistry.bind(shutdownHook.getName(), shutdownHook);
            }
        }
        catch (ExportException e)
        {
            // Run mode 0 shows errors in the message display; other modes print or log them.
            if (getRunMode() == 0)
            {
                messageDisplay.showMessages("Compass Server Error.",
                        "Not Bound Exception");
            }
            else
            {
                System.out.println("Not Bound Exception");
                e.printStackTrace();
            }
        }
        catch (AccessException e)
        {
            if (getRunMode() == 0)
            {
                messageDisplay.showMessages("Compass Server Error.",
                        "Access Exception");
            }
            else
            {
                System.out.println("Not Bound Exception");
                e.printStackTrace();
            }
        }
        catch (RemoteException e)
        {
            if (getRunMode() == 0)
            {
                messageDisplay.showMessages("Compass Server Error.", e);
            }
            else
            {
                JLog.exception(e);
            }
        }
        catch (Exception e)
        {
            if (getRunMode() == 0)
            {
                messageDisplay.showMessages("Compass Server Error.", e);
            }
            else
            {
                JLog.exception(e);
            }
        }
        long e = System.currentTimeMillis();
        JLog.perf("Register shutdown hook  took " + (e - s) + " ms");

    } // registerShutdownHook()

    /**
     * Sets how many (at least) free portals this rexServer must always have.
     * 
     * @param i
     */
    public void setMinNumberOfFreePortals(int i)
    {
        minNumberOfFreePortals = i;
    }

    public void setRunMode(int r)
    {
        runMode = r;
    }

    /**
     * Shutdown the server - all ServicePortals gracefully.
     * 
     * @see com.cr.compass.server.RexServer#shutdown()
     */
    public abstract void shutdown();

    /**
     * Starts the AbstractRexServer.
     */
    public abstract void start();
    
    protected void startRMIRegistry(int port) throws CompassFatalException
    {

        try
        {
            // Try to connect to any existing registry
            rmiRegistry = LocateRegistry.getRegistry("localhost", port);
            rmiRegistry.list();
        }
        catch (RemoteException e)
        {
            try
            {
                // Instead create new registry
                rmiRegistry = LocateRegistry.createRegistry(port);
            }
            catch (RemoteException re)
            {
                throw new CompassFatalException(
                        "RMIRegistry could not be started", re);
            }
        }
    } // startRMIRegistry()

}
