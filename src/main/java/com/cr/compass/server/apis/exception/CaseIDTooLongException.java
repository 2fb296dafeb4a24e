package com.cr.compass.server.apis.exception;

/**
 * A checked exception with no fields, so callers must catch it or declare it.
 */
public class CaseIDTooLongException extends Exception {
    /**
     * Create a CaseIDTooLongException with no message.
     */
    public CaseIDTooLongException() {}
    
    /**
     * Create a CaseIDTooLongException with <code>message</code> as the message.
     * 
     * @param message The reason for the exception.
     */
    public CaseIDTooLongException(final String message) {
        super(message);
    }
}
