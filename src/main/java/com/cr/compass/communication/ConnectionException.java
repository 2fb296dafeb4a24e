package com.cr.compass.communication;

/**
 * Unchecked exception for connection failures; callers do not have to declare it.
 */
public class ConnectionException
    extends RuntimeException
{

    /** serialVersionUID */
    private static final long serialVersionUID = -1923715406440312675L;

    /**
     * Creates an exception with no detail message.
     */
    public ConnectionException()
    {
        super();
    }

    /**
     * Creates an exception with detailed message
     * 
     * @param message detailed information for exception
     */
    public ConnectionException(String message)
    {
        super(message);
    }

    /**
     * Creates an exception caused by another one
     * 
     * @param cause represents exception which caused the exception.
     */
    public ConnectionException(Throwable cause)
    {
        super(cause);
    }
    
    /**
     * Creates an exception caused by another one
     * 
     * @param message detailed information for exception
     * @param cause represents exception which caused the exception.
     */
    public ConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
