/*
 * Compares two loaded reference databases, an old one and a new one, and applies their differences
 * for chosen descriptions to a third database through one transaction. main checks the arguments.
 * init then loads all three object managers and fills the shared static description set, either
 * from a CSV file or with every description of the old reference. main calls findChangesInDB for
 * each description that has no key attribute type. findChangesInDB walks the old and new entry
 * groups and hands each difference to doUpdate, which creates, renames or deletes the matching
 * target entry; nothing is stored until commit runs once after the loop.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** this Class provides a method to update
 * a specific description subtree of databaseObjects
 * changes are done if the old an new Value match and are modified
*/

public class SimpleDatabaseUpdater {

  /**
   * Static state shared by init, main and findChangesInDB; the constructor writes updateTom, so
   * the last instance built decides which transaction main passes on.
   */
  private static TransactionObjectManager updateTom = null;
  private static ObjectManager oldReferenceOm = null;
  private static ObjectManager newReferenceOm = null;
  /**
   * Filled once by init, either with the ids read from the CSV file or with all descriptions of
   * the old reference.
   */
  private static Set<DBDescription> descsToUpdate = new HashSet<DBDescription>();

  public SimpleDatabaseUpdater(TransactionObjectManager updateTom) {
    this.updateTom = updateTom;
    if(this.updateTom != null) {
        // The current maintenance role is set from the target transaction before any change is
        // made; this is skipped when no transaction is given.
        MaintRole.setCurrentRole(MaintRole.getMaintRole(updateTom,
                                                        MaintRole.GCRE_USER_FOR_POS));
    }
  }

  // **************************************************************

  private void commit() {
    if (updateTom != null){
      // A return code of 0 counts as success; any other code is only logged, not thrown, so main
      // still prints done.
      if (updateTom.commit(true).getReturnCode() == 0){
	if (JLog.isTraceInfo()) {
	    JLog.info(new LogText(" commit ok "));
	}
      }
      else{
	  JLog.error(" commit error ");
      }
    }
  }

  /** Here all update is done !!!
   * perform Tasks due to the differenc in oldDB and newDB
   * oldEntry may be null, then doUpdate creates the entry from newEntry
   * newEntry may be null, then doUpdate deletes the entry, as
   * it is deleted in newDB
   * doUpdate will not select old and new DB entries itself
   */
  private static boolean doUpdate(DBDescription descf,
                                  ObjectManager oldDB,
                                  DBEntry oldEntry,
                                  ObjectManager newDB,
                                  DBEntry newEntry,
				  TransactionObjectManager tom)
  {
    boolean changed = false;
    CopyConfiguration copyConf1 = new CopyConfiguration(oldDB, tom);
    // Used to copy from the new reference into the target transaction when an entry has to be
    // created.
    CopyConfiguration copyConf2 = new CopyConfiguration(newDB, tom);
    // The id comes from oldEntry when present, else from newEntry, so at least one of them must be
    // non-null; findChangesInDB always passes one.
    int id = -1;
    if (oldEntry != null)
      id = oldEntry.getIdInt();
    else {
      id = newEntry.getIdInt();
    }

    // The target's entry with the same id decides the action: if old and new are both given, the
    // entry is renamed or created; if only old is given, it is deleted; if only new is given, it
    // is created.
    DBEntry localEntry = (DBEntry) tom.selectId(descf, id);
    
    String status = "";
    if (oldEntry != null)
      if (newEntry != null){
	if(localEntry != null){
          // check if localEntry already has the names of newEntry
          if( newEntry.compareNames(localEntry)){
            status = "is alreay ok";
          }else{
            // names not equal....
            status = "updated";
            changed = true;
            try {
              // The names are set on the modifiable object that modifyPersistentObject returns,
              // then author and date are stamped; if the entry is locked it stays unchanged,
              // although changed is already true.
              DBEntry m = tom.modifyPersistentObject(localEntry);
              m.setNames(newEntry.getNames());
	      tom.modifyPersistentObjectsAuthorAndDate(localEntry);
            }catch(PersistentObjectIsLockedException exc) {
              status = "cannot Update beacause is locked " + localEntry.toInternalString(false);
            }
          }
	}else{
          // localEntry not found its created
	  localEntry = newEntry.deepCopy(copyConf2);
	  changed = true;
	  status = "created";
	}
      }else{ //newEntry == null
	if(localEntry != null){
          // check if old information in localEntry is same as in oldEntry 
          // if yes delete
          if( localEntry.compareNames(oldEntry)){
            if (localEntry.isReferenced(tom)) {
              status = "cannot delete because is referenced";
            }else{
              try {
                tom.deletePersistentObject(localEntry);
              }catch(PersistentObjectIsLockedException exc){
                status = "cannot delete because is locked";
              }
            }
          }else{
            status = "cannot delete because entry is modified";
          }
	}else{
          status = "cannot delete because already deleted";
        }
      }
    else{// oldEntry == null
      if (localEntry == null) {
        localEntry = newEntry.deepCopy(copyConf2);
        changed = true;
        status = "created";
      } else {
        status = "already exists";
      }
    }
    // The status text plus the entry's internal string is printed for each entry as the report;
    // after a create, localEntry is the new copy.
    if (localEntry != null)
      status += localEntry.toInternalString(false);
    System.out.println(status);
    // True only when an entry was renamed or created; the delete branch does not set it.
    return changed;
  }



  /**
   * Returns true if any doUpdate call for this description reported a rename or a create.
   */
  public static boolean findChangesInDB(ObjectManager oldDB, 
                                        ObjectManager newDB, 
                                        DBDescription descf,
					TransactionObjectManager tom)
  {
    System.out.println("checking for updates " + descf.toInternalString(false));
    // If the description is gone from the new reference, nothing is touched and the user is told
    // to remove it by hand once references are cleared.
    if (newDB.selectId(descf.getGroup(), descf.getIdInt()) == null) {
      System.out.println(descf.toInternalString(false)
                         + " is deleted in new reference System. Delete manually in System to be updated after removing all references to entries");
      return false;
    }
    DBDescription tempDescf =null;

      boolean changed = false;
      Iterator newEntryIt = null;
      Iterator oldEntryIt = null;
      DBEntry  oldEntry = null;
      DBEntry  newEntry = null;
      Set handledNewEntry = null;

      // take over the names of the description from the new reference
      try {
        // The description's names in the target are replaced by those in the new reference; if it
        // is locked, only a message is printed and the entries are still processed.
        tempDescf = (DBDescription) tom.modifyPersistentObject(tom.selectId(POC.DBDESCR, descf.getIdInt()));
        tempDescf.setNames(((DBDescription) newDB.selectId(POC.DBDESCR, descf.getIdInt())).getNames());
      }catch(PersistentObjectIsLockedException exc){
        System.out.println("exception in modify obj " + exc);
      }

      newEntryIt = newDB.selectGroup(descf);
      oldEntryIt = oldDB.selectGroup(descf);
      // Holds the new entries that were matched by id to an old entry, so the second loop only
      // sees entries that exist only in the new reference.
      handledNewEntry = new HashSet();

      // check all Entries in oldTable
      while(oldEntryIt.hasNext()){
        oldEntry = (DBEntry) oldEntryIt.next();
        newEntry = (DBEntry) newDB.selectId(descf, oldEntry.getIdInt());
        if( newEntry == null){
          System.out.println(oldEntry.toInternalString(false)
                             + " has been deleted in new reference");
          // doUpdate is written before || changed so that it still runs when changed is already
          // true; the reverse order would short-circuit and skip it.
          changed = doUpdate(descf, oldDB, oldEntry, newDB, newEntry, tom)
                    || changed;
        }else{
          // check if the names have changed
          handledNewEntry.add(newEntry);
          // Entries whose names match in both references are left alone, even if the target's
          // names differ.
          if(!oldEntry.compareNames(newEntry) && tom!= null){
            // update Entry in DB
            changed = doUpdate(descf, oldDB, oldEntry, newDB, newEntry, tom)
                      || changed;
          }
        }
      }
      // now look for new items
      while(newEntryIt.hasNext()){
        newEntry = (DBEntry) newEntryIt.next();
        // Example: old ids {1,2} and new ids {2,3}. Id 1 went to doUpdate as deleted, and id 2 was
        // compared and marked. So only id 3 reaches this call with a null oldEntry, and it is
        // created unless it already exists.
        if( !handledNewEntry.contains(newEntry) ){
          changed =  doUpdate(descf ,oldDB , null, newDB, newEntry, tom) 
                     || changed;
        }
      }

    return changed;
  }




  // *************************************************************************************

  private static SimpleDatabaseUpdater init(String[] arg) {

    // CP is bound to the old reference, and each manager gets initialLoad before it is queried.
    oldReferenceOm =
	ObjectManager.create(arg[0], false, false, false);
    CP.init(oldReferenceOm);
    oldReferenceOm.initialLoad();

    newReferenceOm =
	ObjectManager.create(arg[1], false, false, false);
    newReferenceOm.initialLoad();

    ObjectManager om =
	ObjectManager.create(arg[2], false, false, false);
    om.initialLoad();
    TransactionObjectManager tom = new TransactionObjectManager(om);
    SimpleDatabaseUpdater updater =  new SimpleDatabaseUpdater(tom);

    // A fourth argument names the CSV file of description ids; without it, all descriptions of the
    // old reference are taken.
    if (arg.length > 3) {
	initDescsToUpdate(arg[3], oldReferenceOm);
    } else {
	SimpleArrayList list = new SimpleArrayList(DBDescription.
						   dBDescriptions(oldReferenceOm));
	descsToUpdate.addAll(list);
    }

    return updater;
  }

  private static void initDescsToUpdate(String fileName,
					ObjectManager om) {
      CSVObjectTable fileTable = new CSVObjectTable(fileName,
					System.getProperty("file.encoding"));
      // Only column 0 of each row is read, as a description id. Ids not found in the old reference
      // are skipped without a message, and a bad row prints its index and moves on to the next.
      for (int i=0; i<fileTable.getObjectCount(); i++) {
	  try {
	      int id = Integer.parseInt(fileTable.getObjectAt(i).
					getElementAt(0));
	      DBDescription desc = (DBDescription)
		  om.selectId(POC.DBDESCR, id);
	      
	      if (desc != null) {
              System.out.println("update "+ desc.toInternalString(false));
		  descsToUpdate.add(desc);
	      }
	  } catch (Exception exc) {
	      System.out.println("error in line "+i);
	      exc.printStackTrace();
	  }
      }
  }

  // *************************************************************************
  // *                             MAIN                                      *
  // *************************************************************************

  public static void main(String[] arg) {
      
    // A wrong argument count exits with status 0 before the log is started.
    if ((arg.length < 3) || (arg.length > 4)) {
      System.out.println("These parameters are required:  " +
          "oldSystemId newSystemId systemToApplyTo [descsToUpdate]\n" +
            "descsToUpdate is a csv-file with one column " +
            "with DBDescriptions that are updated\n" +
            "if it is not specified, all nonSearchable Descs are updated\n");
      System.exit(0);
    }
    JLog.startLog("TestThread",
    JLog.makeAbsoluteLogFileName("SimpleDatabaseUpdater.log"), false, 32768, false);
    JLog.enterArea(32768);
    
    if (JLog.isTraceInfo()) {
        JLog.info(new LogText("SimpleDatabaseUpdater started"));
    }
    System.out.println("SimpleDatabaseUpdater started");
    
    SimpleDatabaseUpdater updater = init(arg); 
    DBDescription descf = null;

    // ***************************************************************
    // the work is done here
    // check all col DBDescs for updates in entries,
    // descriptions with a key attribute type are skipped
        Iterator descIt = descsToUpdate.iterator();

    // All descriptions share one transaction, and the single commit after the loop stores every
    // change together.
    while(descIt.hasNext()){
	    descf = (DBDescription) descIt.next();
	    // Descriptions with a key attribute type in the old reference are skipped; && keeps
	    // findChangesInDB from running for them.
	    if(descf.getDBKeyAttributeType(oldReferenceOm) == null
	       && findChangesInDB(oldReferenceOm,
			      newReferenceOm,
			      descf,
			      updateTom)){
		        System.out.println("DB-CHANGED: "+ descf.toInternalString(false));
	    }
    }
      // save all changes !!!
      updater.commit();
    if (JLog.isTraceInfo()) {
        JLog.info(new LogText("SimpleDatabaseUpdater done"));
    }
    System.out.println("SimpleDatabaseUpdater done");
  }
}
