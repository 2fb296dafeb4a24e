/*
 * Exception for external operations, wrapping a cause with an empty message or carrying only a
 * message.
 */
package com.cr.compass.external;

import com.cr.compass.exception.CompassException;

@SuppressWarnings("serial")
public class ExternalException extends CompassException {

	public ExternalException(Exception e) {
		super("", e);
	}

	public ExternalException(String s) {
		super(s);
	}
}
