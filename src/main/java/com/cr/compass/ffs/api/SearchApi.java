/*
 * Serves search requests that arrive as XML strings. SearchSuperRequestImpl parses each request: a
 * search element is run through Ffs, a disconnect element closes the service portal, and any other
 * input yields an error node. FfsClientUtil wraps results and errors into a search response, and
 * logging is opened and closed around every request. Static settings (cache switch, result limit,
 * quality threshold, log level) are shared by all instances and loaded by startApi, which may also
 * run a start file. The create factory registers a light-mode listener for fatal,
 * database-connection and database-data exceptions, which the catch block's note ties to
 * CompassFatalRuntimeException.
 */
package com.cr.compass.ffs.api;

import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.LightModeFatalExceptionListener;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.execute.DoFfs;
import com.cr.compass.ffs.execute.Ffs;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.ffs.xml.FfsClientUtil;
import com.cr.compass.log.JLog;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.apis.AbstractApi;

import java.rmi.RemoteException;
import java.util.Properties;

public class SearchApi extends AbstractApi {

    private static final String LOG_LEVEL_PROPERTY = "LOG_LEVEL";
    private static final String MIN_QUALITY_PROPERTY = "MIN_QUALITY";
    private static final String MAX_RESULTS_PROPERTY = "MAX_RESULTS";
    private static final String CACHE_ACTIVATION_VALUE_PROPERTY = "USE_CACHE";

    private ServicePortal servicePortal = null;

    /**
     * startApi fills this and exits the process when the loader returns null, so it is non-null
     * afterwards.
     */
    private static Properties properties;
    private String logFileName;

    /**
     * Shared by every instance; startApi sets it and falls back to TRUE when the USE_CACHE
     * property is absent.
     */
    public static boolean USE_CACHE;
    /**
     * These are the defaults when startApi finds no property, and they are kept when a value fails
     * to parse as an int: MAX_RESULTS=abc leaves 100.
     */
    public static int MAX_RESULTS = 100;
    public static int MIN_QUALITY = 350;
    public static int LOG_LEVEL = 100;

    /**
     * True until the first processRequest call on this instance; it decides the third flag passed
     * to JLog.startLog.
     */
    private boolean firstRequest = true;

    /**
     * Factory that also stores the log file name, which the bare constructor leaves unset; each
     * call calls addListener for the three exception classes on the shared FatalExceptionManager.
     */
    public static SearchApi create(String apiName, ServicePortal servicePortal,
            String logFileName) {
        SearchApi mySearchApi = new SearchApi(servicePortal);
        mySearchApi.logFileName = logFileName;

        FatalExceptionManager.getInstance().addListener(
                CompassFatalException.class,
                LightModeFatalExceptionListener.singleton());
        FatalExceptionManager.getInstance().addListener(
                CompassDBConnectionException.class,
                LightModeFatalExceptionListener.singleton());
        FatalExceptionManager.getInstance().addListener(
                CompassDBDataException.class,
                LightModeFatalExceptionListener.singleton());

        return mySearchApi;
    }

    public SearchApi(ServicePortal servicePortal) {
        this.servicePortal = servicePortal;
    }

    /**
     * Yields "LIGHT ?" when no command has been recorded yet.
     */
    @Override
    public String getApiAndLastCommandString() {
        String lastCommand = getLastCommand();
        if (lastCommand == null){
            lastCommand = "?";
        }
        return "LIGHT " + lastCommand;
    }

    /**
     * Returns the wrapped XML response whenever a result or error node was built. Otherwise it
     * returns the string set earlier: either the disconnect acknowledgement, or "back to sender "
     * plus the request, which is what remains when a searchRequest holds no search element.
     */
    @Override
    public String processRequest(String request) throws RemoteException {
        JLog.startLog("Search", logFileName, !firstRequest,
                98304, false, false);
        JLog.enterArea(32768);

        // Cleared only after startLog, so the first log start of this instance sees firstRequest
        // true.
        firstRequest = false;

        String response = "back to sender " + request;

        String logComment = "Search";

        RexXML responseRexXML = FfsClientUtil.makeSearchResponseNode();

        RexXML ffsResultXML = null;

        SearchSuperRequestImpl impl = null;

        if (JLog.isTraceInfo()) {
            JLog.info(65536, "Searchapi got: " + request);
        }

        try {
            impl = new SearchSuperRequestImpl(request);
            SearchRequestImpl searchRequestImpl = impl.getSearchRequestImpl();

            // A searchRequest wins over a disconnect element when both are present, because the
            // disconnect check sits only in the else branch.
            if (searchRequestImpl != null) {
                if (searchRequestImpl.getSearchNode() != null) {
                    ffsResultXML = new Ffs()
                            .processRequest(searchRequestImpl.getSearchNode());
                }

            } else if (impl.getEndNode() != null) {
                // Disconnect leaves ffsResultXML null, so the finally block keeps the plain
                // acknowledgement instead of an XML response.
                servicePortal.disconnect();
                response = disconnectAcknowledge;
            } else {
                ffsResultXML = FfsClientUtil.makeErrorResponseNode(0,
                        "unexpected Command Error " + impl);
            }

        } catch (FfsException e) {
            // FFS errors keep their own error code in the response; other exceptions are reported
            // with code 0.
            int errorCode = e.getErrorCode();

            JLog.exception(new CompassOperationException(logComment, e));

            ffsResultXML = FfsClientUtil.makeErrorResponseNode(errorCode);

        } catch (Exception e) {
            /*
             * CompassFatalRuntimeException when a FatalListener of class
             * LightModeFatalExceptionListener was registered see the create
             * method of this class
             */
            if (e instanceof CompassFatalRuntimeException) {
                // Fatal runtime wrappers are not logged here; they only become an error node that
                // also shows the wrapped exception.
                ffsResultXML = FfsClientUtil
                        .makeErrorResponseNode(0, "runtime Error " + e
                                + " "
                                + ((CompassFatalRuntimeException) e)
                                        .getException());
            } else {
                JLog.exception(new CompassOperationException("Search", e));

                ffsResultXML = FfsClientUtil.makeErrorResponseNode(0,
                        "runtime Error " + e);
            }
        } finally {
            // Runs even after a caught exception, so every error node becomes the response and the
            // log opened at the start is always stopped.
            if (ffsResultXML != null) {
                response = FfsClientUtil.makeResponse(responseRexXML,
                        ffsResultXML);
            }
            JLog.stopLog();
        }

        return response;
    }

    @Override
    public void reset() {
    }

    // Konstanten
    private static final String START_FILE = "START_FILE";

    /**
     * Loads Search.properties from PROPERTY_FILE_DIR into the static settings and may run a start
     * file; only a null properties result stops the process, and other problems are logged or
     * printed.
     */
    public static void startApi() {

		System.out.println("Search API is initialising");

		String database = "Search";

		String propFile = PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR
				+ database + ".properties";

		properties = PropertyLoader.getInstance(false, propFile);
		// When the loader returns null, the whole process ends with status 1.
		if (properties == null) {
			System.exit(1);
		}

		String startFileName = properties.getProperty(START_FILE);

		String saxParserFactory = properties.getProperty("SAX_PARSER_FACTORY");
		// Only when configured, the named class is installed as the JAXP DocumentBuilderFactory
		// before the start file runs.
		if (saxParserFactory != null)
			System.setProperty(
					"javax.xml.parsers.DocumentBuilderFactory",
					saxParserFactory);

		// Boolean.parseBoolean ignores case, so the absent default TRUE or any casing of true
		// enables the cache, while other text such as yes disables it.
		USE_CACHE = Boolean.parseBoolean(properties.getProperty(
				CACHE_ACTIVATION_VALUE_PROPERTY, "TRUE"));

		try {
			MAX_RESULTS = Integer.parseInt(properties.getProperty(MAX_RESULTS_PROPERTY, String.valueOf(MAX_RESULTS)));
		} catch (Exception e) {
			JLog.error("Cannot Parse " +MAX_RESULTS_PROPERTY+" from "+propFile);
		}
		try {
			MIN_QUALITY = Integer.parseInt(properties.getProperty(MIN_QUALITY_PROPERTY, String.valueOf(MIN_QUALITY)));
		} catch (Exception e) {
			JLog.error("Cannot Parse " +MIN_QUALITY_PROPERTY+" from "+propFile);
		}
		try {
			LOG_LEVEL = Integer.parseInt(properties.getProperty(LOG_LEVEL_PROPERTY, String.valueOf(LOG_LEVEL)));
		} catch (Exception e) {
			JLog.error("Cannot Parse " +LOG_LEVEL_PROPERTY+" from "+propFile);
		}


		// With no start file name, or an empty one, initialisation is reported as done without
		// running anything; a failing start file is logged and reported but not rethrown.
		if (startFileName != null && startFileName.length() > 0) {

			try {
				DoFfs.executeStartFile(startFileName);
				System.out.println("Search API is initialised");
			} catch (Exception e) {
				JLog.exception(e);
				System.out.println("Errors in Search API initialisation");
			}
		} else {
			System.out.println("Search API is initialised");
		}
	}
}
