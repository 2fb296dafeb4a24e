package com.cr.compass.ffs.external;

import com.cr.compass.ffs.DatabaseDataEntry;

import java.util.List;

/**
 * Database access the search engine needs: the names to index and the search table, which holds
 * per group, language and feature the ids of the entries having that feature.
 */
public interface IDatabaseAccessFfs
{
  /**
   * All entries of the group in the language, with their technical codes where there are any.
   */
  List<DatabaseDataEntry> retrieveEntriesWithTechCode(int groupID, String language);

  /**
   * The entry with the given id; its name is empty when none is stored in the language.
   */
  IFfsData retrieveEntry(int groupID, String language, int persObjID);

  /**
   * The ids of the entries having the feature; empty when there are none or more than maxSize.
   */
  int[] retrieveFfsData(int groupID, String language, int feature, int maxSize);

  /**
   * Stores the ids of the entries having the feature.
   */
  void insertFfsData(int groupID, String language, int feature, int[] values);

  /**
   * Replaces the ids stored for the feature.
   */
  void updateFfsData(int groupID, String language, int feature, int[] values);

  /**
   * Deletes the whole search data of the group in the language.
   */
  void deleteAllFfsData(int groupId, String language);

  /**
   * Makes the changes of this access final.
   */
  void commit();
}
