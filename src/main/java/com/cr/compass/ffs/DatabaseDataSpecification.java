package com.cr.compass.ffs;

import com.cr.compass.ffs.dbextract.FfsDbExtractManagerFactory;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Data read from the names of the group in the system's database; the index is written to the
 * database's search table, replacing the group's former search data in that language.
 */
public class DatabaseDataSpecification extends FfsDataSpecification
{
  public List<? extends DataEntry> readData(FfsControl control) throws FfsException
  {
    IDatabaseAccessFfs database = FfsDbExtractManagerFactory.getFfsDbExtractManager(control.getSystemId(), control.getConnection());
    return database.retrieveEntriesWithTechCode(control.getGroupId(), control.getLanguage());
  }

  public void store(FfsControl control, FfsIndex index) throws FfsException
  {
    IDatabaseAccessFfs database = FfsDbExtractManagerFactory.getFfsDbExtractManager(control.getSystemId(), control.getConnection());
    // All former search data of group and language go first, so features no longer in the texts
    // keep no ids.
    database.deleteAllFfsData(control.getGroupId(), control.getLanguage());
    for (Map.Entry<Integer, TreeSet<Integer>> feature : index.getFeatureMap().entrySet())
    {
      database.insertFfsData(control.getGroupId(), control.getLanguage(), feature.getKey().intValue(), toArray(feature));
    }
    database.commit();
    // No file holds this index, and its filter is not stored; a search that finds the index
    // neither in memory nor in a file looks up the features of all data kinds.
    index.setFileName(null);
  }
}
