/*
 * Defines the operations that send a JLogThread's messages to a logging backend at one level each,
 * with one check per level for whether it is enabled. Log4JAdapter implements it with log4j.
 */
package com.cr.compass.log;

public interface LogAdapter
{

	public boolean isTraceDebug();

	public boolean isTraceError();

	public boolean isTraceInfo();

	public boolean isTracePerf();

	public boolean isTraceRequest();

	public boolean isTraceResponse();

	public boolean isTraceWarning();

	public void logDebug(JLogThread thread, String message);

	public void logError(JLogThread thread, String message, Throwable exception);

    public void logFix(JLogThread thread, String message);

    
	public void logInfo(JLogThread thread, String message);

	public void logPerf(JLogThread thread, String message);

	/**
	 * Request and response text have checks of their own, isTraceRequest and isTraceResponse,
	 * apart from the level checks.
	 */
	public void logRequest(JLogThread thread, String message);

	public void logResponse(JLogThread thread, String message);

	public void logWarning(JLogThread thread, String message);
	
	public void logWarning(JLogThread thread, String message, Throwable exception);

}
