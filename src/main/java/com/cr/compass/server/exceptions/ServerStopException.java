package com.cr.compass.server.exceptions;

/**
 * Thrown when compass server cannot stop.
 */
public class ServerStopException extends RuntimeException
{

    /**
     * Fixed so serialized instances stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = -9132323516376933554L;

    public ServerStopException()
    {
        super();
    }

    /**
     * @param message
     * @param cause
     */
    public ServerStopException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructor for ServerStopException.
     * 
     * @param arg0
     */
    public ServerStopException(String arg0)
    {
        super(arg0);
    }
    
    /**
     * @param cause
     */
    public ServerStopException(Throwable cause)
    {
        // Keeps the original failure as the cause so its stack trace is retained.
        super(cause);
    }
}
