/*
 * Holds the user-facing texts shared by the clients; RexClient extends this interface, so client
 * classes use the constants unqualified. Some texts are compared rather than only shown, so their
 * values affect control flow.
 */
package com.cr.compass.operational.screenbuilder.client;

/**
 * This interface contains all constant error messages which can be used by
 * clients to display messages to the user.
 */
public interface RexClientMessages
{
    /**
     * Shown by the RMI client when connect fails, before it exits.
     */
    public static final String SERVER_UNREACHABLE =
      "The Server may be down or stopped.";

    public static final String SERVER_DOWN =
      "Server down. Try connecting again later.";

    /**
     * Shown by both the RMI and the JMS client when the server ends the session, before exit code
     * 0.
     */
    public static final String SERVER_SHUTDOWN =
      "The server has terminated the connection, and is no longer available to this client.";

    public static final String UNABLE_TO_CONNECT =
      "Unable to connect to server.";

    public static final String CONNECTION_PROBLEM =
      "RemoteException.";

    /**
     * Becomes the message of the CompassFatalException thrown when broker registration fails.
     */
    public static final String UNABLE_TO_REGISTER_API =
      "Unable to register API.";

    public static final String SPECIFIED_API_DOES_NOT_EXIST =
      "Specified api does not exist.";

    public static final String UNABLE_TO_PROCESS_SERVER_RESPONSE =
      "Unable to process server response.";

    public static final String UNABLE_TO_START_SESSION =
      "Unable to start a session.";

    public static final String ALL_PORTALS_IN_USE =
      "All ServicePortals are in use. Please try to connect later.";

    /**
     * Shown when an RMI disconnect throws; the process then exits with code 1, as the text says.
     */
    public static final String UNABLE_TO_DISCONNECT =
      "Unable to disconnect from server. This client is closed anyway.";

    public static final String NON_VALID_URL =
      "MalformedURLException.";

    public static final String FATAL_COMPASS_SERVER_ERROR =
      "Fatal Compass Server Error!";

    public static final String COMPASS_SERVER_WARNING =
      "Compass Server Warning.";

    public static final String COMPASS_SERVER_OK =
      "Compass Server Operation successfully completed.";

    public static final String COMPASS_SERVER_OP_FAILED =
      "Compass Server Operation failed.";

    public static final String OPERATION_STACK_EMPTY =
      "Operation stack empty. This client is going to disconnect from the server. Good bye.";

    public static final String NO_COMMAND_LINE_ARGUMENTS =
      "Usage: ScreenBuilder operation1.xml operation2.xml ...";

    public static final String NO_SYSTEM_FILE =
      "File mode requires a file name in the properties file.";

    public static final String FAILURE_DURING_REQUEST_PROCESSING =
      "Server Failure during request processing.";

    /**
     * Printed or shown by the base class init when the property loader returns null, followed by
     * exit code 1.
     */
    public final static String UNABLE_TO_GET_PROPERTIES =
        "Unable to locate any property file. This client couldn't be initialized" +
        " and is closed.";

    /**
     * Detail text under SERVER_SHUTDOWN when the JMS client receives the server's shutdown
     * message.
     */
    public final static String AUTO_CLOSE_CLIENT =
        "This client is closed automatically. Good bye.";

    /**
     * The JMS connect compares the parsed reply to this text with equals; any other text,
     * including an unknown raw return code, counts as failure, so it must stay distinct from every
     * other message.
     */
    public final static String CONNECT_SUCCESSFUL =
        "Connect successfull";

    /**
     * Return code 4 of the JMS connect acknowledge.
     */
    public final static String PROBLEMS_DURING_API_INITIALIZATION =
        "Problems during api initialization. Please check your connect request.";

    /**
     * Return code 2; same text as ALL_PORTALS_IN_USE.
     */
    public final static String ALL_SERVICE_PORTALS_IN_USE =
        "All ServicePortals are in use. Please try to connect later.";

    /**
     * Return code 1.
     */
    public final static String MISSING_SYSTEM_SPECIFICATION =
        "Missing System Specification.";

    /**
     * Return code 3.
     */
    public final static String UNKNOWN_API =
        "Unknown api. Please check your connect request.";

    public final static String UNABLE_TO_CONNECT_TO_DB_SERVER =
      "Unable to connect to the database server.";

    public final static String PROBLEMS_DURING_LIGHT_MODE_API_INITIALIZATION =
      "Problems during LightModeApi initialization.\nPlease contact the SysAdmin.";

    /**
     * Dialog title for the shutdown notice, and stdout prefix to which the RMI client adds a colon
     * and a space.
     */
    public final static String MESSAGE_FROM_SERVER =
      "Message from Compass Server:";

    /**
     * Dialog title for the SERVER_DOWN error.
     */
    public final static String MESSAGE_FROM_CLIENT =
      "Message from Compass Client";
}
// END: com.cr.compass.operational.screenbuilder.client.RexClientMessages
