/*
 * Collects fixed integer ids shared as constants by the classes that use this interface.
 */
package com.cr.compass.maintenance.plausi;

public interface ObjectIds {
  public static final int DBDESC_HINWEISTEXT = 2100;
  
  public static final int RESATTRTY_TEXT = 0;
  public static final int RESTY_WEITERLEITEN = 0;
  public static final int BOOLTY_TRUE = 1;
  public static final int REACT_STD = 0;
  public static final int REACT_NACHFRAGE = 2;
}
