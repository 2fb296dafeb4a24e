/*
 * Checks that database entries with sub entries agree with their descriptions on inheritable
 * attributes, reporting each mismatch through Porca.noteError. main reads the system id from -s or
 * a selection dialog in initArgs, opens the model in init, wraps it in a TransactionObjectManager,
 * then runs fixAnalogDbs and commits. The checkSuperAttributes methods start from the descriptions
 * that allow super entries, pick the entries to check, and compare attribute keys built by
 * makeAttrString against those of the description. Every method uses the shared om field, so init
 * has to run before any check.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * prüft ob analoge Bausteine und Satzarten vorliegen
 */
public class AnalogCheck {

  /**
   * systemid
   */
  private String SYSTEM_ID = null;


  /**
   * The object manager to work on the model.
   */
  private ObjectManager om = null;

  /**
   * The transactional processor to access the model.
   */
  private TransactionObjectManager tom = null;

  /**
   * prueft alle Saetze die ueberhaupt SuperSaetze besitzen koennen
   * ob alle Merkmale vorhanden sind
   */
  public void checkSuperAttributes() {

    // Only descriptions whose isSuperEntryPossible is true are checked; all others are skipped.
    for (Iterator it = om.selectGroup(POC.DBDESCR); it.hasNext(); ) {
      DBDescription dbDescr = (DBDescription) it.next();
      if (dbDescr.isSuperEntryPossible()) {
        checkSuperAttributes(dbDescr);
      }

    }

  }

  /**
   * prueft einen Satz mit seinen Untersaetzen
   * ob alle Merkmale vorhanden sind
   * @param dbEntry DBEntry der Satz
   */
  public void checkSuperAttributes(DBEntry dbEntry) {

    // The sub entries collected here are the only entries allowed to use this entry's attributes,
    // and their count is the number that each attribute's references must reach.
    Set<DBEntry> allEntries = new HashSet<DBEntry>();
    for (Iterator it = dbEntry.getAllSubEntries(om); it.hasNext(); ) {
      allEntries.add( (DBEntry) it.next());
    }
    int all = allEntries.size();
    Set<String> attrStrings = new HashSet<String>();
    String attrString = null;
    for (Iterator it = dbEntry.getInheritableDBAttributes(om);
         it.hasNext(); ) {
      DBAttribute dbAttr = (DBAttribute) it.next();
      DBAttributeType dbAttrType = dbAttr.getDBAttributeType(om);
      // For tariff attributes, the key of every benefit type is added to the set.
      if (dbAttrType.isInstanceOfGroup(POC.TARDBATTRTY)) {
        for (Iterator bit = om.selectRelatedObjects(dbAttrType,
            PRC.TARDBATTR_HAS_BENTY); bit.hasNext(); ) {
          BenefitType bentyp = (BenefitType) bit.next();

          attrString = makeAttrString(dbAttrType, bentyp);
          attrStrings.add(attrString);
        }
      }
      else {
        attrString = makeAttrString(dbAttrType, null);
        attrStrings.add(attrString);
      }

      // Counts the entries linked to this attribute through DBENTRY_CANHAVE_DBATTR from the
      // partner side. A linked entry outside the sub-entry set is reported against that entry, and
      // a count below the number of sub entries is reported against dbEntry; for example, three
      // sub entries with only two linked give 2 < 3 and one error.
      int existentryCount = 0;
      // pruefe auf Verweise
      for (Iterator eit = om.selectRelatedObjects(dbAttr, PRC.DBENTRY_CANHAVE_DBATTR,
          PartnerFrom.singleton()); eit.hasNext(); ) {
        DBEntry eintrag = (DBEntry) eit.next();

        if (!allEntries.contains(eintrag)) {
          Porca.noteError(eintrag,
                         "not analog to"+dbEntry.toInternalString(false)+"but uses " +
                          dbAttrType.toString() );

        }
        else {
          existentryCount++;
        }
      }
      if (existentryCount < all) {
        Porca.noteError(dbEntry,
                        "too many References to" + dbAttrType);
      }

    }
    // The second pass goes the other way: each inheritable attribute type of the description,
    // expanded once per benefit type for tariff types, must have a key in attrStrings, otherwise
    // the missing key is reported.
    Set<DBAttributeType> deficient = new HashSet<DBAttributeType>();
    for (Iterator dit = dbEntry.getDBDescription().
         getInheritableDBAttributeTypes(om);
         dit.hasNext(); ) {
      DBAttributeType dbAttrType = (DBAttributeType) dit.next();
      if (dbAttrType.isInstanceOfGroup(POC.TARDBATTRTY)) {

        for (Iterator bit = om.selectRelatedObjects(dbAttrType,
            PRC.TARDBATTR_HAS_BENTY); bit.hasNext(); ) {
          BenefitType bentyp = (BenefitType) bit.next();
          String s = makeAttrString(dbAttrType, bentyp);
          if (!attrStrings.contains(s)) {
            Porca.noteError(dbEntry,
                            "SuperEntry has missing AttrType " + s);
            deficient.add(dbAttrType);
          }
        }
      }
      else {

        String dbAtString = makeAttrString(dbAttrType, null);
        if (!attrStrings.contains(dbAtString)) {

          Porca.noteError(dbEntry,
                          "SuperEntry has missing AttrType " + dbAtString);
          deficient.add(dbAttrType);
        }
      }
    }

  }

  /**
   * prueft alle Saetze auf einem Satzbaustein
   * ob alle Merkmale vorhanden sind
   * @param dbDescr DBDescription der Satzbaustein
   */
  public void checkSuperAttributes(DBDescription dbDescr) {

    // fuer alle Saetze
    for (Iterator dit = dbDescr.getIDBEntries(om); dit.hasNext(); ) {
      DBEntry dbEntry = (DBEntry) dit.next();
      // Skips entries with no partner through DBENTRY_HAS_SUPER_DBENTRY seen from the partner
      // side, and entries that have a top super entry, so only entries without a top super entry
      // are checked, each together with all its sub entries.
      if (om.selectRelatedObject(dbEntry, PRC.DBENTRY_HAS_SUPER_DBENTRY,
                                 PartnerFrom.singleton()) == null) {
        continue;
      }
      if (dbEntry.getTopSuperEntry(om) != null) {
        continue;
      }
      checkSuperAttributes(dbEntry);
    }
  }

  /**
   * prueft einen Satz mit seinen Untersaetzen
   * ob alle Merkmale vorhanden sind
   * @param dbEntry DBEntry der Satz
   */
  public void checkSuperAttributesXXX(DBEntry dbEntry) {
    // erzeuge Menge aller Merkmale des Satzes
    // ist nur Zeichenfolge
    // bei tarifabhaengigen ist danach noch der tarif anzuefuegen
    Set<String> attrStrings = new HashSet<String>();
    // Keys here join the type string and the attribute's own benefit type with no separator,
    // unlike makeAttrString, and the reference count below looks up entries by attribute type
    // rather than by attribute.
    for (Iterator dit = dbEntry.
         getInheritableDBAttributes(om);
         dit.hasNext(); ) {
      DBAttribute dbAttr = (DBAttribute) dit.next();
      DBAttributeType dbAttrType = dbAttr.getDBAttributeType(om);
      if (dbAttrType.isInstanceOfGroup(POC.TARDBATTRTY)) {
        BenefitType bentyp = ( (TariffDBAttribute) dbAttr).getBenefitType(om);
        attrStrings.add(dbAttrType + bentyp.toString());
      }
      else {
        attrStrings.add(dbAttrType.toString());
      }

    }
    Set<DBEntry> allEntries = new HashSet<DBEntry>();
    for (Iterator it = dbEntry.getAllSubEntries(om); it.hasNext(); ) {
      allEntries.add( (DBEntry) it.next());
    }
    int all = allEntries.size();

    Set<DBAttributeType> deficient = new HashSet<DBAttributeType>();
    for (Iterator dit = dbEntry.getDBDescription().
         getInheritableDBAttributeTypes(om);
         dit.hasNext(); ) {
      DBAttributeType dbAttrType = (DBAttributeType) dit.next();
      if (dbAttrType.isInstanceOfGroup(POC.TARDBATTRTY)) {

        for (Iterator bit = om.selectRelatedObjects(dbAttrType,
            PRC.TARDBATTR_HAS_BENTY); bit.hasNext(); ) {
          BenefitType bentyp = (BenefitType) bit.next();
          String s = dbAttrType.toString() + bentyp.toString();
          if (!attrStrings.contains(s)) {
            Porca.noteError(dbEntry,
                            "SuperEntry has missing AttrType " + s);
            deficient.add(dbAttrType);
          }
        }
      }
      else {
        if (!attrStrings.contains(dbAttrType)) {

          Porca.noteError(dbEntry,
                          "SuperEntry has missing AttrType " + dbAttrType);
          deficient.add(dbAttrType);
        }
      }
      int existentryCount = 0;
      // pruefe auf Verweise
      for (Iterator eit = om.selectRelatedObjects(dbAttrType, PRC.DBENTRY_CANHAVE_DBATTR);
           eit.hasNext(); ) {
        DBEntry eintrag = (DBEntry) eit.next();

        if (!allEntries.contains(eintrag)) {
          Porca.noteError(eintrag,
                          "no Entry to" + dbAttrType);
        }
        else {
          existentryCount++;
        }
      }
      if (existentryCount < all) {
        Porca.noteError(dbEntry,
                        "too many References to" + dbAttrType);
      }

    }

  }

  /**
   * prueft einen Satz mit seinen Untersaetzen
   * ob alle Merkmale vorhanden sind
   * @param dbEntry DBEntry der Satz
   */
  public void checkSuperAttributesYYY(DBEntry dbEntry) {
    // erzeuge Menge aller vererbbaren Merkmalstypen
    Set<Object> attrStrings = new HashSet<Object>();
    // Builds the expected set from the description side: plain types are stored as the type
    // objects themselves, and tariff types as type--benefit strings, one for each linked benefit
    // type.
    DBDescription dbDescr = dbEntry.getDBDescription();
    for (Iterator dit = dbDescr.
         getInheritableDBAttributeTypes(om);
         dit.hasNext(); ) {
      DBAttributeType dbAttrType = (DBAttributeType) dit.next();
      if (dbAttrType.isInstanceOfGroup(POC.TARDBATTRTY)) {
        for (Iterator bit = om.selectRelatedObjects(dbAttrType, PRC.TARDBATTR_HAS_BENTY);bit.hasNext();){
          BenefitType bentyp  = (BenefitType)bit.next();

        attrStrings.add(dbAttrType + "--" + bentyp.toString());
        }
      }
      else {
        attrStrings.add(dbAttrType);
      }

    }
    Set<DBEntry> allEntries = new HashSet<DBEntry>();
    for (Iterator it = dbEntry.getAllSubEntries(om); it.hasNext(); ) {
      allEntries.add( (DBEntry) it.next());
    }
    int all = allEntries.size();



    Set<DBAttributeType> deficient = new HashSet<DBAttributeType>();
    for (Iterator it = dbEntry.getInheritableDBAttributes(om);
         it.hasNext(); ) {
      DBAttribute dbAttr = (DBAttribute) it.next();
      DBAttributeType dbAttrType = dbAttr.getDBAttributeType(om);
      // Each attribute of the entry is looked up with the same key shape, either the type object
      // or type--benefit from the attribute's own benefit type, so this reports attributes the
      // description does not make inheritable, the reverse direction of checkSuperAttributes.
      Object check = dbAttrType;
      if (dbAttrType.isInstanceOfGroup(POC.TARDBATTRTY)) {
        TariffDBAttribute tariffDBAttribute= (TariffDBAttribute) dbAttr;
        BenefitType benefitType= tariffDBAttribute.getBenefitType(om);
        check = dbAttrType + "--" +benefitType.toString();
      }

      if (!attrStrings.contains(check)) {

        Porca.noteError(dbEntry,
                        "SuperEntry has missing AttrType " + check);
        deficient.add(dbAttrType);
      }

      int existentryCount = 0;
      // Same reference count as in checkSuperAttributes: entries outside the sub-entry set are
      // reported, and fewer counted entries than sub entries is reported against dbEntry.
      for (Iterator eit = om.selectRelatedObjects(dbAttr, PRC.DBENTRY_CANHAVE_DBATTR,
          PartnerFrom.singleton()); eit.hasNext(); ) {
        DBEntry eintrag = (DBEntry) eit.next();

        if (!allEntries.contains(eintrag)) {
          Porca.noteError(eintrag,
                          "no Entry to" + dbAttrType);
        }
        else {
          existentryCount++;
        }
      }
      if (existentryCount < all){
        Porca.noteError(dbEntry,
                              "too many References to" + dbAttrType);
      }

    }

  }

  public void fixAnalogDbs() {
    // Loads the whole model before fixDb is called for four fixed ids; only the first call passes
    // infoOnly as true.
    om.initialLoadAll();
    fixDb(2139,true);
    fixDb(2128,false);
    fixDb(2141,false);
    fixDb(2158,false);
  }

  public void fixDb(int eiId, boolean infoOnly) {
  }

  /**
   * create the object manager
   */
  public void init() {
    // Creates the model for SYSTEM_ID, so initArgs must have set it first, and hands the new
    // manager to CP.init.
    om = ObjectManager.create(SYSTEM_ID, false, false, false);
    CP.init(om);
  }

  public void initArgs(String[] args) {
    // Arguments are scanned only when there are at least two; -s or -S takes the following
    // argument as the system id, and a later pair overrides an earlier one.
    if (args.length > 1) {
      for (int i = 0; i < args.length; i++) {
        if (args[i].equals("-s") || args[i].equals("-S")) {
          if ( (i + 1) < args.length) {
            SYSTEM_ID = (args[i + 1]);

          }
        }
      }
    }

    // Wurde keine gueltige SYSTEM_ID angegeben muss ein System ausgewaehlt werden
    if (SYSTEM_ID == null) {
      // Without an id from the arguments, the user picks one of the valid system ids in a dialog,
      // and a null choice ends the program with status 0.
      Iterator iterSystems = ObjectManager.getValidSystemIDs();
      ArrayList al = new ArrayList();
      while (iterSystems.hasNext()) {
        al.add(iterSystems.next());
      }
      SYSTEM_ID = (String) POHelper.promptForSelection(null,
          "Select a System for analog repair",
          "Please choose...", al.toArray());
      if (SYSTEM_ID == null) {
        System.out.println("no SystemId specified. Operation aborted");
        System.exit(0);
      }
    }

  }

  /**
   * Programmeinstieg
   *
   * @param args System
   */
  public static void main(String[] args) {
    // compass standard log file
    JLog.startLog("AnalogCheck",
                  JLog.makeAbsoluteLogFileName("AnalogCheck.log"), false,
                  32768, true);
    JLog.enterArea(32768);

    System.out.println("\t 19.11.04 xyz do not user AnalogCheck but AnalogRepair in the future AnalogCheck not started");
    AnalogCheck ft = new AnalogCheck();
    // Order matters here: initArgs sets SYSTEM_ID, init opens om, and only then can the
    // transaction manager wrap it; the commit after fixAnalogDbs writes whatever was changed
    // through tom.
    ft.initArgs(args);
    ft.init();
    ft.tom = new TransactionObjectManager(ft.om);
    ft.fixAnalogDbs();
    ft.tom.commit();

    System.out.println("AnalogCheck done");
    System.exit(0);
  }

  public String makeAttrString(DBAttributeType dbAttrType,
                               BenefitType bentyp) {

    // The key is the type's string alone, or that string followed by "--" and the benefit type's
    // string; a type printing T with benefit B gives T--B, and with a null benefit just T.
    String s = dbAttrType.toString();
    if (bentyp!=null){
      s = s + "--" + bentyp.toString();
    }
    return s;
  }



}
