/*
 * Checked exception with an optional message, which the second constructor hands to Exception.
 */
package com.cr.compass.server.apis.exception;

public class MissingRequestAttributeException extends Exception {

	public MissingRequestAttributeException() {
	}

	public MissingRequestAttributeException(String message) {
		super(message);
	}

}
