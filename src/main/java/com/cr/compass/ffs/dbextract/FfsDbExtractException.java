package com.cr.compass.ffs.dbextract;

import com.cr.compass.ffs.FfsException;

/**
 * The database of a system cannot be reached for its search data.
 */
public class FfsDbExtractException extends FfsException
{
  /**
   * Carries one of the FfsErrorCodes values.
   */
  public FfsDbExtractException(int errorCode, String message)
  {
    super(errorCode, message);
  }
}
