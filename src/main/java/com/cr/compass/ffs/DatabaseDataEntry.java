package com.cr.compass.ffs;

/**
 * An entry read from the database: the persistent object id, its name and its GCRE key.
 */
public class DatabaseDataEntry extends DataEntry
{
  public DatabaseDataEntry(int persObjID, String name, String gcreKey)
  {
    // The GCRE key becomes the technical code that SearchResult.filter matches.
    super(persObjID, name, gcreKey);
  }
}
