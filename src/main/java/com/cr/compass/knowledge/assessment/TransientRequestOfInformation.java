/*
 * Atomic transient result that also carries a collection of missing information, replaceable as a
 * whole or extended per proposal.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.MissingInfoCollection;

public interface TransientRequestOfInformation extends TransientAtomicResult {

	public void addUnknownField(Proposal p, MissingInfo mi);

	public MissingInfoCollection getUnknownFields();

	public void setUnknownFields(MissingInfoCollection unknownFields);

}
