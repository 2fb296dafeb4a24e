/*
 * Holds integer constants grouped by name prefix: operators, case attribute and object types,
 * relations, units, results, database descriptions and entries. Numbers repeat across groups, so 0
 * is at once EQUALS, AND, LTEQ, TEXT and the YES_NO_DB NO entry, and a value means something only
 * together with its prefix. As compile-time constants, they are inlined into every class that uses
 * them, so changing one requires recompiling those classes.
 */
package com.cr.compass.maintenance.gui.pos.dialog.process;

public interface OrganCategoryWizardProcessConstants {
	public static final int EqualOpIds_EQUALS  = 0;
	public static final int EqualOpIds_UNKNOWN = 1;
	
	public static final int BoolOpIds_AND = 0;
	public static final int BoolOpIds_OR  = 1;
	public static final int BoolOpIds_NOT = 2;
	
	public static final int ArithOpIds_LTEQ = 0;
	
	/**
	 * List operator values are not declared in ascending order: COUNT is 2, CONTAINS 3 and
	 * INCLUDES_ONE 14.
	 */
	public static final int ListOperatorIds_COUNT 		  	   = 2; // operator Ids
	public static final int ListOperatorIds_INCLUDES_ONE 		   = 14; // operator Ids
  	public static final int ListOperatorIds_CONTAINS      = 3;

	/**
	 * Its value of 1006 collides with no other operator constant declared here.
	 */
	public static final int InteralOperatorIds_ISPOS     = 1006;

	public static final int CaseAttributeTypeIds_DERIVED_NO_DRUGS = 825;
	public static final int CaseAttributeTypeIds_DERIVED_NO_DISORDERS = 284;
  	public static final int CaseAttributeTypeIds_DIOPTERS_LEFT       = 302;
  	public static final int CaseAttributeTypeIds_DIOPTERS_RIGHT      = 299;
  	public static final int CaseAttributeTypeIds_DERIVED_UNDERAGE    = 76;
	public static final int CaseAttributeTypeIds_DISORDER_ID         = 115;
	public static final int CaseAttributeTypeIds_CONSOLIDATED_ELAPSE =  71;
	public static final int CaseAttributeTypeIds_APPLICATION_FIELDS  =  900;

  	public static final int CaseObjectTypeIds_DISORDER_CONSOL = 33;
	public static final int CaseObjectTypeIds_DISORDER = 8;
	public static final int CaseObjectTypeIds_AP       = 27;
  	public static final int CaseObjectTypeIds_QUESTION_NUMBER = 19;
  	public static final int CaseObjectTypeIds_DRUG     = 37;

  	public static final int CaseObjectTypeRelationIds_AP_TAKES_DRUG = 64;
  	public static final int CaseObjectTypeRelationIds_DERIVED_AP_HAS_DISORDER_SCHEME = 54;
	public static final int CaseObjectTypeRelationIds_DRUG_HAS_QUESTION_NO           = 95;

  	public static final int CaseObjectTypeRelationIds_DERIVED_DISORDER_CONSOL_HAS_QUESTION_NO = 58;

	public static final int EventTypeIds_OTHER_RISKS = 10;

	public static final int RiskTypeIds_BASIC_PERSON_RISK = 18;
  	public static final int SingleValueUnitIds_YEARS = 16;
  	public static final int SingleValueUnitIds_DIOPTERS = 4;

	public static final int ResultAttributeTypeIds_APPLICATION_FIELD_1 = 25;
	
  	/**
  	 * The result attribute type values shown are 0, 1, 19 and 25, declared out of order across two
  	 * blocks.
  	 */
  	public static final int ResultAttributeTypeIds_TEXT = 0;
	public static final int ResultAttributeTypeIds_AP = 19;
	public static final int ResultAttributeTypeIds_GPR = 1;

  	public static final int ResultTypeIds_REFER_DUE_TO_INCOMPLETENESS_WITH_FIELD =  58;
  	public static final int ResultTypeIds_INQUIRY_AT_CLIENT_WITH_FIELDS          =  59;
  	public static final int ResultTypeIds_PROPOSAL_INCOMPLETE_REACTION           =  16;

  	public static final int ResultTypeIds_REFER_WITH_FIELD = 212;
	public static final int ResultTypeIds_MAR              =  49;

   	public static final int DBDescriptionIds_YES_NO_DB    		  = 2149;
   	public static final int DBDescriptionIds_DOCUMENT_DB  		  = 2109;
   	public static final int DBDescriptionIds_HINT_TXT_DB  		  = 2100;

   	/**
   	 * The two yes/no entries take 0 and 1, while the general entry below uses 700.
   	 */
   	public static final int DBEntryIds_YES_NO_DB__NO   			  = 0;
   	public static final int DBEntryIds_YES_NO_DB__YES   		  = 1;
   	public static final int DBEntryIds_GPR_GENERAL         		  = 700;
   	
   	public static final int DBRelationTypeIds_DISORDER_HAS_ORGANCAT = 1; 
}
