/*
 * Command-line tool that reads case attribute type ids from the first column of a CSV file and
 * creates, in one transaction, each one that lies between 2001 and 2999 and does not exist yet.
 * The created types are general questions. main checks for three arguments. init then builds the
 * object manager and transaction manager and fills the static id set and the static language. Only
 * after that does instMain run createCats and commit. The instance methods read static fields that
 * only init fills, so init must run before instMain.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * creates general questions in this system. The table of cats to create must
 * reside in a csv file.
 *
 */
public class CaseAttributeTypeIntroducerGeneralQuestion {
  
  /**
   * These are inclusive bounds checked in initCatsToCreate. An id of 2000 or 3000 throws a
   * NumberFormatException there, which is caught and reported as an error for that row.
   */
  private static final int MIN_ID_GEN_DISORDER = 2001;
  private static final int MAX_ID_GEN_DISORDER = 2999;

  private TransactionObjectManager tom = null;
  /**
   * Ids are kept as the strings read from the file. Because this is a set, an id listed twice is
   * created only once.
   */
  private static HashSet<String> catsToCreate = null; // String

  /**
   * Set from the third argument. German names are written only when this equals Locale.GERMAN; any
   * other value gives English names.
   */
  private static Locale language = null;

  public CaseAttributeTypeIntroducerGeneralQuestion(TransactionObjectManager tom) {
    this.tom = tom;
  }

  public static void main(String[] args) {
    JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("CaseAttributeTypeIntroducerGeneralQuestion.log"),
        false, 32768, false);
    JLog.enterArea(32768);
    // A wrong argument count ends the process with status 0.
    if (args.length != 3) {
      System.out
          .println("These parameters are required:  srcSystemId csvfile-with-cat-ids lang\nsrcSystemId the Id of the source System\n"
              + "csvfile-with-cat-ids is a file with one catId in a line\nlang is main locale for this system");
      System.exit(0);
    }
    if (JLog.isTraceInfo())
      JLog.info(new LogText("CaseAttributeTypeIntroducerGeneralQuestion started"));

    System.out.println("CaseAttributeTypeIntroducerGeneralQuestion started");
    init(args).instMain();
    if (JLog.isTraceInfo())
      JLog.info(new LogText("CaseAttributeTypeIntroducerGeneralQuestion done"));
    System.out.println("CaseAttributeTypeIntroducerGeneralQuestion done");
  }

  private void instMain() {
    // Index generation is switched off for this run. The highest group ids are updated and
    // committed through this manager separately, after the transaction commit.
    DatabaseAccessManager dba = DatabaseAccessManager.getDatabaseAccessManager(tom.getSystemId());
    dba.setShallGenerateIndex(false);

    createCats();

    if (tom.commit(true).getReturnCode() == 0) {
      if (JLog.isTraceInfo())
        JLog.info(new LogText(" commit ok "));
    } else {
      JLog.error(" commit error ");
    }
    // This runs whether or not the transaction commit above reported an error.
    dba.updateTableWithHighestGroupIDs();
    dba.commit();
  }

  static CaseAttributeTypeIntroducerGeneralQuestion init(String[] args) {
    ObjectManager om = ObjectManager.create(args[0], false, false, false);
    CP.init(om);
    TransactionObjectManager tom = new TransactionObjectManager(om);

    // catsToCreate
    initCatsToCreate(args[1], om);

    // Only an argument whose locale equals Locale.GERMAN, such as "de", selects German as both the
    // name language and the default locale.
    language = new Locale(args[2]);
    if (language.equals(Locale.GERMAN))
      Locale.setDefault(Locale.GERMAN);
    else
      Locale.setDefault(Locale.ENGLISH);

    return new CaseAttributeTypeIntroducerGeneralQuestion(tom);
  }

  private void createCats() {
    for (Iterator iter = catsToCreate.iterator(); iter.hasNext();) {
      String catId = (String) iter.next();
      createCAT(catId);
    }
  }

  private void createCAT(String catId) {
    // creates the cat as general question, links it to the reference type
    // of db 2149 and lets case object type 27 have it
    int id = Integer.parseInt(catId);
    CaseAttributeType allgF = (CaseAttributeType) tom.createPersistentObject(POC.CASEATTRTY, id);
    if (language.equals(Locale.GERMAN))
      allgF.setName("allgFragen"+catId+" (j/n)", Locale.GERMAN);
    else
      allgF.setName("general Disorder "+catId+" (y/n)", Locale.ENGLISH);
    allgF.setGeneralQuestion(true);
    // The description is looked up again for every id. The reference type it uses becomes the type
    // this attribute is from.
    DBReferenceType dbRefTy = ((DBDescription)tom.selectId(POC.DBDESCR, 2149)).getUsingDBReferenceType(tom);
    tom.createPersistentRelation(allgF, PRC.CASEATTRTY_ISFROM_TY, dbRefTy);
    CaseObjectType cat = (CaseObjectType)tom.selectId(POC.CASEOBJTY, 27);
    tom.createPersistentRelation(cat, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, allgF);
  }
  
  /**
   * Reads the first column of each row. A row that fails to parse, falls outside the range or
   * throws any other exception is printed with its row index and skipped, so the remaining rows
   * are still read.
   */
  private static void initCatsToCreate(String fileName, ObjectManager om) {
    catsToCreate = new HashSet<String>();
    final CSVObjectTable makeTable = new CSVObjectTable(fileName, System.getProperty("file.encoding"));
    for (int row = 0; row < makeTable.getObjectCount(); row++) {
      try {
        final String catIdString = makeTable.getObjectAt(row).getElementAt(0);
        int catId = Integer.parseInt(catIdString);
        if (catId < MIN_ID_GEN_DISORDER)
          throw new NumberFormatException("cat "+catId+" less than MIN_ID_GEN_DISORDER");
        if (catId > MAX_ID_GEN_DISORDER)
          throw new NumberFormatException("cat "+catId+" more than MAX_ID_GEN_DISORDER");
        // An id that already exists is only reported and is not added to the set.
        CaseAttributeType cat = CaseAttributeType.caseAttributeType(om, catId);
        if (cat == null) {
          System.out.println("create cat "+catIdString);
          catsToCreate.add(catIdString);
        } else
          System.out.println("cat already existing: "+cat.toInternalString(false));
      } catch (Exception ex) {
        System.out.println("error in line " + row);
        ex.printStackTrace();
      }
    }
  }

}
