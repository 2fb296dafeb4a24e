/*
 * Deletes one SourceType object together with its relations from a chosen system. main sets up
 * logging and builds the tool; the constructor requires the system id and source type id and opens
 * an ObjectManager for that system. doit passes the stored id to deleteSourceTy, which loads the
 * object, queues its deletion in a TransactionObjectManager and commits, reporting whether the
 * commit returned 0.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

public class DeleteSpecifiedSourceType implements DatabaseAccessBasics{

	private String SYSTEM_ID = null;
	private ObjectManager om;
	/**
	 * Source type id parsed from the second argument in initArgs.
	 */
	private int srctyID;

    /**
     * Expects the system id and the source type id as arguments.
     */
	public DeleteSpecifiedSourceType(String[] args) {
		initArgs(args);
	}

    /**
     * Deletes whole persistent object and its relations.
     */
    public void deleteSourceTy(int sourceTypeId) {
      
	  SourceType sourcety = (SourceType)om.selectId(POC.SRCTY, sourceTypeId);
      // A missing source type ends the process with exit status 0 before any transaction is
      // created.
      if (sourcety == null){
		  JLog.error("ERROR: specified source type does not exist ");
		  System.out.println("ERROR: specified source type does not exist ");
		  System.exit(0);
	  }
	  TransactionObjectManager tom = new TransactionObjectManager(om);
      // If the object is locked, the exception is printed and execution falls through to the
      // commit below.
      try {
          tom.deletePersistentObjectAndItsRelations(sourcety);
      } catch (PersistentObjectIsLockedException e1) {
          System.out.println("error deleting sourcetype");
          e1.printStackTrace();
      }

	  // commit(true) writes the queued deletion; return code 0 is reported as success, any other
	  // code as an error.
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
    	deleteSourceTy(srctyID);
    }
	

	private void initArgs(String[] args) {
	  // Any argument count other than two prints usage and exits before the ObjectManager is
	  // created.
	  if (args.length != 2) {
	  	 System.out.println("These parameters are required:  SystemId SrcTyId ");
	  	 System.exit(0);
	  }
	  SYSTEM_ID = args[0];
	  om = ObjectManager.create(SYSTEM_ID, false, false, false);
      // A non-numeric id makes parseInt throw NumberFormatException after the ObjectManager
      // already exists.
      srctyID = Integer.parseInt(args[1]);
	  
	}


    public static void main(String[] args) {
  	    // Sets German as the JVM-wide default locale before logging starts.
  	    Locale.setDefault(Locale.GERMAN);
        JLog.startLog("DeleteSpecifiedSourceType", JLog.makeAbsoluteLogFileName("DeleteSpecifiedSourceType.log"), false,
                32768, false);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo())
  	        JLog.info(new LogText("DeleteSpecifiedSourceType started"));
        System.out.println("DeleteSpecifiedSourceType started. See also the DeleteSpecifiedSourceType.log");
        DeleteSpecifiedSourceType deleter = new DeleteSpecifiedSourceType(args);
        deleter.doit();
        System.out.println("DeleteSpecifiedSourceType done");
        if (JLog.isTraceInfo())
  	        JLog.info(new LogText("DeleteSpecifiedSourceType done"));
		System.exit(0);

    }
}
