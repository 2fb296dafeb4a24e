/*
 * Command-line tool that deletes every database relation of one relation type and commits the
 * deletions in a single transaction. It takes a system id and a relation type id. The constructor
 * parses the arguments and opens the object manager. doit passes the stored id to
 * deleteDbRelsOfDBRelTy. main sets the German default locale and starts the log before running it.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

public class DeleteAllDBRelationsOfDBRelTy implements DatabaseAccessBasics {
  private String SYSTEM_ID = null;
  private ObjectManager om;
  private int dbRelTy;

  public DeleteAllDBRelationsOfDBRelTy(final String[] args) {
    initArgs(args);
  }

  /**
   * An unknown id ends the process with status 0 before any transaction is created. Each relation
   * deletes itself through the transaction manager, and nothing is written until the commit below.
   * A commit failure is logged and printed but does not change the exit status.
   */
  public void deleteDbRelsOfDBRelTy(int dbRelTyId) {
    DBRelationType dbRelTy = (DBRelationType) om.selectId(POC.DBRELTY,
        dbRelTyId);
    if (dbRelTy == null) {
      JLog.error("ERROR: invalid dbRelTyId ");
      System.out.println("ERROR: invalid dbRelTyId ");
      System.exit(0);
    }
    TransactionObjectManager tom = new TransactionObjectManager(om);
    for (DBRelation dbRel : dbRelTy.getUsingDBRelations(om)) {
      dbRel.delete(tom);
    }

    if (tom.commit(true).getReturnCode() == 0) {
      if (JLog.isTraceInfo())
        JLog.info(new LogText("INFO: commit ok "));
      System.out.println("INFO: commit ok ");
    } else {
      JLog.error("ERROR: commit error ");
      System.out.println("ERROR: commit error ");
    }
  }

  public void doit() {
    deleteDbRelsOfDBRelTy(dbRelTy);
  }

  /**
   * A wrong argument count exits with status 0. A non-numeric relation type id throws
   * NumberFormatException out of the constructor.
   */
  private void initArgs(String[] args) {
    if (args.length != 2) {
      System.out.println("These parameters are required:  SystemId DbRelTyId ");
      System.exit(0);
    }
    SYSTEM_ID = args[0];
    om = ObjectManager.create(SYSTEM_ID, false, false, false);
    dbRelTy = Integer.parseInt(args[1]);

  }

  public static void main(String[] args) {
    Locale.setDefault(Locale.GERMAN);

    JLog.startLog("DeleteAllDBRelationsOfDBRelTy", JLog
        .makeAbsoluteLogFileName("DeleteAllDBRelationsOfDBRelTy.log"), false,
        32768, false);
    JLog.enterArea(32768);

    if (JLog.isTraceInfo())
      JLog.info(new LogText("DeleteAllDBRelationsOfDBRelTy started"));

    System.out
        .println("DeleteAllDBRelationsOfDBRelTy started. See also the DeleteAllDBRelationsOfDBRelTy.log");
    new DeleteAllDBRelationsOfDBRelTy(args).doit();
    System.out.println("DeleteAllDBRelationsOfDBRelTy done");

    if (JLog.isTraceInfo())
      JLog.info(new LogText("DeleteAllDBRelationsOfDBRelTy done"));

    // The process exits with status 0 whatever the commit outcome was.
    System.exit(0);
  }
}
