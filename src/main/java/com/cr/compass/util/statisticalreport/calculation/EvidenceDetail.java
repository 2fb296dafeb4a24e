package com.cr.compass.util.statisticalreport.calculation;

import java.util.ArrayList;

/**
 * <p>
 * Title: EvidenceDetail
 * </p>
 * 
 * <p>
 * Description: This class contains the questionnaire related details of a
 * questionnaire that has some evidences.
 * </p>
 */
public class EvidenceDetail {

    protected Integer questNo;
    protected String questName;
    protected Integer questCount;

    /**
     * Ev Details is an array list of EvidenceDetailDetails containing the
     * details of the Questionnaire and relationships of the questionnaire to the
     * evidences
     */
    protected ArrayList evidenceDetailsDetails;

    /**
     * The list passed in is stored as is, not copied, so later changes to it show up here.
     */
    public EvidenceDetail(Integer questID, String questName,
            Integer questCount, ArrayList evDetailsDetails) {

        this.setQuestNo(questID);
        this.setQuestName(questName);
        this.setQuestCount(questCount);
        this.evidenceDetailsDetails = evDetailsDetails;
    }

    public ArrayList getEvidenceDetailsDetails() {

        return evidenceDetailsDetails;
    }

    public Integer getQuestCount() {
        return questCount;
    }

    public String getQuestName() {
        return questName;
    }

    public Integer getQuestNo() {
        return questNo;
    }

    /**
     * One header line for the questionnaire plus one line per risk type detail; an empty list
     * gives 1.
     */
    public int getTotalNumberOfLines() {

        return (1 + evidenceDetailsDetails.size());
    }

    protected void setEvidenceDetailsDetails(ArrayList evidenceDetailsDetails) {

        this.evidenceDetailsDetails = evidenceDetailsDetails;

    }

    public void setQuestCount(Integer questCount) {
        this.questCount = questCount;
    }

    public void setQuestName(String questName) {
        this.questName = questName;
    }

    public void setQuestNo(Integer questNo) {
        this.questNo = questNo;
    }
}
