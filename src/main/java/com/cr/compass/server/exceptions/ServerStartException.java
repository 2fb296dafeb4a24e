package com.cr.compass.server.exceptions;

/**
 * Thrown when compass server cannot start.
 */
public class ServerStartException extends RuntimeException
{

    /**
     * Fixed so serialized instances stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 2696258121102028690L;

    public ServerStartException()
    {
        super();
    }

    /**
     * @param message
     * @param cause
     */
    public ServerStartException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructor for ServerStartException.
     * 
     * @param arg0
     */
    public ServerStartException(String arg0)
    {
        super(arg0);
    }
    
    /**
     * @param cause
     */
    public ServerStartException(Throwable cause)
    {
        // Keeps the original failure as the cause so its stack trace is retained.
        super(cause);
    }
}
