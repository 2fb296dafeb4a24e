package com.cr.compass.ffs.external;

/**
 * Log target of the search engine; FfsLog hands its messages on to it.
 */
public interface IFfsLogger
{
  void info(String text);

  /**
   * The log4j adapter answers by whether INFO is enabled for logger "ffs".
   */
  boolean isTraceInfo();

  void exception(Exception ex);
}
