package com.cr.compass.server;

import com.cr.compass.server.apis.Api;

import java.rmi.server.Unreferenced;

/** The interface for the service portal servers
 */
public interface ServicePortal extends Unreferenced {
    /** default error message used if a PortalID could not be found*/
    String DEFAULT_ERROR_MESSAGE_PORTAL_ID = "-1";
    /** returns whether the portal is ready or not */
    boolean isAvailable();
    /** Set the ready flag of the portal	 */
    void setAvailable(boolean ready);
    /** Initializes the portal server to allow sending of init sequence*/
    void reset();
    /** Set the message code in case of error */
    void setErrorCode(int code);
    /** Set the message in case of error. */
    void setErrorMessage(String message);
    /**	Disconnects this portal, i.e. sends the last command "disconnect" */
    void disconnect();
    /** Sets the portal id */
    void setID (String portalID);
    /** Get the portal id */
    String getID();
    /** Get the portal sub id */
    String getSubID();
    /** Sets the screen command last entered */
    void setCommand(String command);
    /** Retrieves the command last entered */
    String getCommand();
    /** Retrieves the used api */
    Api getApi();
    /** Retrieve the log file name used for this process*/
    String getLogFileName();
    /**
     * Set the session ID */
    void setSessionID(long sessionID);

    /**
     * Set the start time
     *
     * @param startTime the startTime
     */
    void setStartTime(String startTime);

    /** get the start time */
    String getStartTime();

    /**
     * Set some data to reinitialize service portal
     */
    void reload(String logFileName);
}
