/*
 * Command-line tool that deletes the database descriptions listed by id in a CSV file, together
 * with the objects built on them. All deletions happen inside one transaction that is committed
 * once at the end. init loads the descriptions into the static set, and instMain deletes each one
 * in turn and then commits. For every description, entries go first, then the select operator,
 * then the reference type and its chain of base types, and the description itself last. A locked
 * object throws a RuntimeException out of instMain before the commit call is reached.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBSelectByIndex;
import com.cr.compass.general.DataType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.Variable;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.HashSet;
import java.util.Iterator;

/**
 * deletes DBDescriptions and their using data recursively
 * 
 * for each db:
 * 1. delete all entries
 * 2. delete the select operator
 * 3. delete the reference type with its variables, operators and base types
 * 4. delete the db description
 *
 */
public class DBDescriptionDeleter {

  /**
   * Filled by initDbDescsToRemove. Ids that resolve to no description are left out without a
   * message. HashSet iteration order is not the order of the file.
   */
  private static HashSet<DBDescription> dbDescsToRemove = null; // DBDescription

  private TransactionObjectManager tom = null;

  public DBDescriptionDeleter(TransactionObjectManager tom) {
    this.tom = tom;
  }

  public static void main(String[] args) {
    JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("DBDesccriptionDeleter.log"),
        false, 32768, false);
    JLog.enterArea(32768);
    if (args.length != 2) {
      System.out
          .println("These parameters are required:  srcSystemId csvfile-with-DbDesc-ids\nsrcSystemId the Id of the source System\n"
              + "csvfile-with-DbDesc-ids is a file with one DbDescId in a line\n");
      System.exit(0);
    }
    if (JLog.isTraceInfo())
      JLog.info(new LogText("SourceTypeCopy started"));

    System.out.println("SourceTypeCopy started");
    init(args).instMain();
    if (JLog.isTraceInfo())
      JLog.info(new LogText("SourceTypeCopy done"));
    System.out.println("SourceTypeCopy done");
  }

  private void instMain() {
    deleteDbDescs();
    if (tom.commit(true).getReturnCode() == 0) {
      if (JLog.isTraceInfo())
        JLog.info(new LogText(" commit ok "));
    } else {
      JLog.error(" commit error ");
    }
  }

  static DBDescriptionDeleter init(String[] args) {
    ObjectManager om = ObjectManager.create(args[0], false, false, false);
    CP.init(om);
    TransactionObjectManager tom = new TransactionObjectManager(om);

    // dbDescsToRemove
    initDbDescsToRemove(args[1], om);

    return new DBDescriptionDeleter(tom);
  }

  private void deleteDbDescs() {
    for (Iterator iter = dbDescsToRemove.iterator(); iter.hasNext();) {
      DBDescription dbDesc = (DBDescription) iter.next();
      deleteDbDesc(dbDesc);
    }
  }

  /**
   * Whatever a description owns is removed before the description itself. If any step meets a
   * locked object, the run stops before this description is deleted.
   */
  private void deleteDbDesc(DBDescription dbDescr) {
    // 1. delete all entries
    Iterator iter = tom.selectGroup(dbDescr);
    while (iter.hasNext()) {
      DBEntry dbEntry = (DBEntry) iter.next();
      try {
        tom.deletePersistentObject(dbEntry);
      } catch (PersistentObjectIsLockedException e) {
        String msg = dbEntry.toInternalString(false)+" is lockecd";
        System.out.println(msg);
        throw new RuntimeException(msg);
      }
    }

    // 2. delete select op
    DBSelectByIndex dbSelectOp = (DBSelectByIndex) tom.selectRelatedObject(
        dbDescr, PRC.DBSELECTOP_HAS_DBDESCR, PartnerFrom.singleton());

    // A description without a select operator skips this step.
    try {
      if (dbSelectOp != null)
        tom.deletePersistentObjectAndItsRelations(dbSelectOp);
    } catch (PersistentObjectIsLockedException e) {
      String msg = dbSelectOp.toInternalString(false)+" is lockecd";
      System.out.println(msg);
      throw new RuntimeException(msg);
    }
    

    // 3. delete the reference type and its base types
    DBReferenceType dbReferenceType = (DBReferenceType)tom.selectRelatedObject(
        dbDescr, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());
    // The description is deleted below with deletePersistentObject, not the variant that also
    // removes relations, so this relation is removed here explicitly.
    tom.deletePersistentRelation(dbReferenceType, PRC.DBREFTY_POINTSTO_DBDESCR, dbDescr);
    deleteBaseType(dbReferenceType);

    // 4. delete the db description
    try {
      tom.deletePersistentObject(dbDescr);
    } catch (PersistentObjectIsLockedException e) {
      String msg = dbDescr.toInternalString(false)+" is lockecd";
      System.out.println(msg);
      throw new RuntimeException(msg);
    }
  }

  /**
   * Deletes a data type bottom-up: first the variables of this type, then the list's base type by
   * recursion, then the operators, then the type itself. For a list of lists, the innermost base
   * type is fully deleted before any operator or type of the outer list.
   */
  private void deleteBaseType(DataType baseType) {
    // delete using variables  
    Iterator iter = baseType.getUsingVariables(tom);
    while (iter.hasNext()) {
      Variable var = (Variable) iter.next();
      try {
        tom.deletePersistentObjectAndItsRelations(var);
      } catch (PersistentObjectIsLockedException e) {
        String msg = var.toInternalString(false)+" is lockecd";
        System.out.println(msg);
        throw new RuntimeException(msg);
      }
    }

    // delete the list's base type
    DataType baseTypesBaseType = 
      (DataType)tom.selectRelatedObject(baseType, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
    if (baseTypesBaseType != null)
      deleteBaseType(baseTypesBaseType);

    // delete operators
    iter = baseType.getUsingOperators(tom);
    while (iter.hasNext()) {
      Operator operator = (Operator) iter.next();
      try {
        tom.deletePersistentObjectAndItsRelations(operator);
      } catch (PersistentObjectIsLockedException e) {
        String msg = operator.toInternalString(false)+" is lockecd";
        System.out.println(msg);
        throw new RuntimeException(msg);
      }
    }

    // delete the type itself
    try {
      tom.deletePersistentObjectAndItsRelations(baseType);
    } catch (PersistentObjectIsLockedException e) {
      String msg = baseType.toInternalString(false)+" is lockecd";
      System.out.println(msg);
      throw new RuntimeException(msg);
    }
  }

  /**
   * The first column of each row is parsed as a description id. Parse errors and exceptions from
   * the lookup are printed, logged and skipped, so later rows are still read.
   */
  private static void initDbDescsToRemove(String fileName, ObjectManager om) {
    dbDescsToRemove = new HashSet<DBDescription>();
    final CSVObjectTable makeTable = new CSVObjectTable(fileName, System.getProperty("file.encoding"));
    for (int row = 0; row < makeTable.getObjectCount(); row++) {
      try {
        final String catIdString = makeTable.getObjectAt(row).getElementAt(0);
        int dbDescrId = Integer.parseInt(catIdString);
        DBDescription dbDescr = DBDescription.dBDescription(om, dbDescrId);
        if (dbDescr != null) {
          System.out.println("remove "+dbDescr.toInternalString(false));
          dbDescsToRemove.add(dbDescr);
        }
      } catch (Exception ex) {
        System.out.println("error in line " + row);
        ex.printStackTrace();
        JLog.exception(ex);
      }
    }
  }

}
