package com.cr.compass.server.apis;

import com.cr.compass.log.Environment;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerMessages;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Base class to abstract functionality for all Api's ( Server only ).
 */
public abstract class AbstractApi implements Api, ServerMessages {


  private String lastCommand;

  // acknowledge types for PS Tool
  protected static final String ERROR_ACKNOWLEDGE               = "ERROR_ACKNOWLEDGE";
  /**
   * The acknowledge types are sent as plain strings, so the receiving side must use the same
   * spelling.
   */
  protected static final String OPERATION_FAILED_ACKNOWLEDGE    = "OPERATION_FAILED_ACKNOWLEDGE";
  protected static final String WARNING_ACKNOWLEDGE             = "WARNING_ACKNOWLEDGE";
  protected static final String OK_ACKNOWLEDGE                  = "OK_ACKNOWLEDGE";
  protected static final String RETURN_TO_TECH_ACKNOWLEDGE      = "RETURN_TO_TECH_ACKNOWLEDGE";

  /**
   * Holds the default encoding, as determined by <code>RexXMLDocument</code>.
   */
  protected static String ENCODING = RexXMLDocument.getEncoding();

  /** Point to server property directory */
  public static final String PROPERTY_FILE_DIR =
    RexServer.WORK_DIR + RexServer.FILE_SEPARATOR +
    "config" + RexServer.FILE_SEPARATOR +
    "server";

  /**
   * The last command to be checked against in order to see, whether a new
   * API is requested.
   */
  protected static String START_COMMAND = "startSession";

  /**
   * The command, which disconnects the old API and connects to the new one.
   */
  protected static String SWITCH_COMMAND = "switchAPI";

  /** String xml document containing the acknowledge used for disconnect */
  public static final String disconnectAcknowledge = createDisconnectAcknowledge();
  /** Object containing all propertiy data */
  protected Properties       properties;

  protected String           baseDir;

  protected DomParser        domParser;

  protected ServicePortal    servicePortal;

  /** Constructor */
  protected AbstractApi() {
    // The parser flags are read from ParsingInfo when the object is built, so later changes to
    // them do not affect this instance.
    this.domParser = new DomParser(
      ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
  }


  /** Constructor
    * Initialisation of the properties and screen object
    * @param    apiName the name of the api
    * @param    servicePortal the associated portalServer
    */
  protected AbstractApi(String apiName, ServicePortal servicePortal) {
    // The parser flags are read here just as in the no-argument constructor.
    super();
    this.domParser = new DomParser(
        ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
    this.servicePortal = servicePortal;
    // Each api reads its own properties file, named after apiName, from the server config
    // directory.
    this.properties = PropertyLoader.getInstance(
                        false,PROPERTY_FILE_DIR+RexServer.FILE_SEPARATOR+apiName);
    // When BASE_DIR is absent baseDir stays null, and screen paths built from it will contain
    // "null".
    this.baseDir = properties.getProperty("BASE_DIR");
  }

  /**
   * Creates a new disconnect acknowledge
   **/
  private static String createDisconnectAcknowledge() {
    return(AbstractXmlObjectMapper.createDocument("disconnectAcknowledge"));
  }

  /**
   * Creates a virtual response to the last message in order to ensure, that it
   * is received in any case.
   */
  public static String createLastResponse() {
    // This builds a response document that holds a single empty endSessionAcknowledge element.
    RexXMLDocument doc = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), true);
    RexXML root = new RexXML("response");
    root.addElement(new RexXML("endSessionAcknowledge"));
    doc.addElement(root);
    return doc.toString();
  }

  /**
   * The last BC command received.
   *
   * @return the last BC command received.
   */
  public String getLastCommand() {
    return this.lastCommand;
  }

  /**
   * Retrieves the screen description including the whole path.
   *
   * @param screenID the ID of the screen to be used for SB
   * @return the screen description
   */
  protected final String getScreenDescription(String screenID) {
    // baseDir is joined to screenID without a separator, so BASE_DIR has to end with a separator.
    return FileSystemUtil.fileToString(
      Environment.COMPASS_DIR + Environment.FILE_SEPARATOR + this.baseDir
        + screenID);
  }

  /** Potentially processes a given request and delivers an answer. */
  public abstract String processRequest(String request) throws RemoteException;

  /** reset the API */
  public void reset() {
    // A reset disconnects the portal; servicePortal is null when the no-argument constructor was
    // used.
    this.servicePortal.disconnect();
  }

  /**
   * The last BC command received.
   *
   * @param lastCommand the last BC command received.
   */
  public void setLastCommand(String lastCommand) {
    this.lastCommand = lastCommand;
  }

  /**
   * Returns the Class of the Object.
   *
   * @return the Class of the Object.
   */
  public String toString() {
    return this.getClass().getName();
  }

}
