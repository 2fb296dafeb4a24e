/*
 * Sets the general-question flag on every case attribute type whose id is in GEN_QUESTION_IDS,
 * then commits all the changes once. The transaction manager is om itself when om already is one;
 * otherwise om is wrapped in a new one. Each type is read from om, passed through
 * modifyPersistentObject, and the flag is set on the object returned. Ids that select nothing are
 * skipped, locked types are reported and skipped, and the commit's return code decides whether
 * success or an error is printed.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * sets the flag for all general questions
 */
public class UtilSetGeneralQuestions implements UtilFunctionsDescription {

  public void doAction (ObjectManager om){
    TransactionObjectManager to=null;

    // Reusing a TransactionObjectManager that is passed in puts the changes and the commit below
    // on the caller's manager, while a plain ObjectManager gets its own wrapper.
    if (om instanceof TransactionObjectManager){
      to=(TransactionObjectManager)om;
    } else {
      to=new TransactionObjectManager (om);
    }
    new TransactionObjectManager(om);
    for (int i=0;i<GEN_QUESTION_IDS.length;i++){
      // The lookup goes through om, not to; a null result is skipped by the check below.
      CaseAttributeType ca= (CaseAttributeType) om.selectId(POC.CASEATTRTY,GEN_QUESTION_IDS[i]);
      if (ca!=null){
        try {
          // Only the object returned here gets the flag; if the call throws, ca still refers to
          // the object read from om, and that is what the error line prints.
          ca=to.modifyPersistentObject(ca);
          ca.setGeneralQuestion(true);
        }catch (PersistentObjectIsLockedException e){
          System.out.println("ERROR: "+ca.toInternalString(false)+" is locked");
        }
      }
    } //for-loop
    
    // A return code of 0 counts as success; any other code just prints an error, and the method
    // does not throw.
    if (to.commit().getReturnCode()==0)
       System.out.println(" commit ok ");
    else
       System.out.println(" commit error ");

  }//doAction

  public String toString(){
    return "doSetGeneralQuestions";
  }

  /**
   * Ids of case attribute types in group POC.CASEATTRTY; within this class they take effect only
   * through GEN_QUESTION_IDS.
   */
  static final int  HIV_INFECTION   = 155;
  static final int  INCAPACITY_FOR_WORK   = 58;
  static final int  HIGH_BLOOD_PRESSURE   = 2;
  static final int  CHOLESTEROL           = 83;
  static final int  DIET_FOR_MEDICAL_REASONS = 82;
  static final int  HEALTHY_ABLE_TO_WORK  = 118;
  static final int  SUICIDE_ATTEMPT       = 84;
  static final int  PREGNANCY_YN          = 221;
  static final int  EXEMPTION             = 213;
  static final int  MED_DROGEN            = 169;
  static final int  MIND_ERWERB           = 130;
  /**
   * The numbered constants run through descending ids, from 287 for _01 down to 162 for _50, with
   * gaps in between.
   */
  static final int  GENERAL_DISORDER_01   = 287;
  static final int  GENERAL_DISORDER_02   = 286;
  static final int  GENERAL_DISORDER_03   = 285;
  static final int  GENERAL_DISORDER_04  = 283;
  static final int  GENERAL_DISORDER_05  = 282;
  static final int  GENERAL_DISORDER_06  = 281;
  static final int  GENERAL_DISORDER_07  = 280;
  static final int  GENERAL_DISORDER_08  = 278;
  static final int  GENERAL_DISORDER_09  = 277;
  static final int  GENERAL_DISORDER_10  = 268;
  static final int  GENERAL_DISORDER_11  = 266;
  static final int  GENERAL_DISORDER_12  = 265;
  static final int  GENERAL_DISORDER_13  = 264;
  static final int  GENERAL_DISORDER_14  = 260;
  static final int  GENERAL_DISORDER_15  = 258;
  static final int  GENERAL_DISORDER_16  = 257;
  static final int  GENERAL_DISORDER_17  = 256;
  static final int  GENERAL_DISORDER_18  = 254;
  static final int  GENERAL_DISORDER_19  = 253;
  static final int  GENERAL_DISORDER_20  = 236;
  static final int  GENERAL_DISORDER_21  = 235;
  static final int  GENERAL_DISORDER_22  = 233;
  static final int  GENERAL_DISORDER_23  = 230;
  static final int  GENERAL_DISORDER_24  = 229;
  static final int  GENERAL_DISORDER_25  = 228;
  static final int  GENERAL_DISORDER_26  = 227;
  static final int  GENERAL_DISORDER_27  = 226;
  static final int  GENERAL_DISORDER_28  = 224;
  static final int  GENERAL_DISORDER_29  = 223;
  static final int  GENERAL_DISORDER_30  = 211;
  static final int  GENERAL_DISORDER_31  = 210;
  static final int  GENERAL_DISORDER_32  = 208;
  static final int  GENERAL_DISORDER_33  = 206;
  static final int  GENERAL_DISORDER_34  = 204;
  static final int  GENERAL_DISORDER_35  = 203;
  static final int  GENERAL_DISORDER_36  = 202;
  static final int  GENERAL_DISORDER_37  = 201;
  static final int  GENERAL_DISORDER_38  = 200;
  static final int  GENERAL_DISORDER_39  = 199;
  static final int  GENERAL_DISORDER_40  = 187;
  static final int  GENERAL_DISORDER_41  = 186;
  static final int  GENERAL_DISORDER_42  = 185;
  static final int  GENERAL_DISORDER_43  = 184;
  static final int  GENERAL_DISORDER_44  = 183;
  static final int  GENERAL_DISORDER_45  = 182;
  static final int  GENERAL_DISORDER_46  = 181;
  static final int  GENERAL_DISORDER_47  = 180;
  static final int  GENERAL_DISORDER_48  = 179;
  static final int  GENERAL_DISORDER_49  = 178;
  static final int  GENERAL_DISORDER_50  = 162;
  /**
   * Holds 61 ids, the eleven named ones followed by GENERAL_DISORDER_01 to _50, and they are
   * processed in this order; it is public, so other code can read the same list.
   */
  public static final int[] GEN_QUESTION_IDS={
    HIV_INFECTION,
    INCAPACITY_FOR_WORK,
    HIGH_BLOOD_PRESSURE,
    CHOLESTEROL,
    DIET_FOR_MEDICAL_REASONS,
    HEALTHY_ABLE_TO_WORK,
    SUICIDE_ATTEMPT,
    PREGNANCY_YN,
    EXEMPTION,
    MED_DROGEN,
    MIND_ERWERB,
    GENERAL_DISORDER_01,
    GENERAL_DISORDER_02,
    GENERAL_DISORDER_03,
    GENERAL_DISORDER_04,
    GENERAL_DISORDER_05,
    GENERAL_DISORDER_06,
    GENERAL_DISORDER_07,
    GENERAL_DISORDER_08,
    GENERAL_DISORDER_09,
    GENERAL_DISORDER_10,
    GENERAL_DISORDER_11,
    GENERAL_DISORDER_12,
    GENERAL_DISORDER_13,
    GENERAL_DISORDER_14,
    GENERAL_DISORDER_15,
    GENERAL_DISORDER_16,
    GENERAL_DISORDER_17,
    GENERAL_DISORDER_18,
    GENERAL_DISORDER_19,
    GENERAL_DISORDER_20,
    GENERAL_DISORDER_21,
    GENERAL_DISORDER_22,
    GENERAL_DISORDER_23,
    GENERAL_DISORDER_24,
    GENERAL_DISORDER_25,
    GENERAL_DISORDER_26,
    GENERAL_DISORDER_27,
    GENERAL_DISORDER_28,
    GENERAL_DISORDER_29,
    GENERAL_DISORDER_30,
    GENERAL_DISORDER_31,
    GENERAL_DISORDER_32,
    GENERAL_DISORDER_33,
    GENERAL_DISORDER_34,
    GENERAL_DISORDER_35,
    GENERAL_DISORDER_36,
    GENERAL_DISORDER_37,
    GENERAL_DISORDER_38,
    GENERAL_DISORDER_39,
    GENERAL_DISORDER_40,
    GENERAL_DISORDER_41,
    GENERAL_DISORDER_42,
    GENERAL_DISORDER_43,
    GENERAL_DISORDER_44,
    GENERAL_DISORDER_45,
    GENERAL_DISORDER_46,
    GENERAL_DISORDER_47,
    GENERAL_DISORDER_48,
    GENERAL_DISORDER_49,
    GENERAL_DISORDER_50
  };
}
