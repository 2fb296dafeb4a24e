/*
 * Collects the fixed user-facing and error texts of the server, grouped by the component that
 * shows them: RexServer, ServerScreens, PortalBroker and RexAPI. As interface fields they are
 * implicitly public static final, and classes that implement the interface, such as AbstractApi,
 * can use them without a prefix.
 */
package com.cr.compass.server;

/**
 * Interface containing all strings used by the Server
 */
public interface ServerMessages {

  /**
   * General Properties
   */

  String ERROR_TITLE = "Compass Server Error.";

  /**
   * RexServer
   */

  String ERROR_MESSAGE_UNEXPECTED_RUNTIME_ERROR = "An unexpected runtime error has occured."
      + " The server has disconnected. See log file for details.";

  /**
   * These two texts match the literals that ServerGUIImpl writes to its status label in init() and
   * reset(). Keep both places in step.
   */
  String INFO_MESSAGE_SERVER_RUNNING             = "Server up and running.";
  String INFO_MESSAGE_SERVER_DOWN                = "Server shutdown.";
  String ERROR_MESSAGE_ACCESS_EXCEPTION          = "Access Exception";
  String ERROR_MESSAGE_REMOTE_EXCEPTION          = "Remote Exception";
  String ERROR_MESSAGE_NOT_BOUND_EXCEPTION       = "Not Bound Exception";

  String RMI_REGISTRY_START_ERROR                = "RMIRegistry could not be started";
  String PORTAL_BROKER_START_ERROR               = "PortalBroker could note be started";
  /**
   * The concatenation is folded at compile time, so this stays a single constant string.
   */
  String RMI_REGISTRY_ALLREADY_RUNNING = "Can't start Server, because the rmi registry is"
      + " already running.";
  String UNABLE_TO_GET_CLIENT_IP = "Unable to get the client IP.";

  /**
   * ServerScreens
   */
  String ERROR_CONSTRUCTING_ERROR_MESSAGE_SCREEN =
      "screenToString() for error message screen has failed!";



  /**
   * PortalBroker
   */

  String UNKNOWN_API = "An unknown api has been specified. The Connection has been closed.";
  /**
   * The message ends with a colon and a space so the caller can append the client address
   * directly.
   */
  String CLIENT_CONNECT_FROM            = "Client connect from: ";
  String ALL_SERVICE_PORTALS_IN_USE     = "All portals in use. Please try again later.";
  String PROBLEMS_DURING_API_INITIALIZATION = "Problems during api initialisation. Please contact"
      + " your System Administrator.";

  /**
   * This message and the next cover a mismatch between the main registry settings and the separate
   * shutdown registry settings.
   */
  String REGISTRY_PORT_NOT_EQUAL_SHUTDOWN_REGISTRY_PORT = "Registry Port does not match Shutdown"
      + " Registry Port";
  String REGISTRY_HOST_NOT_EQUAL_SHUTDOWN_REGISTRY_HOST = "Registry Host does not match Shutdown"
      + " Registry Host";
  String NAMED_SHUTDOWN_HOOK_ALREADY_BOUND              = "Named ShutdownHook already bound";
  String NAMED_PORTALBROKER_ALREADY_BOUND               = "Named PortalBroker already bound";
  String PROBLEMS_UNBINDING_SHUTDOWNHOOK                = "Problems unbinding ShutdownHook";



  /**
   * RexAPI
   */

  String CONNECTION_EXPIRED = "Connection expired - please reconnect";

}
