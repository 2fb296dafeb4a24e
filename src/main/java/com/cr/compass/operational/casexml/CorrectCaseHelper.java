/*
 * Walks every case ID of one sub-database and runs a correction over each one. Each case is
 * wrapped in a source and a destination reference and handed to the shared proposal, with this
 * helper passed in as the corrector, so the proposal calls back correctCase for that case. The
 * callback removes benefit objects whose ID value reads "20". Instances must come from create,
 * because it sets the proposal, case manager and log file that correctAllCases uses.
 * completeBeneficiaryRelation is a separate correction that correctCase does not call.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.exception.CompassDBConnectionException;
import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.LightModeFatalExceptionListener;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.ICaseCorrector;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.server.communication.references.CaseDestinationReferenceImpl;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.util.IterableIterator;

import java.util.Iterator;

/**
 * Runs a case correction over all cases of a database.
 */
public class CorrectCaseHelper 
implements ICaseCorrector
{
	/**
	 * One proposal is built in create and reused for every case that correctAllCases visits.
	 */
	private Proposal proposal;
	private DatabaseCaseManager caseManager;
	/**
	 * Holds the osName argument of create, which main uses as the log file path.
	 */
	private String logFile;
	private final static String PROCESSNAME = "correctCase";

	/**
	 * A failure on one case is logged and the loop moves on to the next ID, so a single bad case
	 * never stops the run.
	 */
	public void correctAllCases(String subId, String lang)
	{
		Iterator idIter = caseManager.getAllCaseIDsSQL(subId);
		String caseID = null;
		// Stays 0 for every case handed to correctCase.
		int keylanguage = 0;
		while (idIter.hasNext())
		{
			try 
			{
				try
				{
					// The log is opened and closed around each step, and stopLog sits in the
					// finally block so it runs even when fetching the next ID fails.
					JLog.startLog(PROCESSNAME,logFile, true, 4096, false);
					JLog.enterArea(4096);
					// caseID still holds the previous ID here, so the finish message for case N is
					// written while case N+1 starts; it is skipped on the first pass, while caseID
					// is still null.
					if (caseID != null && JLog.isTraceInfo())
					{
						JLog.info(new LogText("Finished checking case " + subId + " " + caseID), -1);
					}
					caseID = (String) idIter.next();
					if (JLog.isTraceInfo())
					{
						JLog.info(new LogText("Starting checking case " + subId + " " + caseID), 1);
					}
				}
				catch(Exception e)
				{
					// Rethrown so the outer catch logs it, after the finally block has stopped the
					// log.
					throw e;
				}
				finally
				{
					JLog.stopLog();
				}
				// Source and destination share one reference, so each case is read from and
				// written back to the same ID.
				DatabaseReferenceImpl casRef = new DatabaseReferenceImpl();
				casRef.setID(caseID);	
				casRef.setSubId(subId);
				CaseSourceReferenceImpl caseSource = new CaseSourceReferenceImpl();
				caseSource.setType(1);
				caseSource.setCaseReference(casRef);
				CaseDestinationReferenceImpl caseDestination = new CaseDestinationReferenceImpl();
				caseDestination.setType(0);
				caseDestination.setCaseReference(casRef);
				// Passing this makes the proposal use this helper's correctCase as the corrector
				// for this case.
				proposal.correctCase(caseSource,caseDestination,lang,keylanguage,this,false);
			}
			catch(Exception e)
			{
				JLog.error("Case did not convert due to exception "+ caseID);
				JLog.exception(e);
			}
		}
		// Writes the finish message for the last case, which the loop never reaches; if there were
		// no IDs, caseID stays null and nothing is logged.
		if (caseID != null)
		{
			JLog.startLog(PROCESSNAME,logFile, true, 4096, false);
			JLog.enterArea(4096);
			if (JLog.isTraceInfo())
			{
				JLog.info(new LogText("Finished checking case " + caseID), -1);
			}
			JLog.stopLog();
		}
	}

	public static CorrectCaseHelper create(String osName, String databaseRef, String userName, String password,String hostName, String dbURL)
	{
		CorrectCaseHelper newHelper = new CorrectCaseHelper();
		// osName is passed as the process's OS name and is also kept below as the log file path.
		newHelper.proposal = Proposal.create(PROCESSNAME,osName,databaseRef,false,userName,password,hostName,dbURL,0);
		newHelper.logFile = osName;
		// Looks up the case manager with the same database name, host and URL as the proposal.
		newHelper.caseManager = DatabaseCaseManager.getDatabaseCaseManager(databaseRef,hostName,dbURL);
		/** 
		 * now add some listeners for exceptions fired in the Light weight configuration Only.
		 */
		FatalExceptionManager.getInstance().addListener(CompassFatalException.class, LightModeFatalExceptionListener.singleton());
		FatalExceptionManager.getInstance().addListener(CompassDBConnectionException.class, LightModeFatalExceptionListener.singleton());
		FatalExceptionManager.getInstance().addListener(CompassDBDataException.class, LightModeFatalExceptionListener.singleton());
		return (newHelper);
	}

	public static void main(String[] args) 
	{
		// User, password, host and URL are all null.
		CorrectCaseHelper helper = CorrectCaseHelper.create("log\\correctCase.log","GCR_International",null,null,null,null); 
		helper.correctAllCases("TEST","en");
	}
	/**
	 * Returns true if at least one object related to the top object through relation type 43 had
	 * an ID value whose string form is exactly "20" and was removed.
	 */
	public boolean deleteBenefitSavings(Proposal proposal)
	{
		boolean wasDeleted = false;
		CaseObjectTypeRelation caseObjRelType = CaseObjectTypeRelation.caseObjectTypeRelation(proposal.getObjectManager(),43);
		for (CaseObject benObj : new IterableIterator<CaseObject>(proposal.getTopCaseObject().getRelatedObjects(caseObjRelType)))
		{
			Object value = benObj.getIdAttribute().getCaseAttributeValue().getValue();
			if (value.toString().contentEquals("20"))
			{
				System.out.println("found: "+ benObj.getIdAttribute().getCaseAttributeValue().getValue() + " " + benObj.getLogName() + " CaseID: " +  proposal.getLogFileName() + " " + proposal.getCaseID());
			    benObj.removeObject(proposal);
			    wasDeleted = true;
			}
		}
		return (wasDeleted);
	}
	@Override
	public boolean correctCase(Proposal proposal)
	{
		return(deleteBenefitSavings(proposal));
	}
	/**
	 * If the top object lacks a relation of type 99 or of type 100, one new object of type 53 is
	 * created, its attribute 795 is set to a reference to entry 0 of description 2110, and it is
	 * linked through each missing relation. For example, with 99 present and 100 missing, one
	 * object is added and linked only through 100. Returns false when both relations exist.
	 */
	public boolean completeBeneficiaryRelation(Proposal proposal)
	{
		boolean wasupdated = false;
		CaseObjectTypeRelation caseObjRelType1 = (CaseObjectTypeRelation) proposal.getObjectManager().selectId(POC.CASEOBJTYREL,99);
		CaseObjectTypeRelation caseObjRelType2 = (CaseObjectTypeRelation) proposal.getObjectManager().selectId(POC.CASEOBJTYREL,100);
		boolean deathfound = proposal.getTopCaseObject().getRelatedObjects(caseObjRelType1).hasNext();
		boolean maturityfound = proposal.getTopCaseObject().getRelatedObjects(caseObjRelType2).hasNext();
		if (!deathfound || !maturityfound)
		{
			Source caseImport = null;
			// Stops at the first source that is in the source-type group and does not generate
			// cases; if none matches, caseImport stays null and null is passed as the source.
			for (Iterator importSource = proposal.getSources(); importSource.hasNext() && caseImport==null;)
			{
				Source src = (Source) importSource.next();
				if (src.getSourceType().isInstanceOfGroup(POC.SRCTY) && !src.getSourceType().isCaseGenerating())
				{
					caseImport = src; 
				}
			}
			CaseObjectType caseObjectType = (CaseObjectType) proposal.getObjectManager().selectId(POC.CASEOBJTY,53);
			CaseAttributeType caseAttrType = (CaseAttributeType) proposal.getObjectManager().selectId(POC.CASEATTRTY,795);
			DBDescription dbDesc = (DBDescription) proposal.getObjectManager().selectId(POC.DBDESCR,2110);
			DBEntry refValue = (DBEntry) proposal.getObjectManager().selectId(dbDesc,0);
			CaseObject beneficiaryCaseObject = CaseObject.createAndSetType(proposal,caseObjectType,caseImport);
			CaseAttribute caseAttribute = beneficiaryCaseObject.getCaseAttribute(caseAttrType);
			// The object may already carry this attribute after its creation, so a new one is made
			// only when it is missing.
			if (caseAttribute == null)
			{
				caseAttribute = CaseAttribute.createAndSetType(proposal,beneficiaryCaseObject,caseAttrType,caseImport);
			}
			CaseAttributeValue caseAttrValue = CaseAttributeValue.createAndAddToCaseAttribute(proposal,caseAttribute,caseImport);
			caseAttrValue.setValue(DBReferenceValue.create(refValue,proposal));
			if (!deathfound)
			{
				CaseObjectRelation.createAndSetTypeAndRelation(proposal,caseObjRelType1, proposal.getTopCaseObject(),beneficiaryCaseObject);
			    JLog.warning("Adding Beneficiary death");
			}
			if (!maturityfound)
			{
				CaseObjectRelation.createAndSetTypeAndRelation(proposal,caseObjRelType2, proposal.getTopCaseObject(),beneficiaryCaseObject);
				JLog.warning("Adding Beneficiary Maturity");
			}
			wasupdated = true;
		}
		return(wasupdated);
	}
}
