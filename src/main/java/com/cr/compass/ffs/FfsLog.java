package com.cr.compass.ffs;

import com.cr.compass.ffs.external.IFfsLogger;

/**
 * Log of the search engine. A message is written when its level is at most the level set; it goes
 * to the logger set, or to the console while none is set.
 */
public final class FfsLog
{
  private static IFfsLogger logger = null;
  /**
   * Level 1 by default, so the level 2 messages of prepare and search are not written.
   */
  private static int logLevel = 1;

  private FfsLog()
  {
  }

  public static void setLogger(IFfsLogger newLogger)
  {
    logger = newLogger;
  }

  public static void setLogLevel(int level)
  {
    logLevel = level;
  }

  public static void log(int level, String text)
  {
    if (level <= logLevel)
    {
      if (logger == null)
      {
        System.out.println(text);
      }
      else
      {
        logger.info(text);
      }
    }
  }

  public static void log(int level, String text, String detail)
  {
    // Checked here as well, to skip building the message when it is not written.
    if (level <= logLevel)
    {
      log(level, text + ": " + detail);
    }
  }

  public static void exception(Exception e)
  {
    if (logger == null)
    {
      e.printStackTrace();
    }
    else
    {
      logger.exception(e);
    }
  }
}
