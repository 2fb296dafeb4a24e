package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.Iterator;

/**
 * Title:        COMPASS <p>
 * Description:  This class disconnects the occupations listed in a CSV file (key in 1. column)
 *               from their occupation class. <p>
 */


public class DeleteOccupationClass {

  String SYSTEM_ID = null;
  TransactionObjectManager tom = null;
  /**
   * if true, every individual assessment will be kept
   * else removed if empty
   */
  Boolean keepIndividualAssessment = true;

  String filename;

  private DeleteOccupationClass() {
  }

  public DeleteOccupationClass(TransactionObjectManager tom) {
    this.tom = tom;
  }


  public void doit() {
    //Occupation descriptor
    DBDescription occDesc = (DBDescription) tom.selectId(POC.DBDESCR, 2139);
    // Class descriptor
    DBDescription classDesc = (DBDescription) tom.selectId(POC.DBDESCR, 2111);
    tom.selectGroup(occDesc);
    tom.selectGroup(classDesc);
    CSVObjectTable table = new CSVObjectTable(filename, "Unicode");
    int cnt = table.getObjectCount();
    for (int i = 0; i < cnt; i++) {
      CSVObject object = table.getObjectAt(i);
      String KEY = object.getElementAt(0);
      DBEntry occ = tom.selectByGcreKey(occDesc, KEY);
      if (occ == null) {
        System.out.println("Error: Occupation not found with key " + KEY);
      }
      else {
        // Committed per occupation, so rows already done stay written even if a later row fails.
        deleteClass(occ);

        if (tom.commit(true).getReturnCode() == 0) {
          JLog.info(new LogText(" INFO : commit ok "));
          System.out.println(" INFO : commit ok ");
        }
        else {
          JLog.error(" ERROR : commit error ");
          System.out.println(" ERROR : commit error ");
        }
      }
    }
  }

  /**
   * init
   * @param args
   */
  private void init(String[] args) {
    if (args.length != 3) {
      System.out.println("DeleteOccupationClass  SYSTEM  Filename true|false");
      // Any third argument other than true or false, in any case, aborts in init.
      System.out.println("true will keep all indiviual assessments of each occup, false will set it exactly to the template (empty values will be set)");
      System.exit(0);
    }
    SYSTEM_ID = args[0];
    // Unlike DeleteEntries, the second and third flags are true here.
    ObjectManager om = ObjectManager.create(SYSTEM_ID,
                                            false,
                                            true,
                                            true);

    CP.init(om);
    this.tom = new TransactionObjectManager(om);

    filename = args[1];



    if (args[2].equalsIgnoreCase("false")) {
      keepIndividualAssessment=false;
    }
    else {
      if (!args[2].equalsIgnoreCase("true")) {
        System.out.println("DeleteOccupationClass  SYSTEM  Filename true|false");
        System.out.println("true|false allowed only");
        System.exit(0);
      }
    }
  }

  /**
   * Main program.
   * @param args SYSTEM Filename true|false
   */
  public static void main(String[] args) {
    JLog.startLog("DeleteOccupationClass",
                  JLog.makeAbsoluteLogFileName("DeleteOccupationClass.log"),
                  false,
                  32768,
                  true);
    JLog.enterArea(32768);
    System.out.println("DeleteOccupationClass started");

    DeleteOccupationClass thisClass = new DeleteOccupationClass();
    thisClass.init(args);
    thisClass.doit();

    System.out.println("DeleteOccupationClass done");


  }

  /**
   * detach the occupation from its super entry
   * @param occ DBEntry
   */
  public void makeIndividual(DBEntry occ) {
    try {
      occ.removeFromSuperEntry(tom);
      System.out.print("; individualized");
    }
    catch (PersistentObjectIsLockedException ex) {
      // A locked entry is reported and deleteClass still goes on to the template link.
      System.out.println("cannot make individual (object is locked) " + occ.toInternalString(
          false));
    }
  }

  /**
   * make an individual occupation and disconnect it from its class (template entry).
   * @param occ DBEntry
   */
  public void deleteClass(DBEntry occ) {
    System.out.print(occ.toInternalString(false));

    //<entry1> -> dbRel -> <template>
    DBEntry template = occ.getTemplateEntry(tom);
    if (template != null) {
      String templKey = template.getDBKeyAttributeString(tom);
      System.out.print("; old Class: " + templKey);
    }
    // if entry is member of a superentry;
    // first individualize
    if (occ.hasSuperEntry(tom)) {
      // Must run before removeFromTemplateEntry, which is attempted only after the entry left its
      // super entry.
      makeIndividual(occ);
    }
    // if now individual remove template link
    if (template != null) {
      try {
        if (!keepIndividualAssessment) {
          // set exactly to the template: the optional values of the entry's own attributes,
          // which the template leaves empty, are removed (as SetOccupationClass does with false)
          for (Iterator it = occ.getInheritableDBAttributes(tom); it.hasNext();) {
            DBAttribute attr = (DBAttribute) it.next();
            ValueDescription value = attr.getValueDescription(tom);
            if (value != null && !attr.getDBAttributeType(tom).isRequired()
                && !tom.existsRelation(template, PRC.DBENTRY_CANHAVE_DBATTR, attr)) {
              tom.deletePersistentRelation(attr, PRC.DBATTR_HAS_VALDESC, value);
            }
          }
        }
        occ.removeFromTemplateEntry(tom);
      }
      catch (PersistentObjectIsLockedException ex) {
        System.out.println("!!!Error:" + occ.toInternalString(
            false) + " is locked");
      }
      // Printed even when the locked case above was hit.
      System.out.print(" disconnected ");
    }
    else {
      System.out.print(";\tno old class found ");
    }
  }
}
