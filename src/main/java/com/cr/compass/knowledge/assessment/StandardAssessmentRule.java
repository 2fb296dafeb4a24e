/*
 * Persistent rule that holds a set of event assessments through the STDASSESSRULE_HAS_EVENTASSESS
 * relation and is reached from assessment methods and DB entries. Reads go through an
 * ObjectManager, while changes such as copying, merging duplicate assessments and unlinking go
 * through a TransactionObjectManager. getMatchedAssessments groups the assessments by their
 * single-line pretty print in the main locale, and matchAssessments uses those groups to replace
 * each group of duplicates with one assessment. The wizard flag lives both in a field and in
 * boolean slot 0 of the micro attributes container.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class StandardAssessmentRule extends PersistentObject implements IErrorObject {

	/**
	 * Copy of boolean slot 0 of the micro attributes; initFields fills it and setWizard updates
	 * both places.
	 */
	private boolean wizard;
	private EventAssessment lnkEventAssessment;

	/**
	 * Copies the object, then links the copy to the same event assessment objects this rule holds;
	 * the assessments themselves are not copied here.
	 */
	public StandardAssessmentRule copy(final TransactionObjectManager tom) {
		StandardAssessmentRule res = (StandardAssessmentRule) tom.copyPersistentObject(this);
		Iterator eas = getEventAssessments(tom);
		tom.updatePersistentRelation(res, PRC.STDASSESSRULE_HAS_EVENTASSESS, eas);
		return res;
	}

	/**
	 * Linear scan that returns the first assessment related to the given event type through
	 * EVENTASSESS_HAS_EVENTTY, or null if none is; if several match, the first in iteration order
	 * wins.
	 */
	public EventAssessment getEventAssessment(final ObjectManager om, final EventType event) {
		EventAssessment result = null;
		Iterator oldEAs = getEventAssessments(om);
		while (oldEAs.hasNext()) {
			EventAssessment assessment = (EventAssessment) oldEAs.next();

			if (om.existsRelation(assessment, PRC.EVENTASSESS_HAS_EVENTTY, event)) {
				result = assessment;
				break;
			}
		}
		return result;
	}

	/**
	 * Groups equal assessments, i.e. those with the same single-line pretty print, which can be shared by several
	 * event types.
	 */
	public Iterator<ArrayList<EventAssessment>> getMatchedAssessments(final ObjectManager om) {
		// Equal pretty prints share one list, e.g. three assessments of which two print
		// identically give two lists of sizes 2 and 1. The lists come back in HashMap order, which
		// is unspecified.
		Iterator it = getEventAssessments(om);
		HashMap matchMap = new HashMap();
		while (it.hasNext()) {
			EventAssessment ea = (EventAssessment) it.next();
			// The main locale is used so the grouping does not depend on the caller's locale.
			String eaStr = PrettyPrintHelper.prettyPrintSingleLine(ea, om, LanguageManager.getMainLocale());
			ArrayList l = (ArrayList) matchMap.get(eaStr);
			if (l == null) {
				l = new ArrayList();
				matchMap.put(eaStr, l);
			}

			l.add(ea);
		}
		return matchMap.values().iterator();
	}

	public RiskType getRiskType(final ObjectManager om) {
		RiskType result = null;
		// Looks first for a method holding this rule through the general rule relation, then falls
		// back to the entry specific one; if neither holds it, null is returned.
		StandardAssessmentMethod ruleBased1 = (StandardAssessmentMethod) om.selectRelatedObject(this,
				PRC.RULEBASEDMD_HAS_STDASSESSRULE, PartnerFrom.singleton());
		if (ruleBased1 == null) {
			ruleBased1 = (StandardAssessmentMethod) om.selectRelatedObject(this,
					PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE, PartnerFrom.singleton());
		}

		// The risk type is read from the method found, not from the rule itself.
		if (ruleBased1 != null) {
			result = (RiskType) om.selectRelatedObject(ruleBased1, PRC.RISKTY_HAS_STDASSESSMD,
					PartnerFrom.singleton());
		}

		return result;

	}

	public void initFields(final MicroAttributesContainer cont) {
		setMicroAttributes(cont);
		wizard = cont.getBoolean(0);
	}

	/**
	 * Checks whether the StandardAssessmentRule may be deleted or must be held. It is held when the entry has a top
	 * super entry or when its entry type is linked with this rule.
	 */
	public boolean isLocked(final ObjectManager om, final DBEntry ref) {
		// A null ref is never locked. The template entry is only looked up when there is no top
		// super entry, and a missing template leaves the result false.
		boolean result = false;
		if (ref != null) {
			result = (ref.getTopSuperEntry(om) != null);
			if (!result) {
				final DBEntry entryType = ref.getTemplateEntry(om);
				if (entryType != null) {
					result = om.existsRelation(entryType, PRC.DBENTRY_HAS_STDASSESSRULE, this);
				}
			}
		}
		return result;
	}

	public boolean isWizard() {
		return wizard;
	}

	/**
	 * In order to keep the defs unique we have to combine equal assessments.
	 */
	public void matchAssessments(final TransactionObjectManager tom) {
		EventAssessment ref = null;
		ArrayList<EventAssessment> result = null;
		// The grouping map is built completely before this call returns, so deleting relations
		// inside the loop does not disturb the iteration.
		Iterator it = getMatchedAssessments(tom);
		tom.setCheckPoint();
		while (it.hasNext()) {
			result = (ArrayList<EventAssessment>) it.next();
			// Groups of one need no merging. For a group of, say, three equal assessments, all
			// three are detached from this rule and the event types of all three are collected.
			if (result.size() > 1) {
				SimpleList assessedTypes = new SimpleList();
				System.out.println("Warning " + toInternalString(false) + " has same assessments " + result);
				Iterator it1 = result.iterator();
				while (it1.hasNext()) {
					ref = (EventAssessment) it1.next();
					tom.deletePersistentRelation(this, PRC.STDASSESSRULE_HAS_EVENTASSESS, ref);
					assessedTypes.addAll(tom.selectRelatedObjects(ref, PRC.EVENTASSESS_HAS_EVENTTY));
				}

				// create a new assessment
				EventAssessment ref1 = ref.shallowCopy(tom);
				// The copy is given the event types collected from the whole group.
				tom.updatePersistentRelation(ref1, PRC.EVENTASSESS_HAS_EVENTTY, assessedTypes.iterator());
				// Whatever getMatched returns, not necessarily the fresh copy, is what gets linked
				// to this rule.
				ref1 = ref1.getMatched(tom);

				tom.createPersistentRelation(this, PRC.STDASSESSRULE_HAS_EVENTASSESS, ref1);
				System.out.println("Info " + toInternalString(false) + " fixed");
			}

		}
	}

	public void prettyPrint(final LinkedList<PrettyPrintContainer> tores, final ObjectManager om, final Locale loc,
			final int level) {
		// For each assessment, its event types are printed at the given level and the assessment
		// itself one level deeper, so headers and bodies alternate in the output.
		EventType ET = null;
		Iterator it = getEventAssessments(om);
		EventAssessment ref = null;
		while (it.hasNext()) {
			ref = (EventAssessment) it.next();
			Iterator it1 = ref.getEventType(om);
			while (it1.hasNext()) {
				ET = (EventType) it1.next();
				PrettyPrintHelper.savePrettyPrint(ET, tores, om, loc, level);
			}
			PrettyPrintHelper.savePrettyPrint(ref, tores, om, loc, level + 1);
		} // while
	}

	public void setWizard(final boolean isWizard) {
		// Also writes boolean slot 0, keeping the field and the micro attributes in step.
		wizard = isWizard;
		getMicroAttributes().setBoolean(0, isWizard);
	}

	public void unlinkDBEntry(final DBEntry ref, final TransactionObjectManager tom)
			throws PersistentObjectIsLockedException {
		// Only the link from ref is removed; the rule itself is deleted with all its relations
		// once no other DB entry still links to it, so the last entry to let go removes it.
		tom.deletePersistentRelation(ref, PRC.DBENTRY_HAS_STDASSESSRULE, this);
		DBEntry ref1 = (DBEntry) tom.selectRelatedObject(this, PRC.DBENTRY_HAS_STDASSESSRULE, PartnerFrom.singleton());
		if (ref1 == null) {
			tom.deletePersistentObjectAndItsRelations(this);
		}
	} // unlinkDBEntry(ref, tom)

	public static IIterableIterator<StandardAssessmentRule> standardAssessmentRules(final ObjectManager om) {
		return om.selectGroup(POC.STDASSESSRULE);
	}

	public static StandardAssessmentRule standardAssessmentRule(final ObjectManager om, final int id) {
		return (StandardAssessmentRule) om.selectId(POC.STDASSESSRULE, id);
	}

	public IIterableIterator<EventAssessment> getEventAssessments(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.STDASSESSRULE_HAS_EVENTASSESS);
	}

	/**
	 * Gets the RuleBasedAssessment that holds this rule as an entry specific rule.
	 */
	public RuleBasedAssessment getUsingEntryRuleBasedAssessment(final ObjectManager om) {
		return (RuleBasedAssessment) om.selectRelatedObject(this, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
				PartnerFrom.singleton());
	}

	/**
	 * Gets the DBEntrys using this rule.
	 */
	public IIterableIterator<DBEntry> getUsingDBEntrys(final ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.DBENTRY_HAS_STDASSESSRULE, PartnerFrom.singleton());
	}

	/**
	 * Gets the RuleBasedAssessment using this rule.
	 */
	public RuleBasedAssessment getUsingRuleBasedAssessment(final ObjectManager om) {
		return (RuleBasedAssessment) om.selectRelatedObject(this, PRC.RULEBASEDMD_HAS_STDASSESSRULE,
				PartnerFrom.singleton());
	}
} // StandardAssessmentRule
