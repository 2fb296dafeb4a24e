/*
 * Merges two objects of the same persistent group in one system: every incoming relation of the
 * object with the old id is copied to the object with the new id, and the old object and its
 * relations are deleted. main builds an instance, init reads the system id, group id and both
 * object ids from four arguments and opens a TransactionObjectManager, and unify runs the merge
 * and commits once. For list types, the list iterators and object filters attached to both objects
 * are merged first, by recursive calls, before the list types themselves.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ListIterator;
import com.cr.compass.general.ObjectFilter;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/** This class replaces an object by another object of the same group:
 * the incoming relations are copied to the new object and the old object is deleted */

public class UnifyObjects {
/**
 * These request values are parsed by init; the ids stay -1 until then.
 */
String SYSTEM_ID = null;
    TransactionObjectManager tom = null;
    int reqGroupId = -1;
    int reqOldId = -1;
    int reqNewId = -1;

    private UnifyObjects() {
    }


  public UnifyObjects (TransactionObjectManager tom) {
    this.tom = tom;
  }

    private void init(String[] arg) {
        // Exactly four arguments are accepted; otherwise the usage is printed and the process
        // exits with status 0.
        if (arg.length != 4) {
            System.out.println("UnifyObjects  SYSTEM PersistentGroupId OldId NewId");
            System.exit(0);
        }

        SYSTEM_ID = arg[0];
        ObjectManager om = ObjectManager.create(SYSTEM_ID, false, false, false);
        CP.init(om);
        tom = new TransactionObjectManager(om);
        reqGroupId = Integer.parseInt(arg[1]);
        reqOldId = Integer.parseInt(arg[2]);
        reqNewId = Integer.parseInt(arg[3]);
    }

  public static void main(String[] arg) {
    
    JLog.startLog("UnifyObjects", JLog.makeAbsoluteLogFileName("UnifyObjects.log"), false, 32768, true);
    JLog.enterArea(32768);

    System.out.println("UnifyObjects started");
    
      UnifyObjects u = new UnifyObjects();
      u.init(arg);
      u.unify();

      System.out.println("UnifyObjects done");
  }

    private void unify() {
        // One commit covers the top-level merge and every nested merge of list parts.
        unify(reqGroupId, reqOldId, reqNewId);
        // save all changes !!!
        if (tom.commit(true).getReturnCode() == 0){
            if (JLog.isTraceInfo()) {
                JLog.info(new LogText(" commit ok "));
            }
        } else {
            JLog.error(" commit error ");
        }
    }

    /**
     * This method only stages changes in tom; only the private unify() commits them.
     */
    public void unify (int groupId, int oldId, int newId) {
        PersistentGroup pg = PersistentGroup.getGroup(groupId);
        Persistent oldObj = tom.selectId(pg, oldId);
        if (oldObj == null) {
            System.out.println("ERROR:" + pg + " could not find id "+oldId);
        } else {
            System.out.println("INFO: oldObject = " + oldObj.toInternalString(true));
        }
        Persistent newObj = tom.selectId(pg, newId);
        if (newObj == null) {
            System.out.println("ERROR:" + pg + " could not find id "+newId);
        } else {
            System.out.println("INFO: newObject = " + newObj.toInternalString(true));
        }

        // Both objects must exist; if either is missing, only error lines are printed and nothing
        // changes.
        if ((oldObj != null) && (newObj != null)) {
            if (pg == POC.LISTTY) {
                ListIterator olditer = null;
                ListIterator newiter = null;
                ObjectFilter oldFilter = null;
                ObjectFilter newFilter = null;
                Iterator listtypeIt = null;
                Persistent listtypepart = null;
                // This collects the parts of each list type reached through OP_HAS_INTY; if
                // several parts of the same group are returned, the last one is kept.
                listtypeIt = tom.selectRelatedObjects(oldObj, PRC.OP_HAS_INTY, PartnerFrom.singleton());
                while (listtypeIt.hasNext()) {
                    listtypepart = (Persistent) listtypeIt.next();
                    if (listtypepart.getGroup() == POC.LISTIT) {
                        olditer = (ListIterator) listtypepart;
                    } else if (listtypepart.getGroup() == POC.OBJFILTER) {
                        oldFilter = (ObjectFilter) listtypepart;
                    }
                }
                listtypeIt = tom.selectRelatedObjects(newObj, PRC.OP_HAS_INTY, PartnerFrom.singleton());
                while (listtypeIt.hasNext()) {
                    listtypepart = (Persistent) listtypeIt.next();
                    if (listtypepart.getGroup() == POC.LISTIT) {
                        newiter = (ListIterator) listtypepart;
                    } else if (listtypepart.getGroup() == POC.OBJFILTER) {
                        newFilter = (ObjectFilter) listtypepart;
                    }
                }
                
                System.out.println("INFO: Listtype olditer " + olditer);
                System.out.println("INFO: Listtype newiter " + newiter);
                System.out.println("INFO: Listtype oldFilter " + oldFilter);
                System.out.println("INFO: Listtype newFilter " + newFilter);
                
                if ((olditer != null) && (newiter != null)) {
                    // The higher id is always passed as the old id, so the part with the lower id
                    // survives. Example: olditer 40 and newiter 25 call unify(group, 40, 25),
                    // which deletes 40 and keeps 25, whichever list type is being replaced.
                    if (olditer.getIdInt() > newiter.getIdInt()) {
                        unify(olditer.getRealGroupId(),
                              olditer.getIdInt(), newiter.getIdInt());
                    } else {
                        unify(olditer.getRealGroupId(),
                              newiter.getIdInt(), olditer.getIdInt());
                    }
                }
                
                
                if ((oldFilter != null) && (newFilter != null)) {
                    if (oldFilter.getIdInt() > newFilter.getIdInt()) {
                        unify(oldFilter.getRealGroupId(),
                              oldFilter.getIdInt(), newFilter.getIdInt());
                    } else {
                        unify(oldFilter.getRealGroupId(),
                              newFilter.getIdInt(), oldFilter.getIdInt());
                    }
                }
                
            }
            

              System.out.println("INFO: Copy incoming Relations");
            // Incoming relations are copied before the delete, because the delete also removes the
            // old object's relations.
            tom.copyIncomingRelations(oldObj, newObj);

              System.out.println("INFO: Delete old object");
          // If the old object is locked, it stays in place while its relations are already copied
          // to the new one, and the commit still runs.
          try{
            tom.deletePersistentObjectAndItsRelations(oldObj);
          }catch(PersistentObjectIsLockedException e){
            System.out.println("Error: could not delete "+oldObj);
          }
        }
    }
}
