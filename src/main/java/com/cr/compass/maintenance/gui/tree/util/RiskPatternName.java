/*
 * Creates and looks up compensation rules ("patterns") and their linked assessment objects in the
 * persistent object pool, working only through object-manager relations. All creating overloads
 * end in the five-argument createNewCompensationRule. It links a new rule to the event level
 * description of the risk type's standard assessment method, attaches the risk level and
 * missing-info level, and creates a matching atomic event assessment; benefit compensations then
 * tie one result to a set of benefit types. The lookup methods walk the rules of an event level
 * description, find atomic assessments through a shared risk level or missing-info level, and pick
 * the rule whose compensations all carry the standard result. getPatternName turns a rule into
 * display text and toggles static PrettyPrintConfiguration flags around its print calls.
 */
package com.cr.compass.maintenance.gui.tree.util;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.ResultInfo;
import com.cr.compass.operational.assessment.RiskAssessment;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Helper class for patterns: <br>
 * methods to create pattern and find suitable pattern according to various
 * parameter.
 * 
 * @see com.cr.compass.knowledge.assessment.CompensationRule
 */
public class RiskPatternName {
	/**
	 * Lock shared by getAllAtomicEventAssessmentForCompensationRule and getAllCompensationRules;
	 * Java monitors are reentrant, so one locked method can call the other.
	 */
	private static Object mutal = new Object();

	/**
	 * Id of the MissingInfoLevel that the three-argument createNewCompensationRule selects for
	 * every new rule.
	 */
	static final int MISS_LEVEL_COMPLETE_ID = 0;

	/**
	 * Creates one BenefitCompensation and links it to the rule, to the result and to each benefit
	 * type in lbt; an empty lbt leaves a compensation with a result but no benefit types.
	 */
	public static void addBenefitCompensationToRule(
		TransactionObjectManager om,
		CompensationRule pattern,
		Result result,
		List<BenefitType> lbt) {

		BenefitCompensation bc =
			(BenefitCompensation) om.createPersistentObject(POC.BENCOMP);
		om.createPersistentRelation(pattern, PRC.COMPRULE_HAS_BENCOMP, bc);
		om.createPersistentRelation(bc, PRC.BENCOMP_HAS_RES, result);
		for (Iterator<BenefitType> iter = lbt.iterator(); iter.hasNext();) {
			om.createPersistentRelation(bc, PRC.BENCOMP_HAS_BENTY, iter.next());
		}
	}

	/**
	 * The missing-info level and event type are always linked; the risk level only when it is
	 * non-null.
	 */
	public static AtomicEventAssessment createAtomicEventAssessment(
		TransactionObjectManager om,
		EventType et,
		RiskLevel rl,
		MissingInfoLevel ml) {

		AtomicEventAssessment ret =
			(AtomicEventAssessment) om.createPersistentObject(POC.ATOMEVENTASSESS);
		om.createPersistentRelation(ret, PRC.ATOMEVENTASSESS_HAS_MISSLEVEL, ml);
		if (rl != null)
			om.createPersistentRelation(
				ret,
				PRC.ATOMEVENTASSESS_HAS_RISKLEVEL,
				rl);
		om.createPersistentRelation(ret, PRC.EVENTASSESS_HAS_EVENTTY, et);
		return ret;
	}

	/**
	 * Builds a new rule for rt/et from an existing one: it reuses the pattern's missing-info level
	 * but creates a fresh risk level, and groups the pattern's benefit types by result. Example:
	 * A->R1, B->R1, C->R2 gives {R1:[A,B], R2:[C]}, so the copy gets two benefit compensations.
	 */
	public static CompensationRule copyCompensationRule(
		TransactionObjectManager om,
		RiskType rt,
		EventType et,
		CompensationRule pattern) {
		MissingInfoLevel missLvl = pattern.getMissingInfoLevel(om);
		RiskLevel riskLvl = (RiskLevel) om.createPersistentObject(POC.RISKLEVEL);
		// The new level's value is set to its own integer id.
		riskLvl.setLevelValue(riskLvl.getIdInt());
		ResultInfo resInfo = pattern.getResultInfo(om);
		Set all = resInfo.getBenefitTypes();
		HashMap<Result, List<BenefitType>> resultToBenTySet =
			new HashMap<Result, List<BenefitType>>();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			BenefitType element = (BenefitType) iter.next();
			Result newResult = resInfo.getResult(element);
			// The first benefit type seen for a result creates that result's list; later ones with
			// the same result are appended to it.
			List list = resultToBenTySet.get(newResult);
			if (list == null) {
				list = new ArrayList<BenefitType>();
				resultToBenTySet.put(newResult, list);
			}
			list.add(element);
		}
		Result hmRes = null;
		HashMap<Result, List<BenefitType>> copyResult =
			new HashMap<Result, List<BenefitType>>();
		// Copies each entry into a second map; keys and list objects are shared with
		// resultToBenTySet, not duplicated.
		for (Iterator iter = resultToBenTySet.entrySet().iterator();
			iter.hasNext();
			) {
			Map.Entry element = (Map.Entry) iter.next();
			hmRes = (Result) element.getKey();
			List<BenefitType> resTo = (List<BenefitType>) element.getValue();
			copyResult.put(hmRes, resTo);
		}
		// The map overload creates one benefit compensation per entry, in HashMap iteration order.
		CompensationRule ret =
			RiskPatternName.createNewCompensationRule(
				om,
				rt,
				et,
				copyResult,
				missLvl,
				riskLvl);
		return ret;
	}

	/**
	 * Default rule: the REX system's standard result for all benefit types of the event type, the
	 * missing-info level with id MISS_LEVEL_COMPLETE_ID, and a fresh risk level.
	 */
	public static CompensationRule createNewCompensationRule(
		TransactionObjectManager om,
		RiskType rt,
		EventType et) {
		Result newResult = (AtomicResult) om.getREXSystem().getStandardResult(om);
		MissingInfoLevel missLvl =
			(MissingInfoLevel) om.selectId(POC.MISSLEVEL, MISS_LEVEL_COMPLETE_ID);
		RiskLevel riskLvl = (RiskLevel) om.createPersistentObject(POC.RISKLEVEL);
		riskLvl.setLevelValue(riskLvl.getIdInt());
		return RiskPatternName.createNewCompensationRule(
			om,
			rt,
			et,
			newResult,
			missLvl,
			riskLvl);
	}

	/**
	 * The rule is linked to the event level description, so getAllCompensationRules can find it
	 * later. When riskLvl is null, no risk level is attached to either the description or the
	 * rule.
	 */
	public static CompensationRule createNewCompensationRule(
		TransactionObjectManager om,
		RiskType rt,
		EventType et,
		MissingInfoLevel missLvl,
		RiskLevel riskLvl) {

		CompensationRule pattern =
			(CompensationRule) om.createPersistentObject(POC.COMPRULE);
		EventLevelDescription evtLevDes =
			(rt
				.getStdAssessMethod(om))
				.getEventLevelDescription(et, om);
		om.createPersistentRelation(
			evtLevDes,
			PRC.EVENTLEVELDESCR_HAS_COMPRULE,
			pattern);
		if (riskLvl != null) {
			om.createPersistentRelation(
				evtLevDes,
				PRC.EVENTLEVELDESCR_CONSISTOF_RISKLEVEL,
				riskLvl);
			om.createPersistentRelation(
				pattern,
				PRC.COMPRULE_HAS_RISKLEVEL,
				riskLvl);
		}
		om.createPersistentRelation(pattern, PRC.COMPRULE_HAS_MISSLEVEL, missLvl);

		// The returned assessment is not kept; getAllAtomicEventAssessmentForCompensationRule
		// finds it again through the shared risk level or missing-info level.
		RiskPatternName.createAtomicEventAssessment(om, et, riskLvl, missLvl);
		return pattern;
	}

	/**
	 * Every benefit type of the event type gets newResult in a single compensation.
	 */
	public static CompensationRule createNewCompensationRule(
		TransactionObjectManager om,
		RiskType rt,
		EventType et,
		Result newResult,
		MissingInfoLevel missLvl,
		RiskLevel riskLvl) {
		return createNewCompensationRule(
			om,
			rt,
			et,
			newResult,
			missLvl,
			riskLvl,
			new SimpleList(et.getBenefitTypes(om)));
	}

	public static CompensationRule createNewCompensationRule(
		TransactionObjectManager om,
		RiskType rt,
		EventType et,
		Result newResult,
		MissingInfoLevel missLvl,
		RiskLevel riskLvl,
		List<BenefitType> lbt) {
		// The rule and its atomic assessment must exist before a compensation can be linked to the
		// rule.
		CompensationRule ret =
			createNewCompensationRule(om, rt, et, missLvl, riskLvl);
		addBenefitCompensationToRule(om, ret, newResult, lbt);
		return ret;
	}

	/**
	 * Adds one benefit compensation per map entry; an empty map leaves the rule with no
	 * compensations.
	 */
	public static CompensationRule createNewCompensationRule(
		TransactionObjectManager om,
		RiskType rt,
		EventType et,
		HashMap<Result, List<BenefitType>> resultToBenTySet,
		MissingInfoLevel missLvl,
		RiskLevel riskLvl) {
		CompensationRule ret =
			createNewCompensationRule(om, rt, et, missLvl, riskLvl);

		Set<Map.Entry<Result, List<BenefitType>>> entrySetResultToBenTySet =
			resultToBenTySet.entrySet();
		for (Map.Entry<Result, List<BenefitType>> entry :
			entrySetResultToBenTySet) {
			RiskPatternName.addBenefitCompensationToRule(
				om,
				ret,
				entry.getKey(),
				entry.getValue());
		}

		return ret;
	}

	/**
	 * Returns the first rule, in the order the description yields them, that
	 * RiskAssessment.compensationRuleMatches accepts for ea; returns null if none match or the
	 * event type has no description.
	 */
	public static CompensationRule findCompensationRule(
		RiskType rt,
		EventType evt,
		AtomicEventAssessment ea,
		ObjectManager om) {
		Iterator it = null;
		CompensationRule ret = null;
		for (it = RiskPatternName.getAllCompensationRules(rt, evt, om);
			it.hasNext();
			) {
			CompensationRule crtmp = (CompensationRule) it.next();
			if (RiskAssessment.compensationRuleMatches(om, crtmp, ea)) {
				ret = crtmp;
				break;
			}
		}
		return ret;
	}

	/**
	 * With exactly one risk level on the pattern, this returns assessments linked to that level
	 * for evt. With none, it looks through the pattern's missing-info level and keeps only
	 * assessments that have no risk level and belong to rty. With two or more, it returns an empty
	 * list.
	 */
	public static List<AtomicEventAssessment> getAllAtomicEventAssessmentForCompensationRule(
		CompensationRule pattern,
		RiskType rty,
		EventType evt,
		ObjectManager om) {
		synchronized (mutal) {
			RiskLevel rl = null;
			MissingInfoLevel ml = null;

			List<AtomicEventAssessment> ret =
				new ArrayList<AtomicEventAssessment>();
			// Only the first two elements are read, which is enough to tell zero, one or several
			// risk levels apart.
			Iterator it = pattern.getRiskLevel(om);
			if (it.hasNext()) {
				rl = (RiskLevel) it.next();
				if (it.hasNext()) {
					// more than one risk level: no matching assessment
					return ret;
				}
			}
			if (rl == null) {
				ml = pattern.getMissingInfoLevel(om);
			}
			Iterator it2 = null;
			if (ml != null)
				it2 =
					om.selectRelatedObjects(
						ml,
						PRC.ATOMEVENTASSESS_HAS_MISSLEVEL,
						PartnerFrom.singleton());
			else
				it2 =
					om.selectRelatedObjects(
						rl,
						PRC.ATOMEVENTASSESS_HAS_RISKLEVEL,
						PartnerFrom.singleton());
			while (it2.hasNext()) {
				AtomicEventAssessment aea = (AtomicEventAssessment) it2.next();
				// Wraps the assessment's event types so contains can test for evt.
				if (new MaintArrayList(aea.getEventType(om)).contains(evt)) {
					if (rl != null) {
						ret.add(aea);
					} else {
						// no Risk Level == AtomicEventAssessment == "No Risk
						// Level"
						if (aea.getRiskLevel(om).hasNext())
							continue;
						if (aea.isMemberOfRiskType(rty, om))
							ret.add(aea);
					}

				}
			}
			return ret;
		}
	}

	/**
	 * Returns the rules attached to the event level description for evt, or an empty iterator when
	 * the standard assessment method has none for evt. The lock covers only the lookup; iteration
	 * happens after it is released.
	 */
	public static Iterator<CompensationRule> getAllCompensationRules(
		RiskType rt,
		EventType evt,
		ObjectManager om) {
		synchronized (mutal) {
			EventLevelDescription evtLevDscp =
				rt.getStdAssessMethod(om).getEventLevelDescription(
					evt,
					om);
			if (evtLevDscp == null)
				return Collections.<CompensationRule>emptyList().iterator();
			return evtLevDscp.getCompensationRules(om);
		}
	}

	/**
	 * Returns the first atomic event assessment belonging to the pattern, or
	 * null if there is none.
	 */
	public static AtomicEventAssessment getAtomicEventAssessmentForCompensationRule(
		CompensationRule pattern,
		RiskType rty,
		EventType evt,
		ObjectManager om) {
			// "First" follows the order in which selectRelatedObjects returned the assessments.
			List<AtomicEventAssessment> lae =
				RiskPatternName.getAllAtomicEventAssessmentForCompensationRule(
					pattern,
					rty,
					evt,
					om);
			if (lae.size() == 0)
				return null;
			return lae.get(0);
	}

	/**
	 * Returns the first rule whose benefit compensations all reference the standard result.
	 * Example: compensations [std, std] make part true and the rule is chosen; [std, other] breaks
	 * with part false. A rule with no compensations leaves part false, so it is never chosen.
	 */
	public static CompensationRule getCompRuleForStandardEventAssessment(
		RuleBasedAssessment rba,
		EventType evt,
		ObjectManager om) {
		Iterator it = null;
		Iterator it2 = null;
		CompensationRule ret = null;

		Result HasMD = (Result) om.getREXSystem().getStandardResult(om);

		// The risk type is the owner of rba through the RISKTY_HAS_STDASSESSMD relation.
		RiskType rt =
			(RiskType) om.selectRelatedObject(
					rba,
				PRC.RISKTY_HAS_STDASSESSMD,
				PartnerFrom.singleton());

		boolean found = false;
		boolean part = false;

		for (it = RiskPatternName.getAllCompensationRules(rt, evt, om);
			it.hasNext() && !found;
			) {
			CompensationRule crtmp = (CompensationRule) it.next();
			part = false;
			for (it2 = crtmp.getBenefitCompensation(om);
				it2.hasNext() && !found;
				) {
				BenefitCompensation bc = (BenefitCompensation) it2.next();
				// Compares by reference, so only the very object returned by getStandardResult
				// counts.
				if (bc.getResult(om) != HasMD) {
					part = false;
					break;
				}
				part = true;
			}
			if (part) {
				found = true;
				ret = crtmp;
			}
		}

		return ret;
	}

	/**
	 * Prints each benefit compensation's result per benefit type. If every result prints the same,
	 * ignoring case, only that text is returned. Otherwise, if all results are REQUEST or REACT
	 * members with one shared result type, the type name is put before the comma-separated list;
	 * in any other case the plain list is returned.
	 */
	public static String getPatternName(CompensationRule pattern, ObjectManager om) {
		String retStrPlain = "";
		String retStrWithType = "";
		ArrayList<BenefitType> bentys = new ArrayList<BenefitType>();

		ArrayList<String> resultSLPlain = new ArrayList<String>();
		ArrayList<String> resultSLWithType = new ArrayList<String>();

		Result aResult = null;
		String sResultPlain = null;
		String sResultWithType = null;
		String sOldResultPlain = null;

		boolean allTheSame = true;
		boolean allTypesTheSame = true;
		boolean allGroup = true;

		ArrayList<BenefitCompensation> allBenCompensations =
			new ArrayList<BenefitCompensation>();
		ArrayList<Result> allResults = new ArrayList<Result>();

		// This flag is static, so it stays on for every print until it is reset after the loop.
		PrettyPrintConfiguration.setSpecialResultPrintForCompensation(true);
		for (Iterator<BenefitCompensation> allBenComp =
			(Iterator<BenefitCompensation>) pattern.getBenefitCompensation(om);
			allBenComp.hasNext();
			) {
			BenefitCompensation bc = allBenComp.next();
			allBenCompensations.add(bc);
			aResult = (Result) bc.getResult(om);
			allResults.add(aResult);
			sResultPlain =
				PrettyPrintHelper.prettyPrintSingleLine(
					aResult,
					om,
					LanguageManager.getMainLocale());
			// sResultWithType is printed with setResultWithType(false); the flag is set back to
			// true afterwards, not to its earlier value.
			PrettyPrintConfiguration.setResultWithType(false);
			sResultWithType =
				PrettyPrintHelper.prettyPrintSingleLine(
					aResult,
					om,
					LanguageManager.getMainLocale());
			PrettyPrintConfiguration.setResultWithType(true);
			for (Iterator<BenefitType> iter = bc.getBenefitType(om);
				iter.hasNext();
				) {
				BenefitType element = iter.next();
				bentys.add(element);
				resultSLPlain.add(sResultPlain);
				resultSLWithType.add(sResultWithType);
			}

		}
		PrettyPrintConfiguration.setSpecialResultPrintForCompensation(false);

		retStrPlain = "";
		// Example: A->"x", B->"y" gives "A: x B: y " here and "A: x ,B: y " in the loop below.
		for (int i = 0; i < bentys.size(); i++) {
			BenefitType beTy = bentys.get(i);
			String resultAsString = resultSLPlain.get(i);
			retStrPlain +=
				beTy.getNameOrId() + ": " + resultAsString + " ";
		}
		retStrWithType = "";
		for (int i = 0; i < bentys.size(); i++) {
			BenefitType beTy = bentys.get(i);
			String resultAsString = resultSLWithType.get(i);
			retStrWithType +=
				beTy.getNameOrId() + ": " + resultAsString + " ";
			if (i + 1 < bentys.size()) {
				retStrWithType += ",";
			}
		}
		sResultPlain = "";
		// Prints each result again and compares it with the one before. With no compensations the
		// loop does not run, allTheSame stays true and "" is returned.
		for (int i = 0; i < allResults.size(); i++) {
			aResult = allResults.get(i);
			PrettyPrintConfiguration.setSpecialResultPrintForCompensation(true);
			sResultPlain =
				PrettyPrintHelper.prettyPrintSingleLine(
					aResult,
					om,
					LanguageManager.getMainLocale());
			PrettyPrintConfiguration.setSpecialResultPrintForCompensation(
				false);
			if (sOldResultPlain != null
				&& !sOldResultPlain.equalsIgnoreCase(sResultPlain)) {
				allTheSame = false;
			}
			sOldResultPlain = sResultPlain;
		}
		if (allTheSame) {
			return sResultPlain;
		}
		for (int i = 0; i < allBenCompensations.size(); i++) {
			aResult = allResults.get(i);
			// A single result outside both REQUEST and REACT leads to the plain list.
			if (!aResult.isInstanceOfGroup(POC.REQUEST)
				&& !aResult.isInstanceOfGroup(POC.REACT)) {
				allGroup = false;
			}
		}
		if (allGroup) {
			ResultType preservedResultType = null;
			for (int i = 0; i < allBenCompensations.size(); i++) {
				aResult = allResults.get(i);
				AtomicResult aRes = (AtomicResult) aResult;
				ResultType act = aRes.getResultType(om);
				if (preservedResultType == null)
					preservedResultType = act;
				// Result types are compared by reference; any difference drops the type prefix.
				if (preservedResultType != act)
					allTypesTheSame = false;
			}
			if (allTypesTheSame) {
				retStrWithType =
					preservedResultType.getNameOrId() + " " + retStrWithType;
				return retStrWithType;
			}
			return retStrPlain;
		} else {
			return retStrPlain;
		}
	}

	/**
	 * Rule-based methods that support direct compensation get a new direct-compensation
	 * assessment; all others go through the standard-result rule and its risk level.
	 */
	public static EventAssessment getStandardEventAssessment(
		RuleBasedAssessment stdAssess,
		EventType stdEt,
		DBEntry currentStdAssess,
		TransactionObjectManager om) {

		EventAssessment ret = null;

		if (stdAssess.supportsDirectCompensation())
			ret = RiskPatternName.getStandardEventAssessmentDirect(stdAssess, om);
		else
			ret =
				RiskPatternName.getStandardEventAssessmentRiskLevel(
					stdAssess,
					stdEt,
					om);
		return ret;
	}

	/**
	 * Creates a DIRECTCOMP assessment for all event types of the owning risk type, with the
	 * standard result, after setting a checkpoint on om, and returns what getMatched yields for
	 * it.
	 */
	private static EventAssessment getStandardEventAssessmentDirect(
		RuleBasedAssessment stdAssess,
		TransactionObjectManager om) {
		EventAssessment ret = null;
		RiskType rt =
			(RiskType) om.selectRelatedObject(
				stdAssess,
				PRC.RISKTY_HAS_STDASSESSMD,
				PartnerFrom.singleton());
		REXSystem rex = REXSystem.create(om);
		List<EventType> les = rt.getEventTypesForRisk(om);
		Result defResult = (Result) rex.getStandardResult(om);

		EventAssessment ea = null;

		om.setCheckPoint();
		ea = (EventAssessment) om.createPersistentObject(POC.DIRECTCOMP);
		om.updatePersistentRelation(
			ea,
			PRC.EVENTASSESS_HAS_EVENTTY,
			les.iterator());
		om.createPersistentRelation(ea, PRC.DIRECTCOMP_HAS_RES, defResult);
		ret = ea.getMatched(om);
		return ret;
	}

	/**
	 * Returns null when no rule has only standard-result compensations. Otherwise it reuses the
	 * atomic assessment linked to the rule's first risk level, or creates one linked to that level
	 * and to the rule's missing-info level.
	 */
	private static EventAssessment getStandardEventAssessmentRiskLevel(
		RuleBasedAssessment stdAssess,
		EventType stdEt,
		TransactionObjectManager om) {
		AtomicEventAssessment ret = null;
		CompensationRule cr =
			RiskPatternName.getCompRuleForStandardEventAssessment(
				stdAssess,
				stdEt,
				om);
		if (cr != null) {
			// A rule found here may have no risk level. Then there is no atomic assessment to
			// return and null is returned.
			Iterator itRl = cr.getRiskLevel(om);
			if (!itRl.hasNext())
				return null;
			// Only the first risk level of the rule is used.
			RiskLevel rl = (RiskLevel) itRl.next();

			ret =
				(AtomicEventAssessment) om.selectRelatedObject(
					 rl ,
					PRC.ATOMEVENTASSESS_HAS_RISKLEVEL,
					PartnerFrom.singleton());
			if (ret == null) {
				
				ret = (AtomicEventAssessment) om.createPersistentObject(POC.ATOMEVENTASSESS);
				om.createPersistentRelation(
						ret,
					PRC.ATOMEVENTASSESS_HAS_RISKLEVEL,
					rl );
				MissingInfoLevel ml =
					cr.getMissingInfoLevel(om) ;
				om.createPersistentRelation(
						ret,
					PRC.ATOMEVENTASSESS_HAS_MISSLEVEL,
					ml);
				
				
			}
		}

		return ret;
	}

	/**
	 * Collects the non-conditional event assessments reached through the
	 * standard assessment rules of the risk type for the given event type.
	 */
	public static Iterator<EventAssessment> getUsedDirectCompensations(
		RiskType rt,
		EventType evt,
		DBEntry dbe,
		ObjectManager om) {

		// Both maps hold each assessment as its own key and value. visitedEvtAss stops an
		// assessment reached by several rules from being walked twice, and usedEvtAss collects the
		// non-conditional results.
		HashMap<EventAssessment, EventAssessment> visitedEvtAss =
			new HashMap<EventAssessment, EventAssessment>();
		HashMap<EventAssessment, EventAssessment> usedEvtAss =
			new HashMap<EventAssessment, EventAssessment>();

		// - first get all single EventAssessments
		StandardAssessmentMethod sam = rt.getStdAssessMethod(om);
		// Only rule-based methods have standard assessment rules; any other method gives an empty
		// iterator.
		if (!sam.isInstanceOfGroup(POC.RULEBASEDMD))
			return usedEvtAss.values().iterator(); // return empty
		RuleBasedAssessment rba = (RuleBasedAssessment) sam;
		Iterator<StandardAssessmentRule> itStdAssRls = null;
		// A null dbe means all rules of the method; otherwise the rules are selected for that
		// entry.
		if (dbe == null)
			itStdAssRls = rba.getStdAssessmentRules(om);
		else
			itStdAssRls = rba.getStdAssessmentRules(dbe, om);
		while (itStdAssRls.hasNext()) {
			StandardAssessmentRule sar = itStdAssRls.next();
			EventAssessment ea = sar.getEventAssessment(om, evt);
			if (ea != null
				&& visitedEvtAss.get(ea) == null) {
				visitedEvtAss.put(ea, ea); // we do not want to visit this
																		// part twice
				// - stack of conditional parts
				// - push the main part
				// - pop the main part
				// push both sides, if conditional --> pop this
				// until no more is on the stack

				Stack<EventAssessment> st = new Stack<EventAssessment>();
				// Conditional trees are walked with an explicit stack: conditional parts are
				// pushed and non-conditional leaves are collected. Example: C1(true=A,
				// false=C2(true=B, false=D)) yields A, B and D, and neither C1 nor C2 is
				// collected.
				if (ea.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
					st.push(ea);
					ConditionalEventAssessment cea = null;
					EventAssessment ea2Test = null;
					do { // We want from conditional parts all the other parts
						cea = (ConditionalEventAssessment) st.pop();
						ea2Test = cea.getTruePart(om);
						if (ea2Test.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
							st.push(ea2Test);
						} else {
							// The key check keeps a leaf reached from several branches only once.
							if (usedEvtAss.get(ea2Test)
								== null) { // leave out the encapsulate conditional parts
								usedEvtAss.put(ea2Test, ea2Test);
							}
						}
						ea2Test = cea.getFalsePart(om);
						if (ea2Test.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
							st.push(ea2Test);
						} else {
							if (usedEvtAss.get(ea2Test)
								== null) { // leave out the encapsulate conditional parts
								usedEvtAss.put(ea2Test, ea2Test);
							}
						}
						ea2Test = cea.getTruePart(om);
						if (ea2Test.isInstanceOfGroup(POC.CONDEVENTASSESS)) {
							st.push(ea2Test);
						} else {
							if (usedEvtAss.get(ea2Test)
								== null) { // leave out the encapsulate conditional parts
								usedEvtAss.put(ea2Test, ea2Test);
							}
						}
					} while (!st.isEmpty());
				} else {
					// A non-conditional assessment is collected directly.
					if (usedEvtAss.get(ea)
						== null) { // leave out the encapsulate conditional parts
						usedEvtAss.put(ea, ea);
					}
				}
			}
		}
		// Values come back in HashMap order, not in the order the rules were read.
		Collection<EventAssessment> el = usedEvtAss.values();
		return el.iterator();
	}
	

}
