package com.cr.compass.ffs;

import com.cr.compass.ffs.dbextract.FfsDbExtractManagerFactory;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the index in step with a changed text: the entry is taken off the features of its former
 * text and filed under those of the new one; an empty new text takes it out of the index.
 */
public class Updater
{
  /**
   * Features of the former and the new text must come from the same filter, or the ones taken off
   * would not match the ones filed.
   */
  private final FfsControl control;
  private FfsIndex index;
  private FfsFilter filter;

  public Updater(FfsControl control)
  {
    this.control = control;
  }

  public void init() throws FfsException
  {
    index = FfsIndex.lookup(control);
    // Without a loaded index, the features come from FfsDbType.getAllFilters().
    filter = index != null ? index.getFilter() : FfsDbType.getAllFilters();
  }

  /**
   * @param reason the former text of the entry (may be null or empty)
   * @param searchTerm the new text of the entry (empty to remove it)
   * @param id the entry
   */
  public void update(String reason, String searchTerm, int id) throws FfsException
  {
    // A null or empty former text gives no features, so nothing is taken off and the entry is only
    // filed under the new text.
    Set<Integer> removed = features(reason);
    Set<Integer> added = features(searchTerm);
    // Features the two texts share are left alone. For example, former {1, 2, 3} and new {2, 3, 4}
    // give kept {2, 3}, removed {1} and added {4}.
    Set<Integer> kept = new LinkedHashSet<Integer>(removed);
    kept.retainAll(added);
    removed.removeAll(kept);
    added.removeAll(kept);
    FfsLog.log(2, "Update " + id + " in " + control.getIndexKey(), "'" + reason + "' -> '" + searchTerm + "'");
    if (index != null)
    {
      for (Integer feature : removed)
      {
        index.removeId(feature.intValue(), id);
      }
      for (Integer feature : added)
      {
        index.addId(feature.intValue(), id);
      }
      // Read before the entry is replaced, so the technical code of the former entry carries over
      // to the new one.
      DataEntry old = index.getEntry(id);
      if (searchTerm == null || searchTerm.length() == 0)
      {
        index.removeEntry(id);
      }
      else
      {
        index.putEntry(new DataEntry(id, searchTerm, old == null ? null : old.getTechCode()));
      }
      // An index backed by a file is rewritten whole and the database is left untouched. An index
      // without a file falls through and the database is updated as well.
      if (index.getFileName() != null)
      {
        FileDataAccess.writeIndex(index, index.getFileName());
        return;
      }
    }
    // Each changed feature is read, changed and written back whole, so the cost grows with the
    // number of ids stored under it.
    IDatabaseAccessFfs database = FfsDbExtractManagerFactory.getFfsDbExtractManager(control.getSystemId(), control.getConnection());
    for (Integer feature : removed)
    {
      Set<Integer> ids = ids(database, feature.intValue());
      // Taking off an id that was never stored changes nothing.
      ids.remove(Integer.valueOf(id));
      database.updateFfsData(control.getGroupId(), control.getLanguage(), feature.intValue(), toArray(ids));
    }
    for (Integer feature : added)
    {
      Set<Integer> ids = ids(database, feature.intValue());
      ids.add(Integer.valueOf(id));
      database.updateFfsData(control.getGroupId(), control.getLanguage(), feature.intValue(), toArray(ids));
    }
  }

  private Set<Integer> features(String text)
  {
    Set<Integer> set = new LinkedHashSet<Integer>();
    if (text != null && text.length() > 0)
    {
      for (int feature : filter.getFeatures(text))
      {
        set.add(Integer.valueOf(feature));
      }
    }
    return set;
  }

  private Set<Integer> ids(IDatabaseAccessFfs database, int feature) throws FfsException
  {
    // -1 sets no size limit: the shown manager applies the limit only when maxSize >= 0.
    int[] stored = database.retrieveFfsData(control.getGroupId(), control.getLanguage(), feature, -1);
    // A null answer is treated as a database failure, not as "no ids".
    if (stored == null)
    {
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, "search data of " + control.getIndexKey());
    }
    Set<Integer> ids = new LinkedHashSet<Integer>();
    for (int id : stored)
    {
      ids.add(Integer.valueOf(id));
    }
    return ids;
  }

  private static int[] toArray(Set<Integer> ids)
  {
    int[] array = new int[ids.size()];
    int i = 0;
    for (Integer id : ids)
    {
      array[i++] = id.intValue();
    }
    return array;
  }
}
