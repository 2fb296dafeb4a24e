package com.cr.compass.server.communication.response;

import java.util.List;

/**
 * CaseDisplayInfo.java
 *
 * This class is used to bundle informations from the kernel for the case,
 * which were not part of the casereference :
 * 	-casestatus "pointOfSale"
 *  -casestatus "questionnaireMode"
 *  -whether the case is complete
 *  -the csp of the case
 *  -the standard source types and the template name
 * 
 */
public class CaseDisplayInfo {

	/** WhereStatus for this case */
	private boolean pointOfSale;

	/** QuestionnaireStatus for this case */
	private boolean questionnaireMode;
	
	/** Case is complete or incomplete */
	private boolean complete;
	
	/** The csp of the case */
	private int csp;
	
	/** Standard source types for the case */
	private List<Comparable> srcTys;
	
	/**
	 * Plain fields with accessors only. No validation is done, and srcTys is stored and returned
	 * without copying.
	 */
	private String templateName;
		
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public int getCsp() {
		return csp;
	}
	public List<Comparable> getStdSourceTypes() {
		return srcTys;
	}
	public boolean isComplete() {
		return complete;
	}
	public boolean isPointOfSale() {
		return pointOfSale;
	}
	public boolean isQuestionnaireMode() {
		return questionnaireMode;
	}
	
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	public void setCsp(int csp) {
		this.csp = csp;
	}
	public void setPointOfSale(boolean pointOfSale) {
		this.pointOfSale = pointOfSale;
	}
	public void setQuestionnaireMode(boolean questionnaireMode) {
		this.questionnaireMode = questionnaireMode;
	}
	public void setStdSourceTypes(List<Comparable> srcTys) {
		this.srcTys = srcTys;
	}

}
