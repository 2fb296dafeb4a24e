/*
 * Updates result types in group POC.RESTY in two passes over fixed id lists, committing after each
 * pass. The first pass sets hide-for-expert for RESULT_TYPE_IDS_HIDE, and the second sets
 * not-if-relevant for RESULT_TYPE_IDS_NOT_IF_RELEVANT. om is used directly when it already is a
 * TransactionObjectManager and is wrapped otherwise. Ids that appear in both lists, such as 27 or
 * 204, end up with both flags.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * hides the listed result types for experts and marks the listed
 * result types as "not if relevant"
 */
public class UtilSetResultTypeOnlySuperUser implements UtilFunctionsDescription {

  public void doAction (ObjectManager om){
    TransactionObjectManager to=null;

    if (om instanceof TransactionObjectManager){
      to=(TransactionObjectManager)om;
    } else {
      to=new TransactionObjectManager (om);
    }
    new TransactionObjectManager(om);
    for (int i=0;i<RESULT_TYPE_IDS_HIDE.length;i++){
      ResultType ca= (ResultType) om.selectId(POC.RESTY,RESULT_TYPE_IDS_HIDE[i]);
      if (ca!=null){
        try {
          ca=to.modifyPersistentObject(ca);
          ca.setHideForExpert(true);
        }catch (PersistentObjectIsLockedException e){
          System.out.println("ERROR: "+ca.toInternalString(false)+" is locked");
        }
      }
    } //for-loop

    // The first commit is reported on its own, and a failure does not stop the second pass.
    if (to.commit().getReturnCode()==0)
       System.out.println(" commit ok ");
    else
       System.out.println(" commit error ");

    // The second pass reads each id from om again, whatever the outcome of the first pass.
    for (int i=0;i<RESULT_TYPE_IDS_NOT_IF_RELEVANT.length;i++){
      ResultType ca= (ResultType) om.selectId(POC.RESTY,RESULT_TYPE_IDS_NOT_IF_RELEVANT[i]);
      if (ca!=null){
        try {
          ca=to.modifyPersistentObject(ca);
          ca.setNotIfRelevant(true);
        }catch (PersistentObjectIsLockedException e){
          System.out.println("ERROR: "+ca.toInternalString(false)+" is locked");
        }
      }
    } //for-loop

    if (to.commit().getReturnCode()==0)
       System.out.println(" commit ok ");
    else
       System.out.println(" commit error ");


  }//doAction

  public String toString(){
    return "doSetResultTypeOnlySuperUser";
  }


  /**
   * 36 ids whose result types get hidden for experts.
   */
  public static final int[] RESULT_TYPE_IDS_HIDE={
   5,9,14,19,21,22,23,24,27,31,32,33,41,42,43,47,48,51,52,54,55,57,67,68,69,70,76,200,203,204,205,206,207,208,209,210
  };

  /**
   * 24 ids whose result types get marked not-if-relevant.
   */
  public static final int[] RESULT_TYPE_IDS_NOT_IF_RELEVANT={
   6,27,41,54,55,57,68,69,70,74,75,76,90,91,92,93,200,201,202,203,204,205,206,210
  };
}
