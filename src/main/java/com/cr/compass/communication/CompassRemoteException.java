/*
 * Unchecked exception whose four constructors pass the message, the cause or both straight to
 * RuntimeException, so throwing it needs no throws clause.
 */
package com.cr.compass.communication;

public class CompassRemoteException extends RuntimeException
{

	/** serialVersionUID */
	private static final long serialVersionUID = -1216873506086287L;

	public CompassRemoteException()
	{
		super();
	}

	public CompassRemoteException(String message)
	{
		super(message);
	}

	public CompassRemoteException(Throwable cause)
	{
		super(cause);
	}

	public CompassRemoteException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
