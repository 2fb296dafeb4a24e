/*
 * Declares a group of case results with a heading and title, nested sub- and super-groups, lookup
 * of suppressed results, the shared used-value list and display switches.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.general.Value;
import com.cr.compass.knowledge.assessment.ResultLevel;

import java.util.Iterator;
import java.util.List;

public interface CaseResultGroup {
  public ResultHeading getHeading();

  public Iterator<CaseResult> getResults();

  public Iterator<ResultGroupImpl> getSubGroups();
  
  public Iterator<CaseResult> getSubsumedResults(CaseResult nonSuppressedResult);

  public CaseResultGroup getSuperGroup();

  public String getTitle();

  public boolean hasResultsOfResultLevel(ResultLevel resultLevel);

  public List<Value> getUsedVals();

  public boolean showExplanations();

  public boolean showSuppressed();

}
