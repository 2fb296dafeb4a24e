/*
 * Turns each case's result XML into evidence counts for a statistical report covering all cases.
 * initializeColumnsAndBenefits must run first, since it builds the output columns, output lines
 * and the empty hashCount table. For each case, parseResultString indexes the root's children into
 * case risks, objects and relations, asks ContextGenerator for grouped result nodes, and passes
 * each result child to countResult. countResult fills a fresh EvidenceCounter per call and merges
 * it into hashCount through addCounterToHashCount, so totals build up across all parsed cases.
 * getListGenerator then hands the finished table to EvidenceListGenerator for output.
 */
package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.operational.casexml.CaseXMLConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Title: EvidenceAllCasesReport
 * </p>
 * 
 * <p>
 * Description: Contains a string representation of the Evidence Report for All
 * Cases.
 * </p>
 */
public class EvidenceAllCasesReport extends Report implements CaseXMLConstants {

    /**
     * Field to store current count information.
     */
    protected EvidenceCounter evCounter;

    /**
     * The constructor passes all arguments to the Report constructor.
     * @param reportIndex String
     * @param dcm DatabaseCaseManager
     * @param pathList String
     * @param pathSchemas String
     * @param locale Locale
     * @param startDate Date
     * @param endDate Date
     * @param colFile File
     * @param outLinesFile File
     */
    public EvidenceAllCasesReport(String reportIndex,
            DatabaseCaseManager dcm,
            String pathList,
            String pathSchemas,
            Locale locale,
            Date startDate,
            Date endDate,
            File colFile,
            File outLinesFile) {

        // All state is set up by Report; the count tables stay null until
        // initializeColumnsAndBenefits is called.
        super(reportIndex, 
                dcm, 
                pathList, 
                pathSchemas, 
                locale, 
                startDate,
                endDate,
                colFile, 
                outLinesFile);
    }

    /**
     * Adds counter to the entire counters hash based on key. If the key exists,
     * adds the source value to the element retrieved and reinserts into the
     * hashtable; otherwise inserts directly into the hashtable.
     * @param key Integer
     * @param source EvidenceCounter
     * @param target Hashtable
     */
    protected void addCounterToHashCount(
            Integer key,
            EvidenceCounter source,
            Hashtable target) {

        EvidenceCounter insert;
        // Merging requires both counters to hold an entry for every questionnaire id of the output
        // columns, as EvidenceCounter's constructor creates them from the same list; a missing
        // entry would fail with a NullPointerException at the getHashPerRiskTypeID calls.
        if (target.containsKey(key)) {

            EvidenceCounter targetEvCounter = (EvidenceCounter) target.
                    get(key);

            // The cast assumes outCol was built by EvOutputColumns.createOutputColumns, as
            // initializeColumnsAndBenefits does.
            ArrayList columnIds = ((EvOutputColumns) this.
                    getOutCol()).getQuestionnaireIDs();
            
            for(Integer questionnaireId : (ArrayList<Integer>) columnIds) {
                PaarIntegerHashMap targetQuestionnaireEvidences = (PaarIntegerHashMap) (targetEvCounter.getCountList().get(questionnaireId));
                PaarIntegerHashMap sourceQuestionnaireEvidences = (PaarIntegerHashMap) (source.getCountList().get(questionnaireId));

                HashMap targetEvidencesPerRiskTypeId = targetQuestionnaireEvidences.getHashPerRiskTypeID();
                HashMap sourceEvidencesPerRiskTypeId = sourceQuestionnaireEvidences.getHashPerRiskTypeID();

                // The union makes a risk type present in only one of the two maps still appear in
                // the result, keeping its own count rather than being dropped.
                HashSet riskTypeIdsToWorkwith = new HashSet(targetEvidencesPerRiskTypeId.keySet());
                riskTypeIdsToWorkwith.addAll(sourceEvidencesPerRiskTypeId.keySet());

                for (Integer riskTypeId : (HashSet<Integer>) riskTypeIdsToWorkwith) {
                    int evidencesCountPerRiskTypeId = 0;

                    if(targetEvidencesPerRiskTypeId.containsKey(riskTypeId)) {
                        if(sourceEvidencesPerRiskTypeId.containsKey(riskTypeId)){
                            // Example: the target holds 2 evidences for a risk type and the source
                            // holds 1, so 3 is stored for it.
                            evidencesCountPerRiskTypeId = (Integer) targetEvidencesPerRiskTypeId.get(riskTypeId) + (Integer) sourceEvidencesPerRiskTypeId.get(riskTypeId);
                        } else {
                            evidencesCountPerRiskTypeId = (Integer) targetEvidencesPerRiskTypeId.get(riskTypeId);
                        }
                    } else {
                        evidencesCountPerRiskTypeId = (Integer) sourceEvidencesPerRiskTypeId.get(riskTypeId);
                    }
                    // The sum is written into the map taken from the target counter; the source
                    // counter's maps are only read.
                    targetEvidencesPerRiskTypeId.put(riskTypeId, new Integer(evidencesCountPerRiskTypeId));                    
                }
                
                targetQuestionnaireEvidences.setHashPerRiskTypeID(
                        targetEvidencesPerRiskTypeId);
                
                // The per-questionnaire total is added separately from the per-risk-type counts,
                // so both stay in step only if every counted evidence raised both.
                targetQuestionnaireEvidences.setCounterAll(new Integer(
                        targetQuestionnaireEvidences.getCounterAll()
                        .intValue() + 
                        sourceQuestionnaireEvidences.getCounterAll().intValue()));
                
                targetEvCounter.getCountList().put(questionnaireId, 
                        targetQuestionnaireEvidences);

            }
           
            // Case and evidence totals are summed too, so merging a counter that has caseTotal 0
            // and total 1 raises only the evidence total.
            targetEvCounter.setCaseTotal(targetEvCounter.getCaseTotal() +
                    source.getCaseTotal());
            targetEvCounter.setTotal(targetEvCounter.getTotal() + source.getTotal());
            insert = targetEvCounter;

        }
        else {
            // With no entry under the key, the source object itself becomes the stored counter,
            // and later merges add into it.
            insert = source;
        }

        target.put(key, insert);

    }

    /**
     * Counts the evidences of a result node into a new EvidenceCounter: adds 1
     * to the total if this is the first counted evidence, and 1 to the
     * appropriate slot(s) per questionnaire and risk type. The counter is then
     * added to the given result table.
     * @param resultNode Node
     * @param benefitId Integer
     * @param benefitRiskId String
     * @param countKey Hashtable
     * @param currentResult Hashtable
     * @param benefitRiskTypeId int
     * @param countedResult boolean
     * @return boolean
     */
    protected boolean countResult(Node resultNode,
            Integer benefitId,
            String benefitRiskId,
            Hashtable countKey,
            Hashtable currentResult,
            int benefitRiskTypeId,
            boolean countedResult) {

        boolean toBeCounted = true;
        boolean evidenceFound = false;
        // The fresh counter starts with a zero slot for each configured questionnaire and risk
        // type plus the OTHER risk type, so the increment below always finds an existing Integer.
        EvidenceCounter targetCounter = new EvidenceCounter(((EvOutputColumns)this.
                getOutCol()).getQuestionnaireIDs(),
                ((EvOutputColumns)this.getOutCol()).getRiskTypeIDs());

        // Evidences are only counted for result nodes that have children, pass resultHasToCount
        // and belong to the overall risk type; resultHasToCount is reached only when children
        // exist.
        if (!(resultNode.hasChildNodes() && this.resultHasToCount(resultNode)) ||
                benefitRiskTypeId != Constants.OVERALL_RISK_TYPE_ID.intValue())
            toBeCounted = false;

        NodeList evChildren;
        if (toBeCounted) {
            evChildren = resultNode.getChildNodes();
            for (int j = 0; j < evChildren.getLength(); j++) {
                Node evidenceNode = evChildren.item(j);

                // Any child that lacks the expected attributes or structure, such as a text node
                // whose getAttributes is null or a non-numeric Id, throws and is skipped by the
                // empty catch, so one bad evidence does not stop the loop.
                try {
                    String attributeType = evidenceNode.getAttributes().
                            getNamedItem("ResultAttributeTypeId").
                            getNodeValue();

                    // Only evidences with ResultAttributeTypeId 1, 9 or 10 are counted; every
                    // other type is passed over.
                    if (attributeType.equals("1") ||
                            attributeType.equals("9") ||
                            attributeType.equals("10")) {

                        // The questionnaire id sits on the evidence's grandchild node; it is
                        // trimmed before parsing, so surrounding whitespace is tolerated.
                        Integer attributeIdO = new Integer(evidenceNode.
                                getFirstChild().
                                getFirstChild().
                                getAttributes().getNamedItem("Id").getNodeValue().trim());

                        // Questionnaires not present in the output columns have no slot and are
                        // ignored.
                        if (targetCounter.getCountList().containsKey(
                                attributeIdO)) {

                            // countedResult is carried across calls for the whole case, so the
                            // evidence total grows by 1 at most once per case, on the first
                            // counted evidence.
                            if (!countedResult) {
                                targetCounter.setTotal(targetCounter.getTotal() + 1);
                                countedResult = true;
                            }

                            // A risk type without its own output column is counted under
                            // OTHER_RISK_TYPE_ID, whose slot every counter contains.
                            if (!((EvOutputColumns)this.getOutCol()).getRiskTypeIDs().contains(new Integer(benefitRiskTypeId))) {
                                benefitRiskTypeId = Constants.OTHER_RISK_TYPE_ID;
                            }

                            PaarIntegerHashMap targetCounterQuestionnaire = (PaarIntegerHashMap) (targetCounter.getCountList().get(attributeIdO));
                            int counterAll = targetCounterQuestionnaire.getCounterAll();
                            counterAll = counterAll + 1;
                            targetCounterQuestionnaire.setCounterAll(new Integer(counterAll));

                            HashMap targetEvidencesPerRiskTypeId = targetCounterQuestionnaire.getHashPerRiskTypeID();

                            targetEvidencesPerRiskTypeId.put(new Integer(benefitRiskTypeId), 
                                    new Integer(((Integer) targetEvidencesPerRiskTypeId.
                                            get(new Integer(benefitRiskTypeId))).intValue() + 1));

                            targetCounterQuestionnaire.setHashPerRiskTypeID(targetEvidencesPerRiskTypeId);
                        
                            evidenceFound = true;
                        }
                    }

                } catch (Exception e) {}
            }
        }

        // caseTotal of a new counter is always 0, so the counter is merged whenever it counted at
        // least one evidence; empty counters leave hashCount untouched.
        if (!(targetCounter.getTotal() == 0 && targetCounter.getCaseTotal() == 0 && !evidenceFound))
            addCounterToHashCount(Constants.RISKTYPEID_FORALL_BENEFITS,
                    targetCounter,
                    currentResult);

        // The caller feeds this flag into its next call, which is how the once-per-case total
        // survives across result nodes.
        return countedResult;
    }

    /**
     * This method instantiates a new EvidenceListGenerator object to produce a
     * list to be printed as output to either a CSV file or JSP page
     * @return ListGenerator
     */
    public ListGenerator getListGenerator() {

        // The generator reads hashCount as it stands, so this is meaningful only after all result
        // strings have been parsed.
        return EvidenceListGenerator.createListGenerator(this.outLines,
                this.outCol, this.hashCount);

    }

    /**
     * This method retrieves Case Risk ("ResultLevelId":"3" OR
     * "ResultLevelId":"5" OR "RiskTypeId":"36"), case object and risk case
     * object relation elements. No specific to, from, or date parameters are
     * required.
     */
    protected void getXMLElements() {

        Node node;
        // Only direct children of the root are indexed; nested elements are not searched.
        NodeList nodeList = this.getRoot().getChildNodes();

        String key;
        // The tables are rebuilt for every result string, so no case's nodes leak into the next
        // case's context.
        this.caseRisks = new Hashtable();

        this.objectList = new Hashtable();
        this.objectKeyList = new ArrayList();

        this.relationsTo = new Hashtable();
        this.relationsFrom = new Hashtable();
        ArrayList list;
        for (int i = 0; i < nodeList.getLength(); i++) {

            node = nodeList.item(i);
            // Every CaseRisk child must carry ResultLevelId, or getNamedItem returns null and the
            // call throws; RiskTypeId is read only when the level is neither 3 nor 5.
            if (node.getNodeName().equals("CaseRisk") &&
                    ((node.getAttributes().getNamedItem("ResultLevelId").getNodeValue()
                            .equals("3")) ||
                            (node.getAttributes().getNamedItem("ResultLevelId").getNodeValue()
                                    .equals("5")) ||
                            (node.getAttributes().getNamedItem("RiskTypeId").getNodeValue()
                                    .equals("36")))) {

                key = node.getAttributes().getNamedItem("Id").getNodeValue();
                this.caseRisks.put(key, node);
            }
            if (node.getNodeName().equals("CaseObject") ||
                    node.getNodeName().equals("Benefit") ||
                    node.getNodeName().equals("Payment") ||
                    node.getNodeName().equals("EventPayment")) {

                key = node.getAttributes().getNamedItem("Id").getNodeValue();
                // A repeated Id replaces the earlier node in objectList, while objectKeyList keeps
                // both copies of the key.
                this.objectList.put(key, node);
                this.objectKeyList.add(key);
            }
            if (node.getNodeName().equals("RiskCaseObjectRelation")) {

                String fromKey = node.getAttributes().getNamedItem("From").
                        getNodeValue();

                String toKey = node.getAttributes().getNamedItem("To").
                        getNodeValue();

                // Relations are indexed both ways: relationsFrom maps a From id to all its To ids
                // and relationsTo the reverse; a repeated relation adds a repeated entry.
                if (this.relationsFrom.containsKey(fromKey))
                    list = (ArrayList) this.relationsFrom.get(fromKey);
                else
                    list = new ArrayList();

                list.add(toKey);
                this.relationsFrom.put(fromKey, list);

                if (this.relationsTo.containsKey(toKey))
                    list = (ArrayList) this.relationsTo.get(toKey);
                else
                    list = new ArrayList();

                list.add(fromKey);
                this.relationsTo.put(toKey, list);
            }

        }

    }

    /**
     * This method creates the output lines object, creates a hashtable for case
     * totals, and creates the output columns object.
     * @return int
     */
    public int initializeColumnsAndBenefits() {

        int error = 0;

        // A fresh table is created here, so counting restarts from empty each time the report is
        // initialized.
        this.hashCount = new Hashtable();
        this.outLines = OutputLines.createOutputLines(this.getOm(), this.
                getLocale());

        this.outCol = EvOutputColumns.createOutputColumns(this.getColFile(),
                this.getOm(), this.getLocale());

        // The two error codes are combined with bitwise OR, so any nonzero code from either object
        // makes the result nonzero; for example 0 | 2 gives 2.
        error = this.outCol.getError() | this.outLines.getError();
        return error;
    }

    /**
     * Creates new ContextGenerator object and inserts a counter object for each
     * benefit of each case into the hashtable hashCount.
     * @param s String
     */
    protected void parseResultString(String s) {

        this.setRootElement(s);

        // Cases outside the report's date period are skipped entirely and add nothing, not even to
        // the case total.
        if (this.resultInDatePeriod()) {
            this.getXMLElements();

            // Reset per case, so each case can add 1 to the evidence total once.
            boolean counted = false;

            // The Context Generator creates a hashtable with an arraylist
            // of context pieces as values and an array list of keys
            ContextGenerator benefits = ContextGenerator.
                                        createContextGenerator(this.
                    getReportTypeId(), objectList, caseRisks, relationsFrom,
                    relationsTo);

            Hashtable benefitContextList = benefits.getContextTable();
            ArrayList benefitTableups = benefits.getKeyList();

            Iterator keyPieceIterator = benefitTableups.iterator();
            boolean firstBenefitPerCase = true;
            Hashtable hashupStrings = new Hashtable();

            while (keyPieceIterator.hasNext()) {
                ContextKey key = (ContextKey) keyPieceIterator.next();
                Integer formBenefitId = null;

                // Key parts 0, 2 and 3 are the benefit and the before and after strings used in
                // the filter below.
                String benefit = key.get(0);
                String hashupStringBefore = key.get(2);
                String hashupStringAfter = key.get(3);

                boolean isSchemaAfter = false;

                // A concrete benefit is always processed. A "*" benefit is processed only when its
                // before or after string was already registered by an earlier concrete benefit, or
                // when the key is "*|*|*|*". Because of this, key order matters.
                if (!benefit.equals("*") ||
                        benefit.equals("*") &&
                        !hashupStringBefore.equals("*") &&
                        hashupStrings.containsKey(hashupStringBefore) ||
                        benefit.equals("*") &&
                        !hashupStringAfter.equals("*") &&
                        hashupStrings.containsKey(hashupStringAfter) ||
                        key.toString().equals(Constants.STR_ASTERIX4)) {
                    if (!benefit.equals("*")) {
                        // Every concrete benefit is mapped to the single
                        // RISKTYPEID_FORALL_BENEFITS id, so all benefits of all cases share one
                        // counter.
                        formBenefitId = Constants.RISKTYPEID_FORALL_BENEFITS;

                        // Only when the output lines include that id are the before and after
                        // strings registered, which later lets matching "*" keys through the
                        // filter.
                        if (this.getOutLines().getBenefitIds().
                                contains(formBenefitId)) {

                            if (!key.get(2).equals("*")) {
                                hashupStrings.put(key.get(2),
                                        formBenefitId);
                            }
                            if (!key.get(3).equals("*")) {
                                hashupStrings.put(key.get(3),
                                        formBenefitId);
                            }

                            // The case total is raised once per case, on the first concrete
                            // benefit found, creating the counter on first use.
                            if (firstBenefitPerCase) {
                                firstBenefitPerCase = false;

                                if (hashCount.containsKey(formBenefitId)) {
                                    EvidenceCounter counter = (EvidenceCounter)
                                            hashCount.get(formBenefitId);
                                    counter.setCaseTotal(counter.getCaseTotal() + 1);
                                }
                                else {
                                    EvidenceCounter counter = new
                                            EvidenceCounter(
                                            ((EvOutputColumns)this.getOutCol()).getQuestionnaireIDs(),
                                            ((EvOutputColumns)this.getOutCol()).getRiskTypeIDs());
                                    counter.setCaseTotal(1);
                                    hashCount.put(formBenefitId, counter);
                                }
                            }
                        }
                    }
                    else {
                        isSchemaAfter = true;
                        // A "*" key gets the id -1 and is processed through isSchemaAfter even
                        // though the output lines have no such benefit.
                        formBenefitId = new Integer( -1);
                    }
                    if (this.outLines.getBenefits().containsKey(formBenefitId) ||
                            isSchemaAfter) {
                        ArrayList evaluations = new ArrayList();
                        // The context table is keyed by the key's string form; every key in the
                        // key list is expected to have an entry, since a null list would fail at
                        // iterator().
                        evaluations = (ArrayList) benefitContextList
                                .get(key.toString());
                        Iterator context = evaluations.iterator();

                        while (context.hasNext()) {
                            Node resultNode = (Node) context.next();
                            if (resultNode.hasChildNodes()) {
                                NodeList resultNodeList = resultNode.getChildNodes();
                                // The RiskTypeId attribute of each context result node must be a
                                // parseable integer; it is passed with every child so countResult
                                // can require the overall risk type.
                                int benefitRiskTypeId = Integer.parseInt(resultNode.getAttributes().getNamedItem("RiskTypeId").getNodeValue());
                                for (int k = 0; k < resultNodeList.getLength();
                                                k++) {
                                    Node evNode = resultNodeList.item(k);
                                    // Each child of the context node is what countResult treats as
                                    // its result node, checking its level and suppression and
                                    // walking its evidence children.
                                    counted = this.countResult(evNode,
                                            formBenefitId,
                                            hashupStringBefore,
                                            hashupStrings,
                                            hashCount,
                                            benefitRiskTypeId,
                                            counted);
                                }
                            }
                        }
                    }
                }
                benefitContextList.remove(key);
            }
        }
    }

    /**
     * checks if a result node satisfies the report's requirements:
     * 1. has 'ResultLevelId == 3' or 'ResultLevelId == 5'
     * 2. has not 'SuppressedById*'
     * @param resultNode Node
     * @return boolean
     */
    protected boolean resultHasToCount(Node resultNode) {
        boolean has = false;
        // ResultLevelId must be present, since this read is outside the try block and a missing
        // attribute throws a NullPointerException.
        String resultLevelId = resultNode.getAttributes().getNamedItem("ResultLevelId").getNodeValue();
        String supprBy = "no";

        try {
            // A missing SuppressedById makes getNamedItem return null and throw, which the catch
            // absorbs, leaving "no" as the marker for an unsuppressed result.
            supprBy = resultNode.getAttributes().getNamedItem(
                    "SuppressedById").getNodeValue();
        }
        catch (Exception e) {}

        // Example: level "5" with no SuppressedById counts; level "3" with any SuppressedById
        // value other than "no" does not; level "4" never counts.
        if((resultLevelId.equals("3") || resultLevelId.equals("5")) && supprBy.equals("no")) {
            has = true;
        }
        return has;
    }
}
