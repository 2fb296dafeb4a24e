/*
 * Deletes nine fixed objects, each named by group and id, with their relations through one
 * transaction manager, and commits them together at the end.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class UtilDeleteSomeObjects implements UtilFunctionsDescription {

  @Override
  public String toString() {
    return "doDeleteSomeObjects";
  }

  /**
   * Looks the object up by group and id, skips silently when nothing is found, and reports a lock
   * on standard output so the remaining deletions still run.
   */
  private void deleteObject(TransactionObjectManager to,PersistentGroup pct, int id){
    Persistent obj = to.selectId(pct, id);
    if (obj!=null) {
      try {
        to.deletePersistentObjectAndItsRelations(obj);
      }catch (PersistentObjectIsLockedException pe){
        System.out.println("cannot delete object "+pe);
      }
      System.out.println("deleted object "+obj);
    }
  }

  @Override
  public void doAction(ObjectManager om) {
    TransactionObjectManager to=new TransactionObjectManager(om);
    
deleteObject(to,POC.CONDEVENTASSESS,26);    
    
deleteObject(to,POC.CONDEVENTASSESS,25);    
    
deleteObject(to,POC.CONDEVENTASSESS,22);    
    
deleteObject(to,POC.CONDEVENTASSESS,28);    
    
deleteObject(to,POC.CONDEVENTASSESS,27);      
    
deleteObject(to,POC.CONDEVENTASSESS,16);    
    
deleteObject(to,POC.CONDEVENTASSESS,15);    
    
deleteObject(to,POC.REQUEST,17);    
    
deleteObject(to,POC.DIRECTCOMP,227);    
    // One commit covers every deletion made above.
    to.commit();
  }

}
