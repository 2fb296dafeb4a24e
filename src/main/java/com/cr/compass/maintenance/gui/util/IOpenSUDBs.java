package com.cr.compass.maintenance.gui.util;

/**
 * Konstanten fuer die Datenbanken des OpenSU-Abschnitts.
 *
 */
public interface IOpenSUDBs
{
  /**
   * Values are not in ascending order; callers must not assume a sorted SU_DB.
   */
  public static final int SPORT_DB  = 2108;
  public static final int ERKRANKUNG_DB = 2128;
  public static final int BERUF_DB = 2139;
  public static final int LAND_DB = 2141;
  public static final int MEDIKAMENTE_DB = 2158;
  public static final int BRANCHEN_DB  = 2123;
  public static final int GESELLSCHAFT_DB = 2127;

  /**
   * Alle DBs, die vom OpenSU-Abschnitt verwendet werden...
   */
  public static final int[] SU_DB  = {
    SPORT_DB,
    ERKRANKUNG_DB,
    BERUF_DB,
    LAND_DB,
    MEDIKAMENTE_DB,
    BRANCHEN_DB,
    GESELLSCHAFT_DB
  };
}
