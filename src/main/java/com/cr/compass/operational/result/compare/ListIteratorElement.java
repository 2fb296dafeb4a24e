/*
 * Wraps one element of the new result for checkElements, together with the proposal used for
 * matching and a flag that marks it as already paired, so it is never matched to a second original
 * element.
 */
package com.cr.compass.operational.result.compare;

import com.cr.compass.operational.Proposal;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.resultinterface.ResultObjectInterface;

public class ListIteratorElement
{
  private boolean alreadyFound = false;
  private ResultObjectInterface link;
  private Proposal proposal;

  ListIteratorElement(ResultObjectInterface resultObjectInterface, Proposal proposal)
  {
    this.link = resultObjectInterface;
    this.proposal = proposal;
  }

  public boolean compareWith(MatchableResultObjectInterface resultObjectInterface)
  {
    // The wrapped new element performs the match against the given original element, so it must
    // implement MatchableResultObjectInterface.
    return ((MatchableResultObjectInterface) link).matchForResultCompare(resultObjectInterface, proposal);
  }

  public ResultObjectInterface getLink()
  {
    return link;
  }

  public boolean isAlreadyFound()
  {
    return alreadyFound;
  }

  public void setAlreadyFound()
  {
    alreadyFound = true;
  }
}
