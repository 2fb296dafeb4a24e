package com.cr.compass.ffs;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Where the data to index come from and where their index goes: this one reads a data file of the
 * FFS directory and stores the index in an index file there. Without a filter of its own the
 * names are indexed by the filter of the control's data kind.
 */
public class FfsDataSpecification
{
  private FfsFilter filter;
  private String dataFile;

  public FfsFilter getFilter()
  {
    return filter;
  }

  public void setFilter(FfsFilter filter)
  {
    this.filter = filter;
  }

  public void setDataFile(String dataFile)
  {
    this.dataFile = dataFile;
  }

  public List<? extends DataEntry> readData(FfsControl control) throws FfsException
  {
    // Without a data file the prepare fails before anything is read or stored.
    if (dataFile == null)
    {
      throw new FfsException(FfsErrorCodes.MISSING_PARAMETER, "dataFile");
    }
    return FileDataAccess.readDataFile(FileDataAccess.getFilenameWithDirectory(dataFile));
  }

  public void store(FfsControl control, FfsIndex index) throws FfsException
  {
    // The file is named by the control's index key, so a new prepare of the same group and
    // language overwrites it.
    FileDataAccess.writeIndex(index, FileDataAccess.getIndexFilename(control));
  }

  /**
   * The ids of each feature as an array, for the stores that write them out.
   */
  protected static int[] toArray(Map.Entry<Integer, TreeSet<Integer>> feature)
  {
    // The ids come out ascending, as the TreeSet holds them.
    int[] ids = new int[feature.getValue().size()];
    int i = 0;
    for (Integer id : feature.getValue())
    {
      ids[i++] = id.intValue();
    }
    return ids;
  }
}
