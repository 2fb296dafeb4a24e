package com.cr.compass.server.apis.firstVoteControl;

/**
 * This interface just contains properties that can be set in the properties file.
 * 
 *
 */
public interface ProposalSelectionFirstVoteApiProperties {

	/**
	 * Additional properties that are set in the properties file of the FVoteSelection API. 
	 */
	  /** The parameter for the file describing the proposal selection screen. */
	  String PROPOSAL_SELECTION_FILE = "PROPOSAL_SELECTION_FILE";
	  
	  /** The parameter for the field <code>FVOTE_TECH_SOURCE_TYPE</code>. */
	  String FVOTE_TECH_SRCTY = "FVOTE_TECH_SRCTY";
	  
	  /** The parameter for the field <code>FVOTE_RISK_SOURCE_TYPE</code>. */
	  String FVOTE_RISK_SRCTY = "FVOTE_RISK_SRCTY";
	  
	
	  /** The parameter for the property <code>FVoteId</code>. */
	  String FVOTE_ID = "FVOTE_ID";
		
	  /** The parameter for the property <code>SubId</code>. */
	  String FVOTE_SUB_ID = "FVOTE_SUB_ID";
		
	  /** The parameter for the property <code>numTemplates</code>. */
	  String FVOTE_NUM_TEMPLATES = "FVOTE_NUM_TEMPLATES";
		
	  /** The parameter for the property <code>printDir</code>. */
	  String PRINT_RESULT_DIR = "PRINT_RESULT_DIR";
		
	  /** The parameter for the property <code>printCaseDir</code>. */
	  String PRINT_CASE_DIR = "PRINT_CASE_DIR";
		
	  /** The parameter for the property <code>printCASEFormat</code>. */
	  String PRINT_CASE_FORMAT = "PRINT_CASE_FORMAT";
		
	  /** The parameter for the property <code>worstCaseAssessment</code>. */
	  String WORST_CASE_ASSESSMENT = "WORST_CASE_ASSESSMENT";
	
	/** The parameter for the property <code>UserType</code>. */
	final String DEFAULT_USERTYPE = "DEFAULT_USERTYPE";
		
	/** The parameter for the property <code>Language</code>. */
	String DEFAULT_LANGUAGE = "DEFAULT_LANGUAGE";
}
