package com.cr.compass.server.apis.exception;

/**
 * This exception is thrown if an illegal combination of an operation command with other operation commands was performed.
 * 
 */
public class IllegalOperationCombinationException extends Exception {

	/**
	 * No message, so getMessage() returns null.
	 */
	public IllegalOperationCombinationException() {
	}

	public IllegalOperationCombinationException(String message) {
		super(message);
	}
}
