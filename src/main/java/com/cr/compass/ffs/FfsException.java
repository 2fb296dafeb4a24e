package com.cr.compass.ffs;

/**
 * Failure of a search engine operation, with one of the codes of FfsErrorCodes. Unchecked: the
 * index updates of the maintenance code run without a handler of their own.
 */
public class FfsException extends RuntimeException
{
  private final int errorCode;

  public FfsException(int errorCode, String message)
  {
    // The message starts with the code's name, e.g. "MISSING_PARAMETER: dataFile"; the code must
    // lie within ERRORNAMES.
    super(FfsErrorCodes.ERRORNAMES[errorCode] + ": " + message);
    this.errorCode = errorCode;
  }

  public FfsException(int errorCode, String message, Throwable cause)
  {
    super(FfsErrorCodes.ERRORNAMES[errorCode] + ": " + message, cause);
    this.errorCode = errorCode;
  }

  public int getErrorCode()
  {
    return errorCode;
  }
}
