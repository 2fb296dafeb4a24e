package com.cr.compass.ffs.util;

import com.cr.compass.ffs.external.IFfsLogger;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Writes the search engine's log through log4j (logger "ffs"); when log4j has no configuration
 * yet, its basic console configuration is set up.
 */
public class FfsLog4JAdapater implements IFfsLogger
{
  private final Logger logger = Logger.getLogger("ffs");

  public FfsLog4JAdapater()
  {
    // Only when the root logger has no appenders, so an existing configuration is kept. Once set
    // up, later instances skip this.
    if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
    {
      BasicConfigurator.configure();
    }
  }

  public void info(String text)
  {
    logger.info(text);
  }

  public boolean isTraceInfo()
  {
    // Follows the configured level, not a separate switch.
    return logger.isEnabledFor(Level.INFO);
  }

  public void exception(Exception ex)
  {
    logger.error(ex.getMessage(), ex);
  }
}
