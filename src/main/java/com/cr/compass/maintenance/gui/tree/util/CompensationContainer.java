/*
 * Collects, for one atomic event assessment, the benefit types a compensation rule covers and the
 * result each one gets, and renders them as tooltip labels. Two lists are kept in step, so index i
 * of the benefit type list and index i of the result list form one pair. setCompRule fills the
 * pairs from the rule, and addNameToInfo prints each pair in the main locale.
 */
package com.cr.compass.maintenance.gui.tree.util;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class CompensationContainer {
   
    private AtomicEventAssessment atomEventAssessment = null;
    /**
     * Parallel to resultArrayList: both grow only through addBenefitTypeAndResultTupel, which
     * appends to each, so their sizes stay equal.
     */
    private ArrayList<BenefitType> benefitTypeArrayList = null;
    private ArrayList<PersistentResult> resultArrayList = null;
    private CompensationRule compRule = null;
    
    public CompensationContainer(AtomicEventAssessment atomEventAssessment){
        this.atomEventAssessment = atomEventAssessment;
        benefitTypeArrayList = new ArrayList<BenefitType>();
        resultArrayList = new ArrayList<PersistentResult>();
    }
    
    public void addBenefitTypeAndResultTupel(
            BenefitType  benefitType, PersistentResult persistentResult){
        benefitTypeArrayList.add(benefitType);
        resultArrayList.add(persistentResult);
    }
    
    public void addNameToInfo(
            ToolTipInfo info, TransactionObjectManager midobsTom){
        // The result list is read with the same index, which relies on both lists being filled
        // together. With no pairs, no label is added.
        int offset = benefitTypeArrayList.size();
        for(int i = 0; i < offset; i++){
            String nameOfBenefitType = PrettyPrintHelper.
                    prettyPrintSingleLine(
                            benefitTypeArrayList.get(i), 
                            midobsTom, LanguageManager.getMainLocale());
            String nameOfResult = PrettyPrintHelper.
                    prettyPrintSingleLine(
                            resultArrayList.get(i), 
                            midobsTom, LanguageManager.getMainLocale());
            // One label per pair: a benefit type printed as A with a result printed as R gives the
            // label "A - R".
            info.addLabelNoMsg(nameOfBenefitType + " - " + nameOfResult);
        }
    }

    public AtomicEventAssessment getAtomEventAssessment() {
        return atomEventAssessment;
    }
    
    /**
     * Returns the field itself, so a caller's changes alter this container's pairs and must keep
     * the result list the same length.
     */
    public ArrayList<BenefitType> getBenefitArrayList(){
        return benefitTypeArrayList;
    }
    
    public CompensationRule getCompRule(){
        return compRule;
    }
    
    public ArrayList<PersistentResult> getResultArrayList(){
        return resultArrayList;
    }
    
    @SuppressWarnings("unchecked")
    public void setCompRule(CompensationRule compRule, ObjectManager om){
        this.compRule = compRule;
        // New pairs are appended to any already present, because earlier pairs are not cleared. A
        // compensation listing benefit types A and B with result R adds (A, R) and then (B, R).
        Iterator iter = this.compRule.getBenefitCompensation(om);
        while(iter.hasNext()){
            BenefitCompensation bc = (BenefitCompensation)iter.next();
            Iterator iterBT = bc.getBenefitType(om);
            while(iterBT.hasNext()){
                addBenefitTypeAndResultTupel((BenefitType)iterBT.next(), 
                        bc.getResult(om));
            }
        }
    }

}
