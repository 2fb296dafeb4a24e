package com.cr.compass.resultinterface;

import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.TransientResult;
import com.cr.compass.knowledge.assessment.TransientResultAttribute;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.pool.ObjectManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A consolidated or subsumed result shown in the result text.
 */
public interface CaseResult extends MatchableResultObjectInterface {

  /** possible type of suppression of this case result/risk */
  public static final int SUPPRESSTYPE_CONSOLIDATES = 0;
  /** possible type of suppression of this case result/risk */
  public static final int SUPPRESSTYPE_SUBSUMES = 1;

  // result details printing

  public List<String> displayInResult(Proposal proposal, CaseResultGroup caseResultGroup,
      Locale locale, boolean preventDuplication);

  // relationship access to other objects

  public CaseRisk getCaseRisk();

  // should return list of all explanations of all transient results
  // which have been consolidated into this one
  public Iterator<Explanation> getExplanations();

  public ResultHeading getHeading();

  public ResultLevel getResultLevel(ObjectManager linkedObjectBase);

  public ResultType getResultType();

  /**
   * Holds one of the SUPPRESSTYPE constants.
   */
  public int getSuppressedByType();

  public CaseResult getSubsumedByCaseResult();

  public Iterator<TransientResult> getSubsumedResults();

  public int getSuppressingType();

  /**
   * Returns the <code>Iterator</code> of <code>TransientResultAttribute</code>s
   * of the corresponding <code>TransientResult</code>.
   * 
   * @return the <code>Iterator</code> of <code>TransientResultAttribute</code>s
   */
  public Iterator<TransientResultAttribute> getTransientResultAttributes();

  public MissingInfoCollection getUnknownFields();

  public String getXmlID();

  public void setSuppressedByType(int newValue);

}
