/*
 * Holds the numeric ids of description tables as int constants in an interface, so each field is
 * implicitly public, static and final and is inlined into callers at compile time. All values here
 * are distinct. Most lie between 2100 and 2168, and PREMIUM_CLASS_DB and KIND_OF_TREATMENT_DB are
 * the only two above 2400.
 */
package com.cr.compass.pool.ids;

public interface DBDescriptionIds {
	public final static int YES_NO_DB = 2149;
	public final static int EXCLUSION_CLAUSE_DB = 2148;
	public final static int HINT_TXT_DB = 2100;
	public final static int DOCUMENT_DB = 2109;
	public final static int DISORDER_DB = 2128;
	public final static int OCCUPATION_DB = 2139;
	public final static int OCCUPATION_STATUS_DB = 2136;
	public final static int DOCUMENT_TYPE_DB = 2119;
	public final static int PURSUIT_DB = 2108;
	public final static int COUNTRY_DB = 2141;
	public final static int DRUG_DB = 2158;
	/**
	 * EVENT_TYPE_DB and BENEFIT_TYPE_DB are the only ids below 2100.
	 */
	public final static int EVENT_TYPE_DB = 2000;
	public final static int BENEFIT_TYPE_DB = 2001;
	public final static int SEX_DB = 2122;
	public final static int SMOKER_TARIFF_TYPE_DB = 2140;
	public final static int TERMINATION_AGE_KEY_DB = 2126;
	public final static int TERMINATION_AGE_DB = 2138;
	public final static int CONSEQUENCES_DB = 2144;
	public final static int OCCUP_HAZARD=2137;
	public final static int BRANCHES = 2123;
	public final static int OCCUP_CLASS=2111;
	public final static int ORGAN_CAT_DB=2107;	
	public final static int FORTRAV_CAT_DB = 2153;
	public final static int RESIDENCE_DB = 2131;	
	public final static int BENEFICIARY_DB = 2110;		
	public final static int DRINK_TYPE_DB = 2106;
	public final static int PREMIUM_CLASS_DB = 2421;
	public final static int QUESTION_NO_DB = 2103;
	public final static int KIND_OF_TREATMENT_DB= 2411;
	public final static int APPLICATION_FIELDS_DB = 2168;
}
