/*
 * Deletes the DBENTRY_HAS_POSMODULE relation of each DBEntry in one DB description whose id is
 * fixed in doit. The constructor settles the system id, taken from a -s option or else picked by
 * the user from ObjectManager's valid system ids, and then opens the ObjectManager.
 * deletePosModulesOfDb wraps that manager in a transaction, queues every relation deletion and
 * writes them with one commit, whose outcome is printed and logged.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DeletePosRelationsForOccupation implements DatabaseAccessBasics{

	private String SYSTEM_ID = null;
	private ObjectManager om;

	public DeletePosRelationsForOccupation(String[] args) {
		initArgs(args);
	}

    public void deletePosModulesOfDb(int dbDescId){
      
	  DBDescription desc = (DBDescription)om.selectId(POC.DBDESCR, dbDescId);

	  // Deletions are held in this transaction and reach the database only through the commit
	  // below.
	  TransactionObjectManager tom = new TransactionObjectManager(om);
      Iterator iter = tom.selectGroup(desc);
      while (iter.hasNext()){
      	DBEntry dbEntry = (DBEntry)iter.next();
      	POSModule posModule = (POSModule)tom.selectRelatedObject(dbEntry, PRC.DBENTRY_HAS_POSMODULE);
      	// Entries without a related POS module are left alone.
      	if (posModule != null) {
          tom.deletePersistentRelation(dbEntry, PRC.DBENTRY_HAS_POSMODULE, posModule);
      	}
      }

	  // Return code 0 from commit(true) means the whole batch was written; any other code is only
	  // logged and printed.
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

    	// The target description id is fixed here rather than read from the arguments, so changing
    	// it means editing this call.
    	deletePosModulesOfDb(2139);

    }	

	private void initArgs(String[] args) {
	  // Options are scanned only with two or more arguments, and -s is taken only when a value
	  // follows it; if -s appears twice the later value wins, e.g. "-s A -s B" gives B.
	  if (args.length > 1) {
		for (int i = 0; i < args.length; i++){
		    if (args[i].equalsIgnoreCase("-s") && i+1 < args.length) {
			  	   SYSTEM_ID = args[i+1];
		    }
		}
	  }
	  if (SYSTEM_ID == null) {
	  	 // Without a -s value the valid system ids are gathered into a list and offered in a
	  	 // selection dialog; a null selection aborts with exit status 0.
	  	 Iterator sysIter = ObjectManager.getValidSystemIDs();
	  	 ArrayList l = new ArrayList();
	  	 while (sysIter.hasNext()) {
	  	 	l.add(sysIter.next());
	  	 }
		 SYSTEM_ID = (String)POHelper.promptForSelection(null, "Select a System for SetDisorderGender", "Please choose...", l.toArray());
	  	 if (SYSTEM_ID == null) {
	  	 	System.out.println("no SystemId specified. Operation aborted");
	  	 	System.exit(0);
	  	 }
	  }

    // SYSTEM_ID is non-null here, since both paths above either set it or exit.
    om = ObjectManager.create(SYSTEM_ID, false, false, false);
	  
	}


    public static void main(String[] args) {
  	    Locale.setDefault(Locale.GERMAN);
        JLog.startLog("DeletePosRelationsForOccupation", JLog.makeAbsoluteLogFileName("DeletePosRelationsForOccupation.log"), false,
                32768, false);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo())
  	        JLog.info(new LogText("DeletePosRelationsForOccupation started"));
        System.out.println("DeletePosRelationsForOccupation started. See also the DeletePosRelationsForOccupation.log");
        DeletePosRelationsForOccupation deleter = new DeletePosRelationsForOccupation(args);
        deleter.doit();
        System.out.println("DeletePosRelationsForOccupation done");
        if (JLog.isTraceInfo())
  	        JLog.info(new LogText("DeletePosRelationsForOccupation done"));
		System.exit(0);

    }
}
