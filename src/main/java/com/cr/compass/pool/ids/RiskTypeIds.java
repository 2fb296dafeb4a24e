/*
 * Holds numeric risk type ids as int constants. DISORDER_DB, DRUG_DB, OCCUPATION_DB and PURSUIT_DB
 * reuse names from DBDescriptionIds with different values, so a class that implements both
 * interfaces must qualify these names or the compiler reports an ambiguous reference.
 */
package com.cr.compass.pool.ids;

public interface RiskTypeIds {
	public final static int DISORDER_DB=20;
	public final static int DRUG_DB=48;
	public final static int OCCUPATION_DB=38;
	public final static int OCCUPATION_CLASS_DB=43;
	public final static int OCCUPATION_HAZARD_DB=26;
	public final static int FORTRAV_DB=8;
	public final static int PURSUIT_DB=32;

	public final static int SPECIAL_RISK_PH=23;
	public final static int AIDS_RISK=69;
	
	public final static int HEALTH_RISK=25;
	
	/**
	 * OVERWEIGHT_RISK is 0, so 0 cannot serve as an empty risk type marker.
	 */
	public final static int OVERWEIGHT_RISK=0;
	public final static int DRINKING_RISK=5;
	public final static int SMOKING_RISK=15;

	public final static int DISORDER_COMBI_RISK=40;
	
	public final static int CI_RISK=59;

	public final static int FINANCIAL_RISK=12;
	public final static int FINANCIAL_RISK_POS=67;
	
	public final static int NONMEDICAL_RISK=13;
	public final static int	OCCUPATION_COMBI_RISK=19;
	public final static int	OCCUPATION_RISK=34;
	public final static int PURSUIT_COMBI_RISK=2;
	public final static int FORTRAV_COMBI_RISK=31;
	
	public final static int NATIONALITY_PH=29;
	public final static int NATIONALITY_DB=16;		

	public final static int SHORT_FARSIGHTEDNESS=46;
	
	public final static int BASIC_PERSON_RISK=18;
	
}
