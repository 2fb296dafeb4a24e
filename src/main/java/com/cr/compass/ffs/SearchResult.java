package com.cr.compass.ffs;

import com.cr.compass.ffs.external.ICandidate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The candidates of a search, best first, and how many of them match exactly.
 */
public class SearchResult
{
  private ICandidate[] candidates = new ICandidate[0];
  private int numberOfUnique = 0;

  public ICandidate[] getCandidates()
  {
    return candidates;
  }

  public void setCandidates(ICandidate[] candidates)
  {
    this.candidates = candidates;
  }

  public int getNumberOfUnique()
  {
    return numberOfUnique;
  }

  public void setNumberOfUnique(int numberOfUnique)
  {
    this.numberOfUnique = numberOfUnique;
  }

  /**
   * Keeps the candidates whose technical code matches the filter string, where '?' stands for
   * any one character and '*' for any run of characters; e.g. "61??" keeps the codes of four
   * characters starting with 61. Candidates without a code are dropped; the count of unique
   * candidates (quality 1000) is taken anew.
   */
  public void filter(String filterString)
  {
    // An empty filter string keeps only candidates whose code is empty.
    StringBuilder regex = new StringBuilder();
    for (char ch : filterString.toCharArray())
    {
      if (ch == '?')
      {
        regex.append('.');
      }
      else if (ch == '*')
      {
        regex.append(".*");
      }
      else
      {
        // Every other character is quoted, so '.' or '+' in the filter match only themselves.
        regex.append(Pattern.quote(String.valueOf(ch)));
      }
    }
    // matches() needs the whole code to fit: "61*" keeps codes starting with 61, "61" only the
    // code 61.
    Pattern pattern = Pattern.compile(regex.toString());
    List<ICandidate> kept = new ArrayList<ICandidate>();
    int unique = 0;
    for (ICandidate candidate : candidates)
    {
      String techCode = candidate.getData().getTechCode();
      if (techCode != null && pattern.matcher(techCode).matches())
      {
        kept.add(candidate);
        if (candidate.getQuality() == 1000)
        {
          unique++;
        }
      }
    }
    // Kept candidates stay in their former order.
    candidates = kept.toArray(new ICandidate[kept.size()]);
    numberOfUnique = unique;
  }
}
