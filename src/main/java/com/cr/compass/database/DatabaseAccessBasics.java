package com.cr.compass.database;

import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;

/**
 * contains only public static and final fields as entry point for all constants used in the package
 * database
 */
public interface DatabaseAccessBasics {

	// first the constants regarding identification of objects

	/**
	 * lowest ID for new objects in normal DB
	 */
	int MIN_VALUE_FOR_UNIQUE_POCID = 1000;

	// global compass constants

	String DB_USER_PROPERTY = "user";

	String DB_PASSWORD_PROPERTY = "password";

	String DB_DRIVER_PROPERTY = "driver";

	String DB_URL_PROPERTY = "url";
	
	String DB_HOSTNAME_PROPERTY = "hostname";
	
	// database specific compass constants

	/**
	 * incrementor has to be bigger than number of maximum languages
	 */
	int MAX_ID_FOR_POCS = 999;

	/**
	 * maximumID for the maintenance application ID from this number is the database of standard
	 * searchClass
	 */
	int MAX_ID_FOR_MAINTDBDESC = 1999;

	/**
	 * maximumID for the standard compass application ID from this number is the database of publish
	 * view
	 */
	int MAX_ID_FOR_STD_DBDESC = 11999;

	/**
	 * maximumID for the general compass application
	 */
	int MAX_ID_FOR_POS_DBDESC = 21999;

	/**
	 * the first id for the several searchClass
	 */
	int[] START_IDS_FOR_DBDESCS = {MAX_ID_FOR_MAINTDBDESC + 1,
				MAX_ID_FOR_STD_DBDESC + 1, MAX_ID_FOR_POS_DBDESC + 1};

	/**
	 * the number of languages (iddigits in genericCompassID)
	 */
	int MAX_NUM_OF_LANGUAGES = 100;

	/**
	 * start (base value) of IDs for customer data (according to project data entry) 0 for operator
	 */
	int GCRE_STD = 0;

	/**
	 * start (base value) of IDs for customer data (according to project data entry)
	 */
	int GCRE_POS = 100000000;

	/**
	 * start (base value) of IDs for user data
	 */
	int USER_POS = 200000000;

	/**
	 * array with the 3 baseValues for constructs type of data: STANDARD, POS-project, USER
	 */
	int[] START_IDS = {GCRE_STD, GCRE_POS, USER_POS};

	// Commit-Boundary für Load/Store von serialisierten Case-Daten

	int LENGTH_OF_CASEDATAPIECES = 250;

	// search on db

	int SEARCH_INTEGER_PER_ROW = 7;

	// for GenericCompassID
	int LENGTH_GCREKEY = 12;

	int LENGTH_CUSTKEY = 12;

	/**
	 * Newlines are stored as "&CR;" in the database. REPLACE_FOR_OM reverses this when reading.
	 */
	ReplacementPair REPLACE_FOR_DB = new ReplacementPair("\n", "&CR;");

	ReplacementPair REPLACE_FOR_OM = new ReplacementPair("&CR;", "\n");
	
}
