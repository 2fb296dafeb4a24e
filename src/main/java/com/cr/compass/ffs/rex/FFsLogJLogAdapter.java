/*
 * Routes the search logger calls for info text, trace checks and exceptions to JLog, starting the
 * Search.log file through a static flag shared by all instances.
 */
package com.cr.compass.ffs.rex;

import com.cr.compass.ffs.external.IFfsLogger;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;

public class FFsLogJLogAdapter implements IFfsLogger
{
  /**
   * Set by the first constructor call with startLog true; later instances and those built with
   * false leave the log untouched.
   */
  static boolean started = false;
  
  public FFsLogJLogAdapter()
  {
    this(true);
  }
  public FFsLogJLogAdapter(boolean startLog)
  {
    // the log is started only once
    if (startLog && !started)
    {
      JLog.startLog("Search", "Search.log", false, 98304, false);
      JLog.enterArea(32768);
      started = true;
    }
  }

  public void info(String text)
  {
    JLog.info(new LogText(text));
  }

  public boolean isTraceInfo()
  {
    return JLog.isTraceInfo();
  }

  public void exception(Exception ex)
  {
    JLog.exception(ex);
  }

}
