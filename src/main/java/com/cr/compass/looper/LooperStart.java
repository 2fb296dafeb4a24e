package com.cr.compass.looper;

import com.cr.compass.database.DatabaseAccessCaseData;
import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Copies one subsystem's cases into the internal subsystem LoOp, runs the chosen requests on those
 * copies and optionally compares their results with the source subsystem.
 */
public class LooperStart
{
	// internal subsystem the looper copies the cases to
	public static final String INTERNAL_SUBSYSTEM_ID = "LoOp";
	/**
	 * Counts DIFFERENT outcomes over all compare runs. It is static and never reset, so repeated
	 * runs in one JVM add up.
	 */
	private static int failCounter = 0;

	private static void compareResults(DatabaseAccessCaseData databaseAccessCaseData, String firstSubSystem, String systemID)
	{
		System.out.println("Comparing System: " + systemID);
		System.out.println("1. SubSystem    : " + firstSubSystem);
		System.out.println("2. SubSystem    : " + LooperStart.INTERNAL_SUBSYSTEM_ID);
		// Iterates the cases of the internal subsystem only, so cases present only in the first
		// subsystem are never compared.
		Iterator allCaseIDsTemp = databaseAccessCaseData.getAllCaseIDsSQL(LooperStart.INTERNAL_SUBSYSTEM_ID);
		while (allCaseIDsTemp.hasNext())
		{
			String currentCaseID = (String)allCaseIDsTemp.next();
			// Do the check
			LooperCompareResult result = ResultCheck.compareResult(systemID, firstSubSystem, LooperStart.INTERNAL_SUBSYSTEM_ID, currentCaseID, true);
			// OK and BOTH_NON_EXISTENT are not counted as differences.
			if (result == LooperCompareResult.DIFFERENT)
				failCounter++;
		}
		System.out.println("Comparing System done " + systemID);
	}

	private static void copyCasesToSubsystem(DatabaseAccessCaseData databaseAccessCaseData, String systemID, String subsystemID)
	{
		// The caller passes the source subsystem as systemID. Each case is copied under the same
		// case ID.
		Iterator allCaseIDs = databaseAccessCaseData.getAllCaseIDsSQL(systemID);
		while (allCaseIDs.hasNext())
		{
			String caseID = null;
			caseID = (String)allCaseIDs.next();
			// copy from current subsystem to looper-subsystem
			databaseAccessCaseData.copyCase(caseID, caseID, systemID, subsystemID);
		}
	}
	
	/**
	 * Method that loops thru all Cases in a selected Subsystem
	 * 
	 */
	protected static void loopAllCasesInSubsystem(String CSP_ID, String subsystemID, String loopSubsystemID, DatabaseAccessCaseData databaseAccessCaseData,
			String language, String userType, String cspSettings, int type, int loggingArea, String sourceTypeID, boolean loopAssess, boolean loopWriteTextualResult, boolean loopCompareFirstWithLoop, boolean loopWriteTextualCase)
	{
		LooperClientRMI looperClientRMI = null;
		
		long assessmentDuration = 0;
		long totalAssessTime=0,totalResultTime=0,totalCaseTime=0;
		// The minimums start at 10000000 ms so that the first measurement replaces them. If an
		// operation never runs, that start value is what gets printed.
		long maxTextCaseTime=0,minTextCaseTime=10000000,minAssessTime=10000000,minResultTime=10000000,maxAssessTime=0,maxResultTime=0;
		int nmbAssess=0,nResults=0,nCases=0;
		//connects the client by RMI to start the loop
		try
		{					
			looperClientRMI = new LooperClientRMI(CSP_ID, loopSubsystemID);
			looperClientRMI.connect();
			if (looperClientRMI.getServicePortal().getErrorMessage() != null)
			{
				System.out.println("Got Error ServicePortal: " + looperClientRMI.getServicePortal().getErrorMessage() + "("
						+ looperClientRMI.getServicePortal().getErrorCode() + ")");
				System.exit(1);
			}
		} catch (RemoteException ex)
		{
			System.out.println("RemoteException when creating instance of LooperClientRMI");
			System.exit(100);
		}
		//starts the looping process for each case from one subsystem and performs requested operations
		String currentCaseID = null;
		// The loop runs over the copies in the internal subsystem, not over the source subsystem.
		Iterator iterator = databaseAccessCaseData.getAllCaseIDsSQL(loopSubsystemID);
		while (iterator.hasNext())
		{
			currentCaseID = (String)iterator.next();
			//takes care if request is for Assessment
			if (loopAssess)
			{			
				System.out.println("Assessing case " + currentCaseID + "...");
				// Area 32768 matches the area the log was started with in main.
				JLog.enterArea(32768);
				if (JLog.isTraceInfo())
					JLog.info(new LogText("Assessing case " + currentCaseID));
				assessmentDuration = System.currentTimeMillis();
				looperClientRMI.doAssess(looperClientRMI.createAssessString(loopSubsystemID, currentCaseID, language, userType, cspSettings, type, loggingArea, sourceTypeID));
				long temp =(System.currentTimeMillis() - assessmentDuration);
				nmbAssess++;
				totalAssessTime=totalAssessTime+temp;
				if(temp>maxAssessTime)
					maxAssessTime=temp;
				if(temp<minAssessTime)
					minAssessTime=temp;
				System.out.println("Assessing case " + currentCaseID + " DONE");	
			}
			//takes care if request is for Text-File-Output of a Results
			if (loopWriteTextualResult)
			{
				System.out.println("Writing Text Result case " + currentCaseID );
				assessmentDuration = System.currentTimeMillis();
				looperClientRMI.doWriteTextualResult(looperClientRMI.createWriteTextualResultString(loopSubsystemID, currentCaseID, language, userType, cspSettings, type, loggingArea, sourceTypeID));
				long temp =(System.currentTimeMillis() - assessmentDuration);
				totalResultTime=totalResultTime+temp;
				if(temp>maxResultTime)
					maxResultTime=temp;
				if(temp<minResultTime)
					minResultTime=temp;
				nResults++;
				System.out.println("Writing Text Result case " + currentCaseID+" DONE");					
			}
			//takes care if request is for Text-File-Output of a Case
			if (loopWriteTextualCase)
			{
				// the source type is the last quoted value before the closing Source tag
				String caseString = databaseAccessCaseData.getOneCase(currentCaseID, loopSubsystemID);
				// Example: for ...TypeId='7'></Source> (the case XML quotes with '), cutting one
				// character before the tag leaves ...='7'. The next cut removes the last quote and
				// what follows it, and the text after the remaining last quote is 7. The parsed value replaces
				// sourceTypeID for this and all later iterations.
				int lastSourceCloseIndex = caseString.lastIndexOf("</Source>");
				String interResult = caseString.substring(0, lastSourceCloseIndex-1);
				int lastQuoteStringIndex = interResult.lastIndexOf("'");
				interResult = interResult.substring(0, lastQuoteStringIndex);
				int beforeSourceTypeIndex = interResult.lastIndexOf("'");
				sourceTypeID = interResult.substring(beforeSourceTypeIndex+1);
				System.out.println("Writing Text case " + currentCaseID);
				assessmentDuration = System.currentTimeMillis();
				looperClientRMI.doWriteTextualCase(looperClientRMI.createWriteTextualCaseString(loopSubsystemID, currentCaseID, language, loggingArea, sourceTypeID,"html"));
				// Each case is written both as html and as xml, and the measured time covers both
				// writes.
				looperClientRMI.doWriteTextualCase(looperClientRMI.createWriteTextualCaseString(loopSubsystemID, currentCaseID, language, loggingArea,sourceTypeID,"xml" ));
				long temp =(System.currentTimeMillis() - assessmentDuration);
				totalCaseTime=totalCaseTime+temp;
				if(temp>maxTextCaseTime)
					maxTextCaseTime=temp;
				if(temp<minTextCaseTime)
					minTextCaseTime=temp;
				nCases++;
				System.out.println("Writing Text case " + currentCaseID+" DONE");
			}
		}
		//DO COMMIT
		databaseAccessCaseData.commit();	
		
		// The comparison runs after the commit, so it sees the results written during the loop.
		if(loopCompareFirstWithLoop)// now compare
			compareResults(databaseAccessCaseData, subsystemID, CSP_ID);
		
		System.out.print("Looper is ready");
		looperClientRMI.disconnect();
		System.out.println();
		System.out.println(" -- -- -Summary-- -- -- -- --");
		System.out.println(System.getProperty("java.vendor"));
		System.out.println(System.getProperty("java.version"));
		System.out.println(System.getProperty("os.arch"));
		System.out.println(System.getProperty("os.name"));
		System.out.println(System.getProperty("os.version"));
		System.out.println();
		System.out.println(" -- -- -Statistics-- -- -- -- --");
		if(loopCompareFirstWithLoop)
			System.out.println("differences: \t" + failCounter);
		System.out.println("\tAssessment \tTextResults \tTextCases");
		System.out.println("Count \t "+nmbAssess+" \t"+nResults+" \t"+nCases);
		// Totals use integer seconds, so 1500 ms shows as 1.
		System.out.println("Total(s) \t "+(totalAssessTime/1000)+" \t"+(totalResultTime/1000)+" \t"+(totalCaseTime/1000));
		// The zero-count checks avoid dividing by zero when an operation was switched off or no
		// cases existed.
		System.out.println("Avg(ms) \t "+(nmbAssess==0?" N / A ":" "+(totalAssessTime/nmbAssess))+"\t "
							  +(nResults==0?" N / A ":" "+(totalResultTime/nResults))+"\t "
							  +(nCases==0?" N / A ":" "+(totalCaseTime/nCases)));
		System.out.println("Max(ms) \t "+maxAssessTime+"\t "+maxResultTime+"\t "+maxTextCaseTime);
		System.out.println("Min(ms) \t "+minAssessTime+"\t "+minResultTime+"\t "+minTextCaseTime);
	}
	
	/**
	 * Starts the looper, either with the parameters -s, system and subsystem
	 * (and an optional fourth parameter to skip copying the cases) or by
	 * letting the user select system and subsystem.
	 */
	public static void main(String[] args)
	{
		// Logs to Looper.log in area 32768, the same area used for per-case trace output.
		JLog.startLog("TestThread",JLog.makeAbsoluteLogFileName("Looper.log"),false,32768,false);
		JLog.enterArea(32768);
		if (JLog.isTraceInfo())
			JLog.info(new LogText("Looper started"));
		DatabaseAccessCaseData databaseAccessCaseData = null;
		// for Assessment
		String language;
		String userType;
		String sourceTypeID;
		String cspSettings;
		int loggingArea = -1;
		int type;
		// chosen system and subsystem
		String firstSubSystem;
		String CSP_ID;
		// Looper-Run-Option
		boolean loopAssessState = true;
		boolean loopToResultState = true;
		boolean loopCompareFirstWithLoopState = true;
		boolean loopTextualCaseState = false;
		boolean copyCases = true;
		// The -s form needs a non-empty system ID and a subsystem ID of at most four characters.
		// Three arguments copy the cases; any fourth argument, whatever its value, skips the copy.
		if (args != null && args.length >= 3 && args.length <= 4 && args[0].equalsIgnoreCase("-s") 
			&& (args[1].length() != 0) && (args[2].length() != 0) && (args[2].length() <= 4))
		{
			CSP_ID = args[1];
			firstSubSystem = args[2];
			databaseAccessCaseData=DatabaseCaseManager.getDatabaseCaseManager(CSP_ID);
			if (args.length == 3)
				copyCases = true;
			else
				copyCases = false;
		}
		else
		{
			// build Iterator of validSystemIDs object
			Iterator validSystemIDs = ObjectManager.getValidSystemIDs();
			// selection of valid CSPID with respect to properties
			// file
			ArrayList validSystemIDArray = new ArrayList();
			while (validSystemIDs.hasNext())
			{
				String system = (String)validSystemIDs.next();
				// build new ArrayList of valid CSP_ID
				validSystemIDArray.add(system);
			}
			// let the user select the system
			CSP_ID = (String)POHelper.promptForSelection(null, "Select a System for the LOOPER-operations", "Please choose...", validSystemIDArray.toArray());
			databaseAccessCaseData = DatabaseCaseManager.getDatabaseCaseManager(CSP_ID);
			Iterator subsystemIDs = databaseAccessCaseData.getAllSubIDsSQL();
			// build new ArrayList of SubsystemIDs
			ArrayList subsystemIDsArray = new ArrayList();
			while (subsystemIDs.hasNext())
			{
				String subsystemID = (String)subsystemIDs.next();
				subsystemIDsArray.add(subsystemID);
			}
			// let the user select the subSystem			
			firstSubSystem = (String)POHelper.promptForSelection(null, "Select a Subsystem to be analysed", "Please choose...", subsystemIDsArray.toArray());
		}		
		// request parameters
		LanguageManager.init();
		language = LanguageManager.getMainLocale().toString();
		// Fixed request parameters: user type "1001", source type "1", CSP settings "0", logging
		// area -1, type 0.
		userType = "1001";
		sourceTypeID = "1";
		cspSettings = "0";
		loggingArea = -1;
		type = 0;
		// delete the SubSystem (LOOPER) from all cases and copy the Cases to looper subsystem
		if (copyCases)
		{
			databaseAccessCaseData.deleteCasesFromOneSubsystem(INTERNAL_SUBSYSTEM_ID);
			// The internal subsystem is emptied just before this, so after the copy it holds only
			// the selected subsystem's cases. When copying is skipped, it is not emptied and the
			// loop runs on the cases it already holds.
			copyCasesToSubsystem(databaseAccessCaseData, firstSubSystem, INTERNAL_SUBSYSTEM_ID);
			//DO COMMIT	
			databaseAccessCaseData.commit();
		}			
		// all cases in the looperSubSystem must be processed
		loopAllCasesInSubsystem(CSP_ID, firstSubSystem, INTERNAL_SUBSYSTEM_ID, databaseAccessCaseData, language, userType,
				cspSettings, type, loggingArea, sourceTypeID, loopAssessState, loopToResultState, loopCompareFirstWithLoopState, loopTextualCaseState);
		if (JLog.isTraceInfo())
			JLog.info(new LogText("Looper done"));
		System.exit(0);			
	}

}
