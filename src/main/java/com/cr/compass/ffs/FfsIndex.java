package com.cr.compass.ffs;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * The prepared search data of one group in one language: the entries and, per feature of the
 * filter, the ids of the entries whose text has it. Indexes prepared with keepInMemory stay in
 * memory for the searches of this process.
 */
public class FfsIndex
{
  /**
   * Keyed by FfsControl.getIndexKey; guarded by the class lock.
   */
  private static final Map<String, FfsIndex> MEMORY = new HashMap<String, FfsIndex>();

  private final FfsFilter filter;
  private final Map<Integer, DataEntry> entries = new LinkedHashMap<Integer, DataEntry>();
  private final Map<Integer, TreeSet<Integer>> features = new HashMap<Integer, TreeSet<Integer>>();
  private String fileName;

  public FfsIndex(FfsFilter filter)
  {
    this.filter = filter;
  }

  public static synchronized void keep(String key, FfsIndex index)
  {
    MEMORY.put(key, index);
  }

  public static synchronized void forget(String key)
  {
    MEMORY.remove(key);
  }

  /**
   * The index of the control's group and language: the one kept in memory, else the one in the
   * index file, else null (its data are in the database).
   */
  public static FfsIndex lookup(FfsControl control) throws FfsException
  {
    FfsIndex index;
    synchronized (FfsIndex.class)
    {
      // Memory comes before the file, so a kept index hides a newer index file until it is
      // forgotten.
      index = MEMORY.get(control.getIndexKey());
    }
    if (index == null)
    {
      String indexFile = FileDataAccess.getIndexFilename(control);
      if (new java.io.File(indexFile).exists())
      {
        index = FileDataAccess.readIndex(indexFile);
      }
    }
    return index;
  }

  public FfsFilter getFilter()
  {
    return filter;
  }

  /**
   * The file the index is stored in; null when its data are stored in the database.
   */
  public String getFileName()
  {
    return fileName;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  /**
   * Adds the entry and files its id under every feature of its text.
   */
  public synchronized void add(DataEntry entry)
  {
    // An id is filed once per feature, however often the feature occurs in the text.
    entries.put(Integer.valueOf(entry.getId()), entry);
    for (int feature : filter.getFeatures(entry.getText()))
    {
      addId(feature, entry.getId());
    }
  }

  /**
   * Only the entry, without features; readIndex restores the features from the feature lines.
   */
  public synchronized void putEntry(DataEntry entry)
  {
    entries.put(Integer.valueOf(entry.getId()), entry);
  }

  public synchronized void removeEntry(int id)
  {
    entries.remove(Integer.valueOf(id));
  }

  public synchronized DataEntry getEntry(int id)
  {
    return entries.get(Integer.valueOf(id));
  }

  public synchronized Collection<DataEntry> getEntries()
  {
    // The map's own view, not a copy: later changes show through.
    return entries.values();
  }

  public synchronized Map<Integer, TreeSet<Integer>> getFeatureMap()
  {
    // The map itself, which the stores iterate; changes to it change the index.
    return features;
  }

  public synchronized void addId(int feature, int id)
  {
    TreeSet<Integer> ids = features.get(Integer.valueOf(feature));
    if (ids == null)
    {
      ids = new TreeSet<Integer>();
      features.put(Integer.valueOf(feature), ids);
    }
    ids.add(Integer.valueOf(id));
  }

  public synchronized void removeId(int feature, int id)
  {
    TreeSet<Integer> ids = features.get(Integer.valueOf(feature));
    if (ids != null)
    {
      ids.remove(Integer.valueOf(id));
      // An emptied feature is removed, so the map never holds an empty id set and stores write no
      // empty feature.
      if (ids.isEmpty())
      {
        features.remove(Integer.valueOf(feature));
      }
    }
  }

  /**
   * The ids of the entries having the feature, ascending.
   */
  public synchronized int[] getIds(int feature)
  {
    TreeSet<Integer> ids = features.get(Integer.valueOf(feature));
    if (ids == null)
    {
      // An unknown feature gives an empty array, never null.
      return new int[0];
    }
    int[] result = new int[ids.size()];
    int i = 0;
    for (Integer id : ids)
    {
      result[i++] = id.intValue();
    }
    return result;
  }
}
