package com.cr.compass.util.statisticalreport.calculation;

/**
 * <p>
 * Title: EvidenceDetailDetail
 * </p>
 * 
 * <p>
 * Description: This class contains the details count for the overall count in
 * the questionnaire related details.
 * </p>
 */
public class EvidenceDetailDetail {

    /**
     * The ID of the current set
     */
    protected int riskID;

    /**
     * The name of current set
     */
    protected String riskName;
    /**
     * The evidence count for this risk type; riskID may hold a scaled-down display number instead
     * of the stored ID.
     */
    protected int countCurrentRisk;

    public EvidenceDetailDetail(int riskID, String riskName,
            int countCurrent) {
        this.setRiskID(riskID);
        this.setRiskName(riskName);
        this.setCountCurrentRisk(countCurrent);
    }

    public int getCountCurrentRisk() {

        return countCurrentRisk;
    }

    public int getRiskID() {

        return riskID;
    }

    public String getRiskName() {

        return riskName;
    }

    public void setCountCurrentRisk(int countCurrentRisk) {

        this.countCurrentRisk = countCurrentRisk;

    }

    public void setRiskID(int setID) {
        this.riskID = setID;
    }

    public void setRiskName(String setName) {
        this.riskName = setName;
    }
}
