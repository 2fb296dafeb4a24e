/*
 * Plain payment case object: create builds one in the proposal's locale, and getBeneficiary
 * returns null, determining no beneficiary.
 */
package com.cr.compass.operational;

import com.cr.compass.general.CaseObjectReference;

public class Payment extends CaseObject
{
  public static CaseObject create (Proposal proposalParameter)
  {
    CaseObject co = new Payment();

    co.setLanguage( proposalParameter.getLocale() );

    return co;
  }

  public CaseObjectReference getBeneficiary(Proposal proposalParameter)
  {
    // no beneficiary is determined
    return null;
  }

}
