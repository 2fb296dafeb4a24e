/*
 * Holds the numeric ids of relation types between records as int constants, grouped by the kind of
 * record on the from side. Being interface fields, they are public static final compile-time
 * constants, so a changed value reaches callers only after those callers are recompiled.
 */
package com.cr.compass.pool.ids;

public interface DBRelationTypeIds {
	
	public final static int	DISORDER_HAS_EXCLUSION=21; //Represents the relation between risks and exclusion clauses.
	public final static int	DISORDER_HAS_GPR=24;
	/**
	 * Zero is a real relation id here, so callers cannot use 0 to mean no relation.
	 */
	public final static int	DISORDER_HAS_QUESTIONNAIRE=0;
	public final static int	DISORDER_HAS_ME=52;
	public final static int	DISORDER_HAS_ORGANCAT=1;
	public final static int	DISORDER_FOR_GENDER=2;
	public final static int	DISORDER_HAS_COMBI_IPA=22;
	public final static int	DISORDER_HAS_COMBI_IPO=11;
	public final static int	DISORDER_HAS_COMBI_TPDO=60;
	public final static int	DISORDER_HAS_COMBI_TPDA=61;
	public final static int	DISORDER_HAS_COMBI_LIFE=12;
	public final static int	DISORDER_HAS_CICOVER=6;
	public final static int	DISORDER_BELONGS_TO_FAMILY_HISTORY_CLASS = 56;
	
	public final static int	PURSUIT_HAS_EXCLUSION=3;
	public final static int	PURSUIT_HAS_QUESTIONNAIRE=4;

	public final static int	OCCUPATION_HAS_EXCLUSION=15;
	public final static int OCCUPATION_HAS_GPR=41;
	public final static int	OCCUPATION_HAS_QUESTIONNAIRE=13;
	public final static int	OCCUPATION_HAS_OCC_STATUS=5;

	public final static int	DRUG_HAS_EXCLUSION=38;
	public final static int DRUG_HAS_GPR=37;
	public final static int	DRUG_HAS_QUESTIONNAIRE=36;
	public final static int	FORTRAV_HAS_QUESTIONNAIRE=18;
	/**
	 * Shares the value 19 with NATIONALITY_HAS_QUESTIONNAIRE, so code that compares ids cannot
	 * tell the two names apart.
	 */
	public final static int	NATION_HAS_QUESTIONNAIRE=19;
	public final static int	REGION_BELONGS_TO_COUNTRY=47;
	public final static int COUNTRY_BELONGS_TO_GROUP=48;

	public final static int	OCOCUPATION_CLASS_HAS_EXCLUSION=17;
	public final static int OCOCUPATION_CLASS_HAS_GPR=42;
	public final static int OCOCUPATION_CLASS_HAS_QUESTIONNAIRE=20;
	
	/**
	 * Same value as NATION_HAS_QUESTIONNAIRE, so a switch that uses both as case labels fails to
	 * compile with a duplicate label.
	 */
	public final static int NATIONALITY_HAS_QUESTIONNAIRE=19;
	
	public final static int OCCUP_HAZARD_HAS_QUESTION = 31;

	public final static int OCCUP_HAS_CLASS=14;
	public final static int OCCUP_HAS_BRANCH=27;
	public final static int OCCUP_HAS_HAZARD=23;
	
	public final static int BENEFITTYPE_HAS_EVENTTYPE=40;
	public final static int BENEFITGROUP_HAS_BENEFITTYPE=53;
	
	public final static int BRANCH_HAS_ORG_CAT_WORKER=26;
	public final static int BRANCH_HAS_ORG_CAT_EMPL=25;
	
	/**
	 * The suppression ids come in with-hint and without-hint pairs, one pair for document
	 * categories (49, 58) and one for single documents (54, 57), plus 59 for membership in a
	 * suppression category.
	 */
	public final static int	DOCUMENT_CATEGORY_SUPPRESSES_DOCUMENT_CATEGORY_WITH_HINT=49;
	public final static int DOCUMENT_SUPPRESSES_DOCUMENT_WITH_HINT=54;
	public final static int DOCUMENT_SUPPRESSES_DOCUMENT_WITHOUT_HINT=57;
	public final static int DOCUMENT_CATEGORY_SUPPRESSES_DOCUMENT_CATEGORY_WITHOUT_HINT=58;
	public final static int DOCUMENT_BELONGSTO_SUPPRESSION_CATEGORY=59;
}
