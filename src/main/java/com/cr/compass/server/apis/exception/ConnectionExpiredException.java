package com.cr.compass.server.apis.exception;

/**
 * A checked exception with no state beyond its optional message.
 */
public class ConnectionExpiredException extends Exception {
    /**
     * Create a ConnectionExpiredException with no message.
     */
    public ConnectionExpiredException() {
    }

    /**
     * Create a ConnectionExpiredException with <code>message</code> as the message.
     * 
     * @param message The reason for the exception.
     */
    public ConnectionExpiredException(final String message) {
        super(message);
    }
}
