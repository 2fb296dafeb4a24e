package com.cr.compass.ffs.rex;

import com.cr.compass.pool.ManagedGroup;

import java.util.Locale;

/**
 * Used by RexFfs to handle search request from REX clients.
 * Contains parameters for FFS and DB-specific parameters, such as ManagedGroup.
 */
public class SearchRequest
{  
  private String searchTerm = null;
  private String systemId = null;
  private ManagedGroup gp = null;
  private Locale language = null; 
  private int maxResults = 0;
  private int minQuality = 0;
  private boolean filter = false;
  private int logLevel = 0;
  
  /**
   * Constructor for search request.
   * 
   * @param searchTerm Search string
   * @param systemId Center id to use for search.
   * @param gp Group for specific target of search.
   * @param language Locale for searching.
   * @param maxResults Maximum number of hits, which should be returned.
   * @param minQuality Minimum quality matching as integer points.
   * @param filter Enable the FFS filtering of search target.
   * @param logLevel Log level used for the search.
   */
  public SearchRequest(String searchTerm, String systemId,
    ManagedGroup gp, Locale language, int maxResults, int minQuality, boolean filter, int logLevel)
  {
    super();
    this.searchTerm = searchTerm;
    this.systemId = systemId;
    this.gp = gp;
    this.language = language;
    this.maxResults = maxResults;
    this.minQuality = minQuality;
    this.filter = filter;
    this.logLevel = logLevel;
  }
  
  public SearchRequest(String searchTerm, String systemId,
    ManagedGroup gp, Locale language, int maxResults, int minQuality, boolean filter)
  {
    // Requests built without a log level use level 100.
    this(searchTerm, systemId, gp, language, maxResults, minQuality, filter, 100);    
  }  
  
  
  public ManagedGroup getGp()
  {
    return gp;
  }

  public Locale getLanguage()
  {
    return language;
  }

  public int getMaxResults()
  {
    return maxResults;
  }

  public int getMinQuality()
  {
    return minQuality;
  }

  public String getSearchTerm()
  {
    return searchTerm;
  }

  public String getSystemId()
  {
    return systemId;
  }

  public boolean isFilter()
  {
    return filter;
  }
  
  /**
   * Compares term and systemId ignoring case and group and locale by equals; maxResults,
   * minQuality, filter and logLevel are not compared. Any null compared field on this object
   * throws NullPointerException.
   */
  public boolean matches(SearchRequest other)
  {
    return (searchTerm.equalsIgnoreCase(other.searchTerm) &&
            gp.equals(other.gp) &&
            language.equals(other.language) &&
            systemId.equalsIgnoreCase(other.systemId));
  }

  public void setFilter(boolean filter)
  {
    this.filter = filter;
  }

  public void setGp(ManagedGroup gp)
  {
    this.gp = gp;
  }

  public void setLanguage(Locale language)
  {
    this.language = language;
  }

  public void setMaxResults(int maxResults)
  {
    this.maxResults = maxResults;
  }

  public void setMinQuality(int minQuality)
  {
    this.minQuality = minQuality;
  }

  public void setSearchTerm(String searchTerm)
  {
    this.searchTerm = searchTerm;
  }

  public void setSystemId(String systemId)
  {
    this.systemId = systemId;
  }
  
  public int getLogLevel()
  {
    return logLevel;
  }

  public void setLogLevel(int logLevel)
  {
    this.logLevel = logLevel;
  }

}
