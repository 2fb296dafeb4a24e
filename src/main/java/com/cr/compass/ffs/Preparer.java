package com.cr.compass.ffs;

import java.util.List;

/**
 * Builds the index of a group: reads its data, files every entry under the features of its text
 * and stores the index; with keepInMemory the index also stays in memory for the searches.
 */
public class Preparer
{
  public void prepare(FfsControl control) throws FfsException
  {
    FfsDataSpecification specification = control.getFfsDataSpecification();
    // A filter set on the specification wins over the data kind's.
    FfsFilter filter = specification.getFilter() != null ? specification.getFilter() : control.getDbType().getFilter();
    FfsLog.log(2, "Prepare " + control.getIndexKey() + " with filter", filter.toString());
    List<? extends DataEntry> entries = specification.readData(control);
    FfsIndex index = new FfsIndex(filter);
    for (DataEntry entry : entries)
    {
      index.add(entry);
    }
    // Stored before memory is touched, so a failed store leaves the former in-memory index in
    // place.
    specification.store(control, index);
    if (control.isKeepInMemory())
    {
      FfsIndex.keep(control.getIndexKey(), index);
    }
    else
    {
      // Dropped so an older kept index does not hide the one just stored.
      FfsIndex.forget(control.getIndexKey());
    }
    FfsLog.log(1, "Prepared " + control.getIndexKey(), entries.size() + " entries, " + index.getFeatureMap().size() + " features");
  }
}
