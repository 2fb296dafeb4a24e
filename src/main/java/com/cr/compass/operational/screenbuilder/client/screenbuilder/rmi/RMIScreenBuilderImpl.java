/*
 * Drives a Swing client session against a Compass service portal over RMI. Each request XML string
 * goes to the portal, and each reply is classified by type. Types 1 and 3 are parsed into the
 * screen model and rendered, type 0 carries an operation result that is dispatched by return code,
 * and other types end the session. main parses the command-line tokens, connects, fills the
 * operation stack and starts the session. doCapture builds a capture instance bound to a given
 * portal and blocks its caller until the finished flag is set and the instance is notified.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.help.BrowserControl;
import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.DeafKeyListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.DeafMouseListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.UIUpdater;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.UserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.SwingScreen;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.SwingScreenImpl;
import com.cr.compass.operational.screenbuilder.util.cmdline.ApplicationSettings;
import com.cr.compass.operational.screenbuilder.util.cmdline.BooleanToken;
import com.cr.compass.operational.screenbuilder.util.cmdline.StringToken;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.operational.screenbuilder.xml.sdf.ScreenModel;
import com.cr.compass.operational.screenbuilder.xml.sdf.ScreenModelImpl;
import com.cr.compass.server.PortalBrokerRemote;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.communication.response.CompassResponse;
import com.cr.compass.server.communication.response.CompassResponseImpl;
import com.cr.compass.server.communication.response.ErrorDescription;
import com.cr.compass.server.communication.response.OperationResult;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

/**
 * Basic screen builder using Swing
 */
public class RMIScreenBuilderImpl extends AbstractRMIRexClient implements RMIRexScreenBuilderClient, ScreenBuilder,
        ActionListener
{
    // Log constants
    private final static String LOG_ID = "ScreenBuilder";
    /**
     * Resolves to the work directory, then log, then ScreenBuilder.log, joined by FILE_SEPARATOR;
     * both doCapture and main open the log at this path.
     */
    private final static String LOG_FILE = WORK_DIR + FILE_SEPARATOR + "log" + FILE_SEPARATOR + LOG_ID + ".log";
    static ApplicationSettings appSettings = new ApplicationSettings();
    static BooleanToken preview = new BooleanToken("preview", "only for test", "", 0, false);
    static StringToken apiToken = new StringToken("api",
            "ADMIN_EMUL_API|LIGHT_MODE_API: ignored when in preview mode", "", 1, "");
    /**
     * This token may hold several values. initOperations reads each one as a file name under
     * RexServer.WORK_DIR, while preview mode reads only getValue().
     */
    static StringToken xml = new StringToken("xml",
            "Preview: 1 File with XML ScreenDescription. LIGHT_MODE_API: List of Files with screen or request description",
            "", 10, "");

    /**
     * Handed to the superclass constructor, which supplies the properties that initProperties
     * reads.
     */
    private static final String PROPERTY_FILE_NAME = "RMIScreenBuilder.properties";

    /**
     * These acknowledge strings are sent to userActionObserver.userActionPerformed only for the
     * admin apis, chosen by the return code in processOperationResult.
     */
    private static final String ERROR_ACKNOWLEDGE = "ERROR_ACKNOWLEDGE";

    private static final String OPERATION_FAILED_ACKNOWLEDGE = "OPERATION_FAILED_ACKNOWLEDGE";

    private static final String RETURN_TO_TECH_ACKNOWLEDGE = "RETURN_TO_TECH_ACKNOWLEDGE";

    private static final String WARNING_ACKNOWLEDGE = "WARNING_ACKNOWLEDGE";

    private static final String OK_ACKNOWLEDGE = "OK_ACKNOWLEDGE";

    /**
     * These statics are rewritten by initProperties, so every new instance overwrites the values
     * left by the previous one.
     */
    public static String BACKGROUND_ICON;

    public static String FRAME_ICON;

    /**
     * Split on whitespace by helpBrowserCommand into the program and its leading arguments; used
     * only when os.name does not start with Windows.
     */
    protected static String HELP_BROWSER;

    private SwingScreen screenRenderer;

    private ScreenModel screenModel;

    /**
     * Holds request XML strings that are always taken from index 0, so they are sent in the order
     * initOperations added them.
     */
    private List<String> operationStack;

    /**
     * Shared observer from AbstractUserActionObserver.getReference; initConnection and doCapture
     * cast it to RMIUserActionObserver and give it the portal and this builder.
     */
    private UserActionObserver userActionObserver;

    /**
     * Captured once in the constructor; setResponsive toggles it together with the two listeners
     * below through UIUpdater.
     */
    private Component glassPane;
    private java.awt.event.MouseListener mouseListener = new DeafMouseListener();
    private java.awt.event.KeyListener keyListener = new DeafKeyListener();

    /**
     * Still false when the constructor builds the renderer, so the renderer always starts with
     * warnings off until setShowWarnings is called.
     */
    private boolean showWarnings = false;

    /**
     * Holds the last operation result; doCapture returns its XML when it is non-null.
     */
    private OperationResult operationResult = null;

    /**
     * Set by stopDoCapture and continueInLightModeApi; doCapture waits on this object until it
     * turns true.
     */
    private boolean finished = false;

    /**
     * Assigned only by doCapture, so it stays null in a session started through main.
     */
    private static RMIScreenBuilderImpl currentInstance;

    // Return code
    public String RC;

    /**
     * True for a doCapture session and false for main; it decides whether a return code of 0 ends
     * the session or continues with the operation stack.
     */
    private boolean calledFromCustomer;

    /**
     * Runs once on class load, before main parses any arguments, so all three tokens are
     * registered and the observer type is set before any constructor calls getReference.
     */
    static
    {
        appSettings.addToken(preview);
        appSettings.addToken(apiToken);
        appSettings.addToken(xml);
        AbstractUserActionObserver.setType(0);
    }

    /**
     * Used by main; a normal, non-capture session.
     */
    public RMIScreenBuilderImpl() throws RemoteException
    {
        this(false);
    }

    /**
     * @param forCapture whether the user has started a do-capture session, i.e. a screenbuilder session that is
     *            independent from other sessions.
     * @throws RemoteException
     */
    public RMIScreenBuilderImpl(boolean forCapture) throws RemoteException
    {

        // The superclass receives the property file name and the capture flag; initProperties
        // below takes the same flag.
        super(PROPERTY_FILE_NAME, forCapture);

        this.userActionObserver = AbstractUserActionObserver.getReference();
        this.screenRenderer = new SwingScreenImpl(isShowWarnings());
        this.screenModel = new ScreenModelImpl();
        this.operationStack = new ArrayList<String>();
        // getGui reads the renderer's frame, so this line depends on screenRenderer having been
        // assigned above.
        this.glassPane = getGui().getGlassPane();

        // The display is tied to the frame. The registration that follows routes F1 anywhere in
        // the focused window to actionPerformed with the command HELP_ON_SCREENBUILDER.
        messageDisplay = new InsidersMessageDisplay(getGui(), true);
        ((JPanel) this.screenRenderer.getFrame().getContentPane()).registerKeyboardAction(this, "HELP_ON_SCREENBUILDER",
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Overriding inherited method to launch the browser to display the help page.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // On Windows the help ID goes to BrowserControl. Elsewhere a process is started from
            // HELP_BROWSER plus the help ID.
            if (System.getProperty("os.name").startsWith("Windows"))
                BrowserControl.displayURL(screenModel.getHelpID());
            else
                Runtime.getRuntime().exec(helpBrowserCommand(screenModel.getHelpID()));
        }
        catch (IOException ex)
        {
            // Only IOException is caught, and it is printed to standard output rather than to
            // JLog.
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Builds the help browser command line, passing the help ID as a single argument.
     */
    private static String[] helpBrowserCommand(String helpID)
    {
        List<String> command = new ArrayList<String>();
        // Example: a HELP_BROWSER of "browser -new-window" with help ID H gives the array
        // ["browser", "-new-window", "H"]. The help ID stays one argument even if it contains
        // spaces.
        StringTokenizer tokenizer = new StringTokenizer(String.valueOf(HELP_BROWSER));
        while (tokenizer.hasMoreTokens())
        {
            command.add(tokenizer.nextToken());
        }
        command.add(String.valueOf(helpID));
        return command.toArray(new String[command.size()]);
    }

    /**
     * Returns only after broker.register completes. Any exception shows a message and ends the JVM
     * with status 1, so callers never see an exception from here.
     */
    protected RMIRexServer contactServicePortal(PortalBrokerRemote portalBroker)
    {
        RMIRexServer servicePortalLocal = null;
        // Get service portal for given api
        try
        {
            // Passing this registers the builder as the callback client for the chosen api, system
            // IDs and both credential pairs.
            servicePortalLocal = portalBroker.register(this, api, systemID, subSystemID, dbUserModel, dbPasswordModel,
                    dbUserCases, dbPasswordCases);
        }
        catch (java.lang.NullPointerException e)
        {
            JLog.exception(e);

            messageDisplay.showMessages("The Server may be down or stopped.", e);

            System.exit(1);
        }
        catch (java.rmi.RemoteException e)
        {
            JLog.exception(e);

            messageDisplay.showMessages("RemoteException.", e);

            System.exit(1);
        }
        catch (Exception e)
        {
            JLog.exception(e);

            messageDisplay.showMessages("RemoteException.", e);

            System.exit(1);
        }
        return servicePortalLocal;
    }

    /**
     * Continue in lightmodeapi
     */
    private void continueInLightModeApi()
    {
        // In a customer session this ends the capture: the window is hidden, finished is set, and
        // doCapture's wait is woken. Otherwise the next stacked request is sent. Its reply is
        // processed on this thread, which can come back here through processOperationResult until
        // the stack is empty. At that point nothing more happens.
        if (isCalledFromCustomer())
        {
            getGui().setVisible(false);
            this.finished = true;
            // notifyAll must hold this object's monitor; it wakes the wait loop in doCapture.
            synchronized (this)
            {
                this.notifyAll();
            }
        }
        else
        {
            if (!operationStack.isEmpty())
            {
                String request = operationStack.get(0);
                operationStack.remove(0);
                try
                {
                    // Sent and processed synchronously on the current thread; an exception is
                    // logged and shown, and the remaining stack entries are not sent.
                    processServerResponse(servicePortal.processClientRequest(request));
                }
                catch (Exception ex)
                {
                    JLog.exception(ex);

                    messageDisplay
                            .showMessages("Operation stack empty. This client is going to disconnect from the server. Good bye.", ex);
                }
            }
        }
    }

    /**
     * Builds a capture builder bound to the given portal and sends the request. If the reply is a
     * screen, it renders it and blocks until the session finishes, then disposes the frame. It
     * returns the operation result's XML if one was stored, otherwise RC, otherwise it throws. A
     * reply equal to disconnectAcknowledge skips all processing and falls through to those return
     * checks.
     */
    public static String doCapture(String request, RMIRexServer servicePortal) throws Exception
    {
        JLog.startLog(LOG_ID, LOG_FILE, true, 1024, true);
        JLog.enterArea(1024);

        RMIScreenBuilderImpl screenBuilder;
        try
        {
            // A construction failure is rethrown unchanged to the caller, and currentInstance
            // keeps its previous value.
            screenBuilder = new RMIScreenBuilderImpl(true);
            RMIScreenBuilderImpl.setCurrentInstance(screenBuilder);
        }
        catch (Exception e)
        {
            throw e;
        }
        screenBuilder.setCalledFromCustomer(true);
        // api is set after construction because continueInLightModeApi and processOperationResult
        // branch on it.
        screenBuilder.api = "LIGHT_MODE_API";
        screenBuilder.servicePortal = servicePortal;
        ((RMIUserActionObserver) screenBuilder.userActionObserver).setServicePortal(servicePortal);
        ((RMIUserActionObserver) screenBuilder.userActionObserver).setScreenBuilder(screenBuilder);
        try
        {
            String xmlResponse = servicePortal.processClientRequest(request);

            if (JLog.isTraceInfo())
                JLog.info(1024, "Server response received. Now starting processing...");

            if (!xmlResponse.equals(screenBuilder.disconnectAcknowledge))
            {
                // CompassResponseImpl parses the reply only to read its type;
                // processScreenDescription parses the XML string again.
                CompassResponse screen = new CompassResponseImpl(xmlResponse);

                if (JLog.isTraceInfo())
                    JLog.info(1024, "Compass Response created successfully. Parsing...");

                // Process screen description from server
                if (screen.getType() == 1 || screen.getType() == 3)
                {
                    // Rendering happens on the caller's thread; setResponsive then enables the UI
                    // through the event dispatch thread.
                    screenBuilder.processScreenDescription(xmlResponse);
                    screenBuilder.setResponsive(true);

                    // Now wait until the session is finished
                    synchronized (screenBuilder)
                    {
                        // The loop re-checks finished after every wake-up, and it skips waiting
                        // entirely if the session already finished during rendering.
                        while (!screenBuilder.finished)
                        {
                            screenBuilder.wait();
                        }
                    }
                    screenBuilder.getGui().dispose();
                }
                else if (screen.getType() == 0)
                {
                    // A type 0 reply is only stored here; it is not dispatched by return code as
                    // processServerResponse would do.
                    screenBuilder.operationResult = screen.getOperationResult();
                }
                else
                    // Disconnect
                    screenBuilder.getGui().setVisible(false);
            }
        }
        catch (Exception e)
        {
            JLog.exception(e);

            // The message is shown before the exception is rethrown to the caller.
            screenBuilder.messageDisplay.showMessages("Unable to start a session.", e);
            throw e;
        }

        // Example: a type 0 reply returns its result XML. A screen session that ends with RC set
        // through setRC returns RC. With neither, the caller gets an exception.
        if (screenBuilder.operationResult != null) return screenBuilder.operationResult.toXMLString();
        else if (screenBuilder.getRC() != null)
        {
            return screenBuilder.getRC();
        }
        else throw new Exception("Server down. Try connecting again later.");

    }

    /**
     * Checks whether there is an ErrorCode 299 in the List
     * 
     * @param errorDescriptionIterator Iterator<ErrorDescription>
     * @return boolean
     */
    public boolean dontShowErrorMessage(Iterator<ErrorDescription> errorDescriptionIterator)
    {
        // Consumes the iterator up to and including the first code 299, or fully if none. A
        // non-numeric error code throws NumberFormatException from parseInt.
        boolean dontShow = false;
        while (errorDescriptionIterator.hasNext())
        {
            int errorCode = Integer.parseInt((errorDescriptionIterator.next()).getErrorCode());
            if (errorCode == 299)
            {
                dontShow = true;
                break;
            }
        }
        return dontShow;
    }

    public String getApi()
    {
        return this.api;
    }

    /**
     * @return Returns the currentInstance.
     */
    public static RMIScreenBuilderImpl getCurrentInstance()
    {
        return currentInstance;
    }

    /*
     * (non-Javadoc)
     * @see com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder#getGui()
     */
    public JFrame getGui()
    {
        return this.screenRenderer.getFrame();
    }

    /**
     * @return Returns the RC.
     */
    public String getRC()
    {
        return RC;
    }

    /**
     * @return Returns the screenRenderer.
     */
    public SwingScreen getScreenRenderer()
    {
        return screenRenderer;
    }

    /**
     * Connects to the Compass server and passes the service portal on to the user action observer.
     */
    private void initConnection()
    {
        // connect() is expected to set servicePortal; a null portal only prints a message, and the
        // null is still passed to the observer below.
        if (JLog.isTraceInfo())
            JLog.info(1024, "Initialising connection...");

        connect();
        try
        {
            if (servicePortal != null)
            {

                // If the compass server fails to instance this Compass API, an errorMessage is set
                String errorMessage = servicePortal.getErrorMessage();

                // A non-null error message means the server could not create the API. The message
                // and code are shown, the frame is disposed, and the JVM exits with status 1.
                if (errorMessage != null)
                {
                    messageDisplay.showMessages("This client is closed automatically. Good bye.", errorMessage + "("
                            + servicePortal.getErrorCode() + ")");
                    getGui().dispose();

                    System.exit(1);
                }
            }
            else
            {
                System.out.println("Login failed.");
            }
        }
        catch (Exception e)
        {
            // Exceptions from the portal are only logged; the observer is still given the portal
            // and this builder.
            JLog.exception(e);
        }
        ((RMIUserActionObserver) userActionObserver).setServicePortal(servicePortal);
        ((RMIUserActionObserver) userActionObserver).setScreenBuilder(this);
    }

    /**
     * Initializes the operation stack using operations passed on the command line
     */
    public void initOperations()
    {
        if (JLog.isTraceInfo())
            JLog.info(1024, "Initialising operations...");

        // Admin apis start from the single initialRequest; every other api needs file names in the
        // xml token. api must be non-null here.
        if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API"))
        {
            operationStack.add(initialRequest);

        }
        else
        {
            // Without any xml value the process exits with status -1 after the error dialog.
            int len = xml.NumberOfValues();

            if (len == 0)
            {
                MessageDisplay.showErrorMessage("XML file is Required", "Wrong Screenbuilder arguments", null);
                System.exit(-1);
            }

            for (int i = 0; i < len; i++)
            {
                // Any empty value also exits with -1. Files are checked and read one at a time, so
                // earlier ones are already stacked when a later one fails.
                if(xml.getValue(i).length() == 0)
                {
                    MessageDisplay.showErrorMessage("XML file is Required", "Wrong Screenbuilder arguments", null);
                    System.exit(-1);
                }
                
                // Example: values a.xml and b.xml stack the contents of both files, and a.xml's
                // request is sent first.
                operationStack.add(FileSystemUtil.fileToString(RexServer.WORK_DIR + RexServer.FILE_SEPARATOR
                        + xml.getValue(i)));
            }
        }

    }

    /*
     * (non-Javadoc)
     * @see com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient#initProperties()
     */
    protected void initProperties(boolean forCapture)
    {
        // The superclass call comes first so that properties is loaded before the reads below.
        super.initProperties(forCapture);

        systemID = properties.getProperty("SYSTEM_ID");
        subSystemID = properties.getProperty("SUB_SYSTEM_ID");

        BACKGROUND_ICON = properties.getProperty("BACKGROUND_ICON");
        FRAME_ICON = properties.getProperty("FRAME_ICON");
        HELP_BROWSER = properties.getProperty("HELP_BROWSER");
    }

    /**
     * @return Returns the calledFromCustomer.
     */
    public boolean isCalledFromCustomer()
    {
        return calledFromCustomer;
    }

    public boolean isShowWarnings()
    {
        return showWarnings;
    }

    /**
     * The order matters: tokens are parsed before parseCommandLineArgs reads them, and
     * initConnection must set servicePortal before startSession sends the first request.
     */
    public static void main(String[] args)
    {
        try
        {
            appSettings.parseArgs(args);
        }
        catch (Exception e)
        {
            // A bad command line ends the process with status 1 without showing a message.
            System.exit(1);
        }
        JLog.startLog(LOG_ID, LOG_FILE, true, 1024, true);
        JLog.enterArea(1024);

        RMIScreenBuilderImpl screenBuilder = null;

        try
        {
            screenBuilder = new RMIScreenBuilderImpl();

        }
        catch (Exception e)
        {
            JLog.exception(e);
        }

        // Marks a standalone session, so a return code of 0 continues with the operation stack
        // instead of finishing a capture.
        screenBuilder.setCalledFromCustomer(false);
        parseCommandLineArgs(screenBuilder);

        screenBuilder.initConnection();

        try
        {
            // Only RemoteException is caught here; startSession itself handles other exceptions by
            // showing a message.
            screenBuilder.startSession();
        }
        catch (java.rmi.RemoteException e)
        {
            JLog.error(1024, "Couldn't execute screenBuilder.startSession: " + e.getMessage());
        }
    }

    /**
     * Parses the command line arguments. In preview mode the given XML file is displayed, otherwise the api is taken
     * from the command line.
     * 
     * @param screenBuilder the screen builder
     */
    private static void parseCommandLineArgs(RMIScreenBuilderImpl screenBuilder)
    {
        // In preview mode the file is rendered immediately and api is not taken from the command
        // line.
        if (preview.getValue())
        {

            if (xml.getValue().length() == 0)
            {
                MessageDisplay.showErrorMessage("XML file is Required", "Wrong Screenbuilder arguments", null);
                System.exit(-1);
            }

            // display only a preview of the input file
            screenBuilder.previewFile(xml.getValue());
        }
        else
        {
            // Non-preview mode copies the api token, which initOperations and
            // processOperationResult later compare.
            screenBuilder.api = apiToken.getValue();
        }
    }

    /**
     * Processes the given response string as a server response
     */
    public void preview(String xmlString)
    {
        // Goes through the full reply path, so a reply that is neither a screen nor an operation
        // result ends the JVM.
        processServerResponse(xmlString);
    }

    /**
     * @param fileName Pass the Screen from the File to XSL-T and the Model
     */
    public void previewFile(String fileName)
    {
        // the Preview function doesn't use a Thread!!
        processScreenDescription(FileSystemUtil.fileToString(fileName));
    }

    /**
     * Process operation result
     * 
     * @param operationResult
     */
    private void processOperationResult(OperationResult operationResult)
    {
        // Stored before dispatch so that doCapture can return it after the session ends.
        this.operationResult = operationResult;
        if (JLog.isTraceInfo())
            JLog.info(1024, "Processing operation result...");

        // Return codes: 0 ok, 1 warning, 2 failed, 3 fatal, 4 return to tech. Any other code does
        // nothing.
        int returnCode = operationResult.getReturnCode();
        Iterator<ErrorDescription> errors = operationResult.getErrorDescriptions();

        switch (returnCode)
        {
            case 0:
                // A customer session finishes here. Admin apis acknowledge OK to the observer, and
                // other apis send the next stacked request.
                if (isCalledFromCustomer()) continueInLightModeApi();
                else if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API"))
                {
                    // OK
                    userActionObserver.userActionPerformed(OK_ACKNOWLEDGE);
                }
                else
                    continueInLightModeApi();

                break;
            case 1:
                // Warnings are shown only when setShowWarnings(true) was called; the flow
                // continues either way.
                if (isShowWarnings()) showErrorMessagePane(errors, "Compass Server Warning.");

                if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API"))
                {
                    // Warning
                    userActionObserver.userActionPerformed(WARNING_ACKNOWLEDGE);
                }
                else
                    continueInLightModeApi();
                break;
            // dontShowErrorMessage consumes the errors iterator, so the pane is given a fresh
            // iterator from getErrorDescriptions.
            case 2:
                // Hide the error message pane when error code 299 is present
                if (!dontShowErrorMessage(errors)) showErrorMessagePane(operationResult.getErrorDescriptions(),
                        "Compass Server Operation failed.");

                if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API"))
                {
                    // Error
                    userActionObserver.userActionPerformed(OPERATION_FAILED_ACKNOWLEDGE);
                }
                else
                    stopDoCapture();

                break;
            case 3:
                // Fatal errors are always shown, regardless of showWarnings or code 299.
                showErrorMessagePane(errors, "Fatal Compass Server Error!");

                if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API"))
                {
                    // Error
                    userActionObserver.userActionPerformed(ERROR_ACKNOWLEDGE);
                }
                else
                    stopDoCapture();
                break;
            case 4:
                // Only FVOTE_ADMIN_API reacts to code 4; every other api ignores it.
                if (api.equals("FVOTE_ADMIN_API"))
                {
                    userActionObserver.userActionPerformed(RETURN_TO_TECH_ACKNOWLEDGE);
                }
                break;
        }
    }

    /**
     * @param xmlString Process the current ScreenDescription and display it
     */
    private void processScreenDescription(String xmlString)
    {
        // The steps run in a fixed order: parse the DOM, clear the previous questions, build the
        // model from the DOM, and only then convert it to Swing and display it.
        if (JLog.isTraceInfo())
            JLog.info(1024, "Processing screenDescription...");

        Document dom = null;

        dom = domParser.getDom(xmlString);

        // clearing
        userActionObserver.clearAllQuestions();

        screenModel.setDom(dom);
        screenModel.run();
        screenRenderer.setModel(screenModel);
        screenRenderer.toSwing();
        screenRenderer.displayScreen();

    }

    /**
     * Same as processScreenDescription, but prints the time taken to build the dom and to display the screen.
     * 
     * @param xmlString
     */
    private void processScreenDescriptionBenchmark(String xmlString)
    {
        // Both printed durations are measured from the same start time, so the display figure
        // includes the DOM time. Example: 1500 ms prints 1.5 sec.
        Document dom = null;

        double benchmark = 0, timestamp_onEnterResponse = 0, timestamp_receivedResponse = System.currentTimeMillis();
        benchmark = timestamp_receivedResponse;

        dom = domParser.getDom(xmlString);

        timestamp_onEnterResponse = System.currentTimeMillis();
        System.out.println("It took " + (timestamp_onEnterResponse - benchmark) / 1000
                + " sec. to construct the dom.");

        // clearing
        userActionObserver.clearAllQuestions();

        screenModel.setDom(dom);
        screenModel.run();
        screenRenderer.setModel(screenModel);
        screenRenderer.toSwing();
        screenRenderer.displayScreen();

        timestamp_onEnterResponse = System.currentTimeMillis();
        System.out.println("It took " + (timestamp_onEnterResponse - benchmark) / 1000 + " sec. to display the screen.");

    }

    /**
     * @param xmlString Process response from server contact in the current Thread
     */
    public void processServerResponse(String xmlString)
    {

        // A null string throws NullPointerException at the comparison below. A string equal to
        // disconnectAcknowledge is ignored entirely.
        if (JLog.isTraceInfo()) JLog.info(1024, "Server response received. Now starting processing...");

        if (!xmlString.equals(disconnectAcknowledge))
        {
            CompassResponse screen = new CompassResponseImpl(xmlString);

            if (JLog.isTraceInfo()) JLog.info(1024, "Compass Response created successfully. Parsing...");

            // Process screen description from server
            if (screen.getType() == 1 || screen.getType() == 3)
            {
                processScreenDescription(xmlString);
                // The UI is re-enabled only after the new screen is displayed.
                setResponsive(true);
            }
            else if (screen.getType() == 0)
            {
                // Alias processOperationsResult
                processOperationResult(screen.getOperationResult());
            }
            else
            {
                // Disconnect
                getGui().setVisible(false);
                // Outside a screen or operation result the whole JVM exits with status 0, even
                // inside a doCapture session.
                System.exit(0);
            }
        }
    }

    /**
     * @param calledFromCustomer The calledFromCustomer to set.
     */
    public void setCalledFromCustomer(boolean calledFromCustomer)
    {
        this.calledFromCustomer = calledFromCustomer;
    }

    /**
     * @param currentInstance The currentInstance to set.
     */
    private static void setCurrentInstance(RMIScreenBuilderImpl currentInstance)
    {
        RMIScreenBuilderImpl.currentInstance = currentInstance;
    }

    /**
     * Sets the RC
     * 
     * @param RC
     */
    public void setRC(String RC)
    {
        // doCapture returns RC when no operation result was stored.
        this.RC = RC;
    }

    /**
     * Switches the UI between responsive and unresponsive state via the glass pane, on the event dispatch thread.
     * 
     * @param responsive
     */
    public void setResponsive(boolean responsive)
    {
        // On the event dispatch thread the update runs directly, because invokeAndWait throws when
        // called from that thread. Otherwise invokeAndWait blocks until the glass pane change has
        // been applied.
        try
        {
            if (SwingUtilities.isEventDispatchThread())
                (new UIUpdater(glassPane, responsive, mouseListener, keyListener)).run();
            else
                SwingUtilities
                        .invokeAndWait((new UIUpdater(glassPane, responsive, mouseListener, keyListener)));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param showWarnings The showWarnings to set.
     */
    public void setShowWarnings(boolean showWarnings)
    {
        System.out.println("Showwarnings is now " + showWarnings);
        this.showWarnings = showWarnings;
        // Turning warnings on replaces the display with one built with false as its second
        // argument. Turning them off keeps whatever display is current.
        if (showWarnings) this.messageDisplay = new InsidersMessageDisplay(getGui(), false);
        this.screenRenderer.setInTestRecorderMode(showWarnings);

    }

    /**
     * Shows a preconfigured message pane with the given ErrorDescriptions
     * 
     * @param errorDescriptionIterator
     * @param shortMessage
     */
    private void showErrorMessagePane(java.util.Iterator<ErrorDescription> errorDescriptionIterator, String shortMessage)
    {
        // Example: codes 101 "A" and 205 "B" give "101, A\n205, B\n". No descriptions give an
        // empty long message.
        String longMessage = "";
        while (errorDescriptionIterator.hasNext())
        {
            ErrorDescription errorDescription = errorDescriptionIterator.next();
            String errorCode = errorDescription.getErrorCode();
            String errorText = errorDescription.getErrorText();

            longMessage = longMessage + errorCode + ", " + errorText + '\n';

        }

        messageDisplay.showMessages(shortMessage, longMessage);
    }

    /**
     * Tell the client to start the session.
     * 
     * @throws RemoteException
     */
    public void startSession() throws RemoteException
    {
        // initOperations fills the stack first. Only the first request is sent here, and later
        // ones follow from continueInLightModeApi as results arrive.
        initOperations();
        if (JLog.isTraceInfo()) JLog.info(1024, "Connection initialized. Now trying to start session...");
        try
        {
            if (!operationStack.isEmpty())
            {
                String request = operationStack.get(0);
                operationStack.remove(0);
                processServerResponse(servicePortal.processClientRequest(request));
            }
            else
            {
                messageDisplay.setShortMessage("Usage: ScreenBuilder operation1.xml operation2.xml ...");
                messageDisplay.setVisible(true);
            }
        }
        catch (Exception ex)
        {
            JLog.exception(ex);

            messageDisplay.showMessages("Unable to start a session.", ex);

        }
    }

    /**
     * Called when the do capture is to be stopped.
     */
    public void stopDoCapture()
    {
        // Hides the window, sets finished and wakes one thread waiting on this object, which is
        // doCapture's caller. In a main session nothing waits, so only the window is hidden.
        getGui().setVisible(false);
        this.finished = true;
        synchronized (this)
        {
            this.notify();
        }
    }
}
