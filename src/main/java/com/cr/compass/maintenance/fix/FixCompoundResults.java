/*
 * Flattens compound results across the whole system. For each CompoundResult, nested compound
 * results are replaced by their own persistent results, and Reactions with the system's standard
 * result type are dropped. Only compounds where something was removed are changed: with several
 * results left, the consists-of relation is rewritten; with one left, incoming relations move to
 * that result and the compound is deleted; with none left, an error is printed. Everything goes
 * through one TransactionObjectManager and is committed once at the end.
 */
package com.cr.compass.maintenance.fix;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.CompoundResult;
import com.cr.compass.knowledge.assessment.Reaction;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class FixCompoundResults {

	// param
	private String SYSTEM_ID=null;

	// objekte aus den param
	private ObjectManager om;
	private TransactionObjectManager tom;


    //constructor
	public FixCompoundResults(String[] args) {
		//globale Parameter init
		initArgs(args);
	}


     public void doit(){

        // from system get StandardResult
     	ResultType RESULT_TYPE_STANDARD = tom.getREXSystem().getStandardResult(tom).getResultType(tom);

     	
     	Result tmpResult = null;

     	Iterator it = tom.selectGroup(POC.COMPDRES);
     	while(it.hasNext()){
     		CompoundResult compdres = (CompoundResult)it.next();
     		Iterator persistentResults =compdres.getPersistentResults(tom);
     		// The set removes duplicates: an outer {A, C} with a nested C = {A, B} gives {A, B},
     		// which has two results, so the relation is rewritten.
     		HashSet relations = new HashSet();

     		boolean isError = false;
     		while(persistentResults.hasNext())
     		{
     			tmpResult=(Result)persistentResults.next();
     			// test auf interne compdres
     			if(tmpResult.isInstanceOfGroup(POC.COMPDRES)){
     				System.out.println("info: "+compdres.toInternalString(false)+" eliminate internal compoundRes "+tmpResult.toInternalString(false));
     				// Only one level is expanded here; results of the nested compound are added as
     				// they are, even if they are compounds themselves.
     				Iterator compPerRes= ((CompoundResult)tmpResult).getPersistentResults(tom);
     				relations.addAll(new SimpleList(compPerRes));
     				isError = true;
     			}else if(tmpResult.isInstanceOfGroup(POC.REACT)){
     				if(((Reaction)tmpResult).getResultType(tom).equals(RESULT_TYPE_STANDARD))
     				{
     					System.out.println("info: "+compdres.toInternalString(false)+" eliminate internal StdResult");
     					isError = true;
     				}else{
     					relations.add(tmpResult);
     				}
     			}else{
                	   relations.add(tmpResult);
     		    }
     		}
     		// Compounds without a nested compound or a standard Reaction are left untouched, even
     		// if they hold duplicate results.
     		if (isError == true) {
     			// The relation is rewritten from a HashSet iterator, so the order of the new
     			// targets is not the order of the old ones.
     			if (relations.size() > 1) {
     				// anpassen durch ueberschreiben der relation auf die neuen objekte
     				tom.updatePersistentRelation(compdres , PRC.COMPDRES_CONSISTSOF_RES, relations.iterator());
     			} else if (relations.size() ==1) {
     			    // Das eine Objekt holen
     				Result firstRes = (Result)relations.iterator().next();
					
				    // Jetzt Objekte umhaengen. Also jetzt alle incoming auf die New umleiten
				    tom.copyIncomingRelations(compdres, firstRes);
				    System.out.println("info: "+compdres.toInternalString(false)+" migrate to  "+firstRes.toInternalString(false));

				    // dann Loeschen
				    // try to lock object for delete ( catch exception )
				    try {
					   tom.deletePersistentObjectAndItsRelations(compdres);
					   System.out.println("info: "+compdres.toInternalString(false)+" deleted");
				    }
				    catch (PersistentObjectIsLockedException pex) {
					   System.out.println("Error "+compdres.toInternalString(false)+" is locked, not deleted");
				    }
	
     			}
     			else {
				    // Nothing is changed for a compound whose results were all removed.
				    System.out.println("Error : "+compdres.toInternalString(false)+" has no more results ");
     			}

     		}
     	}


		// A failed commit is only logged, and main still exits with code 0.
		if (  tom.commit().getReturnCode() == 0 ) { // ok
			if (JLog.isTraceInfo() ) {
			   JLog.info(new LogText(" commit ok "));
		    }
		}else{
			JLog.error(" commit error ");
		}
     }


	/**
	 * Evaluates the command line arguments
	 */
	private void initArgs(String[] args) {

		// As in the other fixes, a system id is taken only from "-s" followed by a value when at
		// least two arguments are given, and otherwise it is chosen in a prompt; cancelling the
		// prompt exits with code 0.
		if (args.length > 1) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-s") && i + 1 < args.length ) {
					SYSTEM_ID = args[i + 1];
				}
			}
		}
		if (SYSTEM_ID == null) {
			//Auswahl fuer System anbieten
			Iterator iter = ObjectManager.getValidSystemIDs();
			ArrayList al = new ArrayList();
			while (iter.hasNext()) {
				al.add(iter.next());
			}
			SYSTEM_ID =
				(String) POHelper.promptForSelection(
					null,
					"Select a System for FixCompoundResults",
					"Please choose...",
					al.toArray());

			// wenn keines ausgewählt, dann raus -------------------
			if (SYSTEM_ID == null) {
				if ( JLog.isTraceInfo() ) {
					JLog.info(new LogText("System = null: Abbruch"));
				}
				System.out.println("no SystemId specified. Operation aborted");
				System.exit(0);
			}
		}
		if ( JLog.isTraceInfo() ) {
			JLog.info(new LogText("System = " + SYSTEM_ID));
		}

		// System-Parameter erzeugen
		om = ObjectManager.create(SYSTEM_ID, false, false, false);
		tom = new TransactionObjectManager(om);

		// Das Plausi-Paket (CP) initialisieren
		CP.init(om);
	}

	public static void main(String args[]) {

		// Log starten
		JLog.startLog(
			"FixCompoundResultsThread",
			JLog.makeAbsoluteLogFileName("FixCompoundResults.log"),
			false,
			32768,
			false);

		JLog.enterArea(32768);

		if ( JLog.isTraceInfo() ) {
			JLog.info(new LogText("FixCompoundResults gestartet"));
		}
		System.out.println(
			"FixCompoundResults gestartet. Siehe FixCompoundResults.log");

		FixCompoundResults ca = new FixCompoundResults(args);
		ca.doit();

		// fertig
		System.out.println("FixCompoundResults beendet");
		if ( JLog.isTraceInfo() ) {
			JLog.info(new LogText("FixCompoundResults beendet"));
		}

		System.exit(0);

	}
}
