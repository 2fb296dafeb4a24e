package com.lts.ipc;

/**
 * Stand-in for the shared-memory library's checked exception com.lts.ipc.IPCException.
 */
public class IPCException extends Exception {
	private static final long serialVersionUID = 1L;

	public IPCException(String message, Throwable cause) {
		super(message, cause);
	}

	public IPCException(Throwable cause) {
		super(cause);
	}
}
