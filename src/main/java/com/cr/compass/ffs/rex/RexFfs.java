package com.cr.compass.ffs.rex;

import com.cr.compass.ffs.Candidate;
import com.cr.compass.ffs.DatabaseDataEntry;
import com.cr.compass.ffs.DatabaseDataSpecification;
import com.cr.compass.ffs.FfsControl;
import com.cr.compass.ffs.FfsDataSpecification;
import com.cr.compass.ffs.FfsDbType;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.FfsFilter;
import com.cr.compass.ffs.FfsLog;
import com.cr.compass.ffs.Preparer;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.Searcher;
import com.cr.compass.ffs.Updater;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;

import java.util.Locale;

public class RexFfs
{

  /**
   * Each "?" pattern is an FfsFilter spec; the lists differ per data kind and are passed in
   * through prepare.
   */
  public static final String[] DEFAULT_BRANCHES_FILTER_SPEC = {
      "?",
  };
    
  public static final FfsFilter DEFAULT_BRANCHES_FILTER =
    new FfsFilter(DEFAULT_BRANCHES_FILTER_SPEC);

  public static final String[] DEFAULT_DISORDERS_FILTER_SPEC = {
      "???",
      "????",
      "?????",
      "?-?????",
  };
    
  public static final FfsFilter DEFAULT_DISORDERS_FILTER =
    new FfsFilter(DEFAULT_DISORDERS_FILTER_SPEC);

  public static final String[] DEFAULT_OCCUPATIONS_FILTER_SPEC = {   
      "??",
      "???",
      "????",
  };
  
  public static final FfsFilter DEFAULT_OCCUPATIONS_FILTER =
    new FfsFilter(DEFAULT_OCCUPATIONS_FILTER_SPEC);

  /**
   * Set of reduced filter specs used for Chinese occupations.
   */
  public static final String[] CHINESE_OCCUPATIONS_FILTER_SPEC = {   
      "???",
      "????",
      "?????",
  };

  /**
   * The matching filter used for the Chinese occupations.
   */
  public static final FfsFilter CHINESE_OCCUPATIONS_FILTER =
    new FfsFilter(CHINESE_OCCUPATIONS_FILTER_SPEC);

    
  /**
   * Returns true if the search finds at least one unique match.
   * @param sr request to run
   * @param om object manager
   * @return true if the search term is a duplicate entry 
   * @throws FfsException
   */
  public boolean isDuplicate(SearchRequest sr, ObjectManager om) throws FfsException
  {
    // A single exact database hit counts as unique, since realSearch gives it quality 1000.
    SearchResult result = realSearch(sr, om);
    // true if there is at least one unique result
    return ( result.getNumberOfUnique() > 0 );
  }

  /**
   * Same as above but excluding a single match with specific dmseId.
   * @param searchRequest request to run
   * @param om object manager
   * @param dmseId id of the entry which is not counted as duplicate
   * @return true if the search term is a duplicate entry
   * @throws FfsException
   */
  public boolean isDuplicate(SearchRequest searchRequest, ObjectManager om, int dmseId) throws FfsException
  {
    // The entry being edited may match itself, so one unique hit with that dmseId is not a
    // duplicate.
    SearchResult result = realSearch(searchRequest, om);
    
    // more than one unique result is always a duplicate
    boolean result2 = result.getNumberOfUnique() > 1;

    if(result.getNumberOfUnique() == 1)
    {
      // With one unique hit this checks the first candidate, assuming the unique hit is sorted
      // first.
      if (dmseId != result.getCandidates()[0].getData().getId())
      {
        result2 = true;
      }
    }
    return result2;
  }

  public static void main(String[] args)
  {
  }

  public void prepare(String systemId, int groupId, Locale locale, boolean keepInMemory, String dbType, int logLevel)
    throws FfsException
  {
    // Starts the JLog file if needed; prepare builds the search data for a system, group and
    // language.
    FfsLog.setLogger(new FFsLogJLogAdapter());
    FfsLog.setLogLevel(logLevel);
    FfsControl ffsControl = new FfsControl();
    ffsControl.setSystemId(systemId);
    ffsControl.setGroupId(groupId);
    ffsControl.setKeepInMemory(keepInMemory);
    ffsControl.setLanguage(locale.toString());
    // The db type string is mapped through FfsDbType before being set on the control.
    FfsDbType dbRepr = FfsDbType.getDbType(dbType);
    ffsControl.setDbType(dbRepr);
    FfsDataSpecification dataSpecification = new DatabaseDataSpecification();
    ffsControl.setFfsDataSpecification(dataSpecification);
    Preparer preparer = new Preparer();
    preparer.prepare(ffsControl);
  }

  /**
   * Same as the other prepare, but the data specification is restricted by the given filter.
   */
  public void prepare(String systemId, int groupId, Locale locale, boolean keepInMemory, String dbType, int logLevel, FfsFilter filter)
    throws FfsException
  {
    FfsLog.setLogger(new FFsLogJLogAdapter());
    FfsLog.setLogLevel(logLevel);
    FfsControl ffsControl = new FfsControl();
    ffsControl.setSystemId(systemId);
    ffsControl.setGroupId(groupId);
    ffsControl.setKeepInMemory(keepInMemory);
    ffsControl.setLanguage(locale.toString());
    ffsControl.setDbType(FfsDbType.getDbType(dbType));
    DatabaseDataSpecification databaseDataSpecification = new DatabaseDataSpecification();
    databaseDataSpecification.setFilter(filter);
    FfsDataSpecification dataSpecification = databaseDataSpecification;
    ffsControl.setFfsDataSpecification(dataSpecification);
    Preparer preparer = new Preparer();
    preparer.prepare(ffsControl);
  }

  public SearchResult realSearch(SearchRequest searchRequest, ObjectManager om) throws FfsException
  {
    // Passing false keeps searching from starting the log file; it only logs if prepare or update
    // started it.
    FfsLog.setLogger(new FFsLogJLogAdapter(false));
    FfsLog.setLogLevel(searchRequest.getLogLevel());

    SearchResult retval = new SearchResult();
    
    // See if there is an exact match in the database
    DBEntry match = ( (DBDescription) searchRequest.getGp() ).getDBEntryByGCRKey(om, searchRequest.getSearchTerm().toUpperCase());
    if (match == null)
    {
      // No exact match, so use FFS to get possible matches.
      FfsControl ffsControl = new FfsControl();
      ffsControl.setSearchString(searchRequest.getSearchTerm());
      ffsControl.setSystemId(searchRequest.getSystemId());
      ffsControl.setLanguage(LanguageManager.getTechnicalName(searchRequest.getLanguage() ));
      ffsControl.setMaxResults(searchRequest.getMaxResults());
      ffsControl.setFilterHierarchy(searchRequest.isFilter());
      ffsControl.setMinQuality(searchRequest.getMinQuality());
      ffsControl.setGroupId(searchRequest.getGp().getIdInt());
      
      Searcher searcher = new Searcher(ffsControl);
      searcher.init();
      searcher.search1(searchRequest.getSearchTerm());
      // Only the first validResults entries of the searcher array are filled, so it is copied into
      // an array of exactly that size.
      int validResults = searcher.getValidResults();
      // Allocate new array sized to the valid results
      Candidate[] results = new Candidate[validResults];
      // Copy results to returned array
      Candidate[] candidates = searcher.getResults();
      int unique = 0;
      for (int i = 0; i < validResults; i++)
      {
        results[i] = candidates[i];
        // Quality 1000 marks a unique match; e.g. qualities 1000, 1000, 870 give two unique
        // results.
        if(results[i].getQuality() == 1000)
          unique++;
      }
      
      retval.setCandidates(results);
      retval.setNumberOfUnique(unique);
    }
    else
    {
      // Found exact match in database so we can return
      // the candidate result with 1000 points.
      Candidate candidate = new Candidate();
      // The exact hit is wrapped as a candidate so callers handle both paths alike.
      candidate.setData(new DatabaseDataEntry(match.getIdInt(), match.getName(), searchRequest.getSearchTerm()));
      candidate.setQuality(1000);

      Candidate[] candidates = new Candidate[1];
      candidates[0] = candidate;

      retval.setCandidates(candidates);
      retval.setNumberOfUnique(1);
    }
    return retval;
  }
  
  public SearchResult search(SearchRequest searchRequest, ObjectManager om) throws FfsException
  {
    return realSearch(searchRequest, om);
  }
  
 
  /**
   * Update the data entry with id with data entry for searchterm so we get better search results
   *
   * @param searchRequest
   * @param id
   * @param reason
   * @param om
   * @throws FfsException 
   */
  public void update(SearchRequest searchRequest, int id, String reason, ObjectManager om) throws FfsException
  {
    // Unlike a search, an update starts the log file if needed and always logs at level 100.
    FfsLog.setLogger(new FFsLogJLogAdapter());
    FfsLog.setLogLevel(100);
    FfsControl ffsControl = new FfsControl();
    ffsControl.setSearchString(searchRequest.getSearchTerm());
    ffsControl.setSystemId(searchRequest.getSystemId());
    ffsControl.setLanguage( LanguageManager.getTechnicalName(searchRequest.getLanguage()));
    ffsControl.setMaxResults(searchRequest.getMaxResults());
    ffsControl.setFilterHierarchy(searchRequest.isFilter());
    // Raises the minimum quality to at least 150 so weak matches are not used for the update.
    ffsControl.setMinQuality(Math.max(searchRequest.getMinQuality(), 150));
    ffsControl.setGroupId(searchRequest.getGp().getIdInt());
    Updater updater = new Updater(ffsControl);
    updater.init();
        
    // Links the search term to entry id so later searches for the term find that entry.
    updater.update(reason, searchRequest.getSearchTerm(), id);
  }
}
