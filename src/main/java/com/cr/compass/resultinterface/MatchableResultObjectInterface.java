/*
 * Declares two comparisons between result objects, equality and matching, each given a proposal to
 * substitute by while comparing.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.operational.Proposal;

public interface MatchableResultObjectInterface extends
    ResultObjectInterface {

  public boolean equalsForResultCompare(
      MatchableResultObjectInterface resultObject,
      Proposal proposalToSubstituteBy);

  public boolean matchForResultCompare(
      MatchableResultObjectInterface resultObject,
      Proposal proposalToSubstituteBy);
}
