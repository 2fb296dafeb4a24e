package com.cr.compass.operational.casexml;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.Risk;

import java.util.HashMap;

/**
 * This is a helper for the {@link ResultReader}.
 * Keeps track which Risk instances are referenced on the level of the XML
 * representation of a result.
 */
public class ResultReaderRiskMapper {

    // key is xml ID
    private HashMap<String, Risk> riskMap;

    /**
     * Returns the one Risk for this XML ID, creating and registering it on first use, so repeated
     * references to the same ID share one instance. Fails with a NullPointerException if reset()
     * has not been called yet, since the map starts out null.
     */
    public Risk getRisk(Proposal proposal, String xmlID) {
        Risk risk = riskMap.get(xmlID);

        if (risk==null) {
            risk=Risk.create(proposal);
            risk.setXmlID(xmlID);
            riskMap.put(xmlID, risk);
        }

        return risk;
    }

    /**
     * Discards every mapping; call before reading each result so IDs from an earlier read are not
     * reused.
     */
    public void reset() {
        riskMap=new HashMap<String, Risk>(1000);
    }

    /**
     * Will be able to find errors if really Risks are not properly initialized.
     * Only a few of the Risk data can be checked.
     */
    public boolean testConsistency() {
        boolean isok=true;
        JLog.increaseIndentSpace();
        int i=0;
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.START_READ_CASE_XML_CONSISTENCY);
        // Only the risk type is checked; a Risk that was created by a reference but never filled
        // from its own element has no type and makes the result false. The counter i is not used
        // in the result.
        for (Risk r:riskMap.values()) {
            if (r!=null && r.getRiskType()==null)
                isok=false;
            ++i;
        }
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsAssess.END_READ_CASE_XML_CONSISTENCY);
        JLog.decreaseIndentSpace();

        return isok;
    }

}
