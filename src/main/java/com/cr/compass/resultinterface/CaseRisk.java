package com.cr.compass.resultinterface;

import com.cr.compass.general.Value;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Risk referenced by case results, printed by its own text method.
 */
public interface CaseRisk extends MatchableResultObjectInterface {

  public BenefitType getBenefitType();

  public EventType getEventType();

  /**
   * Return iterator of related case objects. Case objects referenced through
   * case result is not returned (to avoid endless loop).
   * 
   * @return iterator of related case objects
   */
  public Iterator<CaseObject> getRelatedCaseObjects();

  public Iterator<CaseResult> getRelatedCaseResults();

  public Iterator<CaseResult> getRelatedResultsForIF();

  public ResultLevel getResultLevel();

  public RiskType getRiskType();

  // result details printing
  public String getTextForResult(Proposal proposal, Locale locale,
      List<Value> usedVals);

  public String getXmlID();

  public boolean isSubRiskOf(CaseRisk testRisk);
}
