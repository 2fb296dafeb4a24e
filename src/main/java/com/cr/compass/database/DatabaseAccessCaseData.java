/*
 * Declares storage for case and result data, each addressed by a subsystem ID plus a case or
 * result ID. It covers existence checks, reads, writes, copies and deletes of single items or of a
 * whole subsystem, ID listings, and transfers to and from QSAM files, with commit and rollback.
 */
package com.cr.compass.database;

import java.util.Iterator;

/**
 * extension of <code>DatabaseAccess</code> for storing/retrieving case or result data
 */

public interface DatabaseAccessCaseData {

	void commit();

	/**
	 * Source and target are each named by their own subsystem and case ID, so the target subsystem
	 * may differ from the source.
	 */
	void copyCase(
					final String pFromSubsystemID,
					final String pFromCaseID,
					final String pToSubsystemID,
					final String pToCaseID);

	void deleteOneCase(final String pSubsystemID, final String pCaseID);

	void deleteOneResult(final String pSubsystemID, final String pResultID);

	void deleteOneSubsystem(final String pSubsystemID);

	void deleteResultsFromOneSubsystem(final String pSubsystemID);

	void deleteCasesFromOneSubsystem(String pSubsystemID);

	boolean existsCaseSQL(final String pSubsystemID, final String pCaseID);

	boolean existsResultSQL(final String pSubsystemID, final String pResultID);

	Iterator<String> getAllCaseIDsSQL(final String pSubsystemID);

	Iterator<String> getAllSubIDsSQL();

	String getOneCase(final String pSubsystemID, final String pCaseID);

	String getOneResult(final String pSubsystemID, final String pResultID);

	void rollback();

	void writeAllCasesToQsamFile();

	void writeAllResultsToQsamFile();

	void writeCasesForSubSystemToQsamFile(final String pSubsystemID);

	void writeCasesFromQsamFile();

	/**
	 * Takes both a current and a new case ID besides the data and returns an int; writeOneResult
	 * mirrors this for results.
	 */
	int writeOneCase(
					final String pSubsystemID,
					final String pCaseID,
					final String pNewCaseID,
					final String pCaseData);

	void writeOneCaseToQsamFile(String pSubsystemID, String pCaseID);

	int writeOneResult(
					final String pSubsystemID,
					final String pResultID,
					final String pNewResultID,
					final String pResultData);
	
	void writeOneResultToQsamFile(String pSubsystemID, String pResultID);

	void writeResultsForSubSystemToQsamFile(final String pSubsystemID);

	void writeResultsFromQsamFile();
	
}
