package com.cr.compass.ffs;

import com.cr.compass.ffs.dbextract.FfsDbExtractManagerFactory;
import com.cr.compass.ffs.external.IDatabaseAccessFfs;
import com.cr.compass.ffs.external.IFfsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fault-tolerant search of a group: every entry sharing features with the search string is a
 * candidate; its quality is 1000 for the same text (case, accents and punctuation aside) or, for
 * a search string ending in '*', for a text beginning with the rest of it, else
 * the share of features the two texts have in common (Dice coefficient, at most 999). Candidates
 * below the minimum quality are dropped, the rest sorted best first and cut at maxResults.
 */
public class Searcher
{
  /**
   * Data in the database: the texts of this many times maxResults candidates with the most common
   * features are read and rated.
   */
  private static final int PRESELECTION_FACTOR = 5;

  private final FfsControl control;
  private FfsIndex index;
  private IDatabaseAccessFfs database;
  private FfsFilter filter;
  private Candidate[] results = new Candidate[0];
  private int validResults = 0;

  public Searcher(FfsControl control)
  {
    this.control = control;
  }

  /**
   * Must run before search1, which needs the filter. An index in memory or in a file brings its
   * own filter; data in the database are searched by the specs of all kinds.
   */
  public void init() throws FfsException
  {
    index = FfsIndex.lookup(control);
    if (index != null)
    {
      filter = index.getFilter();
    }
    else
    {
      database = FfsDbExtractManagerFactory.getFfsDbExtractManager(control.getSystemId(), control.getConnection());
      filter = FfsDbType.getAllFilters();
    }
  }

  public void search1(String searchString) throws FfsException
  {
    int[][] featuresPerSpec = filter.getFeaturesPerSpec(searchString);
    Integer[] order = new Integer[featuresPerSpec.length];
    for (int i = 0; i < order.length; i++)
    {
      order[i] = Integer.valueOf(i);
    }
    final String[] specs = filter.getSpecs();
    if (control.isFilterHierarchy())
    {
      // Longest spec first; '-' counts toward the length, so "?-?????" comes before "?????". The
      // sort is stable, so specs of equal length keep their order.
      Arrays.sort(order, new Comparator<Integer>()
      {
        public int compare(Integer a, Integer b)
        {
          return specs[b.intValue()].length() - specs[a.intValue()].length();
        }
      });
    }
    // number of common features per entry id
    final Map<Integer, Integer> hits = new HashMap<Integer, Integer>();
    for (Integer spec : order)
    {
      for (int feature : featuresPerSpec[spec.intValue()])
      {
        for (int id : getIds(feature))
        {
          Integer count = hits.get(Integer.valueOf(id));
          // Counts one per common feature, so an entry can collect hits from several specs.
          hits.put(Integer.valueOf(id), Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        }
      }
      // Checked only after a whole spec, so hits may exceed maxResults.
      if (control.isFilterHierarchy() && hits.size() >= control.getMaxResults())
      {
        break;
      }
    }
    List<Integer> ids = new ArrayList<Integer>(hits.keySet());
    if (index == null)
    {
      Collections.sort(ids, new Comparator<Integer>()
      {
        public int compare(Integer a, Integer b)
        {
          // Most common features first, ties by ascending id, so the cut below is repeatable.
          return hits.get(b).intValue() != hits.get(a).intValue() ? hits.get(b).intValue() - hits.get(a).intValue() : a.intValue() - b.intValue();
        }
      });
      if (ids.size() > PRESELECTION_FACTOR * control.getMaxResults())
      {
        // E.g. maxResults 100 reads at most 500 texts; an index in memory or file rates every hit.
        ids = ids.subList(0, PRESELECTION_FACTOR * control.getMaxResults());
      }
    }
    List<Candidate> found = new ArrayList<Candidate>();
    for (Integer id : ids)
    {
      IFfsData data = index != null ? index.getEntry(id.intValue()) : database.retrieveEntry(control.getGroupId(), control.getLanguage(), id.intValue());
      // An id filed under a feature but without an entry or text yields no candidate.
      if (data == null || data.getText() == null)
      {
        continue;
      }
      int quality = quality(filter, searchString, data.getText());
      if (quality >= control.getMinQuality())
      {
        Candidate candidate = new Candidate();
        candidate.setData(data);
        candidate.setQuality(quality);
        found.add(candidate);
      }
    }
    Collections.sort(found, new Comparator<Candidate>()
    {
      public int compare(Candidate a, Candidate b)
      {
        if (a.getQuality() != b.getQuality())
        {
          return b.getQuality() - a.getQuality();
        }
        // Equal qualities by text, case-sensitive, so the order is repeatable.
        return a.getData().getText().compareTo(b.getData().getText());
      }
    });
    validResults = Math.min(found.size(), control.getMaxResults());
    results = found.subList(0, validResults).toArray(new Candidate[validResults]);
    FfsLog.log(2, "Search '" + searchString + "' in " + control.getIndexKey(), hits.size() + " entries with common features, " + validResults + " results");
  }

  private int[] getIds(int feature) throws FfsException
  {
    if (index != null)
    {
      return index.getIds(feature);
    }
    int[] ids = database.retrieveFfsData(control.getGroupId(), control.getLanguage(), feature, -1);
    if (ids == null)
    {
      // A null answer from the database fails the search rather than counting as no ids.
      throw new FfsException(FfsErrorCodes.DATABASE_ERROR, "search data of " + control.getIndexKey());
    }
    return ids;
  }

  /**
   * Quality of the text as a match of the search string: 1000 if both are the same once
   * normalized (or the text begins with a search string ending in '*'), else 2 * common features / (features of the one + features of the other) in
   * thousandths, at most 999.
   */
  public static int quality(FfsFilter filter, String searchString, String text)
  {
    if (FfsFilter.normalize(searchString).equals(FfsFilter.normalize(text)))
    {
      return 1000;
    }
    if (searchString.endsWith("*"))
    {
      String prefix = FfsFilter.normalize(searchString.substring(0, searchString.length() - 1)).trim();
      // The prefix must not be empty, so a lone "*" does not rate every text 1000. "Zahn*" gives
      // 1000 to "Zahnarzt": the match may end inside a word.
      if (prefix.length() > 0 && FfsFilter.normalize(text).startsWith(" " + prefix))
      {
        return 1000;
      }
    }
    int[] searchFeatures = filter.getFeatures(searchString);
    int[] textFeatures = filter.getFeatures(text);
    // Guards the division when neither text yields a feature.
    if (searchFeatures.length + textFeatures.length == 0)
    {
      return 0;
    }
    Set<Integer> common = new HashSet<Integer>();
    for (int feature : searchFeatures)
    {
      common.add(Integer.valueOf(feature));
    }
    int shared = 0;
    for (int feature : textFeatures)
    {
      if (common.contains(Integer.valueOf(feature)))
      {
        shared++;
      }
    }
    // E.g. with filter "??": "AB" has 3 features, "ABC" 4, 2 shared: 2000*2/7 = 571. "ABAB" and
    // "ABABAB" share all 4 features and would give 1000, capped at 999.
    return (int) Math.min(999, Math.round(2000.0 * shared / (searchFeatures.length + textFeatures.length)));
  }

  public Candidate[] getResults()
  {
    return results;
  }

  public int getValidResults()
  {
    return validResults;
  }
}
