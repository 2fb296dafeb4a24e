/*
 * Gathers the fixed strings of the statistical report in one interface: the locations of the
 * result, evidence and all-cases column and benefit files, two prompt texts and the error messages
 * shown to the user. Interface fields are implicitly public, static and final, so implementing
 * classes use them unqualified.
 */
package com.cr.compass.util.statisticalreport;

/**
 * Shared text constants for the statistical report; paths are relative to the working directory.
 */
public interface WindowText {

	//paths to "columns" - textfiles and files for selected benefits
	static final String RESULT_BENEFITS_PATH = "./statistic/ResultBenefits.txt";
	static final String RESULT_COLUMNS_PATH = "./statistic/ResultColumns.txt";
	static final String EVIDENCE_BENEFITS_PATH = "./statistic/EvidenceBenefits.txt";
	static final String EVIDENCE_COLUMNS_PATH = "./statistic/EvidenceColumns.txt";
	static final String EVIDENCE_ALL_CASES_COLUMNS_PATH = "./statistic/EvidenceAllCasesColumns.txt";
	
	static final String SELECT_SYSTEM = "Select a system";
	static final String CHOOSE = "Please choose ...";

	// Errormessages
	static final String ERR_TXT_PASSED_SYSTEMID_INVALID = "The passed SystemID is not defined in compass.properties";
	static final String ERR_TXT_NO_SYSTEMID_SELECTED = "No valid SystemID selected";
	/**
	 * The two literals joined with + form one constant expression, so this is still a single
	 * constant string.
	 */
	static final String ERR_TXT_NO_DBCM_CREATED = "Could not create a Database-Connection "
		+ "for this system. Please select another System";
	static final String ERR_TXT_NO_RESULT_INTERFACES_FOUND = "No Result-Interfaces found for this system. Please select another System";
	static final String ERR_TXT_TOO_MANY_ARGUMENTS = "Max. 1 argument allowed for this method";
}
