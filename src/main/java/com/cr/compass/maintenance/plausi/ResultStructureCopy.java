/*
 * Copies result-structure objects and their relations from one database system into another,
 * keeping the same IDs. Objects are read through a plain ObjectManager on the source and written
 * through a TransactionObjectManager on the target. doResultCopy copies the object groups with
 * copyPOC before it rebuilds their relations with copyRel, because copyRel skips any object it
 * cannot find in the target. main opens both systems and runs that sequence once.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

public class ResultStructureCopy {

  /**
   * Mirrors each entry of the maintenance DB description group with this id into the same group of
   * the target, matching entries by id. A missing entry is created with the source id, and an
   * existing one is opened for modification. Only the names are copied, and each entry is
   * committed on its own.
   */
  public static void copyGp(int id, ObjectManager om, TransactionObjectManager tom) {
    ManagedGroup mg1 = (ManagedGroup) om.selectId(POC.MAINTDBDESC, id);
    ManagedGroup mg2 = (ManagedGroup) tom.selectId(POC.MAINTDBDESC, id);
    Iterator it = om.selectGroup(mg1);
    while (it.hasNext()) {
      MaintDBEntry mde = (MaintDBEntry) it.next();
      MaintDBEntry mde2 = (MaintDBEntry) tom.selectId(mg2, mde.getIdInt());
      if (mde2 == null)
        mde2 = (MaintDBEntry) tom.createPersistentObject(mg2, mde.getIdInt());
      else {
        try {
          // If opening for modification throws, the exception is printed and the names are still
          // set on the object as it was selected.
          mde2 = tom.modifyPersistentObject(mde2);
        } catch (Exception e1) {
          System.out.println("exception in modify obj " + e1);
        }
      }
      mde2.setNames(mde.getNames());
      tom.commit();
    }
  }

  /**
   * Does the same create-or-modify step as copyGp, but for any group, and copies micro attributes
   * along with names. Because target objects keep the source ids, relations can later be matched
   * by id.
   */
  public static void copyPOC(ManagedGroup poc, ObjectManager om, TransactionObjectManager tom) {

    Iterator it = om.selectGroup(poc);
    while (it.hasNext()) {
      Persistent p = (Persistent) it.next();
      Persistent p2 = tom.selectId(poc, p.getIdInt());
      if (p2 == null)
        p2 = tom.createPersistentObject(poc, p.getIdInt());
      else {
        try {
          p2 = tom.modifyPersistentObject(p2);
        } catch (Exception e1) {
          System.out.println("exception in modify obj " + e1);
        }
      }
      p2.setNames(p.getNames());
      p2.setMicroAttributes(p.getMicroAttributes());
      tom.commit();
    }

  }

  /**
   * Relations are rebuilt by id only, so both ends must already exist in the target; otherwise the
   * object is printed and skipped. Nothing is committed until every object of the group has been
   * processed.
   */
  public static void copyRel(
    PersistentRelationType prc,
    ManagedGroup poc,
    ObjectManager om,
    TransactionObjectManager tom) {
    Iterator it = om.selectGroup(poc);
    while (it.hasNext()) {
      Persistent p = (Persistent) it.next();
      Persistent p2 = tom.selectId(poc, p.getIdInt());
      if (p2 == null) {
        System.out.println("obj not found: " + p.toInternalString(false));
        continue;
      }
      Iterator it2 = om.selectRelatedObjects(p, prc);
      while (it2.hasNext()) {
        Persistent p3 = (Persistent) it2.next();
        // The related object is looked up in its own group, which may differ from poc. Related
        // groups that are not copied here must therefore already be present in the target.
        Persistent p4 = tom.selectId(p3.getGroup(), p3.getIdInt());
        if (p4 == null) {
          System.out.println(
            "obj not found: " + p.toInternalString(false) + " for Rel " + prc);
          continue;
        }
        tom.createPersistentRelation(p2, prc, p4);
      }
    }
    tom.commit();

  }

  public static void doResultCopy(ObjectManager om, TransactionObjectManager tom) {

    // The three object groups come first so that the relation copies below find both ends.
    copyPOC(POC.USERTY, om, tom);
    copyPOC(POC.RESHEADDESCR, om, tom);
    copyPOC(POC.RESGROUPDESCR, om, tom);
    copyRel(PRC.USERTY_HAS_TOPHEADING, POC.USERTY, om, tom);
    copyRel(PRC.RESHEADDESCR_HAS_CONTEXT, POC.RESHEADDESCR, om, tom);
    copyRel(PRC.RESHEADDESCR_HAS_RESGROUPDESCR, POC.RESHEADDESCR, om, tom);
    copyRel(PRC.RESHEADDESCR_HAS_RISKTY, POC.RESHEADDESCR, om, tom);
    copyRel(PRC.RESHEADDESCR_HAS_SUBHEAD, POC.RESHEADDESCR, om, tom);
    copyRel(PRC.RESGROUPDESCR_HAS_RESTY, POC.RESGROUPDESCR, om, tom);
    copyRel(PRC.RESGROUPDESCR_HAS_RISKTY, POC.RESGROUPDESCR, om, tom);

  }

  public static void main(String[] args) {

    JLog.startLog(
      "TestThread",
      JLog.makeAbsoluteLogFileName("ResultStructureCopy.log"),
      false,
      32770,
      false);
    JLog.enterArea(32768);

    if (JLog.isTraceInfo())
      JLog.info(new LogText("ResultStructureCopy started"));
    System.out.println("ResultStructureCopy started");

      String from="GEORGHYP";
      String to="DT_02";
      if (JLog.isTraceInfo())
      JLog.info(new LogText("Copying ResultStructure DB entries from "+from+"to "+to));
      
    // Source and target systems are opened separately, and every write goes through tom, which
    // wraps only the target.
    ObjectManager om1 = ObjectManager.create(from, false, false, false);
    ObjectManager om2 = ObjectManager.create(to, false, false, false);
    TransactionObjectManager tom = new TransactionObjectManager(om2);

    doResultCopy(om1, tom);

    if (JLog.isTraceInfo())
      JLog.info(new LogText("ResultStructureCopy done"));
    System.out.println("ResultStructureCopy done");

  }

}
