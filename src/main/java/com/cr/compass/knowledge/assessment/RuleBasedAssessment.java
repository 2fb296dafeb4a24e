package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.util.Iterator;

/**
 * Rule-based assessment method whose rules are reached through object manager relations; two flags
 * come from the persisted micro attributes.
 */
public class RuleBasedAssessment extends StandardAssessmentMethod {

	private boolean riskLevelCompensation;
	private StandardAssessmentRule lnkStandardAssessmentRule;
	private boolean entrySpecificRules;
	private StandardAssessmentRule lnkStandardAssessmentRule1;

	/**
	 * Gets the standard assessment rules that are instances of the DBEntryType with the given ID and have a reference
	 * in this assessment This is used to identify the members of the assessment variant defined by the given entry
	 * type.
	 * 
	 * @param eType
	 *            DBEntry with EntryType -> The ET defines which StandardAssessmentRule belongs to this assessment
	 *            Variant
	 * @param om
	 *            ObjectManager
	 * @return Iterator of the matching rules
	 */
	public Iterator<StandardAssessmentRule> getStdAssessmentRules(final DBEntry eType, final ObjectManager om) {
		// Only rules whose entry-specific owner is this assessment are kept, so a rule attached to
		// the entry type but owned by another assessment variant is skipped.
		SimpleArrayList result = new SimpleArrayList();
		Iterator i = om.selectRelatedObjects(eType, PRC.DBENTRY_HAS_STDASSESSRULE);
		while (i.hasNext()) {
			StandardAssessmentRule sar = (StandardAssessmentRule) i.next();
			Object aType = om.selectRelatedObject(sar, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
					PartnerFrom.singleton());
			// equals is called on this with the related owner; a rule with no entry-specific owner
			// yields null here and is not added.
			if (equals(aType)) {
				result.add(sar);
			}
		}
		// Returns an empty iterator when the entry type has no related rules.
		return result.iterator();
	} // getStdAssessmentRules(eType, om)

	/**
	 * @return Iterator of StandardAssessmentRules.
	 */
	public Iterator<StandardAssessmentRule> getStdAssessmentRules(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.RULEBASEDMD_HAS_STDASSESSRULE);
	}

	public void initFields(final MicroAttributesContainer cont) {
		setMicroAttributes(cont);
		// Slot 0 holds the risk level compensation flag and slot 1 the entry specific flag; the
		// order must match how the container was written.
		this.riskLevelCompensation = cont.getBoolean(0);
		this.entrySpecificRules = cont.getBoolean(1);
	}

	public boolean isCertaintyFactorBased() {
		return false;
	}

	/**
	 * whether to consider entry/entry type specific rules that are attached via the DBEntry_has_StdAssRule relation.
	 * Such rules are normally not considered and they don't exist for all assessment variants!
	 */
	public boolean isEntrySpecificRules() {
		return entrySpecificRules;
	}

	public boolean isRuleBased() {
		return true;
	}

	/**
	 * whether to consider entry/entry type specific rules that are attached via the DBEntry_has_StdAssRule relation.
	 * Such rules are normally not considered and they don't exist for all assessment methods!
	 */
	public void setEntrySpecificRules(final boolean b) {
		this.entrySpecificRules = b;
		getMicroAttributes().setBoolean(1, b);
	}

	/**
	 * Direct compensation is offered only when risk level compensation is off.
	 */
	public boolean supportsDirectCompensation() {
		return !riskLevelCompensation;
	}

	public static IIterableIterator<RuleBasedAssessment> ruleBasedAssessments(final ObjectManager om) {
		return om.selectGroup(POC.RULEBASEDMD);
	}

	public static RuleBasedAssessment ruleBasedAssessment(final ObjectManager om, final int id) {
		return (RuleBasedAssessment) om.selectId(POC.RULEBASEDMD, id);
	}

	/**
	 * Uses the entry-specific relation, unlike getStandardAssessmentRules, which uses the plain
	 * rule relation.
	 */
	public IIterableIterator<StandardAssessmentRule> getEntryStandardAssessmentRules(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE);
	}

	public IIterableIterator<EventLevelDescription> getEventLevelDescriptions(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.ASSESSMD_HAS_EVENTLEVELDESCR);
	}

	public IIterableIterator<StandardAssessmentRule> getStandardAssessmentRules(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.RULEBASEDMD_HAS_STDASSESSRULE);
	}
} // RuleBasedAssessment
