/*
 * Deletes the DBENTRY_HAS_POSMODULE relation of every DBEntry in one DB description chosen on the
 * command line. main sets up logging and builds the tool, whose constructor parses the system id
 * and description id and opens an ObjectManager. doit then hands the stored id to
 * deletePosModulesOfDb, which queues each relation deletion in one TransactionObjectManager and
 * writes them all with a single commit at the end.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

public class DeletePosRelationsForDBDescription implements DatabaseAccessBasics{

	private String SYSTEM_ID = null;
	/**
	 * Opened in initArgs, so it is set before deletePosModulesOfDb can use it.
	 */
	private ObjectManager om;
	private int descId;

	public DeletePosRelationsForDBDescription(String[] args) {
		initArgs(args);
	}

    public void deletePosModulesOfDb(int descId){
      
	  DBDescription desc = (DBDescription)om.selectId(POC.DBDESCR, descId);
      // An unknown description id ends the process with exit status 0 before any transaction is
      // opened.
      if (desc == null){
  	      JLog.error("ERROR: invalid dbnr ");
	      System.out.println("ERROR: invalid dbnr ");
	      System.exit(0);
	  }
	  // Deletions below only stay pending in this transaction until the commit call.
	  TransactionObjectManager tom = new TransactionObjectManager(om);
      Iterator iter = tom.selectGroup(desc);
      while (iter.hasNext()){
      	DBEntry dbEntry = (DBEntry)iter.next();
      	POSModule posModule = (POSModule)tom.selectRelatedObject(dbEntry, PRC.DBENTRY_HAS_POSMODULE);
      	// Entries with no related POS module are skipped, so only existing relations are deleted.
      	if (posModule != null) {
          tom.deletePersistentRelation(dbEntry, PRC.DBENTRY_HAS_POSMODULE, posModule);
      	}
      }

	  // commit(true) writes every queued deletion in one step; a return code of 0 counts as
	  // success, anything else is only reported.
	  if (tom.commit(true).getReturnCode() == 0){
	      if (JLog.isTraceInfo())
	  	      JLog.info(new LogText("INFO: commit ok "));
	      System.out.println("INFO: commit ok ");
	  } else {
	  	  JLog.error("ERROR: commit error ");
	      System.out.println("ERROR: commit error ");
      }
    }
  
    public void doit() {

    	deletePosModulesOfDb(descId);

    }
	

	private void initArgs(String[] args) {
	  // Exactly two arguments are needed, system id first and description id second; any other
	  // count prints usage and exits.
	  if (args.length != 2) {
	  	 System.out.println("These parameters are required:  SystemId DbDescId ");
	  	 System.out.println("DbDescIds are:");
	  	 System.out.println("DISORDER_DB = 2128");
		 System.out.println("PURSUIT_DB = 2108");
	  	 System.exit(0);
	  }
	  SYSTEM_ID = args[0];
	  om = ObjectManager.create(SYSTEM_ID, false, false, false);
      // A non-numeric id makes parseInt throw NumberFormatException, after the ObjectManager has
      // already been created.
      descId = Integer.parseInt(args[1]);
	  
	}


    public static void main(String[] args) {
  	    // Sets German as the JVM-wide default locale before logging or database work starts.
  	    Locale.setDefault(Locale.GERMAN);
        JLog.startLog("DeletePosRelationsForDBDescription", JLog.makeAbsoluteLogFileName("DeletePosRelationsForDBDescription.log"), false,
                32768, false);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo())
  	        JLog.info(new LogText("DeletePosRelationsForDBDescription started"));
        System.out.println("DeletePosRelationsForDBDescription started. See also the DeletePosRelationsForDBDescription.log");
        DeletePosRelationsForDBDescription deleter = new DeletePosRelationsForDBDescription(args);
        deleter.doit();
        System.out.println("DeletePosRelationsForDBDescription done");
        if (JLog.isTraceInfo())
  	        JLog.info(new LogText("DeletePosRelationsForDBDescription done"));
		System.exit(0);

    }
}
