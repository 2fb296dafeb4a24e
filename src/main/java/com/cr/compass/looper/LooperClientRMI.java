package com.cr.compass.looper;

import com.cr.compass.log.Environment;
import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.server.communication.references.FileReferenceImpl;
import com.cr.compass.server.communication.references.ResultDestinationReferenceImpl;
import com.cr.compass.server.communication.references.ResultSourceReferenceImpl;
import com.cr.compass.server.communication.references.TextDestinationReferenceImpl;
import com.cr.compass.server.communication.request.OperationImpl;
import com.cr.compass.server.communication.request.RequestImpl;

import java.rmi.RemoteException;

/**
 * RMI client used by the looper to send its requests sequentially to the server.
 */
public class LooperClientRMI extends AbstractRMIRexClient
{
	/**
	 * Each instance is bound to one system and subsystem. The request builders below still take
	 * the subsystem ID explicitly.
	 */
	public LooperClientRMI(String systemID, String subSystemID) throws RemoteException
	{
		super("RMIScreenBuilder.properties");
		// Selects LIGHT_MODE_API for the base client.
		api = "LIGHT_MODE_API";
		// set System-ID and SubSystem-ID from the looper client to this screenbuilder
		this.systemID = systemID;
		this.subSystemID = subSystemID;
	}

	/**
	 * creates an AssessString for Remotecall/Requestobject out of some attributes .  
	 * @param subSystemID
	 * @param caseID
	 * @param language
	 * @param ut
	 * @param csp
	 * @param type
	 * @param loggingArea
	 * @param sourceTypeID
	 * @return - a String in XML format to be send to the Backend
	 */
	String createAssessString(String subSystemID, String caseID, String language, String ut, String csp, int type, int loggingArea, String sourceTypeID)
	{
		//CASE-DATABASE
		DatabaseReferenceImpl dbReferenceCase = new DatabaseReferenceImpl();
		// The case is read from, and the result written to, database entries that share the same
		// case ID and subsystem.
		dbReferenceCase.setID(caseID);
		dbReferenceCase.setSubId(subSystemID);
		CaseSourceReferenceImpl caseSref = new CaseSourceReferenceImpl();
		caseSref.setCaseReference(dbReferenceCase);
		caseSref.setType(1);
		//RESULT-DATABASE
		DatabaseReferenceImpl dbReferenceResult = new DatabaseReferenceImpl();
		dbReferenceResult.setID(caseID);
		dbReferenceResult.setSubId(subSystemID);
		ResultDestinationReferenceImpl resultDref = new ResultDestinationReferenceImpl();
		resultDref.setResultReference(dbReferenceResult);
		resultDref.setType(1);
		// CREATE OPERATION_OBJECT
		OperationImpl assess = new OperationImpl("assess");
		assess.setType(2);
		assess.setLanguage(language);
		assess.setUserType(ut);
		assess.setCspSettings(csp);
		assess.setType(type);
		assess.setLoggingArea(loggingArea);
		assess.setSourceType(sourceTypeID);
		assess.setCaseID(caseID);
		assess.setCaseSourceReference(caseSref);
		assess.setResultDestinationReference(resultDref);
		// check option for the case data, default if the property is not set
		String value = System.getProperty("compass.checkcasedata");
		if(value == null || value.length() == 0)
		{
			value = "OnErrorWarning";
		}
		assess.setCheckCaseData(value);	
		assess.constructAssess();
		//CREATE REQUEST_OBJECT
		RequestImpl request =new RequestImpl();
		request.setType(1);
		request.setOperation(assess);
		return request.toXMLString();
	}
 
	/**
	 * creates a WriteTextualCaseString for Remotecall/Requestobject out of some attributes .
	 * 
	 * @param subSystemID
	 * @param caseID
	 * @param language
	 * @param loggingArea
	 * @param sourceTypeID
	 * @param caseDataType - the type of the textual case, caseData can be textual e.g. xml,html
	 * @return - a String in XML format to be send to the Backend
	 */
	String createWriteTextualCaseString(String subSystemID, String caseID, String language, int loggingArea, String sourceTypeID, String caseDataType)
	{
		//CASE_DATABASE
		DatabaseReferenceImpl dbReferenceCase = new DatabaseReferenceImpl();
		dbReferenceCase.setID(caseID);
		dbReferenceCase.setSubId(subSystemID);
		CaseSourceReferenceImpl caseSref = new CaseSourceReferenceImpl();
		caseSref.setCaseReference(dbReferenceCase);
		caseSref.setType(1);
		//FILE
		String file;
		DatabaseReferenceImpl dbReferenceOutput = new DatabaseReferenceImpl();
		dbReferenceOutput.setID(caseID);
		dbReferenceOutput.setSubId(subSystemID);
		FileReferenceImpl caseSourceFile = new FileReferenceImpl();
		// Relative output path built with the platform separator, e.g. casedata/LoOp/42.html for
		// subsystem LoOp, case 42 and type "html".
		file = "casedata" + Environment.FILE_SEPARATOR + subSystemID + Environment.FILE_SEPARATOR + caseID +"."+caseDataType;
		caseSourceFile.setFile(file);
		TextDestinationReferenceImpl textRef = new TextDestinationReferenceImpl();
		textRef.setType(1);
		textRef.setTextReference(caseSourceFile);
		// CREATE OPERATION_OBJECT
		OperationImpl jobDetails = new OperationImpl("writeTextualCase");
		jobDetails.setType(6);
		jobDetails.setLanguage(language);
		// The file extension doubles as the text type in upper case, so "html" becomes "HTML" and
		// "xml" becomes "XML".
		String textType = caseDataType.toUpperCase();
		jobDetails.setTextType(textType);
		jobDetails.setLoggingArea(loggingArea);
		jobDetails.setSourceType(sourceTypeID);
		jobDetails.setCaseSourceReference(caseSref);
		jobDetails.setTextDestinationReference(textRef);
		jobDetails.constructWriteTextualCase();
		//CREATE REQUEST_OBJECT
		RequestImpl request =new RequestImpl();
		request.setType(1);
		request.setOperation(jobDetails);
		return request.toXMLString();
	}
	
	/**
	 * creates a WriteTextualResultString for Remotecall/Requestobject out of some attributes .
	 * 
	 * @param subSystemID
	 * @param caseID
	 * @param language
	 * @param userType
	 * @param csp
	 * @param type
	 * @param loggingArea
	 * @param sourceTypeID
	 * @return - a String in XML format to be send to the Backend
	 */
	String createWriteTextualResultString(String subSystemID, String caseID, String language, String userType, String csp, int type, int loggingArea, String sourceTypeID)
	{
		//RESULT-SOURCE
		DatabaseReferenceImpl dbReferenceResSrc = new DatabaseReferenceImpl();		
		dbReferenceResSrc.setID(caseID);
		dbReferenceResSrc.setSubId(subSystemID);
		ResultSourceReferenceImpl resSref = new ResultSourceReferenceImpl();
		resSref.setResultReference(dbReferenceResSrc);
		resSref.setType(1);
		//FILE
		String file;
		FileReferenceImpl caseSourceFile = new FileReferenceImpl();
		// Results are always written as html, e.g. result/LoOp/42.html. Only the case writer takes
		// a data type.
		file = "result" + Environment.FILE_SEPARATOR + subSystemID + Environment.FILE_SEPARATOR + caseID + ".html";
		caseSourceFile.setFile(file);
		TextDestinationReferenceImpl textRef = new TextDestinationReferenceImpl();
		textRef.setType(1);
		textRef.setTextReference(caseSourceFile);
		// CREATE OPERATION_OBJECT
		OperationImpl jobDetails = new OperationImpl("writeTextualResult");
		jobDetails.setType(4);
		jobDetails.setLanguage(language);
		jobDetails.setUserType(userType);
		jobDetails.setCspSettings(csp);
		jobDetails.setType(type);
		jobDetails.setLoggingArea(loggingArea);
		jobDetails.setSourceType(sourceTypeID);
		jobDetails.setCaseID(caseID);
		jobDetails.setResultSourceReference(resSref);
		jobDetails.setTextDestinationReference(textRef);
		jobDetails.constructWriteTextualResult();
		//CREATE REQUEST_OBJECT
		RequestImpl request =new RequestImpl();
		request.setType(1);
		request.setOperation(jobDetails);
		return request.toXMLString();
	}
	
	/**
	 * Does the assess. Output is written to Console
	 * 
	 * @param requestAsString
	 *            - a String in XMLformat that will be send to the server via
	 *            servicePortal.processClientRequest
	 */
	void doAssess(String requestAsString)
	{
		// Any failure is printed and swallowed, so a calling loop goes on with the next case. The
		// server reply is only logged.
		String result = null;
		try
		{
			System.out.println("To Server: --> " + requestAsString);
			result = servicePortal.processClientRequest(requestAsString);
			System.out.println("From Server: --> " + result);
		} catch (Exception ex)
		{
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}	
	}
	
	/**
	 * Does the write textual case. Output is written to Console
	 * 
	 * @param requestAsString
	 *            - a String in XMLformat that will be send to the server via
	 *            servicePortal.processClientRequest
	 */	
	void doWriteTextualCase(String requestAsString)
	{
		// Same handling as doAssess: errors are printed and swallowed, and the reply is only
		// logged.
		String result = null;
		try
		{
			System.out.println("To Server: --> " + requestAsString);
			result = servicePortal.processClientRequest(requestAsString);
			System.out.println("From Server: --> " + result);
		} catch (Exception ex)
		{
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}		
	}

	/**
	 * Does the write textual result. Output is written to Console
	 * 
	 * @param requestAsString
	 *            - a String in XMLformat that will be send to the server via
	 *            servicePortal.processClientRequest
	 */		
	void doWriteTextualResult(String requestAsString)
	{
		// Same handling as doAssess: errors are printed and swallowed, and the reply is only
		// logged.
		String result = null;
		try
		{
			System.out.println("To Server: --> " + requestAsString);
			result = servicePortal.processClientRequest(requestAsString);
			System.out.println("From Server: --> " + result);
		} catch (Exception ex)
		{
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
							
	}
						
	/**
	 * Has no body; nothing runs when this class is started directly.
	 */
	public static void main(String[] args)
	{}
	
	/**
	 * empty method
	 */
	public void startSession()
	{}
	
	/**
	 * Method that returns the ServicePortal, e.g. to check its ErrorMessage.
	 * @return - the ServicePortal
	 */
	public RMIRexServer getServicePortal()
	{
		return servicePortal;
	}



}
