package com.cr.compass.operational.assessment;

import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.operational.Proposal;

/********************************************************************/
/**
 * Transient implementation for class <code>StandardRiskAssessment</code>.
 *
 */

public class StandardRiskAssessment extends RiskAssessment  {
    
    private StandardAssessmentRule stdRule;

    /********************************************************************/
    /**
     * Creates an object of type <code>StandardRiskAssessment</code>.
     *
     * @param proposal the proposal
     * @return created StandardRiskAssessment
     */

    public static StandardRiskAssessment create(Proposal proposal) {
        // The proposal is not used when creating the object.
        return new StandardRiskAssessment();
    }
    /********************************************************************/








    public static StandardRiskAssessment createForRisk(Proposal         proposal, 
                                                       StandardAssessmentMethod am,
                                                       AtomicEventAssessment eventAssessment, 
                                                       StandardAssessmentRule stdRule,
                                                       Risk rsk
                                                       ) {

        // All links are set before the risk is given the assessment, so the risk receives it fully
        // linked.
        final StandardRiskAssessment stdAss = StandardRiskAssessment.create(proposal);
        stdAss.setAssessmentMethod(am);
        stdAss.setEventAssessment(eventAssessment);
        stdAss.setRisk(rsk);
        stdAss.setStdRule(stdRule);
        
        rsk.addRiskAssessment(stdAss);
        
        return stdAss;
    }


    /**
     * The short log name is the same as the full log name.
     */
    public String getShortLogName() {
        return getLogName();
    }






    /**
     * Returns the reference to the {@link #stdRule} property.
     *
     * @return Value of {@link #stdRule} property
     */

    public StandardAssessmentRule getStdRule() {
        return stdRule;
    }
    /********************************************************************/
    /**
     * Sets the value for the {@link #stdRule} property.
     *
     * @param stdRule the parameter to use
     */

    public void setStdRule(final StandardAssessmentRule stdRule) {
        this.stdRule = stdRule;
    }
    /********************************************************************/
}
