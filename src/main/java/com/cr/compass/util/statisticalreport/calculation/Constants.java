/*
 * Defines the shared ids, codes and positions of the report calculation as interface fields, which
 * ContextGenerator and Counter use unqualified by implementing this interface. Note that
 * OTHER_RISK_TYPE_ID, CASE_TOTAL_ID and RISKTYPEID_FORALL_BENEFITS share the value 99.
 */
package com.cr.compass.util.statisticalreport.calculation;

public interface Constants {

	/**
	 * EvOutputColumns stores the name of the other-risks entry in its risk type names under this
	 * key.
	 */
	static final Integer OTHER_RISK_TYPE_ID = new Integer(99);
	static final Integer OVERALL_RISK_TYPE_ID = new Integer(21);
	static final String AP_RISK_TYPE_ID = "22";
	static final String PH_RISK_TYPE_ID = "23";
	static final String BENEFIT_RISK_TYPE_ID = "36";
    static final String EVENT_RISK_TYPE_ID = "9";
	
	static final String AP_TYPE_ID = "27";
	static final String PH_TYPE_ID = "28";

	/**
	 * ContextGenerator.getId compares these, together with AP_TYPE_ID and PH_TYPE_ID, with the
	 * TypeId attribute of related case objects.
	 */
	static final String BENEFIT_TYPE_ID = "0";
	static final String EVENT_TYPE_ID = "1";
	static final String BENEFIT_TYPE = "11";
	/**
	 * ContextGenerator.getKey fills all four key parts only for context type "2" or "4"; for any
	 * other id the benefit and event parts become "*".
	 */
	static final String RESULT_ID = "1";
	static final String EVIDENCE_ID = "2";
	static final String TERMS_ID = "3";
    static final String EVIDENCE_ID_ALL_CASES = "4";
    
	/**
	 * Indexes into a ContextKey, in the order getKey fills them.
	 */
	static final int BENEFIT_POS = 0;
	static final int EVENT_POS = 1;
	static final int AP_POS = 2;
	static final int PH_POS = 3;

	static final String REQUEST_LEVEL_ID = "3";
	static final String REFER_LEVEL_ID = "5";

	static final String RES_ATT_TYPE_ID1 = "1";
	static final String RES_ATT_TYPE_ID2 = "9";
	static final String RES_ATT_TYPE_ID3 = "10";

	static final Integer TOTAL_ID = new Integer(98);
	static final Integer CASE_TOTAL_ID = new Integer(99);

	/**
	 * Counter.getPosition matches an id against these five values.
	 */
	static final String ACCEPT_ID = "147";
	static final String OFFER_ID = "0";
	static final String REQUEST_ID = "3";
	static final String REFER_ID = "5";
	static final String DECLINE_ID = "26";

	static final String DRUG_ID = "109";
	static final String DISORDER_ID = "106";
	static final String PURSUIT_ID = "201";
	static final String NAT_ID1 = "202";
	static final String NAT_ID2 = "203";
    static final String NAT_ID3 = "323";
	static final String OCCUPATION_ID = "401";

	static final String RES_ATT_TYPE_ID0 = "0";

	static final String STR_NO = "no";
	static final String STR_ASTERIX = "*";
	/**
	 * The string form of a ContextKey whose four parts are all "*".
	 */
	static final String STR_ASTERIX4 = "*|*|*|*";

	static final String RISKTYPEID = "RiskTypeId";
	static final String RISKTEXT = "RiskText";

	static final Integer RISKTYPEID_FORALL_BENEFITS = new Integer(99);

	static final int FACTOR_FOR_COMPOSED_RISKTYPEIDS = 1000000;
}
