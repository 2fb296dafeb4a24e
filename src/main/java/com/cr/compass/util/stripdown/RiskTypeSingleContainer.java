/*
 * Starts the strip-down of the model behind a risk type. It wraps the risk type and its single
 * standard assessment method, and drives the deletion by repeating deleteCurrent. Building the
 * method container also builds the containers for descriptions, rules and event assessments below
 * it, so creating this container assembles the whole tree. deleteRelations hands on to the method
 * container's deleteCurrent, while the risk type itself is kept.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

class RiskTypeSingleContainer extends DeleteContainerKeepCurrentAlive {

    private RuleBasedMdContainer risktypeHasStdAssessmd;
    protected String className = "RiskTypeSingleContainer";

    private RiskTypeSingleContainer(RiskType current) {
        // riskType -> where the model for the RiskType shall be deleted
        super(current);

        try {
            // a single standard assessment method is selected for the RiskType
            setRisktypeHasStdAssessmd(RuleBasedMdContainer.create((StandardAssessmentMethod) LocalObjectManager.getObjectManager().selectRelatedObject(getCurrent(), PRC.RISKTY_HAS_STDASSESSMD), this));
        } catch (Exception e) {
            System.out.println("RiskTypeContainer.constructor: "+e.getMessage());
        }
    }

    public static RiskTypeSingleContainer create( RiskType current) {

        String key = "RiskTypeSingleContainer";
        RiskTypeSingleContainer riskTypeSingleContainer;
        if (existsInHashMap(current, key)) {
            riskTypeSingleContainer = (RiskTypeSingleContainer) getFromHashMap(current, key);
        } else {
            riskTypeSingleContainer = new RiskTypeSingleContainer( current);

            addToHashMap(riskTypeSingleContainer, key);
        }

        // return value
        return riskTypeSingleContainer;
    }

    /**
     * Calls deleteCurrent until it returns false and reports whether at least one call returned
     * true. With the results true, true, false the counter ends at 3 and the result is true. If
     * the first call returns false or throws, the counter stays at 1 and the result is false.
     */
    boolean deleteRelatedObjects() throws Exception {

        boolean deleted = true;
        int loop = 0;
        try {
            do {
                loop++;
            } while (deleteCurrent());
        } catch (Exception e) {
            System.out.println("RiskTypeContainer.deleteRelatedObjects: "+e.getMessage());
        }
        deleted = loop > 1;

        return deleted;
    }

    @Override
    void deleteRelations() throws Exception {
        try {
            RuleBasedMdContainer risktypeHasStdAssessmd = getRisktypeHasStdAssessmd();
            // The field is null when the method lookup in the constructor failed, and then nothing
            // is deleted.
            if (getRisktypeHasStdAssessmd() != null)
                risktypeHasStdAssessmd.deleteCurrent();
        } catch (Exception e) {
            System.out.println("RiskTypeContainer.deleteRelations: "+e.getMessage());
        }
    }

    /*******************************************************************************
     * GETTER SETTER
     *******************************************************************************/
    @Override
    protected String getClassName() {
        return className;
    }


    RuleBasedMdContainer getRisktypeHasStdAssessmd() {
        return risktypeHasStdAssessmd;
    }

    protected void setClassName(String className) {
        this.className = className;
    }

    void setRisktypeHasStdAssessmd(RuleBasedMdContainer risktypeHasStdAssessmd) {
        this.risktypeHasStdAssessmd = risktypeHasStdAssessmd;
    }


}
