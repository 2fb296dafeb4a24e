package com.cr.compass.operational;

/**
 * A CaseCorrector performs corrections on a case.
 */
public interface ICaseCorrector
{
  /**
   * Performs the CaseCorrectors job.
   * @param proposalParameter The Proposal
   * @return A boolean, true if something was corrected
   */
  public boolean correctCase(Proposal proposalParameter);
}
