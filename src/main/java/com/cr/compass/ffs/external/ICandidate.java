package com.cr.compass.ffs.external;

/**
 * One hit of a search: the entry found and the quality of the match (1000 is an exact match).
 */
public interface ICandidate
{
  /**
   * The entry found by the search.
   */
  IFfsData getData();

  /**
   * The search command counts candidates of quality 1000 as unique.
   */
  int getQuality();
}
