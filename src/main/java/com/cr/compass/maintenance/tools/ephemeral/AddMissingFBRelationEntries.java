/*
 * Command-line tool that, for the DB description whose id is the group id argument, checks every
 * entry's relations against its assessments once per risk type and adds a relation for each
 * matching error with code 404. Each check gets a one-element risk type list, so every error can
 * be paired with that risk type's questionnaire relation type. The other end of a new relation is
 * the DB entry referenced by the POS module's cancel result, or else entry 100 of the relation
 * type's target description. The object managers and constant pool exist only after initArgs,
 * which the String[] constructor runs.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.plausi.ErrorLocator;
import com.cr.compass.maintenance.plausi.Porca;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.List;

public class AddMissingFBRelationEntries 
{	
	/**
	 * System id from the first argument, used to create the object manager.
	 */
	private String SYSTEM_ID = null;
	/**
	 * Id of the DBDescription to process, parsed from the second argument.
	 */
	private int GROUP_ID;
	/**
	 * Used for reads; tom below wraps it and collects the created relations until each commit.
	 */
	private ObjectManager om;
	TransactionObjectManager tom;
	 
	/**
	 * Leaves om and tom null, so addMissingEntries works only on instances built with the String[]
	 * constructor.
	 */
	public AddMissingFBRelationEntries()
	{ }

	public AddMissingFBRelationEntries(String[] args)
	{
		initArgs(args);
	}
	
	public void addMissingEntries()
	{
		System.out.println("Start addMissingEntries");

		DBDescription dbd = (DBDescription)om.selectId(POC.DBDESCR, GROUP_ID);
		// The risk types are copied into a SimpleList before iterating.
		Iterator tit = new SimpleList(dbd.getRiskTypes(om)).iterator();

		while(tit.hasNext())
		{
			// A fresh one-element list per risk type means each check receives only the risk type
			// later passed to handleErrorLst.
			SimpleList rTypesLst = new SimpleList();
			RiskType rType = (RiskType)tit.next();
			rTypesLst.add(rType);
			// Entries are selected again for every risk type, so each entry is visited once per
			// risk type.
			Iterator entries = om.selectGroup(dbd);
			while(entries.hasNext())
			{
				DBEntry entry = (DBEntry)entries.next();
				// New error list per entry, filled by checkRelationsVsAssessments and consumed
				// right away.
				SimpleList errorList = new SimpleList();
				entry.checkRelationsVsAssessments(errorList, rTypesLst, om);
				handleErrorLst(errorList,entry,rType);
			}
		}
		System.out.println("addMissingEntries done");
	}
	
	
	/**
	 * Looks up the relation type once from the risk type's questionnaire relation type id. Only
	 * errors with code 404 whose error object equals that type are handled, and only for entries
	 * without a super entry. Each handled error creates one relation and is committed on its own.
	 */
	private void handleErrorLst(List errorLst, DBEntry entry, RiskType rType)
	{	
		DBRelationType type = Porca.findRelationType(entry, Porca.getQuaireDBRelTypeId(rType.getId()), om); 
		
		
		Iterator errors = errorLst.iterator();
		while(errors.hasNext())
		{
			ErrorLocator errLoc = (ErrorLocator)errors.next();
			if(errLoc.getErrorCode() == 404 && type.equals(errLoc.getErrorObject()))
			{
				// Entries that have a super entry are skipped, so relations are only added
				// starting from top-level entries.
				if(!entry.hasSuperEntry(om))
				{
					DBDescription targetDBD = type.getEndingDBDescription(tom);
					POSModule posModule = entry.getPOSModule(om, rType);
					DBEntry connectEntry = null;
					if(posModule != null)
					{ 
						PersistentResult prim = posModule.getCancelResult(om);
						if(prim != null && prim.isInstanceOfGroup(POC.REQUEST))
						{
							RequestOfInformation rqp = (RequestOfInformation)prim;
							// Only requests whose result type is the one returned for id 38 are
							// searched.
							if(rqp.getResultType(om) == ResultType.resultType(om, 38))
							{
								SimpleList attributes = new SimpleList(rqp.getResultAttributes(om));
								Iterator ait = attributes.iterator();
								while(ait.hasNext())
								{
									ResultAttribute attr = (ResultAttribute)ait.next();
									ResultAttributeType rat = attr.getResultAttributeType(om);
									// The first attribute of type 9 whose value is a DB reference
									// supplies the entry, and break ends the search. A type 9
									// attribute with another kind of value does not stop the loop.
									if(rat == ResultAttributeType.resultAttributeType(om, 9))
									{
										ValueDescription vd = attr.getValueDescription(om);
										if(vd.isInstanceOfGroup(POC.DBREFVAL))
										{
											DBReferenceValue dbr = (DBReferenceValue)vd;						
											connectEntry = (DBEntry)dbr.getDBEntry(tom);
											break;
										}
									}
								}
							}
						}
					}
					// no referenced entry found: fall back to entry 100 of the target description
					if(connectEntry == null)
					{
						connectEntry = (DBEntry)tom.selectId(targetDBD, 100);
					}

					DBRelation rel = type.createDBRelation(entry, connectEntry, tom);
					entry.addDBRelationToSubsOfSuper(tom, rel);
					System.out.println("FIX: added "+connectEntry.toInternalString(false)+" to "+type+" of "+entry.toStringWithKey(om));
					// Committing inside the loop keeps each added relation even if a later one
					// fails.
					tom.commit();
				}
			}
		}
		
	}
	
	/**
	 * Exactly two arguments are required. Otherwise usage is printed and the process exits with
	 * status 1. A non-numeric group id makes parseInt throw NumberFormatException. CP.init needs
	 * the object manager, so it runs last.
	 */
	private void initArgs(String[] args)
	{
		if(args.length != 2)
		{
			System.out.println("USAGE: addMissingEntries SYSTEM GROUPID");
			System.exit(1);
		}
		SYSTEM_ID = args[0];			
		GROUP_ID = Integer.parseInt(args[1]);
			
		om = ObjectManager.create(SYSTEM_ID, false, false, false);
		tom = new TransactionObjectManager(om); 
		
		//	Initialize ConstantPool
		CP.init(om);
	}
	
	/**
	 * Opens the log file before constructing the tool, so initArgs and the run happen after
	 * logging is set up.
	 */
	public static void main(String[] args)
	{
		JLog.startLog("AddMissingRelationEntriesThread", JLog.makeAbsoluteLogFileName("AddMissingRelationEntries.log"), false, 8*4096, false);
		JLog.enterArea(8*4096);
		if(JLog.isTraceInfo())
			JLog.info(new LogText("AddMissingRelationEntries started"));
		System.out.println("AddMissingRelationEntries started. See also the AddMissingRelationEntries.log");
			
		AddMissingFBRelationEntries mre = new AddMissingFBRelationEntries(args);
		mre.addMissingEntries();
	}
}
