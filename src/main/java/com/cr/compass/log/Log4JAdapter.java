/*
 * Sends messages to log4j. Status-type messages go to a main logger at the level of each call,
 * while request and response text go to two loggers of their own at INFO. Each call on the main
 * logger first runs initForLogging, which logs the environment once for the whole class and then
 * stores the thread's file name, id and session id in the MDC. Most levels prefix the message with
 * the indent of the JLogThread.
 */
package com.cr.compass.log;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class Log4JAdapter implements LogAdapter {

  public static Logger LOGGER = Logger.getLogger("CompassLogger");
  private static Logger requestLogger = Logger.getLogger("CompassRequestLogger");
  private static Logger responseLogger = Logger.getLogger("CompassResponseLogger");
  /**
   * Shared across all instances and threads, so the environment is logged only by the first
   * message from any thread.
   */
  private static boolean initialised = false;

  /**
   * Double-checked under the LOGGER lock, so that two threads logging at once cannot both run the
   * environment log. initMDC still runs on every call, because MDC values belong to the calling
   * thread.
   */
  private void initForLogging(JLogThread thread) {

    if (initialised == false) {
      synchronized (LOGGER) {
        if (initialised == false) {
          initialised = true;
          thread.initForLogging();
        }
      }
    }
    initMDC(thread);
  }

  /**
   * The thread's log file name must be non-null, because File rejects null; only its last path
   * component is stored.
   */
  private void initMDC(JLogThread thread) {
    String name = thread.getName();
    MDC.put("file", new File(name).getName());
    MDC.put("logThread", thread.getId());
    MDC.put("session", CompassSessionID.singleton().getID());
  }

  @Override
  public boolean isTraceDebug() {

    return LOGGER.isEnabledFor(Level.DEBUG);
  }

  @Override
  public boolean isTraceError() {

    return LOGGER.isEnabledFor(Level.ERROR);
  }

  @Override
  public boolean isTraceInfo() {

    return LOGGER.isEnabledFor(Level.INFO);
  }

  @Override
  public boolean isTracePerf() {

    return LOGGER.isEnabledFor(CompassLevel.PERF);
  }

  @Override
  public boolean isTraceRequest() {
    return requestLogger.isInfoEnabled();
  }

  @Override
  public boolean isTraceResponse() {
    return responseLogger.isInfoEnabled();
  }

  @Override
  public boolean isTraceWarning() {

    return LOGGER.isEnabledFor(Level.WARN);
  }

  @Override
  public void logDebug(JLogThread thread, String message) {

    initForLogging(thread);
    if (message == null) {
      message = "Error: message is missing";
    }
    else {
      // A null message is replaced by a fixed text without any indent; any other message gets the
      // thread's current clamped indent in front of it.
      message = JLog.getIndentString(thread.getIndent()) + message;
    }
    LOGGER.debug(message);
  }

  @Override
  public void logError(JLogThread thread, String message, Throwable exception) {
    // Error messages are logged without the indent prefix, together with the exception.
    initForLogging(thread);
    if (message == null) {
      message = "Error message is missing";
    }
    LOGGER.error(message, exception);
  }
  
  @Override
  public void logFix(JLogThread thread, String message) {

    initForLogging(thread);
    if (message == null) {
      message = "Error: message is missing";
    }
    else {
      message = JLog.getIndentString(thread.getIndent()) + message;
    }
    LOGGER.log(CompassLevel.FIX, message);
  }

  
  
  @Override
  public void logInfo(JLogThread thread, String message) {

    initForLogging(thread);
    if (message == null) {
      message = "Error: message is missing";
    }
    else {
      message = JLog.getIndentString(thread.getIndent()) + message;
    }
    LOGGER.info(message);
  }

  @Override
  public void logPerf(JLogThread thread, String message) {

    initForLogging(thread);
    // Stores a type marker in the thread's MDC before the message goes out at the custom PERF
    // level.
    MDC.put("typ", "(PERF)");
    if (message == null) {
      message = "Error: message is missing";
    }
    else {
      message = JLog.getIndentString(thread.getIndent()) + message;
    }
    LOGGER.log(CompassLevel.PERF, message);
  }

  @Override
  public void logRequest(JLogThread thread, String message) {

    // Sets the MDC but does not trigger the one-time environment log, and passes the message on
    // unchanged, even when it is null.
    initMDC(thread);
    requestLogger.info(message);
  }

  @Override
  public void logResponse(JLogThread thread, String message) {

    responseLogger.info(message);
  }

  @Override
  public void logWarning(JLogThread thread, String message) {

    initForLogging(thread);
    if (message == null) {
      message = "Error: message is missing";
    }
    else {
      message = JLog.getIndentString(thread.getIndent()) + message;
    }
    LOGGER.warn(message);
  }
  
  @Override
  public void logWarning(JLogThread thread, String message, Throwable exception) {

    initForLogging(thread);
    if (message == null) {
      message = "Error: message is missing";
    }
    else {
      message = JLog.getIndentString(thread.getIndent()) + message;
    }
    LOGGER.warn(message, exception);
  }
}
