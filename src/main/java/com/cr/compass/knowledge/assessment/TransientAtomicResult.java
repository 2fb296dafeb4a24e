package com.cr.compass.knowledge.assessment;

import com.cr.compass.operational.Proposal;
import com.cr.compass.resultinterface.CaseResult;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Transient result for one atomic case result; it can subsume other results or be subsumed.
 */
public interface TransientAtomicResult extends TransientResult, CaseResult {

	public void addSubsumed(final TransientResult res);

	/**
	 * add a TransientResultAttribute unless there is a TranResultAttr with this attrType already, in that case it
	 * overwrites.
	 */
	public void addTransientResultAttribute(final TransientResultAttribute p);

	public ResultRule getCreatedByResultRule();

	public String getLogName();

	public String getLogName(Locale locale);

	public ResultType getResultType();

	public TransientAtomicResult getSubsumedBy();

	public Iterator<TransientResult> getSubsumedResults();

	/**
	 * In contrast to subsumed resultrule subsuming a slope assessment is only needed in case we produce a result of
	 * that slope assessment at all. Basically a slope assessment just represents a result that suppresses others if its
	 * preconditions are met.
	 */
	public ResultRule getSuppressedByResultRule();

	public TransientResultAttribute getTransientResultAttribute(ResultAttributeType ta);

	public Iterator<TransientResultAttribute> getTransientResultAttributes();

	public boolean isIfRelevant();

	public boolean isSubsumed();

	/** determines whether the result proposes a subrisk that matches the description of {@code meres} */
	boolean matchesDescription(AtomicResult meres, RiskType rt, Proposal p);

	public void setCreatedByResultRule(ResultRule resultRule);

	public void setObsoleteByResultRule(boolean obsoleteByResultRule);

	public void setResultType(ResultType resultType);

	/**
	 * The cause rule is recorded along with the subsuming result.
	 */
	public void setSubsumedBy(TransientAtomicResult subsumer, ResultRule cause);

	/**
	 * The list of those transient results that we subsume. Each one has the TA of the subsuming result set.
	 */
	public void setSubsumes(List<TransientResult> subsumes);

	public void setXmlId(String xmlID);
}
