/*
 * Runs a Swing screen client against a Compass server: it reads command-line tokens and
 * properties, connects through a client-side communication adapter, and sends queued XML requests,
 * rendering each server response. Responses of type 1 or 3 are rendered as screens, and type 0 is
 * an operation result. Its return code decides whether an acknowledge action goes through the
 * shared GeneralUserActionObserver, the next queued request is sent, or a waiting doCapture is
 * released. doCapture is the in-VM entry point: it sends one request and blocks on this object's
 * monitor until stopDoCapture or continueInLightModeApi sets finished and notifies. The renderer,
 * glass pane and message display are all created in initProperties, so code that reaches getGui
 * depends on it having run.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.general;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.ConnectionException;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.help.BrowserControl;
import com.cr.compass.operational.screenbuilder.client.AbstractRexClient;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.DeafKeyListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.DeafMouseListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;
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
import com.cr.compass.server.communication.response.CompassResponse;
import com.cr.compass.server.communication.response.CompassResponseImpl;
import com.cr.compass.server.communication.response.ErrorDescription;
import com.cr.compass.server.communication.response.OperationResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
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
import javax.swing.UIManager;

import org.w3c.dom.Document;

/**
 * The general ScreenBuilder to be used for live mode situations
 * and for using within the Applications like Administrator Emulator
 * or Insiders Tool.
 */
public class GeneralScreenBuilder extends AbstractGeneralRexClient implements ActionListener, IClientApplication {

	private static final String LOG_ID = "ScreenBuilder";
	/**
	 * Resolves to WORK_DIR/log/ScreenBuilder.log, used both by main and by doCapture when it
	 * starts the log itself.
	 */
	private static final String LOG_FILE = RexClientProperties.WORK_DIR
			+ RexClientProperties.FILE_SEPARATOR + "log"
			+ RexClientProperties.FILE_SEPARATOR + LOG_ID + ".log";
	/**
	 * Holds the four tokens registered in the static block below; main fills them with parseArgs
	 * before anything reads them.
	 */
	static private ApplicationSettings appSettings = new ApplicationSettings();

	// boolean default false: Force live mode
	static private BooleanToken preview = new BooleanToken("preview",
			"only for test", "", 0, false);

	// String default "" : Must be specified
	static private StringToken apiToken = new StringToken("api",
			"ADMIN_EMUL_API|LIGHT_MODE_API: ignored when in preview mode", "",
			1, "");

	// String default "" : Must be specified if preview
	static private StringToken xml = new StringToken("xml",
			"Preview: 1 File with XML ScreenDescription. LIGHT_MODE_API: List of Files with screen or request description", "",
			10, "");

	// String: Enum of possible communication channels
	static private StringToken channelToken = 
		new StringToken("channel", CommunicationChannel.getAll(), "",
			1, "");

	/**
	 * Raw nine-digit property text, null until a BACKGROUND_COLOR property is read; the Color form
	 * below is derived from it.
	 */
	private static String BACKGROUND_COLOR;
	
	private static Color BACKGROUND_COLOR_AS_COLOR;
	
	/**
	 * Stays "true" unless the SHOW_NAVIGATION property is present, and is then copied to
	 * AbstractRexClient.
	 */
	private static String SHOW_NAVIGATION = "true";

	private static String LAF = "";

	private static final String PROPERTY_FILE_NAME = "ScreenBuilder.properties";

	/**
	 * Action IDs passed to userActionPerformed(String) when an operation result is acknowledged in
	 * the admin APIs.
	 */
	private static final String ERROR_ACKNOWLEDGE = "ERROR_ACKNOWLEDGE";
	private static final String OPERATION_FAILED_ACKNOWLEDGE = "OPERATION_FAILED_ACKNOWLEDGE";
	private static final String WARNING_ACKNOWLEDGE = "WARNING_ACKNOWLEDGE";
	private static final String OK_ACKNOWLEDGE = "OK_ACKNOWLEDGE";
	private static final String RETURN_TO_TECH_ACKNOWLEDGE = "RETURN_TO_TECH_ACKNOWLEDGE";

	private static String BACKGROUND_ICON;
	private static String FRAME_ICON;
	private static String HELP_BROWSER;

	static {
		appSettings.addToken(preview);
		appSettings.addToken(apiToken);
		appSettings.addToken(xml);
		appSettings.addToken(channelToken);
	}

	/**
	 * The same observer instance is shared with every builder; setScreenBuilder points it back at
	 * whichever builder last prepared or captured.
	 */
	private GeneralUserActionObserver userActionObserver = GeneralUserActionObserver.getReference();

	private SwingScreen screenRenderer;
	private ScreenModel screenModel;
	/**
	 * Set in initProperties to the very same renderer and model objects, so type 3 screens replace
	 * type 1 screens in one frame.
	 */
	private SwingScreen screen2Renderer;
	private ScreenModel screen2Model;

	/**
	 * Frame glass pane that setResponsive shows, with a wait cursor, to block input while a
	 * request is pending.
	 */
	private Component glassPane;

	/**
	 * Attached to the glass pane only while the screen is unresponsive, and removed again
	 * afterwards.
	 */
	private MouseListener mouseListener = new DeafMouseListener();

	private KeyListener keyListener = new DeafKeyListener();

	//Warnings shall be displayed or not. Default: No warnings
	private boolean showWarnings = false;

	private OperationResult operationResult = null;

	// If the xml has been sent to the server, we have to wait for the change of
	// screen or the disconnect call. Therefore wait and notify
	private boolean finished = false;

	// If this call comes from within a process generating an xml to be
	// executed
	// it remains in doCapture and what the server returns is still to
	// be returned then. Therefore exiting the process is not possible!
	private String directCallReturn;

	// This only is possible to detect after the first call! Because it depends
	// on the operation sent to the server, if it is a disconnect call from
	// the server or if it is a notify signalling a stop of waiting in doCapture.
	// then we will notify and return to doCapture.
	private boolean calledFromCustomer;

	private IClientSideCommunicationAdapter clientSideAdapter;

	/**
	 * Chooses the flow for operation results: ADMIN_EMUL_API and FVOTE_ADMIN_API send acknowledge
	 * actions, while any other value, including null in preview, works through the request queue.
	 */
	private String api;

	/**
	 * Used as a first-in, first-out queue: entries are always taken from index 0.
	 */
	private List<String> operationStack;

	/**
	 * Created in initProperties and replaced when warnings are turned on.
	 */
	InsidersMessageDisplay messageDisplay;

	IClientSideCommunicationAdapter getClientSideAdapter() {
		return clientSideAdapter;
	}

	public void setClientSideAdapter(IClientSideCommunicationAdapter clientSideAdapter) {
		this.clientSideAdapter = clientSideAdapter;
	}

	public GeneralScreenBuilder() {}

	/**
	 * Shows the help page of the current screen.
	 *
	 * @param event the triggering action event
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			// On Windows the help ID goes to BrowserControl; elsewhere HELP_BROWSER is split on
			// whitespace and the help ID appended, so "xdg-open" with ID "h1" runs [xdg-open, h1].
			if (System.getProperty("os.name").startsWith("Windows")) {
				BrowserControl.displayURL(screenModel.getHelpID());
			}
			else {
				List<String> command = new ArrayList<String>();
				StringTokenizer tokenizer = new StringTokenizer(String.valueOf(HELP_BROWSER));
				while (tokenizer.hasMoreTokens()) {
					command.add(tokenizer.nextToken());
				}
				command.add(screenModel.getHelpID());
				Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
			}
		} catch (IOException exception) {
			JLog.exception(exception);
		}
	}

	//If neither the ADMIN_EMUL_API nor the FVOTE_ADMIN_API is used,
	//then operation results are treated like acknowledge messages!
	private void continueInLightModeApi() {
		// In-VM calls end here by hiding the window and waking doCapture; standalone runs send the
		// next queued request, and an empty queue leaves the current screen as it is.
		if (isCalledFromCustomer()) {
			getGui().setVisible(false);
			finished = true;
			synchronized(this) {
				notify();
			}
		} else {
			if (!operationStack.isEmpty()) {
				String xml = operationStack.get(0);
				operationStack.remove(0);
				try {
					// The reply is handled by processServerResponse, so a chain of type 0 results
					// with code 0 walks the whole queue one request at a time.
					processServerResponse(clientSideAdapter.processClientRequest(xml));
				} catch (Exception exception) {
					JLog.exception(exception);
					messageDisplay.showMessages(
						"Operation stack empty. This client is going to disconnect from the server. Good bye.",
						exception);
				}
			}
		}
	}

	/**
	 * Called when running inside the same VM; sends the request and
	 * waits until the displayed screen is finished.
	 */
	public String doCapture(String s) throws Exception {
		// The log is started here only when JLog does not report multiple-threaded logging.
		if (JLog.isMultipleThreaded() == false) {
			JLog.startLog(LOG_ID, LOG_FILE, true, 1024,
					true);
		}
		JLog.enterArea(1024);
		// Marks this as an in-VM call, so results and disconnects release the wait below instead
		// of exiting the process.
		setCalledFromCustomer(true);
		finished = false;
		// Cleared so a result from an earlier call is not returned for this one.
		operationResult = null;
		userActionObserver.setScreenBuilder(this);
		try {
			String serverResponse = clientSideAdapter.processClientRequest(s);
			if (JLog.isTraceInfo())
				JLog.info(1024, "Server response received. Now starting processing...");
			CompassResponse response = new CompassResponseImpl(serverResponse);
			if (JLog.isTraceInfo())
				JLog.info(1024, "Compass Response created successfully. Parsing...");
			if (response.getType() == 1) {
				processScreenDescription(serverResponse);
				setResponsive(true);
				synchronized(this) {
					// Loops rather than waiting once, so the wait only ends after finished is
					// actually set.
					while (!finished)
						wait();
				}
				getGui().dispose();
			} else if (response.getType() == 3) {
				processScreen2Description(serverResponse);
				setResponsive(true);
				synchronized(this) {
					while (!finished)
						wait();
				}
				getGui().dispose();
			} else if (response.getType() == 0) {
				// A type 0 reply is returned as is, without passing through
				// processOperationResult.
				operationResult = response.getOperationResult();
			} else {
				getGui().setVisible(false);
			}
		} catch (Exception exception) {
			if (getGui() != null) {
				messageDisplay.showMessages("Unable to start a session.", exception);
			}
			throw exception;
		}
		// Return order: the operation result as XML, then the disconnect acknowledgement set by
		// the observer, otherwise an exception.
		if (operationResult != null) {
			return operationResult.toXMLString();
		}
		if (directCallReturn != null) {
			return directCallReturn;
		}
		throw new Exception("Server down. Try connecting again later.");
	}

	/**
	 * Returns true as soon as any description has error code 299; a code that is not numeric
	 * throws NumberFormatException. It consumes the iterator it is given.
	 */
	private boolean dontShowErrorMessage(Iterator<ErrorDescription> errorDescriptions) {
		boolean result = false;
		while (errorDescriptions.hasNext()) {
			ErrorDescription description =
				errorDescriptions.next();
			if (
				Integer.parseInt(description.getErrorCode())
					== 299) {
				result = true;
				break;
			}
		}
		return result;
	}

	JFrame getGui() {
		return screenRenderer.getFrame();
	}

	private void initOperations() {
		if (JLog.isTraceInfo()) {
			JLog.info(1024, "Initialising operations...");
		}
		// Admin APIs start from the single initial request; the other APIs read each xml token
		// value as a file under COMPASS_DIR, and exit with -1 if there are none or any is empty.
		if ("ADMIN_EMUL_API".equals(api) || "FVOTE_ADMIN_API".equals(api)) {
			operationStack.add(communicationCommands.getInitialRequest());
		} else {
			int numberOfScreensOrRequests = xml.NumberOfValues();
			if (numberOfScreensOrRequests == 0) {
				MessageDisplay.showErrorMessage("XML file is Required", "Wrong Screenbuilder arguments", null);
				System.exit(-1);
			}
			for (int j = 0; j < numberOfScreensOrRequests; j++) {
				if (xml.getValue(j).length() == 0) {
					MessageDisplay.showErrorMessage("XML file is Required", "Wrong Screenbuilder arguments", null);
					System.exit(-1);
				}
				String xmlFile = Environment.COMPASS_DIR
						+ Environment.FILE_SEPARATOR
						+ xml.getValue(j);
				operationStack.add(FileSystemUtil.fileToString(xmlFile));
			}
		}
	}

	/**
	 * Reads the display settings, copies them into static fields of the RMI client classes, then
	 * builds the renderer, model, queue, glass pane and message display that the rest of the class
	 * uses.
	 */
	protected void initProperties() {
		setSystemID(properties.getProperty("SYSTEM_ID"));
		setSubSystemID(properties.getProperty("SUB_SYSTEM_ID"));
		BACKGROUND_ICON = properties.getProperty("BACKGROUND_ICON");
		FRAME_ICON = properties.getProperty("FRAME_ICON");
		HELP_BROWSER = properties.getProperty("HELP_BROWSER");
		
		//The next two props have to do with toolbar and navigation in the screenbuilder 
		if(properties.getProperty("SHOW_NAVIGATION") != null){
			SHOW_NAVIGATION = properties.getProperty("SHOW_NAVIGATION");
		}
		if(properties.getProperty("BACKGROUND_COLOR") != null){
			BACKGROUND_COLOR = properties.getProperty("BACKGROUND_COLOR");
			try{
				// Parses the value just read from the properties; the colour must be nine
				// digits, RRRGGGBBB, e.g. "255128000" gives (255,128,0). Anything shorter or
				// non-numeric leaves the previous colour in place.
				String color = BACKGROUND_COLOR;
				int red = Integer.parseInt(color.substring(0,3));
				int green = Integer.parseInt(color.substring(3,6));
				int blue = Integer.parseInt(color.substring(6,9));
				BACKGROUND_COLOR_AS_COLOR = new Color(red,green,blue); 
			}catch(Exception ex){
				// a colour not in the format RRRGGGBBB is ignored
			}
		}
		
		//now pass the settings on to the rmi client
		AbstractRexClient.SHOW_NAVIGATION = SHOW_NAVIGATION;
		RMIScreenBuilderImpl.FRAME_ICON = FRAME_ICON;
		RMIScreenBuilderImpl.BACKGROUND_ICON = BACKGROUND_ICON;
		AbstractRexClient.BACKGROUND_COLOR = BACKGROUND_COLOR;
		AbstractRexClient.BACKGROUND_COLOR_AS_COLOR = BACKGROUND_COLOR_AS_COLOR;

		// The look and feel is set only when LAF is given; a class that cannot be loaded is logged
		// and the default stays.
		if (properties.getProperty("LAF") != null) {
			LAF = properties.getProperty("LAF");
			initLAF();
		}
		
		// Built with the current showWarnings value, which is false unless setShowWarnings ran
		// first.
		screenRenderer = new SwingScreenImpl(isShowWarnings());

		screenModel = new ScreenModelImpl();
		// Type 3 screens are shown in the same window, by the same renderer and model.
		screen2Renderer = screenRenderer;
		screen2Model = screenModel;
		operationStack = new ArrayList<String>();
		glassPane = getGui().getGlassPane();
		messageDisplay = new InsidersMessageDisplay(getGui(), true);

		((JPanel) screenRenderer.getFrame().getContentPane()).registerKeyboardAction(
			this,
			"HELP_ON_SCREENBUILDER",
			KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		AbstractUserActionObserver.setType(2);

	}

	boolean isCalledFromCustomer() {
		return calledFromCustomer;
	}

	boolean isShowWarnings() {
		return showWarnings;
	}

	/** Main method */
	public static void main(final String args[]) {

		try {
			// A bad argument list exits with status 1 before any log is started.
			appSettings.parseArgs(args);
		} catch (Exception exception) {
			System.exit(1);
		}
		try {
			JLog.startLog(LOG_ID,
					LOG_FILE, true,
					1024, true);
			JLog.enterArea(1024);
			GeneralScreenBuilder app = new GeneralScreenBuilder();
			app.instMain();
		} catch (Throwable e) {
			JLog.exception(e);
			System.out.println("An exception occured see log-file");
			System.exit(1);
		}

	}

	/**
	 * When a window exists, failures are shown in a dialog; otherwise they are rethrown to main,
	 * which logs them and exits with 1. Other exceptions are also rethrown while the window is
	 * hidden.
	 */
	private void instMain() throws Exception {
		try {
			CommunicationChannel channel = parseCommandLineArgs();
			prepare(channel);
			startSession();
		} catch (ConnectionException e) {
			if (getGui() == null) throw e;
			messageDisplay.showMessages("The Server may be down or stopped.", e);
		} catch (Exception e) {
			if (getGui() == null || !getGui().isVisible()) {
			    throw e;
			} else {
				messageDisplay.showMessages("Compass Server Operation failed.", e);
			}
		}

	}

	private void prepare(CommunicationChannel channel) {
		// init must run first, because getChannel and properties below depend on it, and the
		// adapter must be set before connect uses it.
		init(channel);
		setCalledFromCustomer(false);
		userActionObserver.setScreenBuilder(this);
		setClientSideAdapter(ClientSideCommunicationAdapterFactory.getAdapter(getChannel(), this, properties));
		connect();
	}

	private CommunicationChannel parseCommandLineArgs() {
		CommunicationChannel channel;
		// Preview renders the given file straight away and leaves api unset; the channel is still
		// returned, so prepare runs init a second time and connects.
		if (preview.getValue()) {
			if (xml.getValue().length() == 0) {
				MessageDisplay.showErrorMessage("XML file is Required", "Wrong Screenbuilder arguments", null);
				System.exit(-1);
			}
			init(CommunicationChannel.valueOf(channelToken.getValue()));
			previewFile(xml.getValue());
		} else {
			api = apiToken.getValue();
		}
		channel = CommunicationChannel.valueOf(channelToken.getValue());
		return channel;
	}

	public void preview(String xmlAsString) {
		processServerResponse(xmlAsString);
	}

	private void previewFile(String fileName) {
		processScreenDescription(FileSystemUtil.fileToString(fileName));
	}

	/**
	 * Return codes: 0 acknowledges or continues, 1 may show warnings then acknowledges or
	 * continues, 2 and 3 show errors then acknowledge or stop doCapture, and 4 acts only for
	 * FVOTE_ADMIN_API. For example, FVOTE_ADMIN_API with code 2 and error 299 shows no pane but
	 * still sends OPERATION_FAILED_ACKNOWLEDGE.
	 */
	private void processOperationResult(OperationResult operationResult) {
		this.operationResult = operationResult;
		if (JLog.isTraceInfo())
			JLog.info(1024, "Processing operation result...");

		int returnCode = operationResult.getReturnCode();
		Iterator errorDescriptions;
		errorDescriptions = operationResult.getErrorDescriptions();
		switch (returnCode) {
			case 0 :
				// In-VM, code 0 always goes to continueInLightModeApi, which releases doCapture
				// whatever the api.
				if (isCalledFromCustomer()) {
					continueInLightModeApi();
				} else {
					if ("ADMIN_EMUL_API".equals(api) || "FVOTE_ADMIN_API".equals(api)) {
						userActionObserver.userActionPerformed(
							OK_ACKNOWLEDGE);
					} else {
						continueInLightModeApi();
					}
				}
				break;
			case 1 :
				if (isShowWarnings()) {
					showErrorMessagePane(errorDescriptions, "Compass Server Warning.");
				}
				if ("ADMIN_EMUL_API".equals(api) || "FVOTE_ADMIN_API".equals(api)) {
					userActionObserver.userActionPerformed(
						WARNING_ACKNOWLEDGE);
				} else {
					continueInLightModeApi();
				}
				break;
			case 2 :
				if (!dontShowErrorMessage(errorDescriptions))
					showErrorMessagePane(operationResult.getErrorDescriptions(), "Compass Server Operation failed.");
				if ("ADMIN_EMUL_API".equals(api) || "FVOTE_ADMIN_API".equals(api)) {
					userActionObserver.userActionPerformed(OPERATION_FAILED_ACKNOWLEDGE);
				} else {
					stopDoCapture();
				}
				break;
			case 3 :
				showErrorMessagePane(errorDescriptions, "Fatal Compass Server Error!");
				if ("ADMIN_EMUL_API".equals(api) || "FVOTE_ADMIN_API".equals(api)) {
					userActionObserver.userActionPerformed(ERROR_ACKNOWLEDGE);
				} else {
					stopDoCapture();
				}
				break;
			case 4 :
				// For other APIs code 4 does nothing, so an in-VM doCapture keeps waiting.
				if ("FVOTE_ADMIN_API".equals(api)) {
					userActionObserver.userActionPerformed(RETURN_TO_TECH_ACKNOWLEDGE);
				}
				break;
		}
	}

	private void processScreenDescription(String screenDescription) {
		if (JLog.isTraceInfo())
			JLog.info(1024, "Processing screenDescription...");
		Document document = null;
		document = domParser.getDom(screenDescription);
		// Questions are cleared before the new screen is built, so answers from the previous
		// screen are not sent with the next action.
		userActionObserver.clearAllQuestions();
		screenModel.setDom(document);
		screenModel.run();
		screenRenderer.setModel(screenModel);
		screenRenderer.toSwing();
		screenRenderer.displayScreen();
	}

	private void processScreen2Description(String screenDescription) {
		if (JLog.isTraceInfo())
			JLog.info(1024, "Processing SB2 screenDescription...");
		Document document = null;
		document = domParser.getDom(screenDescription);
		userActionObserver.clearAllQuestions();
		screen2Model.setDom(document);
		screen2Model.run();
		screen2Renderer.setModel(screen2Model);
		screen2Renderer.toSwing();
		screen2Renderer.displayScreen();
	}

	/**
	 * Classifies replies like doCapture does, but type 0 goes through processOperationResult, and
	 * any unknown type exits the process with status 0.
	 */
	void processServerResponse(String serverResponse) {
		if (JLog.isTraceInfo())
			JLog.info(1024, "Server response received. Now starting processing...");
		CompassResponse response = new CompassResponseImpl(serverResponse);
		if (JLog.isTraceInfo())
			JLog.info(1024, "Compass Response created successfully. Parsing...");
		if (response.getType() == 1) {
			processScreenDescription(serverResponse);
			setResponsive(true);
		} else if (response.getType() == 3) {
			processScreen2Description(serverResponse);
			setResponsive(true);
		} else if (response.getType() == 0) {
			processOperationResult(response.getOperationResult());
		} else {
			getGui().setVisible(false);
			System.exit(0);
		}
	}

	public void setCalledFromCustomer(boolean calledFromCustomer) {
		this.calledFromCustomer = calledFromCustomer;
	}

	void setResponsive(boolean responsive) {
		// false blocks input with the glass pane and a wait cursor; true undoes each step. The
		// observer sets false before it starts a request thread.
		if (!responsive) {
			glassPane.addMouseListener(mouseListener);
			glassPane.addKeyListener(keyListener);
			glassPane.setVisible(true);
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glassPane.removeMouseListener(mouseListener);
			glassPane.removeKeyListener(keyListener);
			glassPane.setVisible(false);
		}
	}

	public void setShowWarnings(boolean showWarnings) {
		System.out.println("Showwarnings is now " + showWarnings);
		this.showWarnings = showWarnings;
		// Only turning warnings on replaces the display; while they are on, the observer sends no
		// user actions at all.
		if (showWarnings) {
			messageDisplay = new InsidersMessageDisplay(getGui(), false);
		}
		screenRenderer.setInTestRecorderMode(showWarnings);
	}

	SwingScreen getScreenRenderer() {
		return screenRenderer;
	}

	public SwingScreen getScreen2Renderer() {
		return screen2Renderer;
	}

	private void showErrorMessagePane(Iterator<ErrorDescription> errorDescriptions, String reason) {
		String errorMessage = new String();
		// Each description becomes one "code, text" line, so codes 12 "Bad" and 13 "Late" give
		// "12, Bad\n13, Late\n".
		while (errorDescriptions.hasNext()) {
			ErrorDescription description = errorDescriptions.next();
			String errorCode = description.getErrorCode();
			String errorText = description.getErrorText();
			errorMessage =
				errorMessage
					+ errorCode
					+ ", "
					+ errorText
					+ "\n";
		}
		messageDisplay.showMessages(reason, errorMessage);
	}

	private void startSession() throws RemoteException {
		// In the admin APIs the queue holds only the initial request; in the others, each further
		// request is sent by continueInLightModeApi.
		initOperations();
		if (JLog.isTraceInfo())
			JLog.info(1024, "Connection initialized. Now trying to start session...");
		try {
			if (!operationStack.isEmpty()) {
				String xml = operationStack.get(0);
				operationStack.remove(0);
				processServerResponse(clientSideAdapter.processClientRequest(xml));
			} else {
				messageDisplay.setShortMessage(
					"Usage: ScreenBuilder operation1.xml operation2.xml ...");
				messageDisplay.setVisible(true);
			}
		} catch (Exception exception) {
			JLog.exception(exception);
			messageDisplay.showMessages("Unable to start a session.", exception);
		}
	}

	/**
	 * Sets finished before notifying under the lock, so the waiting loop in doCapture sees it.
	 * doCapture resets it for its next request.
	 */
	void stopDoCapture() {
		// The window is hidden before the waiting doCapture is released; doCapture then disposes
		// it.
		getGui().setVisible(false);
		finished = true;
		synchronized(this) {
			notify();
		}
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void shutdownFromServer() {
		// The loss is always logged, but a dialog is shown only while the window is visible.
		JLog.error("The server has terminated the connection, and is no longer available to this client.");
		JFrame gui = getGui();
		if (gui != null && gui.isVisible()) {
			com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay.
				showInfoMessage("The server has terminated the connection, and is no longer available to this client.",
												"Message from Compass Server:", gui);
		}
	}

	public void connect() {
		// Sends the current api, which stays null in preview mode and for in-VM callers unless
		// setApi was called.
		clientSideAdapter.connect(api, getSystemID(), getSubSystemID());
	}

	public void disconnect() {
		clientSideAdapter.disconnect();
	}

	/**
	 * Read by doCapture when no operation result was received.
	 */
	void setDirectCallReturn(String string) {
		directCallReturn = string;
	}
	
	private void initLAF(){
		try {
			UIManager.setLookAndFeel(LAF);
		} catch (Exception e) {
			JLog.exception(e);
		}
	}

	protected String getPropertyFileName() {
		return PROPERTY_FILE_NAME;
	}

}
