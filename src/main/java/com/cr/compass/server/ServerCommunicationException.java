/*
 * Unchecked exception for server communication failures; each constructor passes its message and
 * cause unchanged to RuntimeException, so callers need not declare it.
 */
package com.cr.compass.server;

public class ServerCommunicationException extends RuntimeException {

	private static final long serialVersionUID = 3679892688847693059L;

	public ServerCommunicationException() {
		super();
	}

	public ServerCommunicationException(String message,
			Throwable cause) {
		super(message, cause);
	}

	public ServerCommunicationException(String message) {
		super(message);
	}

	public ServerCommunicationException(Throwable cause) {
		super(cause);
	}

}
