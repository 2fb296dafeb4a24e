package com.sun.jimi.core;

/**
 * Stand-in for the exception of the Jimi image library (com.sun.jimi.core), which is not served:
 * an image could not be written.
 */
public class JimiException extends Exception
{
	public JimiException(String message)
	{
		super(message);
	}
}
