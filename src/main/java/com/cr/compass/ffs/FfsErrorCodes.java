/*
 * Integer error codes of the search engine, each the index of its name in ERRORNAMES, which
 * FfsException puts before its message; e.g. FILE_ERROR (4) gives "FILE_ERROR: ...".
 */
package com.cr.compass.ffs;

/**
 * Error codes of the search engine; each code indexes its name in ERRORNAMES.
 */
public final class FfsErrorCodes
{
  public static final int UNKNOWN_ERROR = 0;
  public static final int MISSING_PARAMETER = 1;
  public static final int INVALID_PARAMETER = 2;
  public static final int NOT_PREPARED = 3;
  public static final int FILE_ERROR = 4;
  public static final int DATABASE_ERROR = 5;
  public static final int UNKNOWN_COMMAND = 6;

  /**
   * A new code needs its name at the position of its value.
   */
  public static final String[] ERRORNAMES = {
      "UNKNOWN_ERROR",
      "MISSING_PARAMETER",
      "INVALID_PARAMETER",
      "NOT_PREPARED",
      "FILE_ERROR",
      "DATABASE_ERROR",
      "UNKNOWN_COMMAND",
  };

  private FfsErrorCodes()
  {
  }
}
