package com.cr.compass.server;

/**
 * Interface containing all strings used by the Server.Properties
 */
public interface ServerProperties {


  /**
   * The properties file is read from the server config directory below.
   */
  String PROPERTY_FILE_NAME = "RMIServer.properties";
  String PROPERTY_FILE_DIR =
    RexServer.WORK_DIR + RexServer.FILE_SEPARATOR +
    "config" + RexServer.FILE_SEPARATOR +
    "server";
  /**
   * The following constants are property keys to look up, not values.
   */
  String NUMBER_OF_CLIENTS = "NUMBER_OF_CLIENTS";
  String MIN_NUMBER_OF_FREE_PORTALS = "MIN_NUMBER_OF_FREE_PORTALS";
  String PORTAL_BROKER_NAME = "PORTAL_BROKER_NAME";
  String REGISTRY_PORT = "REGISTRY_PORT";
  String VALIDATE_XML_PROPERTY         = "VALIDATE_XML";
  String IGNORE_LEXICAL_INFO_PROPERTY  = "IGNORE_LEXICAL_INFO_XML";
  String SAX_PARSER_FACTORY = "SAX_PARSER_FACTORY";
  
  /**
   * Separate credentials are kept for the model and the cases databases.
   */
  String DB_USER_MODEL = "DB_USER_MODEL";
  String DB_PASSWORD_MODEL = "DB_PASSWORD_MODEL";
  String DB_USER_CASES = "DB_USER_CASES";
  String DB_PASSWORD_CASES = "DB_PASSWORD_CASES";
  
  /**
   * These keys select test mode and how much is preloaded at startup.
   */
  String TEST_MODE = "TEST_MODE";
  String PRELOAD_SYSTEMS = "PRELOAD_SYSTEMS";
  String FULL_LOAD = "FULL_LOAD";
  
  /**
   * The extra port number for the shutdown.
   */
  String SHUTDOWN_REGISTRY_PORT = "SHUTDOWN_REGISTRY_PORT";

  /**
   * The name of the ShutdownHook.
   */
  String SHUTDOWN_HOOK_NAME     = "SHUTDOWN_HOOK_NAME";

  /**
   * Number of ms used to prohibit shutdown timing problems.
   */
  String SHUTDOWN_SERVER_TIMEOUT = "SHUTDOWN_SERVER_TIMEOUT";

}
