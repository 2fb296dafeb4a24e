/*
 * Removes relations flagged by the assessment check from the entries of a single description
 * group, with the system and the group id given as the only two arguments. deleteRedundantEntries
 * walks through each risk type of the group's description and checks every entry of the group
 * against that one risk type. handleErrorLst resolves up to four relation types for the risk type
 * and hands each one to handleErrorListDetails, which deletes the relations matching the errors.
 * Reads go through om and deletions through tom, with one commit at the end.
 */
package com.cr.compass.maintenance.fix;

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

/**
 * This class is for fixing redundant exclusion clauses/gprs
 */

public class DeleteRedundantRelationEntries {

	// param
	private String SYSTEM_ID=null;
	/**
	 * Id of the DBDescription whose entries are checked, parsed from the second argument.
	 */
	private int GROUP_ID;

	// objekte aus den param
	private ObjectManager om;
	TransactionObjectManager tom;

    //constructor
	public DeleteRedundantRelationEntries() {
	} 
	
	public DeleteRedundantRelationEntries(String [] args) {
		//globale Parameter init
		initArgs(args);
	}
	
	

     public void deleteRedundantEntries(){
        System.out.println("Start deleteRedundantEntries");

     	//group der relevant ist
     	DBDescription descr = (DBDescription) om.selectId(POC.DBDESCR, GROUP_ID);

     	// Wir arbeiten Riskweise durch. Fuer jede Risikweise listen wir die Eintraege der Gruppe auf
     	// und lassen sie gegen die Bewertungen pruefen.
     	
     	SimpleList ratList = new SimpleList(descr.getRiskTypes(om));

     	Iterator ratIter = ratList.iterator();
     	while (ratIter.hasNext()) {
     	   RiskType rat = (RiskType) ratIter.next();
     	   // A list holding just this risk type, so the check only reports errors for it.
     	   SimpleList srcSL = new SimpleList();
     	   srcSL.add(rat);
           // The group is selected again for each risk type, so every entry is checked once per
           // risk type.
           Iterator entryIter = om.selectGroup(descr);
           while (entryIter.hasNext()) {
           	DBEntry parent = (DBEntry) entryIter.next();
           	List errLstR = new SimpleList();
            parent.checkRelationsVsAssessments(errLstR, srcSL, om);
            if (errLstR.size() > 0) {
                 handleErrorLst(errLstR, parent, rat);
            }
         }

       }
     
       tom.commit();
       System.out.println("deleteRedundantEntries done");
     }
     
    /**
     * Looks up the gpr, exclusion clause, quaire and measure relation types for this risk type;
     * each one that exists is checked against the same error list, and a missing one is skipped.
     */
    private void handleErrorLst(List errorListR, DBEntry parent, RiskType rat) {
   	    // Diese Methode schaut sich die ErrorListe an und loescht fuer jede Relationsart
   	    // die Relationen, die beachtliche Fehler darstellen.
   	     	 
   	    DBRelationType relGpr;
   	    relGpr = Porca.findRelation(parent, Porca.getGprDBRelTypeId(rat.getId()),om);
		if (relGpr != null) {
			handleErrorListDetails(errorListR, parent, relGpr);		
		}
	
		DBRelationType relEx;
		relEx = Porca.findRelation(parent, Porca.getExclusionClauseDBRelTypeId(rat.getId()), om);
		if (relEx != null) {
			handleErrorListDetails(errorListR, parent, relEx);		
		}


        DBRelationType rel;
		rel = Porca.findRelation(parent, Porca.getQuaireDBRelTypeId(rat.getId()),om);
		if (rel != null) {
			handleErrorListDetails(errorListR, parent, rel);		
		}

		// Dasselbe mit der Maßnahmenrelation
		rel = Porca.findRelation(parent, Porca.getMeDBRelTypeId(rat.getId()),om);
		if (rel != null) {
			handleErrorListDetails(errorListR, parent, rel);		
		}
 
   	}

   	/**
   	 * Only errors with code 403 whose error object is this relation type count. For each such
   	 * error, every relation using the type that starts at this entry is deleted through tom, while
   	 * relations from other entries are left alone.
   	 */
   	private void handleErrorListDetails(List errorListR, DBEntry entry, DBRelationType drt) {
		Iterator ei = errorListR.iterator();
		while (ei.hasNext()) {
			ErrorLocator el = (ErrorLocator) ei.next();
			if (el.getErrorCode() == 403) {
				if (! drt.equals(el.getErrorObject())) {
	    		    continue;
		        }
		        // dann streichen...
		        Iterator ri = drt.getUsingDBRelations(om);
		        while (ri.hasNext()) {
		        	DBRelation dbRel = (DBRelation) ri.next();
		        	if (! dbRel.getStartingDBEntry(om).equals(entry)) {
		        		continue;
		        	}
		        	dbRel.delete(tom);
		        	System.out.println("FIX: deleted relations " + drt + " from " + entry.toStringWithKey(om));
				}
				}
    		}		
	}

	/**
	 * Evaluates the command line arguments
	 */
	private void initArgs(String[] args) {

		// Exactly two arguments are required, otherwise the usage is printed and the JVM exits
		// with code 1; a non-numeric group id makes parseInt throw NumberFormatException.
		if (args.length != 2) {
		   System.out.println("USAGE: deleteRedundantEntries SYSTEM GROUPID");
		   System.exit(1);
		}
		SYSTEM_ID = args[0];
		GROUP_ID = Integer.parseInt(args[1]);
		
		// System-Parameter erzeugen
		om = ObjectManager.create(SYSTEM_ID, false, false, false);
		tom = new TransactionObjectManager(om);

		// Das Plausi-Paket (CP) initialisieren
		CP.init(om);
	}

	/**
	 * The log is started before the constructor, since initArgs needs the objects it creates and
	 * the later steps write log and console output.
	 */
	public static void main(String args[]) {

		// Log starten
		JLog.startLog(
			"DeleteRedundantRelationEntriesThread",
			JLog.makeAbsoluteLogFileName("DeleteRedundantRelationEntries.log"),
			false,
			32768,
			false);
		
		JLog.enterArea(32768);

		if ( JLog.isTraceInfo() ) {
			JLog.info(new LogText("DeleteRedundantRelationEntries started"));
		}
		System.out.println(
			"DeleteRedundantRelationEntries started. See also the DeleteRedundantRelationEntries.log");

		DeleteRedundantRelationEntries ca = new DeleteRedundantRelationEntries(args);
		ca.deleteRedundantEntries();

    }    
    
}
