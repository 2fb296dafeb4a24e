package com.cr.compass.util.statisticalreport.calculation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * <p>
 * Title: EvidenceCounter
 * </p>
 */
public class EvidenceCounter {

    /**
     * Field that stores the hashtable of evidence counts, keyed by questionnaire numbers.
     * Each of the elements of the table is a PaarIntegerHashMap. The first element in
     * the PaarIntegerHashMap is the total number of evidences for the benefit for that
     * questionnaire.
     * The second element in the PaarIntegerHashMap is a hashMap. The keys
     * of that hashMap are riskTypeIds. The elements contain the number of evidences per
     * riskTypeId for that benefit.
     */
    private Hashtable countList;


    /**
     * total counts results that have at least one matching evidence; caseTotal counts cases.
     */
    private int total;
    private int caseTotal;

    /**
     * Constructor that initializes the countList field.
     * @param outCol ArrayList
     * @param riskTypeIDs ArrayList
     */
    public EvidenceCounter(ArrayList outCol, ArrayList riskTypeIDs) {

        // Every questionnaire ID gets its own map. Each map holds every listed risk type plus
        // OTHER_RISK_TYPE_ID, all set to zero, so the counting and merging code can read any slot
        // without a null check. Two counters built from the same lists always have the same keys.
        this.setTotal(0);
        this.setCaseTotal(0);
        this.countList = new Hashtable();
        for(Integer ci : (ArrayList<Integer>) outCol) {
            HashMap evidencesPerRiskTypeID = new HashMap(riskTypeIDs.size());
            for (int i=0;i<riskTypeIDs.size();i++) {
                evidencesPerRiskTypeID.put((Integer) riskTypeIDs.get(i), new Integer(0));
            }
            evidencesPerRiskTypeID.put(Constants.OTHER_RISK_TYPE_ID, new Integer(0));
            PaarIntegerHashMap questionnaireData = new PaarIntegerHashMap(new Integer(0), evidencesPerRiskTypeID);
            this.countList.put(ci, questionnaireData);
        }
    }

    public int getCaseTotal() {
        return caseTotal;
    }

    public Hashtable getCountList() {
        return countList;
    }

    public int getTotal() {
        return total;
    }

    public void setCaseTotal(int caseTotal) {
        this.caseTotal = caseTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
