package com.cr.compass.ffs;

import com.cr.compass.ffs.external.IFfsData;

/**
 * An entry of the searched data: id, text and technical code (null if none).
 */
public class DataEntry implements IFfsData
{
  private int id;
  private String text;
  private String techCode;

  /**
   * The id keys the entry in an index, so a later entry with the same id replaces it.
   */
  public DataEntry(int id, String text, String techCode)
  {
    this.id = id;
    this.text = text;
    this.techCode = techCode;
  }

  public int getId()
  {
    return id;
  }

  public String getText()
  {
    return text;
  }

  public String getTechCode()
  {
    return techCode;
  }
}
