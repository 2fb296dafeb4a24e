package com.cr.compass.maintenance.gui.pos.dialog.process;

import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.modification.IDBEntry;

import java.util.ArrayList;

/**
 * Carries the wizard's choices for an organ category; fields marked HO and POS hold the same kind
 * of setting for each of the two sides.
 */
public class OrganCategoryDTO {
	// HO
	private StandardAssessmentRule assessmentRule 		  = null;
	private RiskType riskTy 							  = null;
	private EventType eventType 						  = null;
	private int reactionModeHO    						  = 0;
	private int reactionModePOS   						  = 0;

	/**
	 * Zero is the default when no number has been set.
	 */
	private int referTextNo   						      = 0;
	
	private CaseAttributeType questionCat         		  = null;
	private boolean questionCatRelevantHO 			      = false;
	private boolean questionCatRelevantPOS				  = false;

	/**
	 * Null until set; the list is stored and returned as given, without a copy.
	 */
	private ArrayList<IDBEntry> organCategories   		  = null;
	private boolean organCatRelevantHO					  = false;
	private boolean organCatRelevantPOS					  = false;

	/**
	 * A period counts in the matching unit, so validPeriodHO goes with unitHO and validPeriodPOS
	 * with unitPOS.
	 */
	private int validPeriodHO                             = 0;
	private SingleValueUnit unitHO                   			  = null;
	private int validPeriodPOS							  = 0;
	private SingleValueUnit unitPOS                  			  = null;

	// HO general
	private boolean forDrugs                              = false;
	private boolean forDiopters                           = false;
	private boolean invertedLogic                         = false;
	private boolean forAdultsOnly                         = false;
	
	// UserInterface
	private ConsistencyRule posPlausiUI                						  = null;
	/**
	 * Off by default, so consistency rules are only created when the wizard turns this on.
	 */
	private boolean createUIConsistencyRules             				 	  = false; 
	
	// functions to get data
	/**
	 * @return the assessmentRule
	 */
	public StandardAssessmentRule getAssessmentRule() {
		return assessmentRule;
	}
	
	/**
	 * @return the eventType
	 */
	public EventType getEventType() {
		return eventType;
	}

	/**
	 * @return the organCategories
	 */
	public ArrayList<IDBEntry> getOrganCategories() {
		// Returns the caller's own list, so changes made through it show up here.
		return organCategories;
	}

	/**
	 * @return the posPlausiUI
	 */
	public ConsistencyRule getPosPlausiUI() {
		return posPlausiUI;
	}

	/**
	 * @return the questionCat
	 */
	public CaseAttributeType getQuestionCat() {
		return questionCat;
	}

	/**
	 * @return the reactionModeHO
	 */
	public int getReactionModeHO() {
		return reactionModeHO;
	}

	/**
	 * @return the reactionModePOS
	 */
	public int getReactionModePOS() {
		return reactionModePOS;
	}

	/**
	 * @return the referTextNo
	 */
	public int getReferTextNo() {
		return referTextNo;
	}

	/**
	 * @return the riskTy
	 */

	public RiskType getRiskTy() {
		return riskTy;
	}

	/**
	 * @return the unitHO
	 */
	public SingleValueUnit getUnitHO() {
		return unitHO;
	}

	/**
	 * @return the unitPOS
	 */
	public SingleValueUnit getUnitPOS() {
		return unitPOS;
	}

	/**
	 * @return the validPeriodHO
	 */
	public int getValidPeriodHO() {
		return validPeriodHO;
	}

	/**
	 * @return the validPeriodPOS
	 */
	public int getValidPeriodPOS() {
		return validPeriodPOS;
	}

	/**
	 * @return the createUIConsistencyRules
	 */
	public boolean isCreateUIConsistencyRules() {
		return createUIConsistencyRules;
	}

	/**
	 * @return the forAdultsOnly
	 */
	public boolean isForAdultsOnly() {
		return forAdultsOnly;
	}

	/**
	 * @return the forDiopters
	 */
	public boolean isForDiopters() {
		return forDiopters;
	}

	/**
	 * @return the forDrugs
	 */
	public boolean isForDrugs() {
		return forDrugs;
	}

	/**
	 * @return the invertedLogic
	 */
	public boolean isInvertedLogic() {
		return invertedLogic;
	}

	/**
	 * @return the organCatRelevantHO
	 */
	public boolean isOrganCatRelevantHO() {
		return organCatRelevantHO;
	}

	/**
	 * @return the organCatRelevantPOS
	 */
	public boolean isOrganCatRelevantPOS() {
		return organCatRelevantPOS;
	}

	/**
	 * @return the questionCatRelevantHO
	 */
	public boolean isQuestionCatRelevantHO() {
		return questionCatRelevantHO;
	}

	/**
	 * @return the questionCatRelevantPOS
	 */
	public boolean isQuestionCatRelevantPOS() {
		return questionCatRelevantPOS;
	}

	/**
	 * @param assessmentRule the assessmentRule to set
	 */
	public void setAssessmentRule(StandardAssessmentRule assessmentRule) {
		this.assessmentRule = assessmentRule;
	}

	/**
	 * @param createUIConsistencyRules the createUIConsistencyRules to set
	 */
	public void setCreateUIConsistencyRules(boolean createUIConsistencyRules) {
		this.createUIConsistencyRules = createUIConsistencyRules;
	}

	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * @param forAdultsOnly the forAdultsOnly to set
	 */
	public void setForAdultsOnly(boolean forAdultsOnly) {
		this.forAdultsOnly = forAdultsOnly;
	}

	/**
	 * @param forDiopters the forDiopters to set
	 */
	public void setForDiopters(boolean forDiopters) {
		this.forDiopters = forDiopters;
	}

	/**
	 * @param forDrugs the forDrugs to set
	 */
	public void setForDrugs(boolean forDrugs) {
		this.forDrugs = forDrugs;
	}

	/**
	 * @param invertedLogic the invertedLogic to set
	 */
	public void setInvertedLogic(boolean invertedLogic) {
		this.invertedLogic = invertedLogic;
	}

	/**
	 * @param organCategories the organCategories to set
	 */
	public void setOrganCategories(ArrayList<IDBEntry> organCategories) {
		// Stores the reference only, so later changes to the list also change this object.
		this.organCategories = organCategories;
	}

	/**
	 * @param organCatRelevantHO the organCatRelevantHO to set
	 */
	public void setOrganCatRelevantHO(boolean organCatRelevantHO) {
		this.organCatRelevantHO = organCatRelevantHO;
	}

	/**
	 * @param organCatRelevantPOS the organCatRelevantPOS to set
	 */
	public void setOrganCatRelevantPOS(boolean organCatRelevantPOS) {
		this.organCatRelevantPOS = organCatRelevantPOS;
	}

	/**
	 * @param posPlausiUI the posPlausiUI to set
	 */
	public void setPosPlausiUI(ConsistencyRule posPlausiUI) {
		this.posPlausiUI = posPlausiUI;
	}

	/**
	 * @param questionCat the questionCat to set
	 */
	public void setQuestionCat(CaseAttributeType questionCat) {
		this.questionCat = questionCat;
	}

	/**
	 * @param questionCatRelevantHO the questionCatRelevantHO to set
	 */
	public void setQuestionCatRelevantHO(boolean questionCatRelevantHO) {
		this.questionCatRelevantHO = questionCatRelevantHO;
	}

	/**
	 * @param questionCatRelevantPOS the questionCatRelevantPOS to set
	 */
	public void setQuestionCatRelevantPOS(boolean questionCatRelevantPOS) {
		this.questionCatRelevantPOS = questionCatRelevantPOS;
	}

	/**
	 * @param reactionModeHO the reactionModeHO to set
	 */
	public void setReactionModeHO(int reactionModeHO) {
		// Plain ints with no range check; any value given is stored.
		this.reactionModeHO = reactionModeHO;
	}

	/**
	 * @param reactionModePOS the reactionModePOS to set
	 */
	public void setReactionModePOS(int reactionModePOS) {
		this.reactionModePOS = reactionModePOS;
	}

	/**
	 * @param referTextNo the referTextNo to set
	 */
	public void setReferTextNo(int referTextNo) {
		this.referTextNo = referTextNo;
	}

	/**
	 * @param riskTy the riskTy to set
	 */
	public void setRiskTy(RiskType riskTy) {
		this.riskTy = riskTy;
	}

	/**
	 * @param unitHO the unitHO to set
	 */
	public void setUnitHO(SingleValueUnit unitHO) {
		this.unitHO = unitHO;
	}

	/**
	 * @param unitPOS the unitPOS to set
	 */
	public void setUnitPOS(SingleValueUnit unitPOS) {
		this.unitPOS = unitPOS;
	}

	/**
	 * @param validPeriodHO the validPeriodHO to set
	 */
	public void setValidPeriodHO(int validPeriodHO) {
		// No check is made that a unit has been set for this period.
		this.validPeriodHO = validPeriodHO;
	}

	/**
	 * @param validPeriodPOS the validPeriodPOS to set
	 */
	public void setValidPeriodPOS(int validPeriodPOS) {
		this.validPeriodPOS = validPeriodPOS;
	}
	
}
