package com.cr.compass.ffs;

import java.sql.Connection;

/**
 * Parameters of one prepare, search or update: which data (system, group, language), how it is
 * indexed and how the search is cut.
 */
public class FfsControl
{
  private String systemId;
  private int groupId;
  private String language;
  /**
   * By default a prepared index stays in memory, and later searches of this process use it rather
   * than the file.
   */
  private boolean keepInMemory = true;
  private FfsDbType dbType = FfsDbType.DEFAULT;
  private FfsDataSpecification ffsDataSpecification;
  private String searchString;
  /**
   * Also the stopping count of the filter hierarchy and, for data in the database, a fifth of the
   * texts read.
   */
  private int maxResults = 100;
  /**
   * On the scale 0 to 1000 of Searcher.quality; 350 drops candidates whose Dice share of features
   * is below 0.35.
   */
  private int minQuality = 350;
  private boolean filterHierarchy = false;
  private Connection connection;

  /**
   * Names the index of system, group and language; "de_CH" and "deCH" name the same language.
   */
  public String getIndexKey()
  {
    // The language must be set. E.g. system "S1", group 7 and language "de_CH" give "S1_7_deCH";
    // only underscores are dropped.
    return systemId + "_" + groupId + "_" + language.replace("_", "");
  }

  public String getSystemId()
  {
    return systemId;
  }

  public void setSystemId(String systemId)
  {
    this.systemId = systemId;
  }

  public int getGroupId()
  {
    return groupId;
  }

  public void setGroupId(int groupId)
  {
    this.groupId = groupId;
  }

  public String getLanguage()
  {
    return language;
  }

  public void setLanguage(String language)
  {
    this.language = language;
  }

  public boolean isKeepInMemory()
  {
    return keepInMemory;
  }

  public void setKeepInMemory(boolean keepInMemory)
  {
    this.keepInMemory = keepInMemory;
  }

  public FfsDbType getDbType()
  {
    return dbType;
  }

  public void setDbType(FfsDbType dbType)
  {
    this.dbType = dbType;
  }

  public FfsDataSpecification getFfsDataSpecification()
  {
    return ffsDataSpecification;
  }

  public void setFfsDataSpecification(FfsDataSpecification ffsDataSpecification)
  {
    this.ffsDataSpecification = ffsDataSpecification;
  }

  public String getSearchString()
  {
    return searchString;
  }

  public void setSearchString(String searchString)
  {
    this.searchString = searchString;
  }

  public int getMaxResults()
  {
    return maxResults;
  }

  public void setMaxResults(int maxResults)
  {
    this.maxResults = maxResults;
  }

  public int getMinQuality()
  {
    return minQuality;
  }

  public void setMinQuality(int minQuality)
  {
    this.minQuality = minQuality;
  }

  public boolean isFilterHierarchy()
  {
    return filterHierarchy;
  }

  /**
   * With the filter hierarchy the candidates are gathered spec by spec, the longest first, until
   * there are maxResults of them; otherwise by all specs at once.
   */
  public void setFilterHierarchy(boolean filterHierarchy)
  {
    this.filterHierarchy = filterHierarchy;
  }

  public Connection getConnection()
  {
    return connection;
  }

  /**
   * An externally provided database connection; null to use the system's own.
   */
  public void setConnection(Connection connection)
  {
    this.connection = connection;
  }
}
