package com.cr.compass.knowledge.assessment;

import com.cr.compass.log.Loggable;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.operational.assessment.RiskAssessment;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.List;

/**
 * Transient result of an assessment, either atomic or compound, with explanations, risk and
 * compensation links.
 */
public interface TransientResult extends Loggable {

	/**
	 * add all AtomicResults that belong to the given list to this TransRes. If transientOne is set to true, this List
	 * will contains TransientResults and all the referenced AtomicResults will be also copied into this Result.
	 */
	void addAllAtomicResults(final List<TransientAtomicResult> tars, boolean transientOne);

	void addExplanation(final Explanation expl);

	void addExplanations(final OrderedSimpleSet<Explanation> expls);

	/**
	 * Copy is made for the given proposal.
	 */
	TransientResult copy(Proposal p);

	SimpleList<TransientAtomicResult> getAtomicResults();

	RiskAssessment getCompensates();

	public CompensationRule getCreatedByCompensationRule();

	public StandardAssessmentRule getCreatedByDirectCompensation();

	Iterator<Explanation> getExplanations();

	public String getLogName();

	ResultLevel getResultLevel(ObjectManager om);

	Risk getRisk();

	void setCompensates(RiskAssessment ra);

	void setCreatedByCertaintyFactor(CertaintyFactorLevel cfl);

	void setCreatedByCompensationRule(CompensationRule cr);

	/**
	 * Records the rule that produced this result through direct compensation.
	 */
	public void setCreatedByDirectCompensation(StandardAssessmentRule sar);

	public void setExplanations(OrderedSimpleSet<Explanation> expls);

	void setRisk(Risk risk);

}
