/*
 * Runs as one worker thread of the looper, sending requests for each case through the inherited
 * servicePortal and timing them. The constructor stores the request parameters and registers this
 * worker's status objects in its own LooperStatus, but only for the operations that are enabled.
 * run keeps taking case ids from the shared NLooperStart until it returns null. For each id it
 * performs the enabled operations in a fixed order: textual case, then assess, then textual
 * result. Each request goes through run1, which measures it and updates that operation's status.
 * An Exception ends this worker's loop and is stored on its status for the starter to read after
 * joining.
 */
package com.cr.compass.looper;

import com.cr.compass.database.DatabaseAccessCaseData;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.server.RMIRexServer;

import java.rmi.RemoteException;

public class NLooperClientRMI extends AbstractRMIRexClient implements Runnable {

	/**
	 * These operation names are the keys that addLooperStatus merges on and that compareResults
	 * tests for.
	 */
	private OperationStatus assessStat = new OperationStatus("ASSESS");
	private OperationStatus resultStat = new OperationStatus("TEXT_RESULT");
	private OperationStatus caseHtmlStat = new OperationStatus("HTML_CASE",0);
	private OperationStatus caseXmlStat = new OperationStatus("XML_CASE",0);

	/**
	 * Passed unchanged into each assess request.
	 */
	private String checkCaseData = null;

	private boolean useCurrent = false;

	// RequestParam
	private String subSysID;
	private String caseID;
	private String language;
	private String usertype;
	private String cspSettings;
	private int systemType;
	private int loggingArea;
	private String sourceType;

	/**
	 * Shared case source for all workers. Its synchronized getNextCaseId hands each id to exactly
	 * one worker.
	 */
	private NLooperStart looper;
	private boolean assess;
	private boolean textualResult;
	private boolean textualCase;
	private int threadNo;
	private DatabaseAccessCaseData dbcm;
	/**
	 * Written only by this worker's thread until the starter joins it and merges the result.
	 */
	private LooperStatus looperStatus;

	public NLooperClientRMI(
		String systemID,
		String subSystemID,
		int threadNo,
		NLooperStart looper,
		String language,
		String usertype,
		String cspSettings,
		int systemType,
		int loggingArea,
		String sourceType,
		boolean assess,
		boolean textualResult,
		boolean textualCase,
		boolean useCurrent,
		String checkCaseData,
		DatabaseAccessCaseData dbcm,
		LooperStatus looperStatus) throws RemoteException {
		super("RMIScreenBuilder.properties");
		final String SHORT_LIGHTSTYLE_API = "LIGHT_MODE_API";
		api = SHORT_LIGHTSTYLE_API;
		this.systemID = systemID;
		this.subSysID = subSystemID;
		this.language = language;
		this.usertype = usertype;
		this.cspSettings = cspSettings;
		this.systemType = systemType;
		this.loggingArea = loggingArea;
		this.sourceType = sourceType;
		this.assess = assess;
		this.textualResult = textualResult;
		this.threadNo = threadNo;
		this.looper = looper;
		this.textualCase = textualCase;
		this.checkCaseData = checkCaseData;
		this.useCurrent = useCurrent;
		this.dbcm = dbcm;
		this.looperStatus = looperStatus;

		// Registration order sets the printed column order: HTML_CASE, XML_CASE, ASSESS,
		// TEXT_RESULT.
		if (textualCase) {
			looperStatus.addOpStatus(caseHtmlStat);
			looperStatus.addOpStatus(caseXmlStat);
		}
		if (assess) {
			looperStatus.addOpStatus(assessStat);
		}
		if (textualResult) {
			looperStatus.addOpStatus(resultStat);
		}
	}

	/**
	 * Exceptions are printed and swallowed, and the response is only printed, so run1 times and
	 * counts a failed request just like a successful one.
	 */
	private void doRequest(String request) {
		String xmlResponse = null;
		try {
			System.out.println("To Server: --> " + request);
			xmlResponse = servicePortal.processClientRequest(request);
			System.out.println("From Server: --> " + xmlResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RMIRexServer getServicePortal() {
		return servicePortal;
	}

	@Override
	public void run() {
		String caseId = null;
		System.out.println(NLooperStart.getMilliTime() + " Thread " + threadNo + " started");
		try {
			// A null id means every case has been handed out. An exception here, for example from
			// extractSourceType, stops only this worker; the other workers keep taking ids.
			while ((caseId = looper.getNextCaseId()) != null) {
				// The run* helpers read the caseID field, so it must be set before they are
				// called.
				caseID = caseId;
				
				if (textualCase) {
					runTextualCase();
				}
				if (assess) {
					runAssess();
				}
				if (textualResult) {
					runTextualResult();
				}
			}
		} catch (Exception e) {
			// keep the exception so the caller can process it after joining
			looperStatus.setThrowable(e);
		}
		// Reached after normal completion or after a caught Exception.
		disconnect();
		System.out.println(NLooperStart.getMilliTime() + " Thread " + threadNo + " done");
	}

	/**
	 * The start time is taken before the console and log output, so the measured time includes
	 * that output as well as the request. Each call adds one to the operation's counter and
	 * updates its total, maximum and minimum with the same elapsed value.
	 */
	private void run1(String request, OperationStatus opStatus, String comment) {
		long start = NLooperStart.getMilliTime();
		System.out.println(start + " Thread " + threadNo + comment);
		JLog.enterArea(32768);
		if (JLog.isTraceInfo()) {
			JLog.info(new LogText(comment));
		}
		doRequest(request);
		long elapsedTime = NLooperStart.getMilliTime() - start;
		opStatus.addElapsedTime(elapsedTime);
		opStatus.maximiseTime(elapsedTime);
		opStatus.minimiseTime(elapsedTime);
		opStatus.addCounter(1);
		System.out.println(comment + " DONE");

	}
	private void runTextualResult() {
		run1(RequestHelper.createWriteTextualResultString(subSysID, caseID, language, usertype, cspSettings, systemType, loggingArea, useCurrent, assess), resultStat, "Writing Text Result case " + caseID);
	}

	private void runAssess() {
		run1(RequestHelper.createAssessString(subSysID, caseID, language, usertype, cspSettings, systemType, loggingArea, checkCaseData), assessStat, "Assessing case " + caseID);
	}
	
	/**
	 * The database read and the source-type extraction happen outside run1, so they are not
	 * included in either timing. The local sourceType shadows the field, and the same extracted
	 * value is used for both the HTML and the XML request.
	 */
	private void runTextualCase() {

		// extract source type of case
		String doc = dbcm.getOneCase(caseID, subSysID);
		String sourceType = extractSourceType(doc);

		// writing html file
		run1(RequestHelper.createWriteTextualCaseString(subSysID, caseID, language, loggingArea, sourceType, "html"), caseHtmlStat, "Writing Text case HTML " + caseID);

		// writing xml file
		run1(RequestHelper.createWriteTextualCaseString(subSysID, caseID, language, loggingArea, sourceType, "xml"), caseXmlStat, "Writing Text case XML " + caseID);
	}
	/**
	 * Returns the last single-quoted value (the case XML quotes with ') before the final
	 * "</Source>", dropping the one character just before that tag. For "<X a='7'></Source>":
	 * first "<X a='7'", then "<X a='7", then "7". A missing tag or missing quotes throws StringIndexOutOfBoundsException.
	 */
	private String extractSourceType(String doc) {
		String str = doc.substring(0, doc.lastIndexOf("</Source>") - 1);
		str = str.substring(0, str.lastIndexOf("'"));
		str = str.substring(str.lastIndexOf("'") + 1);
		return str;
	}

	public LooperStatus getLooperStatus() {
		return looperStatus;
	}

}
