/*
 * Unchecked exception that CompassSharedMemory throws when locking, reading or writing the shared
 * file, or parsing a header, fails; it usually carries the underlying cause.
 */
package com.cr.compass.communication.ipc;

public class CompassIPCException extends RuntimeException {
	private static final long serialVersionUID = -4507875960243440692L;

	/**
	 * Constructor.
	 */
	public CompassIPCException() {
		super();

	}

	/**
	 * Constructor.
	 */
	public CompassIPCException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * Constructor.
	 */
	public CompassIPCException(String message) {
		super(message);

	}

	/**
	 * Constructor.
	 */
	public CompassIPCException(Throwable cause) {
		super(cause);

	}
}
