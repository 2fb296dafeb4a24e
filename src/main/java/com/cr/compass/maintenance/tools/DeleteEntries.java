package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Title:        COMPASS <p>
 * Description:  This class require a CSV file with a column of gcre keys (1. column)
 * DBDescription is required.<p>
 */


public class DeleteEntries {

  String SYSTEM_ID = null;
  TransactionObjectManager tom = null;
  int dbDescId = -1;
  String filename;

  /**
   * Used only by main, which fills tom, dbDescId and filename in init before delete runs.
   */
  private DeleteEntries() {
  }

  public DeleteEntries(TransactionObjectManager tom_) {
    tom = tom_;
  }

  /**
   * delete all entries listed in the file, as far as they are deletable.
   */
  public void delete() {
    // A set, so a key listed twice in the file yields one entry and is deleted only once.
    HashSet<DBEntry> set = new HashSet<DBEntry>();
    DBDescription dbDesc = (DBDescription) tom.selectId(POC.DBDESCR, dbDescId);
    tom.selectGroup(dbDesc);

    CSVObjectTable table = new CSVObjectTable(filename, "Unicode");
    int cnt = table.getObjectCount();
    for (int i = 0; i < cnt; i++) {
      CSVObject object = table.getObjectAt(i);
      String gcreTip = object.getElementAt(0);
      DBEntry dbEntry = tom.selectByGcreKey(dbDesc, gcreTip);
      if (dbEntry == null) {
        if (JLog.isTraceInfo()) {
          // Missing keys are only logged and skipped; the run goes on with the remaining rows.
          JLog.info(new LogText("Error: entry not found " + gcreTip + object.getElementAt(1)));
        }
      }
      else {
        set.add(dbEntry);
      }
    }
    // The result of deleteEntries is ignored; entries that stay referenced are only reported in
    // the log.
    deleteEntries(set);
    // commit
    if (tom.commit(true).getReturnCode() == 0){
      if (JLog.isTraceInfo()) {
        JLog.info(new LogText("INFO: commit ok "));
      }
    }
    else {
      JLog.error("ERROR: commit error ");
    }
  }

  /**
   * try to delete all entries of dbEntries:
   * first try delete each entry. If at least one entry was deleted, so retry
   * with the not-deleted entries.
   * If nothing is deleted so resign.
   * @param dbEntries which to delete
   * @return the result of the retry, or null if nothing was deleted in this round
   */
  private HashSet<DBEntry>  deleteEntries(HashSet<DBEntry> dbEntries) {
    // Stays null when a round deletes nothing, so the deepest call returns null.
    HashSet<DBEntry> notDeleted = null;
    boolean atLeastOneDeleted = false;
    HashSet<DBEntry> notYetDeleted  = new HashSet<DBEntry>();
    for (DBEntry dbEntry:dbEntries) {
      try {
        // check whether the entry has at least one relation
        String txt = dbEntry.toStringWithKey(tom);
        // Any exception, including the locked case thrown by deleteEntry, moves the entry to the
        // next round instead of stopping the run.
        deleteEntry(dbEntry, tom);
        if (JLog.isTraceInfo()) {
          JLog.info(new LogText("Deleted " + txt));
        }
        atLeastOneDeleted = true;
      }
      catch (Exception ex) {
        JLog.error("ERROR: Exception");
        JLog.exception(ex);
        notYetDeleted.add(dbEntry);
      }
    }
    // Deleting one entry can free others that only it referenced, so the leftovers are retried;
    // each round must delete at least one entry, so recursion ends after at most as many rounds as
    // entries. An empty set ends at once.
    if (atLeastOneDeleted) {
      notDeleted = deleteEntries(notYetDeleted);
    }
    else {
      // Reached only when a whole round failed; the remaining entries are reported as referenced.
      for (DBEntry dbEntry:dbEntries) {
        // nothing was deleted at all - then report
        if (JLog.isTraceInfo()) {
          JLog.info(new LogText("cannot delete, because it is referenced " + dbEntry.toStringWithKey(tom)));
        }
      }
    }
    return notDeleted;
  }

  private void deleteEntry(DBEntry dbEntry, TransactionObjectManager tom) throws Exception{
    //not referenced; except DBREL
    boolean okToDelete = !dbEntry.isReferenced(tom);
    if (!okToDelete) {
      // but perhaps DBRELs from or to, so check whether enough to delete
      okToDelete = true;
      for (Persistent per:dbEntry.getUsages(tom, null, false, false)) {
        if (per.isInstanceOfGroup(POC.DBREL)) {
          Iterator<Persistent> it2= tom.selectRelatedObjects(per, PRC.DBENTRY_LINKFROM_DBREL, PartnerFrom.singleton());
          if (it2.hasNext()) {
            Persistent per2 = it2.next();
            if (per2.equals(dbEntry)) {
              // A second linked-from partner counts as a foreign reference.
              if (it2.hasNext()) {
                okToDelete = false;
                break;
              }
            }
            else {
              // The relation comes from another entry, so this one is still in use.
              okToDelete = false;
              break;
            }
          }
        }
        else {
          // only DBRELs should occur
          okToDelete = false;
          break;
        }
      }
      // now try to delete the stuff
      if (JLog.isTraceInfo()) {
        JLog.info(new LogText("okToDelete = " + okToDelete));
      }
    }
    if (okToDelete) {
      DBEntryProc proc = new DBEntryProc();
      proc.deleteDBEntry(tom, dbEntry);
    }
    else {
      // Callers treat this exception as "retry later" rather than as fatal.
      throw new PersistentObjectIsLockedException("is referenced");
    }
  }

  /**
   * init and parse the parameters
   * @param args
   */
  private void init(String[] args) {
    // Expects exactly: system id, DBDescription id, CSV file name.
    if(args.length != 3) {
      System.out.println("DeleteEntries: SYSTEM PersistentGroupId Filename");
      System.exit(0);
    }
    SYSTEM_ID = args[0];
    ObjectManager om = ObjectManager.create(SYSTEM_ID,
                                            false,
                                            false,
                                            false);

    CP.init(om);
    this.tom = new TransactionObjectManager(om);

    // insert dbEntryDescriptorId
    dbDescId = Integer.parseInt(args[1]);
    filename = args[2];
  }

  /**
   * Main program; see init for parameters
   * @param args see init
   */
  public static void main(String[] args) {
    JLog.startLog("DeleteEntries",
                  JLog.makeAbsoluteLogFileName("DeleteEntries.log"),
                  false,
                  32768,
                  true);
    JLog.enterArea(32768);
    if (JLog.isTraceInfo()){
      JLog.info(new LogText("DeleteEntries started"));
    }

    DeleteEntries thisClass = new DeleteEntries();
    thisClass.init(args);
    thisClass.delete();

    if (JLog.isTraceInfo()){
      JLog.info(new LogText("DeleteEntries done"));
    }

  }
}
