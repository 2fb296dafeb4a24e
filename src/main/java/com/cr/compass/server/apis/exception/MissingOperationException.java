package com.cr.compass.server.apis.exception;

/**
 * This exception is thrown if no operation attribute was provided within a user action.
 * 
 */
public class MissingOperationException extends Exception {

	/**
	 * Leaves the message null.
	 */
	public MissingOperationException() {
	}

	public MissingOperationException(String message) {
		super(message);
	}
}
