package com.cr.compass.ffs.external;

/**
 * One searchable entry: its id, its text (the name that is searched) and its technical code,
 * which may be null.
 */
public interface IFfsData
{
  /**
   * The key the search data files the entry under.
   */
  int getId();

  String getText();

  /**
   * Null when the entry has none.
   */
  String getTechCode();
}
