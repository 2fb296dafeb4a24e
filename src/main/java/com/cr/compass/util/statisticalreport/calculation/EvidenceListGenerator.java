package com.cr.compass.util.statisticalreport.calculation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * Title: EvidenceListGenerator
 * </p>
 * 
 * <p>
 * Description: Generates an ArrayList representing the output based on the
 * contents of the outputlines, outputcolumns and hashtable objects. This is
 * used by both the CSV generator and the HTML output generator.
 * </p>
 */
public class EvidenceListGenerator extends ListGenerator implements Constants {

    public EvidenceListGenerator() {

        super();
    }

    /**
     * Creates an ArrayList containing an EvidenceDetail list (if any) for each
     * column (questionnaire).
     * @param counter EvidenceCounter
     * @param columnNumber int
     * @return ArrayList
     */
    public ArrayList createDetailList(EvidenceCounter counter, int columnNumber) {
        ArrayList evidenceDetailList = new ArrayList();

        // The total and case total columns have no questionnaire details, so they get an empty
        // list.
        if (!((EvOutputColumns)this.oc).getColNumbers().get(columnNumber).equals(
                TOTAL_ID) &&
                !((EvOutputColumns)this.oc).getColNumbers().get(columnNumber).
                equals(CASE_TOTAL_ID)) {
            ArrayList questionnaires = (ArrayList) ((EvOutputColumns)this.oc).
                    getQuestListNoPerColumn().get(new Integer(columnNumber));

            if (questionnaires != null) {
                for (Integer q : (ArrayList<Integer>) questionnaires) {

                    if (counter.getCountList().containsKey(q)) {

                        // Uses Counter object to extract details of the evidence counts:
                        // riskTypeId, evidence name, number of evidences
                        int questionnaireEvidenceCount = ((PaarIntegerHashMap) counter.getCountList().get(q)).getCounterAll();
                        HashMap evidencesPerRiskTypeId = ((PaarIntegerHashMap) counter.getCountList().get(q)).getHashPerRiskTypeID();
                        ArrayList sortedRiskTypeIds = new ArrayList();
                        for (Integer riskTypeId : (Set<Integer>) evidencesPerRiskTypeId.keySet()) {
                            sortedRiskTypeIds.add(riskTypeId);
                        }
                        // Risk types are sorted by ID so the detail lines come out in a stable
                        // order.
                        Collections.sort(sortedRiskTypeIds);

                        Iterator riskTypeIds = sortedRiskTypeIds.iterator();

                        ArrayList evidenceDetailDetailList = new ArrayList();
                        int currentRiskType;
                        while (riskTypeIds.hasNext()) {
                            currentRiskType = ((Integer) riskTypeIds.next()).intValue();
                            // only risk types with a positive evidence count are listed
                            if (((Integer) evidencesPerRiskTypeId.get(new Integer(currentRiskType))).intValue() > 0) {
                                // riskTypeId is shown as number 1, 2, 3, 4 instead of 1000000, 2000000, 3000000, 4000000
                                int currentRiskTypeIdToShow = currentRiskType;
                                // Stored IDs of 1000000 or more are shown divided by 1000000, so
                                // 3000000 is shown as 3; the name is still looked up by the full
                                // ID.
                                if(currentRiskType >= 1000000) {
                                    currentRiskTypeIdToShow = currentRiskType / 1000000;
                                }
                                evidenceDetailDetailList.add(new EvidenceDetailDetail(currentRiskTypeIdToShow,
                                        (String) ((EvOutputColumns) this.oc).
                                        getRiskTypeNames().get(new Integer(currentRiskType)),
                                        ((Integer) evidencesPerRiskTypeId.get(new Integer(currentRiskType))).intValue()));
                            }
                        }

                        // One EvidenceDetail is created for this questionnaire
                        if(questionnaireEvidenceCount != 0) {
                            evidenceDetailList.add(new EvidenceDetail(q,
                                    (String) ((EvOutputColumns) this.oc).getQuestNames().get(q),
                                    new Integer(questionnaireEvidenceCount),
                                    evidenceDetailDetailList));
                            
                        }
                    }
                }
            }
        }

        return evidenceDetailList;
    }

    /**
     * Creates a new EvidenceListGenerator object, initializes the empty object
     * using the initialize method of ListGenerator, and returns the object
     * @param ol OutputLines
     * @param oc OutputColumns
     * @param cl Hashtable
     * @return ListGenerator
     */
    public static ListGenerator createListGenerator(OutputLines ol,
            OutputColumns oc, Hashtable cl) {

        EvidenceListGenerator result = new EvidenceListGenerator();
        result.initialize(ol, oc, cl);

        return result;
    }

    /**
     * Creates the outputlist object, which is a two-dimensional arraylist with
     * one row per benefit holding the column totals; the matching detail
     * lists are added to detailList.
     * @return ArrayList
     */
    public ArrayList createOutList() {

        ArrayList out = new ArrayList();
        // Benefits come from the output lines, so a benefit without a counter still gets a row
        // filled with zeros.
        for(Integer benefitId : (ArrayList<Integer>) this.ol.getBenefitIds()) {
            EvidenceCounter counter =
                    (EvidenceCounter) this.resultCount.get(benefitId);
            ArrayList benefitCounts = new ArrayList();
            ArrayList evidenceDetails = new ArrayList();

            // Cell 0 of each row and of each detail row is the benefit label; data columns begin
            // at index 1, which is why the loops start at 1.
            benefitCounts.add(this.ol.getBenefits().get(benefitId));
            evidenceDetails.add(this.ol.getBenefits().get(benefitId));

            if (counter != null) {
                for (int i = 1; i < this.oc.getColCount(); i++) {
                    benefitCounts.add(new Integer(this.getColumnTotal(counter, i)));
                    evidenceDetails.add(this.createDetailList(counter, i));
                }

            }
            else {
                for (int i = 1; i < this.oc.getColCount(); i++) {
                    benefitCounts.add(new Integer(0));
                    evidenceDetails.add(new ArrayList());
                }
            }

            out.add(benefitCounts);
            this.detailList.add(evidenceDetails);
        }
        return out;

    }

    /**
     * Returns the total result count for a question or the total or case
     * total depending on the column iterator input and corresponding counter.
     * @param counter EvidenceCounter
     * @param columnNumber int
     * @return int
     */
    protected int getColumnTotal(EvidenceCounter counter,
            int columnNumber) {

        int total = 0;

        if (((EvOutputColumns)this.oc).getColNumbers().get(columnNumber).equals(
                TOTAL_ID)) {
            total = counter.getTotal();
        }
        else if (((EvOutputColumns)this.oc).getColNumbers().get(columnNumber).
                equals(CASE_TOTAL_ID)) {
            total = counter.getCaseTotal();
            
        }
        else {           
            // A column can combine several questionnaires; its value is the sum of their totals,
            // and a column with no questionnaire list stays at 0.
            ArrayList questionnaires = (ArrayList) ((EvOutputColumns)this.oc).
                    getQuestListNoPerColumn().get(new Integer(columnNumber));

            if (questionnaires != null)
                for (Integer ci : (ArrayList<Integer>) questionnaires) {
                    if (counter.getCountList().containsKey(ci)) {
                        total = total + ((PaarIntegerHashMap) counter.getCountList().get(ci)).getCounterAll().intValue();
                    }
                }
        }

        return total;

    }
}
