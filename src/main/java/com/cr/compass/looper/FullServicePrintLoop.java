package com.cr.compass.looper;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.resultinterface.UserType;

import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class can be used to print the results and cases of all subsystems of one system
 * whose results were assessed on the selection date. The first parameter of the programm must be the 
 * system-id, second parameter must be the id of the source-type, third parameter must be the 
 * id of the user-type and the optional fourth parameter is the selection-date (YYYYMMDD).
 * Without a selection-date the date of yesterday is used.
 */

public class FullServicePrintLoop extends LooperStart
{	
	/**
	 * Holds the document element of the most recently parsed result. It is static and shared, so
	 * each call to checkResultCreatedYesterday overwrites it.
	 */
	protected static Node root;
	/**
	 * Selection date as YYYYMMDD. It is compared with the first eight characters of each result's
	 * AssessmentDate attribute.
	 */
	private static String yesterday;
	public static void main(String[] args)
	{ 
		String CSP_ID=null,sourcetypeID=null,usertypeID=null,subSystem;
		String language;
		int usertype=-1,sourcetype=-1;
		String cspSettings;
		int loggingArea;
		int resultType;
		DatabaseCaseManager databaseCaseManager = null;
		LooperClientRMI looperClientRMI = null;
		Iterator iterator = null,allUsedSubIDs = null;
		boolean finish;
		// This runs before the arguments are validated. With three arguments or fewer it yields
		// yesterday's date; otherwise the fourth argument is used unchanged.
		yesterday=getSelectionDate(args);
		System.out.println("Start printing for date "+yesterday);
		if (args==null||args.length<3||args[0].length()==0||args[1].length()==0||args[2].length()==0)
		{
			System.out.println("Call main method with at least 3 parameters: Systemname, ID of SourceType, ID of userType and (optional) selection-date (YYYYMMDD)");
			System.exit(2);
		}
		else
 		{
			CSP_ID = args[0];
			sourcetypeID=args[1];
			usertypeID=args[2];
			// finish stays true only when no configured system ID equals the first argument, which
			// ends the run with exit code 3.
			finish=true;
			iterator=ObjectManager.getValidSystemIDs();
			while(iterator.hasNext())
				if(((String)iterator.next()).equals(CSP_ID))
					finish=false;
			if(finish)
			{
				System.out.println("Systemname parameter not known. Please check >"+CSP_ID+"< against config/server/compass.properties!");
				System.exit(3);
			}
			boolean server=false;
			// A client-side ObjectManager (server flag false). It is needed below to look up the
			// source type and user type objects.
			ObjectManager om = ObjectManager.create(CSP_ID,false,server);
			if(om==null)
			{
				System.out.println("No ObjectManager created for this Systemname!");
				System.exit(4);
			}	
			try
			{
				sourcetype=Integer.parseInt(sourcetypeID);
			}
			catch(Exception e)
			{
				System.out.println("passed SourceTypeID >"+sourcetypeID+"< is not a valid integer!");
				System.exit(5);
			}
			// For both type IDs, exit code 5 means the ID is not an integer and 6 means no pool
			// object has that ID.
			if((SourceType) om.selectId(POC.SRCTY, sourcetype)==null)
			{
				System.out.println("passed SourceTypeID >"+sourcetypeID+"< does not belong to a SourceType!");
				System.exit(6);
			}
			try
			{
				usertype=Integer.parseInt(usertypeID);
			}
			catch(Exception e)
			{
				System.out.println("passed userType ID >"+usertypeID+"< is not a valid integer!");
				System.exit(5);
			}
			if((UserType) om.selectId(POC.USERTY, usertype)==null)
			{
				System.out.println("passed userType-ID >"+usertypeID+"< does not belong to an existing UserType!");
				System.exit(6);
			}
			databaseCaseManager = DatabaseCaseManager.getDatabaseCaseManager(CSP_ID);
			allUsedSubIDs = databaseCaseManager.getAllSubIDsFromResultSQL();
		}
		LanguageManager.init();
		language = LanguageManager.getMainLocale().toString();
		// Fixed request parameters for every printed result: CSP settings "1", logging area 0,
		// result type 0.
		cspSettings = "1";
		loggingArea = 0;
		resultType = 0;
		while (allUsedSubIDs.hasNext())
		{
			subSystem = (String)allUsedSubIDs.next();
			System.out.println("Start for Subsystem "+subSystem);
				try
				{
					// One RMI connection is opened per subsystem and disconnected after that
					// subsystem's results. Any connection error ends the whole run, not just that
					// subsystem.
					looperClientRMI = new LooperClientRMI(CSP_ID, subSystem);
					looperClientRMI.connect();
					if (looperClientRMI.getServicePortal().getErrorMessage() != null)
					{
						System.out.println("Got Error ServicePortal: " + looperClientRMI.getServicePortal().getErrorMessage() + "("
								+ looperClientRMI.getServicePortal().getErrorCode() + ")");
						System.exit(1);
					}
				}
				catch (RemoteException e)
				{
					System.out.println("RemoteException when creating instance of LooperClientRMI");
					System.exit(100);
				}
				Iterator resultIDs = databaseCaseManager.getAllResultIDsSQL(subSystem);
				while (resultIDs.hasNext())
				{
					String resultID = (String)resultIDs.next();
					// Only results that have a stored case and were assessed on the selection date
					// are printed. The textual result is written first, then the case as html.
					if (databaseCaseManager.existsCaseSQL(resultID, subSystem))
					{
						String caseData = databaseCaseManager.getOneResult(resultID, subSystem);
						if (checkResultCreatedYesterday(caseData))
						{
							looperClientRMI.doWriteTextualResult(looperClientRMI.createWriteTextualResultString(subSystem, resultID, language, usertypeID, cspSettings, resultType, loggingArea, sourcetypeID));
							looperClientRMI.doWriteTextualCase(looperClientRMI.createWriteTextualCaseString(subSystem, resultID, language, loggingArea, sourcetypeID,"html"));
						}
					}
				}
				looperClientRMI.disconnect();
				System.out.println("End for Subsystem "+subSystem);
			}
			System.out.println("Finished printing");
		System.exit(0);
 	}
	private static String getSelectionDate(String [] args)
	{
		String selectionDate=null; 
		GregorianCalendar cal= null;
		// With three arguments or fewer the date is derived from the clock. Month and day are
		// zero-padded, so month 3 and day 7 become "03" and "07", giving eight characters in
		// total.
		if(args.length<=3)
		{
			cal = new GregorianCalendar();
			cal.add(GregorianCalendar.DATE, -1); 
			String month=(cal.get(GregorianCalendar.MONTH)+1)+"";
			String day=cal.get(GregorianCalendar.DATE)+"";
			if(month.length()==1)
				month="0"+month;
			if(day.length()==1)
				day="0"+day;
			selectionDate=cal.get(GregorianCalendar.YEAR)+month+day;
		}
		else
			selectionDate=args[3];
		return selectionDate;
	}
	protected static boolean checkResultCreatedYesterday(String resultString)
	{
		boolean check=false;
		// If the string cannot be turned into a document, getDocumentElement fails. The result
		// then counts as not selected instead of aborting the run.
		Document doc = new DomParser(true, false).getDom(resultString);
		try
		{
			root = doc.getDocumentElement();
		}
		catch (Exception ex)
		{
			System.out.println("Document does not exist or cannot be parsed!");		
			return check;
		}
		// AssessmentDate must start with an eight-character YYYYMMDD date. Anything after it, such
		// as a time, is ignored.
		String resultCreationDate = root.getAttributes().getNamedItem("AssessmentDate").getNodeValue().substring(0,8);
		if(resultCreationDate.equals(yesterday))
			check=true;
		return check;
	}
}
