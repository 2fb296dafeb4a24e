/*
 * Wraps a compensation rule with a risk type and an event type, and orders such wrappers by how
 * many atomic event assessments belong to the rule. The constructor fetches those assessments once
 * through RiskPatternName and caches their count for compareTo.
 */
package com.cr.compass.maintenance.gui.tree.util;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.List;

public class CompensationRuleContainer implements Comparable {

    List compensationRuleAssessments = null;
    CompensationRule rule = null;
    RiskType riskType = null;
    EventType eventType = null;
    TransactionObjectManager tom = null;
    /**
     * Fixed at construction: setRule neither refetches the assessments nor updates this count.
     */
    int size = 0;
    
    public CompensationRuleContainer(CompensationRule rule, RiskType riskType, 
            EventType eventType, TransactionObjectManager tom){
        this.rule = rule;
        this.riskType = riskType;
        this.eventType = eventType;
        this.tom = tom;
        compensationRuleAssessments = 
            RiskPatternName.getAllAtomicEventAssessmentForCompensationRule(
                    this.rule, this.riskType, this.eventType, this.tom);
        size = compensationRuleAssessments.size();
    }
    
    @Override
    public int compareTo(Object other) {
        // Anything other than a CompensationRuleContainer throws ClassCastException here. Sizes 3
        // and 5 give -1, so an ascending sort puts rules with fewer assessments first.
        CompensationRuleContainer crc = (CompensationRuleContainer)other;
        if(size > crc.size)
            return 1;
        if(size < crc.size)
            return -1;
        else
            return 0;
    }
    
    public CompensationRule getRule(){
        return rule;
    }
    
    public void setRule(CompensationRule rule){
        this.rule = rule;
    }

}
