package com.cr.compass.operational.screenbuilder.client.screenbuilder.jms;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.help.BrowserControl;
import com.cr.compass.operational.screenbuilder.client.AbstractJMSRexClient;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.DeafKeyListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.DeafMouseListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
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
import com.cr.compass.server.RexServer;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.server.communication.response.CompassResponse;
import com.cr.compass.server.communication.response.CompassResponseImpl;
import com.cr.compass.server.communication.response.ErrorDescription;
import com.cr.compass.server.communication.response.OperationResult;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.w3c.dom.Document;

/**
* <i>The non local implementation of the Screenbuilder client</i><br>
*/
public class JMSScreenBuilderImpl extends AbstractJMSRexClient implements ScreenBuilder, ActionListener {

  private static final String PROPERTY_FILE_NAME = "JMSScreenBuilder.properties";

  private static final String LOG_ID = "ScreenBuilder";

  private static final String LOG_FILE = WORK_DIR + FILE_SEPARATOR + "log" + FILE_SEPARATOR +
                                                       LOG_ID + ".log";

  static  BooleanToken preview   = new BooleanToken("preview",
                                                    "only for test",
                                                    "", 0, false);

  private static StringToken apiToken  = new StringToken("api",
                                                    "ADMIN_EMUL_API|LIGHT_MODE_API: ignored when in preview mode",
                                                    "", 1, "");

  static  StringToken  xml       = new StringToken("xml",
                                                    "Preview: 1 File with XML ScreenDescription. " +
                                                    "LIGHT_MODE_API: List of Files with screen or request description",
                                                    "", 10, "");

  /* trick to check api modes before calling connect */
  private static ApplicationSettings appSettings = new ApplicationSettings();

  static {
    appSettings.addToken(preview);
    appSettings.addToken(apiToken);
    appSettings.addToken(xml);
  }

  private static final String ERROR_ACKNOWLEDGE            = "ERROR_ACKNOWLEDGE";
  private static final String OPERATION_FAILED_ACKNOWLEDGE = "OPERATION_FAILED_ACKNOWLEDGE";
  private static final String RETURN_TO_TECH_ACKNOWLEDGE   = "RETURN_TO_TECH_ACKNOWLEDGE";
  private static final String WARNING_ACKNOWLEDGE          = "WARNING_ACKNOWLEDGE";
  private static final String OK_ACKNOWLEDGE               = "OK_ACKNOWLEDGE";

  public static String BACKGROUND_ICON;
  public static String FRAME_ICON;
  public static String HELP_BROWSER;

  /* graphical reference */
  private SwingScreen screenRenderer;

  /* model reference */
  private ScreenModel screenModel;

  private List<String> operationStack;

  /* initial logon request*/
  private String initialRequest;

  /* the glassPane associated to the main frame */
  private Component glassPane;

  /* The mouse listener associated to the glassPane */
  private MouseListener mouseListener = new DeafMouseListener();

  /* The key listener for the glassPane */
  private KeyListener   keyListener   = new DeafKeyListener();

  /* a reference to the userActionObserver implementation */
  private UserActionObserver userActionObserver;

  private boolean showWarnings = false;

  /**
   * Constructs the screenbuilder with its frame, model and user action observer.
   */
  public JMSScreenBuilderImpl (boolean remote) throws RemoteException {

    super(PROPERTY_FILE_NAME, false);

    screenRenderer = new SwingScreenImpl(FRAME_ICON, 1);

    screenModel = new ScreenModelImpl();

    operationStack = new ArrayList<String>();

    messageDisplay = new InsidersMessageDisplay(getGui(), true);

    glassPane = getGui().getGlassPane();

    AbstractUserActionObserver.setType(1);
    userActionObserver = AbstractUserActionObserver.getReference();

    // construct the initial request
    initialRequest = createInitialRequest();

    // F1 opens the help for the current screen
    ((JPanel) screenRenderer.getFrame().getContentPane()).registerKeyboardAction(this,"HELP_ON_SCREENBUILDER",KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Displays the help for the main screenbuilder frame.
   */
  public void actionPerformed (ActionEvent e) {
    try {
      if (System.getProperty("os.name").startsWith("Windows")) {
        // Windows
        BrowserControl.displayURL(screenModel.getHelpID());
      } else {
        // assume Unix or Linux
        List<String> command = new ArrayList<String>();
        StringTokenizer browserTokens = new StringTokenizer(String.valueOf(HELP_BROWSER));
        while (browserTokens.hasMoreTokens()) {
          command.add(browserTokens.nextToken());
        }
        command.add(screenModel.getHelpID());
        Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
      }

    } catch (IOException ioe) {
      System.out.println(ioe.getMessage());
      ioe.printStackTrace();
    }
  }

  /**
   * Could intercept acknowledge messages during inside the processResponse method.
   * This method can check the acknowledge message directly. If <code>processResponse</code> is
   * called as listener this call is unsuitable.
   * Is called from processResponse.
   */
  private void checkForDisconnectAcknowledgeFirst() {

    /* message to disconnect */
    String toDisconnect = null;

    try {
      // Blocks until the next reply arrives; processResponse reads the same replyMessage
      // afterwards.
      replyMessage = (TextMessage) receiver.receive();
      toDisconnect = replyMessage.getText();
    } catch (JMSException je) {
      if (getGui() != null) {
        messageDisplay.showMessages("Problems during AbstractJMSRexClient.processResponse().", je);
      } else {
        System.out.println(je.getMessage());
        je.printStackTrace();
      }
      // Without a working receiver no reply can arrive any more, so the client ends here.
      cleanupJMS();
      System.exit(1);
    }

    // check for disconnect acknowledge
    if (toDisconnect.equals(disconnectAcknowledge)) {
      // release the ressources
      cleanupJMS();
      // The disconnect acknowledge ends the process here; processResponse never sees this message.
      System.exit(0);
    }

    // A server shutdown notice also ends the client, after the user is told.
    if (toDisconnect.equals(jmsServerShutdown)) {

      String message = "The server has terminated the connection, and is no longer available to this client.";

      if (messageDisplay != null) {
        messageDisplay.setShortMessage(message);
        messageDisplay.setDetailMessage("This client is closed automatically. Good bye.");
        messageDisplay.showShortMessage();
      } else {
        System.out.println(message);
        System.out.println("This client is closed automatically. Good bye.");
      }

      // release the ressources
      cleanupJMS();
      System.exit(0);
    }
  }

  /**
   * Continues the client application within the context of the light_mode_api
   */
  private void continueInLightModeApi() {

    String requestString;

    // check if there are more files to process
    if(!operationStack.isEmpty()) {

      // get the next request
      requestString = operationStack.get(0);

      // get rid of this request as we process it in a moment
      operationStack.remove(0);

      // now process the next element of the stack
      try {
        TextMessage request = queueSession.createTextMessage(requestString);
        // send the next request
        sender.send(request);
      } catch (JMSException je) {
        messageDisplay.showMessages("Error sending next request from the stack.", je);
      }

        // The frame stays blocked until the reply to this request arrives.
        setResponsive(false);
    } else {
      messageDisplay.showShortMessage("Operation stack empty. This client is going to disconnect from the server. Good bye.");
      // An empty stack in light mode means all requests are done, so the client disconnects.
      disconnect();
    }

  }

  /**
   * Creates the initial logon request.
   * @return the string representation of the request object.
   */
  private String createInitialRequest() {

    RequestImpl request = new RequestImpl();

    // Type 4 marks the initial logon request.
    request.setType(4);

    return request.toXMLString();
  }

  /**
  * Constructs the logon packet from an attribute list, when the client
  * requests the connection to the server.
  */
  protected String createJMSConnect() {
    RexXMLDocument rsdDoc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);

    RexXML jmsConnect = new RexXML("jmsConnect");

    jmsConnect.addXMLAttribute("api" ,api);

    RexXML systemSpecification = new RexXML("systemSpecification");

    systemSpecification.addXMLAttribute("systemID", systemID);
    systemSpecification.addXMLAttribute("subSystemID", subSystemID);

    RexXML loginInformation = new RexXML("loginInformation");

    loginInformation.addXMLAttribute("dbUserModel", dbUserModel);
    loginInformation.addXMLAttribute("dbPasswordModel", dbPasswordModel);
    loginInformation.addXMLAttribute("dbUserCases", dbUserCases);
    loginInformation.addXMLAttribute("dbPasswordCases", dbPasswordCases);

    jmsConnect.addElement(systemSpecification);
    jmsConnect.addElement(loginInformation);

    rsdDoc.addElement(jmsConnect);

    return rsdDoc.toString();
  }

  /**
   * Shall we showing the error message or not?
   *
   * @param errorDescriptions as iterator of ErrorDescription
   */
  public boolean dontShowErrorMessage(Iterator<ErrorDescription> errorDescriptions) {
    boolean dontshow = false;
    while (errorDescriptions.hasNext()) {
      String errCode = errorDescriptions.next().getErrorCode();
      // Error codes must be numeric; a non-numeric code throws NumberFormatException.
      int code = Integer.parseInt(errCode);
      // Code 299 suppresses the error dialog for the whole result.
      if (code == 299) {
        dontshow = true;
        break;
      }
    }
    return dontshow;
  }

  /**
  * Returns the corresponding Java Swing frame, this Screenbuilder is
  * working with.
  *
  * @return JFrame this screenbuilder is working with.
  */
  public JFrame getGui() {
    // Also used for the glass pane and message display, so the renderer must exist first.
    return screenRenderer.getFrame();
  }

  public SwingScreen getScreenRenderer() {
    return screenRenderer;
  }

  /**
  * Initialize any possibly required operations.
  */
  public void initOperations() {
    if (JLog.isTraceInfo()) {
      JLog.info(1024,"Initialising operations...");
    }

    // The admin APIs start with the logon request; any other api must name XML files.
    if ((api.equals("ADMIN_EMUL_API")) || (api.equals("FVOTE_ADMIN_API"))) {
      operationStack.add(initialRequest);
    } else {
      // No xml values means nothing to send, so the client quits with -1.
      int xmlTokenCount = xml.NumberOfValues();
      if (xmlTokenCount == 0) {
        MessageDisplay.showErrorMessage("XML file is Required","Wrong Screenbuilder arguments",null);
        System.exit(-1);
      }
      // running in light_mode_api
      for (int i=0; i<xmlTokenCount; i++) {
        String nextFile = xml.getValue(i);
        // An empty file name among the values also stops the client.
        if (nextFile.length() == 0) {
          MessageDisplay.showErrorMessage("XML file is Required","Wrong Screenbuilder arguments",null);
          System.exit(-1);
        }
        // The whole file content is queued as the request text, resolved under WORK_DIR.
        operationStack.add(FileSystemUtil.fileToString(RexServer.WORK_DIR +
                                                       RexServer.FILE_SEPARATOR +
                                                       xml.getValue(i)));
      }
    }
  }

  /**
  * Loads the properties file and assigns the parameters to the
  * class variables by parsing the parameter String.<br>
  * The other properties are loaded by the parent class
  */
  @Override
  protected void initProperties(boolean stubDebug) {
    super.initProperties(stubDebug);
    // Runs from the super constructor, so FRAME_ICON is set before the renderer is built.
    BACKGROUND_ICON = properties.getProperty("BACKGROUND_ICON");
    FRAME_ICON      = properties.getProperty("FRAME_ICON");
    systemID        = properties.getProperty("SYSTEM_ID");
    subSystemID     = properties.getProperty("SUB_SYSTEM_ID");
    HELP_BROWSER    = properties.getProperty("HELP_BROWSER");
  }

  public boolean isShowWarnings() {
    return showWarnings;
  }

  /**
  * Startpoint method for the application
  */
  public static void main (String args[]) {

    JLog.startLog(LOG_ID, LOG_FILE, true,
                1024, true);
    JLog.enterArea(1024);

    // parse the command line parameters
    try {
      // Parsed before construction so api and preview are known before connect.
      appSettings.parseArgs(args);
    } catch (Exception ae) {
      System.exit(1);
    }

    // Construct screenbuilder instance
    JMSScreenBuilderImpl screenBuilder = null;
    try {
      screenBuilder = new JMSScreenBuilderImpl(false);
    } catch (Exception e) {
      JLog.exception(e);
      // no instance exists here, so its message display can't be used
      System.err.println("Unable to create a screenbuilder instance.");
      System.exit(1);
    }

    // Preview mode never connects to the server.
    parseCommandLineArgs(screenBuilder);
  }

  /**
  * parseCommandLineArgs parses the command line and starts screenModel function.
  */
  private static void parseCommandLineArgs(JMSScreenBuilderImpl screenBuilder) {
    if (preview.getValue()) {
      // run ScreenBuilder in preview mode
      try {
        if (xml.getValue().length() == 0) {
          MessageDisplay.showErrorMessage("XML file is Required","Wrong Screenbuilder arguments",null);
          System.exit(-1);
        }
        screenBuilder.previewFile(xml.getValue());
      } catch (Exception e) {
        screenBuilder.messageDisplay.showMessages("Unable to preview file.", e);
      }
    } else {
      // now connect to the Server and start the session
      screenBuilder.api = apiToken.getValue();
      // api has to be set before connect, which sends it in the connect packet.
      screenBuilder.connect();

      // setup the proper userActionObserver by injecting the required data
      screenBuilder.setupJMSUserActionObserver();

      try {
        // startSession does not return: it enters the endless receive loop.
        screenBuilder.startSession();
      }
      catch (JMSException je) {
        // can't send initialRequest
        screenBuilder.messageDisplay.showMessages("Couldn't start session.", je);
        je.printStackTrace();
      }
    }
  }

  /**
  * Previews the passed screendescription in the user interface.
  * Useful for template debugging and quicker test.
  *
  * @param  String representation of the screen description to preview.
  * @exception  RemoteException in case of any problems during the preview.
  */
   public void preview(String screenDescription) throws RemoteException {
     processScreenDescription(screenDescription);
   }

  /**
  * Previews the screen file in the user interface.
  * Useful for template debugging and quicker test.
  *
  * @param  String with the filename containing the screen description to preview.
  * @exception  RemoteException in case of any problems during the preview.
  */
  public void previewFile(String filename) throws RemoteException {
    processScreenDescription(FileSystemUtil.fileToString(filename));
  }

  /**
   * Processes a response object and displays the required information.
   */
  private void processOperationResult(OperationResult response) {
    if (JLog.isTraceInfo()) {
      JLog.info(1024,"Processing operation result...");
    }

    int returnCode = response.getReturnCode();
    // An iterator can be walked only once, so case 2 fetches a fresh one for the dialog.
    Iterator errorDescriptions = response.getErrorDescriptions();

    switch(returnCode) {

      case 0: // successful
        // The admin APIs answer by sending an acknowledge action; light mode sends the next queued
        // request.
        if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API")) {
          JMSUserActionObserver.getReference().userActionPerformed(OK_ACKNOWLEDGE);
        } else {
          continueInLightModeApi();
        }
        break;

      case 1: // warning
        if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API")) {
          JMSUserActionObserver.getReference().userActionPerformed(WARNING_ACKNOWLEDGE);
        } else {
          // process next stack element
          continueInLightModeApi();
        }
        break;

      case 2: // operation failed
        // Operation failures in light mode stop the stack, since no further request is sent.
        if (!dontShowErrorMessage(errorDescriptions))
          showErrorMessagePane(response.getErrorDescriptions(), "Compass Server Operation failed.");
        if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API"))
          JMSUserActionObserver.getReference().userActionPerformed(OPERATION_FAILED_ACKNOWLEDGE);
        break;

      case 3: // fatal error
        // Fatal errors are always shown, even with code 299.
        showErrorMessagePane(errorDescriptions, "Fatal Compass Server Error!");
        if (api.equals("ADMIN_EMUL_API") || api.equals("FVOTE_ADMIN_API"))
          JMSUserActionObserver.getReference().userActionPerformed(ERROR_ACKNOWLEDGE);
        break;

      case 4: // return to tech
        // Only FVOTE_ADMIN_API reacts to a return to tech; other apis ignore it.
        if (api.equals("FVOTE_ADMIN_API")) {
          userActionObserver.userActionPerformed(RETURN_TO_TECH_ACKNOWLEDGE);
        }
        break;

      default: // ignore
    }
  }

  /**
  * Receives the messages from the server containing the responses from compass
  * in an endless loop and processes them according to their type.
  */
  public void processResponse() {

    CompassResponse response   = null;

    while (true) {

      try {

        // check if the server should disconnect the client
        checkForDisconnectAcknowledgeFirst();
        // first extract the message data
        String responseString = replyMessage.getText();

        if (JLog.isTraceInfo()) {
          JLog.info(1024,"Server response recevied. Now starting processing...");
        }

        // construct the response object
        response = new CompassResponseImpl(responseString);

        if (JLog.isTraceInfo()) {
          JLog.info(1024,"Compass Response created successfully. Parsing...");
        }

        // Types 1 and 3 carry a screen description, type 0 an operation result.
        if ((response.getType() == 1) ||
            (response.getType() == 3)) {

          processScreenDescription(responseString);

        } else if(response.getType() == 0) {

          processOperationResult(response.getOperationResult());

        } else {

          // any other response type ends the client
          getGui().setVisible(false);
          System.exit(0);
        }

        // Unblocks the frame only after the response is handled.
        setResponsive(true);
        // Cleared so a stale reply is never processed twice.
        replyMessage = null;

      } catch (JMSException je) {
        messageDisplay.showMessages("An error occured while trying to process the current server response.", je);
      }
    }
  }

  /**
  * Processes the passed String (containing XML), which represents the
  * screen description, to be displayed within the user interface.
  *
  * @param  String representation of the screen description to process.
  */
  private void processScreenDescription(String screenDescription) {

    if (JLog.isTraceInfo()) {
      JLog.info(1024,"Processing screenDescription...");
    }

    org.w3c.dom.Document dom = domParser.getDom(screenDescription);

    // Questions of the old screen are cleared before the new screen registers its own.
    userActionObserver.clearAllQuestions();

    // set the domParser in the model
    screenModel.setDom(dom);

    // extract the data
    screenModel.run();

    // now handover the data to the swing layer
    screenRenderer.setModel(screenModel);

    // The renderer must get the model before converting to Swing and displaying.
    screenRenderer.toSwing();

    // and finally show it
    screenRenderer.displayScreen();
  }

  /**
   * Processes the passed String (containing XML), which represents the
   * screen description, to be displayed within the user interface.  This
   * method includes code to benchmark the processing times.
   *
   * @param  String representation of the screen description to process.
   */
  private void processScreenDescriptionBenchmark(String screenDescription) {

    // Times are milliseconds, so dividing by 1000.0 gives seconds; 1500 ms shows as 1.5 sec.
    double startParser    = System.currentTimeMillis();
    org.w3c.dom.Document dom = domParser.getDom(screenDescription);
    double endParser      = System.currentTimeMillis();

    System.out.println("It took " + (endParser-startParser)/1000.0 + " sec. to construct the dom.");

    ((JMSUserActionObserver) userActionObserver).clearAllQuestions();

    // set the domParser in the model
    screenModel.setDom(dom);

    // extract the data
    screenModel.run();

    // now handover the data to the swing layer
    screenRenderer.setModel(screenModel);

    screenRenderer.toSwing();

    // and finally show it
    screenRenderer.displayScreen();

    double endSwing = System.currentTimeMillis();
    System.out.println("It took " + (endSwing-startParser)/1000.0 + " sec. to display the screen.");
  }

  /**
   * Blocks the screenbuilder main frame, or unblocks it.
   *
   * @param responsive whether to set the frame responsive or restive (blocked).
   */
  public void setResponsive(boolean responsive) {
    // The glass pane with deaf listeners swallows mouse and key input while a request is open.
    if(!responsive) {
      // block the window, to avoid double submits (a lazy measure)
      glassPane.addMouseListener(mouseListener);
      glassPane.addKeyListener(keyListener);
      glassPane.setVisible(true);
      glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    } else {
      // set the cursor back to normal now!
      glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // unblock the frame
      glassPane.removeMouseListener(mouseListener);
      glassPane.removeKeyListener(keyListener);
      glassPane.setVisible(false);
    }
  }

  /**
   * Sets whether warnings should be shown.
   *
   * @param enable true to show warnings, false otherwise.
   */
  public void setShowWarnings(boolean enable) {
    showWarnings = enable;
  }

  /**
   * Method <code>setupJMSUserActionObserver</code> does the plumbing that is required
   * for the user action observer.
   */
  private void setupJMSUserActionObserver() {
    // now construct an exclusive session for this sender queue
    QueueSession session = null;
    QueueSender sender = null;

    try {
      // A separate session from the receiver's, used only by the observer thread.
      session = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
      sender = session.createSender(session.createQueue(senderQueue.getQueueName()));
      // Non-persistent: requests are not kept if the provider goes down.
      sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
    } catch (JMSException je) {
      // On failure session or sender stays null and is injected anyway.
      messageDisplay.showMessages("An error occurred tyring to setup the JMSUserActionObserver.", je);
    }

    // inject the data
    ((JMSUserActionObserver) userActionObserver).setScreenBuilder(this);
    ((JMSUserActionObserver) userActionObserver).setSession(session);
    ((JMSUserActionObserver) userActionObserver).setSender(sender);

  }

  /**
  * Displays an error return message to the user.
  *
  * @param errorDescriptions to be shown to the user
  */
  private void showErrorMessagePane(Iterator<ErrorDescription> errorDescriptions, String shortMessage) {

    String detailMessage = new String();

    while (errorDescriptions.hasNext()) {
      ErrorDescription errorDescription = errorDescriptions.next();
      String errorCode = errorDescription.getErrorCode();
      String errorMessage = errorDescription.getErrorText();
      // One line per error, "code, text"; no errors gives an empty detail text.
      detailMessage = detailMessage + errorCode + ", " + errorMessage + "\n";
    }

    // now show the message display
    messageDisplay.setShortMessage(shortMessage);
    messageDisplay.setDetailMessage(detailMessage);
    messageDisplay.showShortMessage();
  }

  /**
   * Starts a new screenbuilder session, which is simply the first request of the operation stack:
   * the logon for the admin apis, the first xml file in light mode.
   */
  private void startSession() throws JMSException {
    initOperations();
    // now send the first request to the server
    TextMessage message = queueSession.createTextMessage(operationStack.remove(0));
    sender.send(message);
    // Does not return; every later reply is handled in this loop.
    processResponse();
  }
}
