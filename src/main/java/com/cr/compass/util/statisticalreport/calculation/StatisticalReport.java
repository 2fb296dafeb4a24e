package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.database.DatabaseCaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Represents a generic statistical report. Creates the specific report.
 */
public class StatisticalReport implements Constants{
	
	private Report report;
	
	private ArrayList outColHeader;
	private ArrayList outputList;
	private ArrayList detailList;
	private int errorNo;

	/**
	 * Creates a new report of a specific report type and runs it.
	 * 
	 * @param reportTypeId	string for the report type
	 */
	public StatisticalReport(DatabaseCaseManager dbCaseManager,
								String systemId,
								String subId,
								Locale locale,
			 					String reportTypeId, 
			 					Date startDate,
			 					Date endDate,
			 					File lineFile,
			 					File colFile){
		
		int error;
		
		
		
		//check which type			
		switch(new Integer(reportTypeId).intValue()){
			case 1: 
				report = new ResultReport(reportTypeId, dbCaseManager, systemId, 
						subId, locale, startDate, endDate,
						lineFile, colFile);
				break;
			case 2: 
				report = new EvidenceReport(reportTypeId, dbCaseManager, systemId, 
						subId, locale, startDate, endDate,
						lineFile, colFile);
				break;
			case 3: 
				report = new TermsNotInDBReport(reportTypeId, dbCaseManager, systemId, 
						subId, locale, startDate, endDate);
				break;
				
			case 4: 
				report = new EvidenceAllCasesReport(reportTypeId, dbCaseManager, systemId, 
						subId, locale, startDate, endDate,
						lineFile, colFile);
				break;	
			// For an unknown type, report stays null and the next line throws
			// NullPointerException.
			default: {
				System.out.println("Report does not exist");
			}
		}
		
		// Columns and lines must load before run(), which depends on outCol, outLines and
		// hashCount.
		error = report.initializeColumnsAndBenefits();
		setErrorNo(error);
		
		// On error the result lists stay null; callers should check getErrorNo first.
		if (error == 0){
			report.run();
			setOutColHeader(report.getColumnHeader());
			setOutputList(report.getOutputList());
			setDetailList(report.getDetailList());
		}

	}


	/**
	 * Gives the detailList list.
	 * 
	 * @return		the detailList
	 */
	public ArrayList getDetailList() {
		return detailList;
	}

	/**
	 * Returns the error number of the report.
	 * 
	 * @return		the error number
	 */
	public int getErrorNo() {
		return errorNo;
	}


	/**
	 * Returns the outColHeader list of the report.
	 * 
	 * @return		the column header list
	 */
	public ArrayList getOutColHeader() {
		return outColHeader;
	}


	/**
	 * Returns the final outputList of the report.
	 * 
	 * @return		the outputList
	 */
	public ArrayList getOutputList(){
		return outputList;
	}



	/**
	 * Sets the detailList.
	 * 
	 * @param detailList  the detailList to set
	 */
	public void setDetailList(ArrayList detailList) {
		this.detailList = detailList;
	}



	/**
	 * Sets the errorNo.
	 * 
	 * @param errorNo	the errorNo to set
	 */
	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}


	/**
	 * Sets the outColHeader to the given list.
	 * 
	 * @param outColHeader	the column header list
	 */
	public void setOutColHeader(ArrayList outColHeader) {
		this.outColHeader = outColHeader;
	}


	/**
	 * Sets the outputList to the given list.
	 * 
	 * @param outputList	the output list
	 */
	public void setOutputList(ArrayList outputList) {
		this.outputList = outputList;
	}
	
	
}
