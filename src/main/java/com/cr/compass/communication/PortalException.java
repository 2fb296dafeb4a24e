package com.cr.compass.communication;

/**
 * Runtime exception for ServicePortal errors.
 */
public class PortalException extends RuntimeException
{

    /** serialVersionUID */
    private static final long serialVersionUID = 6020294936104318748L;

    /**
     * Creates an exception with no detail message.
     */
    public PortalException()
    {
        super();
    }

    /**
     * Creates an exception with detailed message
     * 
     * @param message detailed information for exception
     */
    public PortalException(String message)
    {
        super(message);
    }
    
    /**
     * Creates an exception with detailed ServicePortal information
     * 
     * @param returnCode return code reported by the ServicePortal
     * @param message detailed information for exception
     */
    public PortalException(int returnCode, String message)
    {
        // The code is placed before the message, separated by a colon; for example code 3 with
        // "Unknown api." gives "3:Unknown api.".
        super(String.valueOf(returnCode) + ":" + message);
    }

    /**
     * Creates an exception caused by another one
     * 
     * @param cause represents exception which caused the exception.
     */
    public PortalException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Creates an exception caused by another one
     * 
     * @param message detailed information for exception
     * @param cause represents exception which caused the exception.
     */
    public PortalException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
