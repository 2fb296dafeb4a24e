package com.cr.compass.ffs;

import com.cr.compass.ffs.external.ICandidate;
import com.cr.compass.ffs.external.IFfsData;

/**
 * A search hit: the data found and the quality of the match, 1000 for an exact match.
 */
public class Candidate implements ICandidate
{
  private IFfsData data;
  private int quality;

  public IFfsData getData()
  {
    return data;
  }

  public void setData(IFfsData data)
  {
    this.data = data;
  }

  public int getQuality()
  {
    return quality;
  }

  /**
   * Quality runs from 0 to 1000; Searcher gives 1000 only to exact or prefix matches.
   */
  public void setQuality(int quality)
  {
    this.quality = quality;
  }
}
