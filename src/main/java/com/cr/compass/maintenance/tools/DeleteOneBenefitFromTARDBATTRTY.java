/*
 * Removes one benefit type from one tariff attribute type: it deletes every tariff attribute that
 * has both that attribute type and that benefit type, then removes the link between the two, and
 * commits once. The constructor turns the three command-line arguments into the system, the
 * attribute type and the benefit type, and exits if either object is not found. delete reads
 * through the ObjectManager and queues its changes in the TransactionObjectManager built on it.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

public class DeleteOneBenefitFromTARDBATTRTY {

  private static DeleteOneBenefitFromTARDBATTRTY thisClass = null;


  private ObjectManager om;
  private TransactionObjectManager tom;
  private TariffDBAttributeType tarDBAttrType;
  private BenefitType benType;

  /**
   * args[0] is the system, args[1] the tariff attribute type id and args[2] the benefit type id;
   * main has already checked that there are exactly three.
   */
  public DeleteOneBenefitFromTARDBATTRTY(String[] args) {
    om  = ObjectManager.create(args[0], false, false);
    tom = new TransactionObjectManager(om);
    tarDBAttrType = (TariffDBAttributeType) om.selectId(POC.TARDBATTRTY, Integer.parseInt(args[1]));
    if(tarDBAttrType == null) {
      System.out.println("keine TARDBATTRTYPE f\u00fcr ID " + args[1] + " gefunden!");
      System.exit(0);
    }


      // Linear scan by id that stops at the first match, so benType holds the wanted object only
      // when found is true.
      Iterator iter = BenefitType.benefitTypes(om);
      boolean found = false;
      while(iter.hasNext() && !found) {
        benType = (BenefitType)iter.next();
        if(benType.getIdInt() == Integer.parseInt(args[2])) found = true;
      }
      if(!found) {
        System.out.println("keinen Benefittype f\u00fcr ID " + args[2] + " gefunden!");
        System.exit(0);
      }

  }


  private void delete() {
    System.out.println("Start deleteBenefitTypeForTARDBATTRTY");

    Iterator iter = this.om.selectGroup(POC.TARDBATTR);
    try {
      while(iter.hasNext()) {
        TariffDBAttribute tdbAttr = (TariffDBAttribute)iter.next();
        // Both tests compare by reference (==), not with equals.
        if(tdbAttr.getDBAttributeType(this.om) == tarDBAttrType && tdbAttr.getBenefitType(this.om) == benType) {

          tom.deletePersistentObjectAndItsRelations(tdbAttr);
        }
      }
      // The link is removed only after the matching attributes are queued for deletion, and both
      // go into the single commit below.
      tom.deletePersistentRelation(tarDBAttrType, PRC.TARDBATTRTY_HAS_BENTY, benType);
    } catch (PersistentObjectIsLockedException ex) {
      // Exits before the commit, so none of the deletions queued in tom are written.
      System.out.println("TariffDBAttribute is locked!  END!!!!");
      System.exit(0);
    }

    tom.commit();
    System.out.println("End   deleteBenefitTypeForTARDBATTRTY");
  }


  public static void main(String[] args) {


  // A wrong argument count exits with status 9; every other exit uses 0.
  if(args == null || args.length != 3) {
    System.out.println("3 arguments required: Systemname ID_OF_TARDBATTRTY ID_OF_BENEFIT");
    System.exit(9);
      }

  thisClass = new DeleteOneBenefitFromTARDBATTRTY(args);

  thisClass.delete();
        System.exit(0);
    }

}
