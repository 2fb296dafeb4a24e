/*
 * Consolidates the assessment results of a risk by applying its risk type's result rules in sorted
 * order. For each rule, consolidateRisk gathers the risk's local results and its open sub-risk
 * results, and checks the rule's level threshold. It then searches, by backtracking through
 * initBindings and findNextBinding, for combinations of results bound to the rule's parameters,
 * evaluates the rule condition for each combination, and fires the rule to create a consolidated
 * result or to mark bound results as subsumed. The binding slots store indices into openResults,
 * so the slots and that list must stay in step for the whole of one rule. A separate static path
 * merges unknown-field requests by case object into RequestOfInformation results.
 */
package com.cr.compass.operational.assessment;

import com.cr.compass.general.BoolValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.ResultReference;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.LeanMap;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleOrderedMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The search state lives in instance fields that are shared by the private helpers during one
 * consolidateRisk call, so one instance serves one evaluation at a time.
 */
public class ResultRuleEvaluator {
    
    private Proposal proposal;
    /**
     * Holds one reusable binding per rule parameter, plus one more slot for the subsuming result
     * of a subsumption rule. create fills all 21 slots, and init resets a slot for each rule.
     */
    private ResultRuleBinding[] ruleParameter = new ResultRuleBinding[21];
    /**
     * Holds the results the current rule may bind. Binding slots refer to entries by their index
     * in this list, so the list must not be replaced while a rule's bindings are in use.
     */
    private List<TransientAtomicResult> openResults;
    /**
     * Collects every result touched by a firing of the current rule, so that later bindings of the
     * same rule never reuse it. It is cleared before each rule.
     */
    private HashSet<TransientAtomicResult> usedInPreviousFirings = new HashSet();
    /**
     * Gives the count of slots in use in ruleParameter for the current rule, including the extra
     * subsumption slot when there is one.
     */
    private int parameterNumber;
    
    /**
     * Reports whether any slot's bound result index differs from the one it held before its last
     * setResultBinding. findNextBinding uses this to stop when a search produces the same binding
     * again, which would otherwise repeat the loop in consolidateRisk forever.
     */
    private boolean changeToLastBinding() {
        for (int i = 0; i < parameterNumber; i++) {
            ResultRuleBinding paBinding = ruleParameter[i];
            if (paBinding.lastMatch != paBinding.currentMatchIndexOpenResults)
                return true;
        }
        return false;    
    }
    
	/**
	 * Applies every result rule of the risk's type and returns the highest result level among the
	 * results that are still not subsumed afterwards.
	 */
	public ResultLevel consolidateRisk(Risk risk) {
        ResultRule rule;
        ResultLevel maxlevel;


		if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_CONSOLIDATION, 
                                          risk, 1);

        Proposal prop = this.proposal;
        ObjectManager objman = prop.getObjectManager();
        RiskType riskType = risk.getRiskType();

        Iterator iter = riskType.getSortedResultRuleList(objman);
        List subRiskResults = risk.getOpenSubRiskResults();
        while (iter.hasNext()) {
            rule = (ResultRule) iter.next();
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.START_RESULTRULE, rule, 1);
            }

            // This list is rebuilt for each rule because earlier rules may have added consolidated
            // results to the risk or subsumed some of them.
            ArrayList<TransientAtomicResult> allResults = new ArrayList<>();
            risk.addLocalAtomicResults(allResults, false);
            allResults.addAll(subRiskResults);
            openResults = allResults;

            ResultLevel threshold = rule.getResultLevel(objman);
            ResultLevel currentResultLevel = null;
            boolean thresholdMet;
            // A rule with no level runs unconditionally. Otherwise it runs only while its level is
            // greater than or equal to the current maximum level of the non-subsumed results.
            if (threshold == null)
                thresholdMet = true;
            else {
                currentResultLevel = getCurrentResultLevel(objman, openResults.iterator());
                thresholdMet = threshold.isGreaterEqualTo(currentResultLevel);
            }
            boolean condTrue; 
            if (thresholdMet) {
                List<ResultRuleParameter> parameter = rule.getSortedResultParameterList(objman);
                parameterNumber = parameter.size();
                EvaluationContext evalContext 
                        = risk.getEvalContext().copy(prop);
                // The evaluation context is a copy, so the variables declared for the parameters
                // and their bindings stay local to this rule.
                for (int k = 0; k < parameterNumber; k++) {
                    ResultRuleParameter resRulePa = parameter.get(k);
                    if (JLog.isTraceInfo()) {
                        JLog.info(new LogText("trying resRuPa"), resRulePa, 1);
                    }
                    ruleParameter[k].init(objman,
                             resRulePa.getResult(objman),
                             resRulePa.getRiskType(objman),
                             resRulePa.isSelectAll(),
                             resRulePa.isDoNotSuppress(),
                             resRulePa.getSerialNumber(),
                             resRulePa.getMinMatchesForFiring(),
                             resRulePa.isNoMoreRelevantForIf());
                    evalContext.addVars(resRulePa);
                }

                // A subsumption rule gets one extra binding for a result of the rule's own result
                // type, within the same risk type. fireRule treats the result bound to that last
                // slot as the one that subsumes the others.
                if (rule.isSubsumptionRule()) {
                    ResultRuleBinding ruleBinding = ruleParameter[parameterNumber];
                    ruleBinding.init( objman, rule.getResult(objman), riskType, false, 
                                      false, 0, 0, false);
                    ruleBinding.addVariableToContext(evalContext);
                    parameterNumber++;
                }
                usedInPreviousFirings.clear();

                // Finds the first complete combination. If any parameter has no usable match, the
                // loop body never runs.
                boolean nextBinding = initBindings(0, evalContext); 
                while (nextBinding) {
                    if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.START_RESULTBINDING, 1);
                    
                    if (JLog.isTraceInfo()) logCurrentBinding();
                    
                    ValueDescription condition = rule.getCondition(objman);
                    if (condition == null)
                        condTrue = true;
                    else {
                        BoolValue condValue; 
                        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.CHECK_COND);
                        condValue = (BoolValue) condition.evaluate(evalContext);
                        // An unknown condition value counts as false, so the rule does not fire
                        // for this binding.
                        if (Value.isUnknown(condValue)) {
                            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.UNEXPECTED_UNKNOWN);
                            condTrue = false;
                        } else {
                            condTrue = condValue.getValue();
                            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.COND_EVALUATED_TO, 
                                                            condValue);
                        }
                    }
                    if (condTrue) 
                        fireRule(rule, evalContext, risk);
                    if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_RESULTBINDING, -1);
                    // After a firing, the search restarts from the first column, because the fired
                    // results are now excluded by usedInPreviousFirings. Otherwise it backtracks
                    // to the next alternative.
                    nextBinding = findNextBinding(evalContext, rule, condTrue);
                }       
            } else
                if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.FAILED_THRESHOLD,
                                                currentResultLevel, threshold);
            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_RESULTRULE, rule, -1);

        } //while there are more result rules

        //determine the new risk result level
        ArrayList<TransientAtomicResult> allResults = new ArrayList<>();
        // The level is recomputed from a fresh list, because the last rule's firings may have
        // changed which results are subsumed.
        risk.addLocalAtomicResults(allResults, false);
        allResults.addAll(subRiskResults);
        openResults = allResults;
        maxlevel = getCurrentResultLevel(objman, openResults.iterator());

        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsAssess.END_CONSOLIDATION, 
                                          risk, -1);
        return maxlevel;
	}

    /**
     * Groups open results whose type collects unknown fields and has no result attribute types,
     * then creates one RequestOfInformation per case object for each group of several results, and
     * subsumes the original results under it.
     */
    public static void consolidateUnknownFields(Risk rsk, Proposal proposal) {

        MissingInfoCollection miCol;
        MissingInfoCollection coUnknownFields = null;

        ObjectManager objMan = proposal.getObjectManager();

        OrderedSimpleSet atResList = rsk.getOpenResults();
        
        // first collect missing info in a map ResType -> AtomicResultList
        SimpleOrderedMap miResMap = new LeanMap();
        for (Iterator it = atResList.iterator(); it.hasNext();) {
            TransientAtomicResult atRes 
                = (TransientAtomicResult) it.next();
            ResultType resType = atRes.getResultType();
            // Only results with a non-empty missing-info collection are grouped; the map is keyed
            // by result type and keeps one list per type.
            if (resType.isCollectUnknownFields() 
                && !resType.getResultAttributeTypes(objMan).hasNext()) {
                miCol = atRes.getUnknownFields();
                if (miCol != null && miCol.getMissingInfos().hasNext()) {
                    miCol.moveToDisplayCaseObject(proposal);
                    List atResSubListForType = (List) miResMap.get(atRes.getResultType());
                    if (atResSubListForType == null) {
                        atResSubListForType = new SimpleList();
                        miResMap.put(atRes.getResultType(), atResSubListForType);
                    }
                    atResSubListForType.add(atRes);
                }
            }
        }
        Iterator typeIt = miResMap.getValues();
        while(typeIt.hasNext()) {
            List atResSubList = (List) typeIt.next();
            TransientAtomicResult sampleAtRes
                = (TransientAtomicResult) atResSubList.get(0);
            // A single result that refers to only one case object needs no merging; its missing
            // infos are only sorted by case object.
            if (atResSubList.size() == 1 
                && sampleAtRes.getUnknownFields()
                .getCaseObjects().size() == 1) {
                // this is the trivial case BUT we might want to differentiate between report types
                sampleAtRes.getUnknownFields().caseObjectSort();
                continue;
            } 
            ResultType resType = sampleAtRes.getResultType();
            // always merge them
            miCol = MissingInfoCollection.create(proposal);
            // The missing infos of all results of this type are merged into one collection and
            // sorted by case object, so that infos of the same case object are adjacent.
            Iterator it = atResSubList.iterator();
            while (it.hasNext()) {
                TransientAtomicResult atRes
                    = (TransientAtomicResult) it.next();
                miCol.merge(atRes.getUnknownFields());
            }
            miCol.caseObjectSort();
            CaseObject co = null;
            RequestOfInformation consolidatedResult = null;
            Iterator mit = miCol.getMissingInfos();
            while (mit.hasNext()) {
                MissingInfo mi = (MissingInfo) mit.next();
                // A new case object starts a new RequestOfInformation, and the previous one is
                // finished first. For example, with sorted infos A1, A2, B1, two requests are
                // created: one for A holding two infos, and one for B holding one. The comparison
                // is by identity, so the grouping relies on the sort placing equal case objects
                // together.
                if (co == null || co != mi.getCaseObject()) {
                    if (consolidatedResult != null) {
                        subsumeConsolidatedUnknownResults(consolidatedResult, 
                                           coUnknownFields, atResSubList); 
                    } 
                    co = mi.getCaseObject();
                    consolidatedResult = RequestOfInformation.create(proposal);
                    consolidatedResult.setResultType(resType);
                    rsk.addResult(consolidatedResult);
                    coUnknownFields = MissingInfoCollection.create(proposal);
                    consolidatedResult.setUnknownFields(coUnknownFields);
                }
                coUnknownFields.add(mi);
            }
            // Finishes the request for the last case object, which the loop leaves open.
            subsumeConsolidatedUnknownResults(consolidatedResult, 
                                               coUnknownFields, atResSubList);
        }                   
    }

	  /**
	   * Fills all 21 binding slots up front, so that the rule loop only re-initialises them and
	   * never allocates them.
	   */
	  public static ResultRuleEvaluator create(Proposal proposal) {

        ResultRuleEvaluator result = new ResultRuleEvaluator();
		
		for (int i = 0; i < 21; i++)
			result.ruleParameter[i] = new ResultRuleBinding();
        result.proposal = proposal;

		return result;
	}


    /**
     * Despite its name, firstBinding carries whether the rule just fired. If it did, the search
     * restarts from column 0. If it did not, the last non-select-all column is advanced to its
     * next usable match, and the later columns are rebuilt. Select-all columns have no
     * alternatives, so they are skipped.
     */
    private boolean findNextBinding(EvaluationContext evalContext, ResultRule rule, 
                                      boolean firstBinding) {
        boolean findNext = false;
        if (firstBinding) 
            findNext = initBindings(0, evalContext);
        else {
            //search binding for last parameter that is not select all
            int k = parameterNumber;
            while (k>0 && !findNext) {
                k--;
                findNext = false;
                ResultRuleBinding paBinding = ruleParameter[k];
                if (!paBinding.selectall) {
                    int matchIndex = paBinding.currentMatch + 1;
                    // A candidate is skipped when it is subsumed, when an earlier column already
                    // holds it, or when an earlier firing used it. For example, if matches are
                    // [2,5,7], currentMatch is 0, and index 5 is bound in an earlier column, then
                    // index 7 is tried next.
                    while (!findNext && matchIndex < paBinding.numberMatchingResults) { 
                        TransientAtomicResult atRes = 
                                    openResults.get(paBinding.matchingResults[matchIndex]);
                        if (!atRes.isSubsumed() 
                                && !resultBound(paBinding.matchingResults[matchIndex], k)
                                && !usedInPreviousFirings.contains(atRes)) {
                            // next result that is not bound yet
                            setResultBinding(matchIndex, evalContext, paBinding);
                            findNext = initBindings(k+1, evalContext);
                        }
                        matchIndex++;
                    } 
                }
            }
        }
        // A found binding only counts if some slot changed its result index; otherwise the search
        // ends.
        return findNext && changeToLastBinding();
    }

    /**
     * A consolidation rule creates a new result from the rule's result description, and every
     * parameter is processed. Otherwise the result bound in the last slot is taken as the
     * subsuming result and is left out of processing. Every processed result is recorded in
     * usedInPreviousFirings; it may also be marked obsolete for conditions, or be queued for
     * suppression.
     */
    private void fireRule(ResultRule rule, EvaluationContext evalContext, 
                                Risk risk) {

        Proposal prop = this.proposal;
        ObjectManager objman = prop.getObjectManager();
        int paNum;
        TransientAtomicResult subsumingResult;
        SimpleList doSuppress = new SimpleList();
        TransientAtomicResult result;
        ResultRuleBinding paBinding;

        if (rule.isConsolidationRule()) {
            paNum = parameterNumber; 
            result = (TransientAtomicResult) rule.getResult(objman)
                                        .evaluate(evalContext, null, null, false);
            risk.addResult(result);
            result.setCreatedByResultRule(rule);
            if (JLog.isTraceInfo()) 
                JLog.info(LogTextConstantsAssess.CREATED_CONS_RESULT, result);
        } else {
            paNum = parameterNumber - 1; 
            paBinding = ruleParameter[parameterNumber-1];
            result = openResults.get(paBinding.matchingResults[paBinding.currentMatch]);
            if (JLog.isTraceInfo()) 
                JLog.info(LogTextConstantsAssess.FOUND_SUBSUMING_RESULT, result);
        }
        subsumingResult = result;

        for (int k = 0; k < paNum; k++) {
            paBinding = ruleParameter[k];

            if (paBinding.selectall) {
                for (int i = 0; i < paBinding.numberMatchingResults; i++) {
                    result = openResults.get(paBinding.matchingResults[i]);
                    if (paBinding.suppress)
                        doSuppress.add(result);
                    if (paBinding.noMoreIfRelevant) {
                        result.setObsoleteByResultRule(true);
                        if (JLog.isTraceInfo())
                            JLog.info(result, LogTextConstantsAssess.RES_NOT_CONSIDERED_IN_IF, result);
                    }
                    usedInPreviousFirings.add(result);
                }

            } else {
                result = openResults.get(paBinding.matchingResults[paBinding.currentMatch]);
                if (paBinding.suppress)
                    doSuppress.add(result);
                if (paBinding.noMoreIfRelevant) {
                    result.setObsoleteByResultRule(true);
                    if (JLog.isTraceInfo())
                        JLog.info(result, LogTextConstantsAssess.RES_NOT_CONSIDERED_IN_IF, result);
                }
                usedInPreviousFirings.add(result);
            }
        }

        // Suppression is applied only after all slots are processed, so that subsumption does not
        // change what the other slots see during the loop.
        Iterator it = doSuppress.iterator();
        while (it.hasNext()) {
            result = (TransientAtomicResult) it.next();
            result.setSubsumedBy(subsumingResult, rule);
            if (JLog.isTraceInfo())
                JLog.info(subsumingResult, LogTextConstantsAssess.SUBSUMES, result);
        }
    }


    /**
     * Starts from the standard result level and raises it to the maximum level of each
     * non-subsumed result. An empty iterator yields the standard level.
     */
    public ResultLevel getCurrentResultLevel(ObjectManager objMan,
                                                     Iterator<TransientAtomicResult> it) {
        ResultLevel curMaxLevel
            = ResultLevel.getStandardResultLevel(objMan);
        while (it.hasNext()) {
            TransientAtomicResult atRes 
                = it.next();
            //take into account only results that are not subsumed
            if (!atRes.isSubsumed()) 
                curMaxLevel = curMaxLevel.getMaxLevel(
                    atRes.getResultLevel(objMan));
        }
        return curMaxLevel;
    }

    /**
     * Recursively binds column and all later columns. It returns true once every column holds a
     * binding that respects the earlier ones. The match description is evaluated in the context,
     * so it can depend on variables bound by earlier columns.
     */
    private boolean initBindings(int column, EvaluationContext evalContext) {

        TransientAtomicResult result;
        // Reaching past the last column means a complete combination has been found.
        if (column >= parameterNumber) 
            return true;

        ResultRuleBinding paBinding = ruleParameter[column];

        paBinding.numberMatchingResults = 0;
        AtomicResult evalResult = (AtomicResult) paBinding.resultDescription.evaluateToMatchDescription(
                        evalContext, null, null);
        int openResultsIndex = 0;
        Iterator atResIt = openResults.iterator();
        while (atResIt.hasNext()) {

            result = (TransientAtomicResult) atResIt.next();

            if (!result.isSubsumed() 
                    && !resultBound(openResultsIndex, column)
                    && !usedInPreviousFirings.contains(result)
                    && result.matchesDescription(evalResult, paBinding.riskType, proposal)) {
                // This stores the index in openResults, not the result, so resultBound and
                // setResultBinding can compare and look up results by position.
                paBinding.matchingResults[paBinding.numberMatchingResults] = openResultsIndex;
                paBinding.numberMatchingResults++;
            }
            openResultsIndex++;
        }//while there are more results                

        int matchIndex = 0;
        boolean success = false;
        // A select-all column binds all of its matches at once and needs at least minSetSize of
        // them. It has no alternatives, so a failure in a later column is not retried here.
        if (paBinding.selectall) {
            // all "bindings" are bound in a single binding
            if (paBinding.numberMatchingResults < paBinding.minSetSize)
                // no success
                success = false;
            else {
                setResultBinding(matchIndex, evalContext, paBinding);
                success = initBindings(column+1, evalContext);
            }
        } else {
            // Tries each match in order until the later columns can also be bound. For example, if
            // column 0 matches indices [2,5] and column 1 only matches index 2, then binding 2 in
            // column 0 leaves column 1 empty, so index 5 is used in column 0 instead.
            while (!success && matchIndex < paBinding.numberMatchingResults) { 
                setResultBinding(matchIndex, evalContext, paBinding);
                success = initBindings(column+1, evalContext);
                matchIndex++;
            }
        }
        return success;
    }

    /**
     * Parameter positions are logged starting at 1; a select-all slot logs every result it
     * matched.
     */
    private void logCurrentBinding() {
        for (int i = 0; i < parameterNumber; i++) {
            ResultRuleBinding paBinding = ruleParameter[i];
            TransientAtomicResult result;
            if (paBinding.selectall) {
                if (JLog.isTraceInfo())  
                    JLog.info(LogTextConstantsAssess.RESULTRULEPA, new LogText(i+1), LogTextConstantsAssess.BOUND_TO);
                for (int j = 0;j < paBinding.numberMatchingResults; j++) {
                    result = 
                            openResults.get(paBinding.matchingResults[j]);
                    if (JLog.isTraceInfo()) JLog.info(result);
                }
            } else {
                result = 
                            openResults.get(paBinding.matchingResults[paBinding.currentMatch]);
                if (JLog.isTraceInfo())  
                    JLog.info(LogTextConstantsAssess.RESULTRULEPA, new LogText(i+1), LogTextConstantsAssess.BOUND_TO, result);
            }
        }
    }

    /**
     * Reports whether the result at resultIndex is already held by a column before column. A
     * select-all column holds all of its matches, and any other column holds only its current one.
     */
    private boolean resultBound(int resultIndex, int column) {
        ResultRuleBinding paBinding;
        for (int i = 0; i < column; i++) {
            paBinding = ruleParameter[i];
            if (paBinding.selectall) {
                for (int j = 0;j < paBinding.numberMatchingResults; j++) {
                    if (paBinding.matchingResults[j] == resultIndex)
                        return true;
                }
            } else {
                if (paBinding.matchingResults[paBinding.currentMatch] == resultIndex)
                    return true;
            }
        }
        return false;
    }

    /**
     * Binds the slot's variable in the context and records the previous index in lastMatch for
     * changeToLastBinding.
     */
    private void setResultBinding(int matchIndex, EvaluationContext evalContext, 
                                  ResultRuleBinding paBinding) {
        paBinding.currentMatch = matchIndex;

        if (paBinding.selectall) {
            paBinding.lastMatch = paBinding.currentMatchIndexOpenResults;
            paBinding.currentMatchIndexOpenResults = 0;
            SimpleList resultReferences = new SimpleList();
            //get all open result references matching description
            TransientAtomicResult atRes = null;
            // Callers here always pass 0, so the list covers every match of the slot.
            for (int j = matchIndex; j < paBinding.numberMatchingResults; j++) {
                ResultReference resRef = ResultReference.create(proposal);
                atRes = openResults.get(paBinding.matchingResults[j]);
                resRef.setResult(atRes);
                resultReferences.add(resRef);
            }
            ListValue listValue = ListValue.create(proposal);
            listValue.addElements(proposal, resultReferences.iterator());
            evalContext.setVariableBinding(listValue, 
                    paBinding.dataType, Variable.VARTYPE_RESULT, paBinding.paIdNumber);
            // The risk binding uses the risk of the last listed result, or null when the slot has
            // no matches.
            Risk atRisk = null;
            if (atRes != null) 
                atRisk = atRes.getRisk();
            evalContext.updateResultVarRiskBindings(atRisk, paBinding.paIdNumber);
        } else {
            ResultReference resRef = ResultReference.create(proposal);
            // lastMatch must be saved before currentMatchIndexOpenResults is overwritten, or
            // changeToLastBinding could not see the change.
            paBinding.lastMatch = paBinding.currentMatchIndexOpenResults;
            paBinding.currentMatchIndexOpenResults 
                    = paBinding.matchingResults[matchIndex];
            TransientAtomicResult atRes 
                        = openResults.get(paBinding.currentMatchIndexOpenResults);
            resRef.setResult(atRes);
            evalContext.setVariableBinding(resRef, 
                            paBinding.dataType, Variable.VARTYPE_RESULT, paBinding.paIdNumber);
            evalContext.updateResultVarRiskBindings(atRes.getRisk(),
                            paBinding.paIdNumber);
        }
    }

    /**
     * Marks each not-yet-subsumed result of the group as subsumed by the consolidated request when
     * that request's collection contains the result's first missing info. No rule is recorded for
     * this subsumption.
     */
    private static 
    void subsumeConsolidatedUnknownResults(TransientAtomicResult result, 
                                            MissingInfoCollection mis, 
											List<TransientAtomicResult> atResSubList) {
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.CREATED_CONS_RESULT, result);
        Iterator it = atResSubList.iterator();
        while (it.hasNext()) {
            TransientAtomicResult atRes 
                = (TransientAtomicResult) it.next();
            // Skipping results that are already subsumed means each original result is subsumed by
            // at most one of the requests created for its group.
            if (atRes.isSubsumed()) continue;
            MissingInfo mi = atRes.getUnknownFields().getMissingInfos().next();
            if (mis.contains(mi)) {
                atRes.setSubsumedBy(result, null);
                if (JLog.isTraceInfo())
                    JLog.info(result, LogTextConstantsAssess.SUBSUMES, atRes);
            }
        }
    }
}
