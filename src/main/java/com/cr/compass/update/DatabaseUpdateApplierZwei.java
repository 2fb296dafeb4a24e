/*
 * Re-links event assessments on the standard assessment rules of database entries, driven by a CSV
 * file. doDatabase first reads every row. For each row it loads the named assessment from the
 * source object manager and groups the row under its entry key. The assessments are then
 * registered as inserts with a DirectUpateGenerator, and the inherited apply() is run. Entries of
 * the inherited referenceObjectMap whose source object is one of those assessments are copied into
 * eventAssessMap. Every entry of the chosen DB description is then visited in sorted order, and
 * doEntry swaps its rule links for each CSV row with its key, committing through the shared tom
 * after each call.
 */
package com.cr.compass.update;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DatabaseUpdateApplierZwei extends UpdateApplier {

	HashMap eventAssessDescriptionRefIdMap = new HashMap();

	/**
	 * Keyed by CSV column 5; when an id repeats, the assessment from its last row is kept.
	 */
	HashMap<String, Persistent> eventAssessDescriptionPersistent = new HashMap<String, Persistent>();
	HashMap<Persistent, Persistent> eventAssessMap = new HashMap<Persistent, Persistent>();  // referencePersistent -> appliedPersistent
	String fileName = null;
	
	public DatabaseUpdateApplierZwei() {
		super();
	}

	public DatabaseUpdateApplierZwei(String systemDestinationId) {
		super(systemDestinationId);
	}

	/**
	 * Reads args[0] as the DB description id, args[2] and args[3] as the generator's system ids,
	 * and args[4] as the CSV path; main ensures there are at least five. A non-numeric id column
	 * throws NumberFormatException before anything is applied.
	 */
	public void doDatabase(String args[])
	{
		if (JLog.isTraceInfo()) JLog.info(new LogText("read csv file with update description"));

		DirectUpateGenerator du = new DirectUpateGenerator(args[2],args[3]);
		
		ObjectManager srcOm=du.srcOm;

		// Maps each CSV key (column 0) to all rows with that key, in file order, so one entry can
		// get several assessment swaps.
		HashMap map = new HashMap();
    	// Source assessments named by the CSV; used after apply to filter referenceObjectMap.
    	HashSet eventAssessmentDescriptions = new HashSet();

		int dbDescriptionMUL = Integer.parseInt(args[0]);
		DBDescription dbDescription = (DBDescription)tom.selectId(POC.DBDESCR,dbDescriptionMUL);
		DBDescription dbDescriptionEventType = tom.getREXSystem().getDBDescriptionEventType();
		
		// Overwritten on each CSV row; each entry uses the risk type of its own row.
		String riskType = null;
		
		fileName =args[4];
		CSVObjectTable cot = new CSVObjectTable(fileName,"ISO8859_1");
		for (int i = 0; i < cot.getObjectCount();i++)
		{
			CSVObject csvo = cot.getObjectAt(i);
			// Columns 3 and 4 hold the group id and object id of the assessment in the source
			// system.
			int refGroupId = Integer.parseInt(csvo.getElementAt(3));
			int refIdId = Integer.parseInt(csvo.getElementAt(4));
			Persistent eventAssessmentDescription=srcOm.selectId(PersistentGroup.getGroup(refGroupId),refIdId);
			eventAssessmentDescriptions.add(eventAssessmentDescription);
				
			
			String key = csvo.getElementAt(0);
			tom.selectByGcreKey(dbDescription,key);
			ArrayList list = (ArrayList)map.get(key);
			if (list == null)
			{
				list = new ArrayList();
				map.put(key, list);
				if (JLog.isTraceInfo()) JLog.info(new LogText("created entrymap for "+key));

			}
			
			list.add(csvo);
			if (JLog.isTraceInfo()) JLog.info(new LogText("added "+csvo+" to  "+key));

			String id = csvo.getElementAt(5);
			
			eventAssessDescriptionPersistent.put(id,eventAssessmentDescription);
			if (JLog.isTraceInfo()) JLog.info(new LogText("ea= "+eventAssessmentDescription.toInternalString(false)));

			riskType = csvo.getElementAt(6);
			if (JLog.isTraceInfo()) JLog.info(new LogText("RiskType: "+riskType));
		}

		if (JLog.isTraceInfo()) JLog.info(new LogText("apply update"));

		// Registers one insert per distinct column-5 id, because the values come from the id map
		// rather than from every row.
		du.startAnalysis(eventAssessDescriptionPersistent.values());

		JLog.enterArea(32768);
		// Runs after startAnalysis so that the generator already holds the noted inserts.
		apply(du);
		
		if (JLog.isTraceInfo()) JLog.info(new LogText("establish mappings"));

		// Only mappings whose source object is a CSV assessment are kept; every other entry of
		// referenceObjectMap is ignored.
		for (Iterator<ObjectReferenceDescription> it = referenceObjectMap.keySet().iterator();it.hasNext();)
		{
			ObjectReferenceDescription ord = it.next();
			Persistent applyedReference = referenceObjectMap.get(ord);
			Persistent orip = ord.getPersistentObject();
			if (JLog.isTraceInfo()) JLog.info(new LogText("orip "+orip.toInternalString(false)));

			if (eventAssessmentDescriptions.contains(orip))
			{
				eventAssessMap.put(orip,applyedReference);
				if (JLog.isTraceInfo()) JLog.info(new LogText("establish mapping"+orip.toInternalString(false)+" -> "+applyedReference.toInternalString(false)));
			}
		}
		
		if (JLog.isTraceInfo()) JLog.info(new LogText("start loop"));

		// preload the groups used in the loop below
		tom.selectGroup(POC.STRVAL);
		tom.selectGroup(POC.DBKEYATTR);
		tom.selectGroup(POC.STDASSESSRULE);
		
		ArrayList<GenericObjectWrapper> objectWrapper = new ArrayList<GenericObjectWrapper>(20000);
		
		for (Iterator it = tom.selectGroup(dbDescription);it.hasNext();)
		{
			DBEntry dbentry= (DBEntry)it.next();
			GenericObjectWrapper gow = new GenericObjectWrapper(tom,dbentry,10);
			objectWrapper.add(gow);
			
		}
		
		if (JLog.isTraceInfo()) JLog.info(new LogText("sort entrys"));
		// Entries are handled in GenericObjectWrapper's natural order, not in the group's
		// iteration order.
		Collections.sort(objectWrapper);
		
		for (Iterator<GenericObjectWrapper> it = objectWrapper.iterator(); it.hasNext();)
		{
			GenericObjectWrapper gow = it.next();
			DBEntry dbentry=(DBEntry)gow.getWrappedObject();
			// The entry's key attribute string must equal column 0 exactly, because the match is a
			// HashMap lookup; entries with no rows are skipped.
			String key = dbentry.getDBKeyAttributeString(tom);
			ArrayList al = (ArrayList)map.get(key);
			if (JLog.isTraceInfo()) JLog.info(new LogText("Testing "+dbentry+" "+key+"al"+al));
			if (al != null)
			{
				for (Iterator it2 = al.iterator();it2.hasNext();)
				{
					CSVObject csvo = (CSVObject) it2.next();
					if (csvo != null)
					{
						if (JLog.isTraceInfo()) JLog.info(new LogText("Trying "+dbentry+" "+key));
						String EAID = csvo.getElementAt(5);
						
						EventAssessment refEA = (EventAssessment)eventAssessDescriptionPersistent.get(EAID);
						if (JLog.isTraceInfo()) JLog.info(new LogText("refEA "+refEA.toInternalString(false)));

						// Null when the assessment was not applied; doEntry's link then fails and
						// the rules' changes are rolled back.
						EventAssessment newEA = (EventAssessment)eventAssessMap.get(refEA);
						if (JLog.isTraceInfo()) JLog.info(new LogText("newEA "+newEA));
						
						int idOfEventType = Integer.parseInt(csvo.getElementAt(2));
						EventType eventType = (EventType)tom.selectId(dbDescriptionEventType,idOfEventType);
						
						// Passes the row's own risk type (column 6), so only rules of that risk
						// type change; each call ends in a commit.
						doEntry(dbentry,eventType,newEA,csvo.getElementAt(6));
					}
				}
			}
		}
	}
	
	/**
	 * For every rule of the entry whose risk type matches, replaces the assessment for the event
	 * type with newEA unless it is already linked; an exception rolls back the changes not yet
	 * committed.
	 */
	public void doEntry(DBEntry dbentry,EventType eventType,EventAssessment newEA,String riskType)
	{
		try
		{
			if (JLog.isTraceInfo()) JLog.info(new LogText("et: "+eventType.toInternalString(false)));
			for ( Iterator it = tom.selectRelatedObjects(dbentry,PRC.DBENTRY_HAS_STDASSESSRULE);it.hasNext();)
			{
				StandardAssessmentRule sar = (StandardAssessmentRule)it.next();
				if (JLog.isTraceInfo()) JLog.info(new LogText("sar: "+sar.toInternalString(false)));

				RiskType curRisk = sar.getRiskType(tom.getObjectManager());
				
				if (riskTypeOK(curRisk,riskType))
				{
					// Compared with newEA by identity, so a rule already linked to that object is
					// left alone.
					EventAssessment ea = sar.getEventAssessment(tom,eventType);
	
					if (JLog.isTraceInfo()) JLog.info(new LogText("ea: "+ea.toInternalString(false)));
					
					if (ea != newEA)
					{
						// For an entry with a super entry, makeIndividual tries to detach it and
						// commits; if it is still attached afterwards, for example because it was
						// locked, this rule is skipped unchanged.
						if ( dbentry.hasSuperEntry(tom) )   
						{
	                        makeIndividual(dbentry);
	                        if (dbentry.hasSuperEntry(tom)) continue;
	                        // The detached entry's rules are read again, and the first one with
	                        // the matching risk type becomes sar; if none matches, the original
	                        // sar stays.
	                        for (Iterator it3 = tom.selectRelatedObjects(dbentry,PRC.DBENTRY_HAS_STDASSESSRULE);it3.hasNext();)
	                        {
	                        	StandardAssessmentRule indiv = (StandardAssessmentRule)it3.next();
	                        	if (riskTypeOK(indiv.getRiskType(tom.getObjectManager()),riskType))
	                        	{
	                        		sar = indiv;
	                        		break;
	                        	}
	                        }
	    					if (JLog.isTraceInfo()) JLog.info(new LogText("sar indiv: "+sar.toInternalString(false)));
							}
	                                                             
	                                                             
						// The old link is removed before the new one is added, both in the
						// transaction committed below.
						tom.deletePersistentRelation(sar,PRC.STDASSESSRULE_HAS_EVENTASSESS,ea);
						if (JLog.isTraceInfo()) JLog.info(new LogText(dbentry.toInternalString(false)+" et: "+eventType+"deleted "+ea.toInternalString(false)));
						
						tom.createPersistentRelation(sar,PRC.STDASSESSRULE_HAS_EVENTASSESS,newEA);
						if (JLog.isTraceInfo()) JLog.info(new LogText(dbentry.toInternalString(false)+" et: "+eventType+"created "+newEA.toInternalString(false)));
					}
				}else{
					if (JLog.isTraceInfo()) JLog.info(new LogText("found more than one RiskType not fitting: "+ sar.getRiskType(tom.getObjectManager())));			
				}
			}
		}catch(Exception e)
		{
			// Rolls back only what is not yet committed; detaches already committed by
			// makeIndividual remain.
			JLog.error("Exception: commit failed!!!!!!!!!!!!");
			JLog.exception(e);
			tom.rollback();
		}
		try
		{
			if (JLog.isTraceInfo()) JLog.info(new LogText("Info: try commit"));
			
			// The commit runs even after a rollback; a nonzero return code is only logged, so the
			// caller goes on with the next row.
			int rc = tom.commit(true).getReturnCode();
			if(rc!= 0) 
			{
				JLog.error("Error: commit failed!!!!!!!!!!!!");						
			} else if (JLog.isTraceInfo()) JLog.info(new LogText("Info : commit ok"));
		}catch(Exception e)
		{
			JLog.error("Exception: commit failed!!!!!!!!!!!!");
			JLog.exception(e);
		}
	}

	/**
	 * Case-insensitive comparison of the rule's risk type id string with the CSV value; for
	 * example, id "ab" matches "AB", and a null CSV value gives false. The mismatch message is
	 * logged without a trace-level check.
	 */
	public boolean riskTypeOK(RiskType curRisk, String CSVRiskType )
	{
		if (JLog.isTraceInfo()) JLog.info(new LogText("RiskType 1:"+curRisk.toString()));
		if (JLog.isTraceInfo()) JLog.info(new LogText("RiskType 2:"+CSVRiskType));
		
		if (curRisk.getIdString().equalsIgnoreCase(CSVRiskType))
		{
			if (JLog.isTraceInfo()) JLog.info(new LogText("RiskType matched successfully"));
			return true; 
		}else{
			JLog.info(new LogText("RiskType not machted"));
			return false;
		}
	}
	
    /**
     * Needs at least five arguments; a sixth raises the trace value from 32768 to 32769. args[1]
     * becomes the applier's destination system.
     */
    public static void main(String args[]) {
    	if (args.length < 5)
    	{
    		System.out.println("5 Parameters are required: DBDesc systemToApplyTo refSystemId dummyrefSystemId csvFile-with-description");
    		System.exit(0);
    	}
    	int trace = 32768;
    	if (args.length > 5) trace = trace+1;
    	JLog.startLog("Update", JLog.makeAbsoluteLogFileName("Update.log"), false, trace, true);
    	JLog.enterArea(32768);
    	if (JLog.isTraceInfo()) JLog.info(new LogText("update started"));
    	DatabaseUpdateApplierZwei dua = new DatabaseUpdateApplierZwei(args[1]);
    	dua.doDatabase(args);
    	if (JLog.isTraceInfo()) JLog.info(new LogText("update done"));
    }
    
    
    /**
     * A locked entry is only logged and stays attached, which doEntry detects by calling
     * hasSuperEntry again. Either way a commit follows, and its failures are logged rather than
     * thrown, so the detach is stored apart from the later rule changes.
     */
    public void makeIndividual(DBEntry dbe)
    {
    	try
    	{
            dbe.removeFromSuperEntry(tom);
	        if (JLog.isTraceInfo()) JLog.info(new LogText("made individual "+dbe.toInternalString(false)));
    	}catch(PersistentObjectIsLockedException ex){
    		if (JLog.isTraceInfo()) JLog.info(new LogText("cannot make individual (object is locked) "+dbe.toInternalString(false)));
    	}
    	
		try
		{
			if (JLog.isTraceInfo()) JLog.info(new LogText("Info: try help commit"));
			
			int rc = tom.commit(true).getReturnCode();
			if(rc!= 0) 
			{
				JLog.error("Error: help commit failed!!!!!!!!!!!!");						
			} else if (JLog.isTraceInfo()) JLog.info(new LogText("Info : help commit ok"));
		}catch(Exception e)
		{
			JLog.error("Exception: help commit failed!!!!!!!!!!!!");
			JLog.exception(e);
		}
    }

    	
}
