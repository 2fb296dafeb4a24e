package com.cr.compass.maintenance.gui.util;

import java.util.Locale;

/**
 * Der Wrapper dient lediglich dazu, die wichtigsten Daten, die beim Hinzufuegen
 * eines Eintrages ausgelesen werden muessen, zusammenzufassen...
 *
 *
 */
public class NewDBEntryWrapper
{

  /**
   * Only a holder; no field is checked, and the reference fields stay null until set.
   */
  private int id;
  private Locale loc = null;
  private String name = null;
  private String dbKeyString=null;

  public String getDbKeyString()
  {
    return dbKeyString;
  }

  public int getId()
  {
    return id;
  }

  public Locale getLoc()
  {
    return loc;
  }

  public String getName()
  {
    return name;
  }

  public void setDbKeyString(String string)
  {
    dbKeyString = string;
  }

  public void setId(int i)
  {
    id = i;
  }

  public void setLoc(Locale loc)
  {
    this.loc = loc;
  }

  public void setName(String string)
  {
    name = string;
  }

}
