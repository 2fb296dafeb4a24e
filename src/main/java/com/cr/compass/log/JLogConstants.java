/*
 * Constants shared by the logging code, which JLog picks up by implementing this interface. Area
 * codes are single bits, so a set of areas is one int mask. The names at the end are the keys JLog
 * uses to turn a name back into its area code.
 */
package com.cr.compass.log;

public interface JLogConstants{

  /**
   * Computed through Environment when the interface is first initialized; JLog's fallback default
   * thread writes to this file.
   */
  public static final String DEFAULTFILENAME = Environment.getAbsoluteFileLog("default.log"); // for default-logging

    /**
     *  In this interface are placed all public available variable and constants.
     * This isn't meant as an inheritance trick! This is much more a try to structure handling these constant.
     */

    public static final String LOGINFOSEPARATOR = " ";

    /**
     * Each prefix is nine characters wide (for example "FIX" plus four spaces and ": "), so
     * message text lines up whatever the level.
     */
    public static final String INFOPREFIX = "INFO   : ";
    public static final String WARNINGPREFIX = "WARNING: ";
    public static final String ERRORPREFIX = "ERROR  : ";
    public static final String DEBUGPREFIX = "DEBUG  : ";
    public static final String FIXPREFIX = "FIX    : ";
    public static final String PERFPREFIX = "PERF   : ";
    /**
     * JLog.getIndentString repeats this tab once per indent level, capped at MAXINDENT.
     */
    public static final char INDENTCHAR = '\t';
   /**
   Debug Messages?
   */
  public static final int DEBUG = 1;
  /**
   Error Messages?
  */
  public static final int ERROR = 2;
  /**
   Info Messages?
  */
  public static final int INFO = 4;
  /**
   Warning Messages?
  */
  public static final int WARNING = 8;
     /**
     * Defines the maximum value, from there on no indentation (the tab-string) doesn't
     * become larger.
     */
    public static final int MAXINDENT = 20;

  /**
   * Each area is a distinct power of two, so areas can be combined into a mask by adding them.
   * SEARCH takes bit 16 (65536), out of order with its neighbours.
   */
  public static final int OBJECTMANAGER = 1;
  public static final int DATABASELAYER = 2;
  public static final int CALCULATION = 4;
  public static final int SEARCH = 65536;
  public static final int ABSTRACTION = 8;
  public static final int RISKGENERATION = 16;
  public static final int ASSESSMENT = 32;
  public static final int COMPENSATION = 64;
  public static final int CONSOLIDATION = 128;
  public static final int CASEDATA = 256;
  public static final int RESULTDATA = 512;
  public static final int USERINTERFACE = 1024;
  public static final int RESULTDISPLAY = 2048;
  public static final int CASECONTROL = 4096;
  public static final int GENERATOR = 8192;
  public static final int MAINTGUI = 16384;

  public static final int MISC = 32768;
  public static final int NETWORK = 131072;

  /**
   * 262143 is 2^18 - 1, which sets bits 0 through 17 and so covers every area up to NETWORK
   * (131072 = 2^17).
   */
  public static final int ALLAREAS = 262143;
  /**
   * 1 + 2 + 4 + 65536 = 65543; since the bits are distinct, the sum equals their OR. ALLSUPERAREAS
   * is then 196600, all the other area bits.
   */
  public static final int ALLSUBAREAS = OBJECTMANAGER + DATABASELAYER + CALCULATION + SEARCH;
  public static final int ALLSUPERAREAS = ALLAREAS - ALLSUBAREAS;

  /**
   * GENERATOR, MAINTGUI, MISC and NETWORK have no name here, so JLog.getLoggingArea returns 0 for
   * any name meant for them.
   */
  public static final String _OBJECTMANAGER = "Object Manager";
  public static final String _DATABASELAYER = "Database Layer";
  public static final String _CALCULATION = "Calculation";
  public static final String _SEARCH = "Search";
  public static final String _ABSTRACTION = "Abstraction";
  public static final String _RISKGENERATION = "Risk Generation";
  public static final String _ASSESSMENT = "Assessment";
  public static final String _COMPENSATION = "Compensation";
  public static final String _CONSOLIDATION = "Consolidation";
  public static final String _CASEDATA = "CaseData";
  public static final String _RESULTDATA = "ResultData";
  public static final String _USERINTERFACE = "User Interface";
  public static final String _RESULTDISPLAY = "Result Display";
  public static final String _CASECONTROL = "Control of Operation Processing";

}
