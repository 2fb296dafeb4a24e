package com.cr.compass.maintenance.tools;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

// Reads pairs of old and new occupation classes from a CSV-file and sets the new class
// for every occupation that has the old class



public class ReplaceOccupationClasses {
  String SYSTEM_ID = null;
  TransactionObjectManager tom = null;  // the one and only transaction manager for this application
  String filename;

  private ReplaceOccupationClasses() {
  }
  

  /** constructor with parameterised transaction object manager  */
  public ReplaceOccupationClasses(TransactionObjectManager tom) {
    this.tom = tom;
  }

 
  /** replace the occupation classes listed in the CSV file
   */
  public void doit() {
    int objectCount;
    // Class assignment is delegated to SetOccupationClass using the same transaction manager.
    SetOccupationClass soc = new SetOccupationClass(tom);
    
    

    // take the two persistent groups:
    DBDescription dbDescOccupation = (DBDescription) tom.selectId(POC.DBDESCR, 2139);  // group occupation
    // Both groups are selected by fixed description ids, 2139 for occupations and 2111 for
    // occupation classes.
    DBDescription dbDescClass = (DBDescription) tom.selectId(POC.DBDESCR, 2111);  // group occupation_class
    
    tom.selectGroup(dbDescOccupation);
    tom.selectGroup(dbDescClass);

    CSVObjectTable csvTable = new CSVObjectTable(filename, "Unicode");
    objectCount = csvTable.getObjectCount();
      
    // collect the classes to be replaced
    
    HashMap<DBEntry, DBEntry> occClassMap = new HashMap<DBEntry,DBEntry>();
      
    for (int i = 0; i < objectCount; i++) {
      CSVObject dataObject = csvTable.getObjectAt(i);  // old class key and new class key from the CSV file
      
      String oldKey = dataObject.getElementAt(0);
      String newKey = dataObject.getElementAt(1);
      
      // Both keys are looked up in the class group; a row with either key unknown is skipped.
      DBEntry eNewClass = tom.selectByGcreKey(dbDescClass, newKey);
      if (eNewClass == null) {
        System.out.println("Error: new Class not found " + newKey + " OldKey: " + oldKey);
        continue;
      }
      DBEntry eOldClass = tom.selectByGcreKey(dbDescClass, oldKey);  // this must be the old class from class group
      if (eOldClass == null) {
        System.out.println("Error: Old Class not found with key " + oldKey );
        continue;
      }
      // A later row with the same old class replaces the earlier mapping.
      occClassMap.put(eOldClass, eNewClass);
    }

    ArrayList<GenericObjectWrapper> list = new ArrayList<GenericObjectWrapper>(20000);
    for (Iterator it = tom.selectGroup(dbDescOccupation); it.hasNext(); ) {
        DBEntry occupation = (DBEntry) it.next();
        list.add(new GenericObjectWrapper(tom, occupation, 10));
      }
    Collections.sort(list);
    
    for (GenericObjectWrapper wrp: list) {
      DBEntry occupation = (DBEntry) wrp.getWrappedObject();
      
      System.out.println(occupation.getDBKeyAttributeString(tom) + " " + occupation);
      
      // The template entry is treated as the class; occupations whose class is not in the map are
      // left unchanged.
      DBEntry oldClass = occupation.getTemplateEntry(tom);  // take actual assignment of class          
      DBEntry newClass = occClassMap.get(oldClass);
      // if new class is null, then no change
      if (newClass != null) {
        System.out.println(oldClass.getDBKeyAttributeString(tom) + " - " + newClass.getDBKeyAttributeString(tom));
        soc.setClass(occupation, newClass);
      }
    }
      
      // One commit at the end, so all replacements are committed together.
      if (tom.commit(true).getReturnCode() == 0) {
        JLog.info(new LogText(" INFO : commit ok " ));
        System.out.println(" INFO : commit ok ");
      }
      else {
        JLog.error(" ERROR : commit error ");
        System.out.println(" ERROR : commit error ");
      }
  }


  /** initialize basical system, required for each test-method*/
  private void init(String[] args) {
    // Expects the system id and the CSV file name; otherwise prints usage and exits.
    if (args.length != 2) {
        System.out.println("ReplaceOccupationClasses  SYSTEM  Filename");
      System.exit(0);
    }
    SYSTEM_ID = args[0];
      ObjectManager oManager = ObjectManager.create(SYSTEM_ID, false, false, false);
    CP.init(oManager);
    tom = new TransactionObjectManager(oManager);
    filename = args[1];
   }

 public static void main(String[] args) {
     JLog.startLog("ReplaceOccupationClasses", JLog.makeAbsoluteLogFileName("ReplaceOccupationClasses.log"), false, 32768, true);
     JLog.enterArea(32768);
     System.out.println("ReplaceOccupationClasses started");
     ReplaceOccupationClasses inst = new ReplaceOccupationClasses();
     inst.init(args);
    inst.doit();
     System.out.println("ReplaceOccupationClasses done");
 }
 

}
