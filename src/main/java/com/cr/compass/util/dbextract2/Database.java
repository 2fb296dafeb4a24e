/*
 * Writes the entries of one database description as tab-separated text under dbextract, with an
 * optional header row for Excel output, and also produces SQL table-creation and load scripts and
 * a full-text-search extract. The constructor resolves the description, sets the analogue and
 * POS-module flags and opens the main writer. analyseAndPrintDB then stores the column lists,
 * writes every row and closes that writer. writeSQLForDB and printSQL read the same stored lists,
 * so printSQL needs analyseAndPrintDB to have run first. writeHeader, writeDBEntry and
 * writeSQLForDB walk the same column order, and writeRelations gathers related entries in
 * dbRelsHash, which writeDBEntries then writes to the relation writer that DBExtract owns.
 */
package com.cr.compass.util.dbextract2;

import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DualValue;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.util.dbextract2.model.Settings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * 
 * Analyse an extracted database: Write the database entries and information
 * 
 */

public class Database {
  /**
   * Used to look up the description, to build file and table names through getNormedIndexName, and
   * to pick out special cases such as the search ids and 2141.
   */
  private int dbDescriptionID = 0;
  /**
   * Resolved once in the constructor and then asked whether super entries, POS modules or a key
   * attribute type apply.
   */
  private DBDescription dbdesc;
  /**
   * Opened by initPrintOut in the constructor, filled by writeHeader and writeDBEntry, and closed
   * at the end of analyseAndPrintDB.
   */
  private PrintWriter dbPrintOut;
  private DBExtract dbextract;
  /**
   * Only the size of this list is read: when it is non-empty, the header, every row and the SQL
   * table each get a key attribute column.
   */
  private ArrayList keyAttributes;
  /**
   * EventType objects, one output column per element (for description 2141, up to three). Their
   * order sets the column order.
   */
  private ArrayList events;
  /**
   * DBRelationType objects that start at this description. Each gives one column, filled by
   * writeRelations.
   */
  private ArrayList relations;
  /**
   * DBAttributeType objects. Each gives a value column, plus a unit column when its numeric type
   * has units and one-column mode is off.
   */
  private ArrayList attributes;
  /**
   * TariffDBAttributeType objects. Each gives one column per entry of benefits that the attribute
   * applies to.
   */
  private ArrayList benefitAttributes;
  /**
   * BenefitType objects. Their order fixes the column order inside each benefit attribute, in the
   * header, the rows and the SQL alike.
   */
  private ArrayList benefits;
  /**
   * Snapshot of LanguageManager.getAllLocales taken in the constructor. Header, rows and SQL all
   * loop over this list, so the name columns line up.
   */
  private ArrayList locales;
  /**
   * True only when the Analogue setting is on and the description allows super entries. It adds
   * the Analogue column everywhere.
   */
  private boolean analog;
  /**
   * True only when the POS-module setting is on and the description can have POS modules. It adds
   * the POS-Module column everywhere.
   */
  private boolean posModule;
  /**
   * Maps each DBRelationType to an ArrayList of ending DBEntry objects gathered by writeRelations
   * over all rows. HashMap iteration gives no fixed order of relation types when writeDBEntries
   * prints them.
   */
  private HashMap dbRelsHash;




  /**
   * Constructor of a database.
   * 
   * Initializes the standard parameters for the database record and prepares it for output
   * 
   * @param dbDId database description Id
   * @param dbextract reference to the extraction process
   */
  public Database (int dbDId, DBExtract dbextract) {
    this.dbDescriptionID = dbDId;
    // Looks the description up in the shared object manager by id. Everything later in this class
    // assumes the lookup succeeded.
    this.dbdesc = (DBDescription) Settings.getOm().selectId(POC.DBDESCR, dbDescriptionID);
    this.dbextract = dbextract;
    // The iterator is only drained into locales further down, after the flags are set.
    Iterator allLocales = LanguageManager.getAllLocales();
    locales = new ArrayList();

    // Both conditions must hold; a global Analogue setting alone does not add the column for
    // descriptions without super entries.
    if (Settings.isAnalog() && dbdesc.isSuperEntryPossible()) {
      analog = true;
    }
    else {
      analog = false;
    }
    // canHavePOSModule needs the object manager, so the check runs against the same manager
    // Settings hands out everywhere else.
    if (Settings.isPosModule() && dbdesc.canHavePOSModule(Settings.getOm())) {
      posModule = true;
    }
    else {
      posModule = false;
    }
    // Starts empty for each instance, so relation lists never mix between descriptions.
    dbRelsHash = new HashMap();

    while (allLocales.hasNext()) {
      locales.add(allLocales.next());
    }
    // The output file is opened here, so the Excel flag and the encoding in Settings must be final
    // before construction: they decide the file name and the charset.
    initPrintOut();
  }





  /**
   * Prints the database with the whole information
   * 
   * Entry.id Name_lang1 ... Name_langn [KeyAttributeTyType] [Analogue] [POSModules]
   * [EventType1 EventTypeN] [RelationTy1 RelationTyM] [Attributes] Timestamp
   * 
   * @param keyAttributes key attribute types of the database description *
   * @param events event types
   * @param relations dbrelation types, where dbdesc is the starting point
   * @param attributes attribute types
   * @param benefitAttributes benefit attribute types
   * @param benefits benefit types
   */
  boolean analyseAndPrintDB (ArrayList keyAttributes, ArrayList events, ArrayList relations,
      ArrayList attributes, ArrayList benefitAttributes, ArrayList benefits) {
    // The writing helpers read these fields rather than parameters, so all six must be set before
    // writeHeader or writeDBEntries runs.
    this.keyAttributes = keyAttributes;
    this.events = events;
    this.relations = relations;
    this.attributes = attributes;
    this.benefitAttributes = benefitAttributes;
    this.benefits = benefits;

    // The header row is written only in Excel mode. Tab output for database loading has no header,
    // and its columns are named by the CREATE TABLE script instead.
    if (Settings.isOutputExcel()) {
      writeHeader();
    }
    writeDBEntries();

    // Closing ends the writer's life, so a second call on the same instance would write to a
    // closed PrintWriter. PrintWriter records that silently in its error flag rather than
    // throwing.
    dbPrintOut.flush();
    dbPrintOut.close();

    // Returns false on every path, so the result carries no success information.
    return false;
  }





  /**
   * Writes the Full Text Search data
   * 
   */
  boolean createFFSdata() {

    // Only the seven description ids listed in isSearchable produce search data. All others skip
    // straight to returning true without creating a file.
    if (isSearchable()) {

      // Uses the raw numeric id rather than the normed name. The load statements in printSQL refer
      // to the same "Search" + id + ".tab" name.
      String fileName = "dbextract/" + "Search" + dbDescriptionID + ".tab";

      FileOutputStream out = null;
      OutputStreamWriter writer = null;
      PrintWriter fileOut = null;
      try {
        out = new FileOutputStream(fileName);
        // This file is always written as ISO-8859-1, whatever encoding Settings gives for the main
        // output.
        writer = new OutputStreamWriter(out, "ISO8859_1");
        fileOut = new PrintWriter(writer);
      }
      catch (IOException ex) {
        ex.printStackTrace();
        return false;
      }

      PropertyLoader propertyLoader = PropertyLoader.getInstance();
      Connection con = null;
      Statement stmt = null;
      ResultSet rs = null;

      // Connection properties are looked up under keys prefixed by the trimmed system id, so each
      // system configures its own url, user, password and search view.
      String url = propertyLoader.getProperty(Settings.getSystemId().trim() + ".database.url");
      String user = propertyLoader.getProperty(Settings.getSystemId().trim() + ".database.user");
      String password = propertyLoader.getProperty(Settings.getSystemId().trim() + ".database.password");
      // The value of this property is used directly as the table or view name in the FROM clause
      // below.
      String sViewNameSuffix = propertyLoader.getProperty(Settings.getSystemId().trim() + ".viewname.Search");

      try {
        con = DriverManager.getConnection(url, user, password);
        stmt = con.createStatement();
      }
      catch (Exception ex) {
        System.out.println("Error while connecting to database");
        ex.printStackTrace();
        return false;
      }

      // Every language is written with its technical name. The values are placed in the SQL text
      // directly rather than bound as parameters.
      String sWhere = "";
      try {
        // Reads the language list afresh from LanguageManager instead of the locales field. The
        // result is the same as long as the manager's list does not change.
        Iterator iter = LanguageManager.getAllLocales();
        if (iter.hasNext()) {
          sWhere = " rex_LanguageID = \'" + LanguageManager.getTechnicalName((Locale) iter.next()) + "\' ";
        }
        else {
          // With no languages configured, no query runs and nothing is written to the already
          // opened file.
          return false;
        }
        while (iter.hasNext()) {
          Object ol = iter.next();
          sWhere += " OR rex_LanguageID = \'" + LanguageManager.getTechnicalName((Locale) ol) + "\' ";
        }
        // Restricts the rows to this description's group and to the configured languages. Ordering
        // by feature and then language gives a stable file, for example all languages of feature 5
        // before feature 6.
        rs = stmt.executeQuery("SELECT rex_Feature, rex_LanguageID, rex_FFSid001, rex_FFSid002, rex_FFSid003, rex_FFSid004, rex_FFSid005, rex_FFSid006, rex_FFSid007 FROM " + sViewNameSuffix + " WHERE rex_groupID = " + dbDescriptionID + " AND (" + sWhere + ") ORDER BY rex_Feature, rex_LanguageID");
        while (rs.next()) {
          // Each row becomes nine tab-separated fields in the same order as the Search_ table
          // columns that printSQL creates, so the file loads without a column list mismatch.
          fileOut.println(rs.getInt(1) + "\t" + rs.getString(2) + "\t" + rs.getInt(3) + "\t" + rs.getInt(4) + "\t" + rs.getInt(5) + "\t" + rs.getInt(6) + "\t" + rs.getInt(7) + "\t" + rs.getInt(8) + "\t" + rs.getInt(9));
        }
        // The result set and the connection are closed only on the success path; the exception
        // branch returns without closing them.
        rs.close();
        con.close();
      }
      catch (SQLException sqle) {
        System.out.println("SQLException");
        sqle.printStackTrace();
        return false;
      }
      fileOut.flush();
      fileOut.close();
    }
    return true;
  }





  /**
   * Builds the column name "<attribute>_<benefit>" for one benefit attribute column. Known
   * attribute and benefit ids get fixed short names, and others fall back to "AttrTy<id>" or
   * "Ben<id>", which are logged together with the object name when logs is not null.
   */
  private String getNormedBenAttributeName (TariffDBAttributeType benAttribute, DBEntry benefit,
      PrintWriter logs) {

    int id = benAttribute.getIdInt();
    String tableFieldName = new String("AttrTy" + id);

    switch (id) {
      case 1:
        tableFieldName = "MaxDHospBen";
        break;
      case 2:
        tableFieldName = "ConseqFlag";
        break;
      case 3:
        tableFieldName = "WaitPeriod";
        break;
      case 4:
        tableFieldName = "MaxBenOcc";
        break;
      case 6:
        tableFieldName = "EndAgeCat";
        break;
      case 7:
        tableFieldName = "MaxBenPens";
        break;
      case 8:
        tableFieldName = "MaxBenSum";
        break;
      case 9:
        tableFieldName = "TermAgeMale";
        break;
      case 10:
        tableFieldName = "TermAgeFem";
        break;
      case 11:
        tableFieldName = "PremClass";
        break;
      default:
        // Only the first call per column passes a log writer (writeSQLForDB passes null for the
        // load file), so each unmapped id is reported once.
        if (logs != null) {
          logs.println(tableFieldName + "\t" + benAttribute.getName());
        }
    }

    // Caps the attribute part at ten characters. For example "TermAgeMale" becomes "TermAgeMal"
    // and "MaxDHospBen" becomes "MaxDHospBe". The log line above shows the untruncated fallback.
    tableFieldName = tableFieldName.substring(0, Math.min(10, tableFieldName.length()));

    // The same local is reused for the benefit id; the attribute id is no longer needed.
    id = benefit.getIdInt();
    String beneficiary = new String("Ben" + id);

    switch (id) {
      case 0:
        beneficiary = "Life";
        break;
      case 1:
        beneficiary = "Pension";
        break;
      case 2:
        beneficiary = "WOPown";
        break;
      case 3:
        beneficiary = "CI";
        break;
      case 4:
        beneficiary = "HandS";
        break;
      case 5:
        beneficiary = "IPany";
        break;
      case 6:
        beneficiary = "ADB";
        break;
      case 8:
        beneficiary = "WOPany";
        break;
      case 9:
        beneficiary = "LTC";
        break;
      case 10:
        beneficiary = "IPown";
        break;
      case 11:
        beneficiary = "DMM";
        break;
      case 12:
        beneficiary = "IPADL";
        break;
      case 13:
        beneficiary = "IPownS";
        break;
      case 14:
        beneficiary = "WOPADL";
        break;
      case 15:
        beneficiary = "WOPownS";
        break;
      case 16:
        beneficiary = "TPDown";
        break;
      case 17:
        beneficiary = "TPDownS";
        break;
      case 18:
        beneficiary = "TPDany";
        break;
      case 19:
        beneficiary = "TPDADL";
        break;
      case 20:
        beneficiary = "Savings";
        break;
      case 21:
        beneficiary = "BE";
        break;
      case 22:
        beneficiary = "Debil";
        break;
      case 23:
        beneficiary = "AI";
        break;
      case 24:
        beneficiary = "Surgery";
        break;
      case 25:
        beneficiary = "Outp";
        break;
      case 26:
        beneficiary = "Implant";
        break;
      case 27:
        beneficiary = "SpecMed";
        break;
      case 28:
        beneficiary = "TMBHI";
        break;
      case 29:
        beneficiary = "CILP";
        break;
      case 31:
        beneficiary = "ADD";
        break;
      case 33:
        beneficiary = "Select";
        break;
      case 34:
        beneficiary = "SupCare";
        break;
      default:
        if (logs != null) {
          logs.println(beneficiary + "\t" + benefit.getName());
        }
    }

    // Caps the benefit part at seven characters, so the whole name is at most 10 + 1 + 7 = 18
    // characters. The fixed names here are already seven characters or fewer.
    beneficiary = beneficiary.substring(0, Math.min(7, beneficiary.length()));

    // Example: attribute id 3 with benefit id 1 yields "WaitPeriod_Pension".
    return tableFieldName + "_" + beneficiary;
  }





  /**
   * Maps a DBAttributeType id to its SQL column name, falling back to "DBAttrType<id>" with a log
   * line for unknown ids. Unlike the benefit names, these are not truncated. Ids 84 and 88 both
   * yield "BenefitGroup".
   */
  private String getNormedDBAttributeName (DBAttributeType type, PrintWriter logs) {

    int id = type.getIdInt();
    String tableFieldName = new String("DBAttrType" + id);

    switch (id) {

      case 0:
        tableFieldName = "RelevForAssessment";
        break;
      case 1:
        tableFieldName = "HealthInsRelevant";
        break;
      case 2:
        tableFieldName = "BranchOfIndustry";
        break;
      case 3:
        tableFieldName = "AidsValNationality";
        break;
      case 6:
        tableFieldName = "PHForeignerReport";
        break;
      case 9:
        tableFieldName = "LimitGroup";
        break;
      case 10:
        tableFieldName = "AnnualIncomeWorker";
        break;
      case 11:
        tableFieldName = "AidsValForTravel";
        break;
      case 14:
        tableFieldName = "HospitalAdmission";
        break;
      case 15:
        tableFieldName = "DocumentType";
        break;
      case 19:
        tableFieldName = "BenPaymentPeriod";
        break;
      case 21:
        tableFieldName = "ResidencePH";
        break;
      case 24:
        tableFieldName = "IncomeFrom";
        break;
      case 26:
        tableFieldName = "NeedGRV";
        break;
      case 27:
        tableFieldName = "AIDSMaximumDur";
        break;
      case 29:
        tableFieldName = "MedicalCrisisArea";
        break;
      case 30:
        tableFieldName = "AidsValue";
        break;
      case 32:
        tableFieldName = "AgeAtEntryFrom";
        break;
      case 33:
        tableFieldName = "NeedWithGRVRe";
        break;
      case 35:
        tableFieldName = "AnnualBenefitFrom";
        break;
      case 36:
        tableFieldName = "SumInsuredFrom";
        break;
      case 37:
        tableFieldName = "AnnualBenefitTo";
        break;
      case 39:
        tableFieldName = "NeedWithoutGRVRe";
        break;
      case 40:
        tableFieldName = "Repetition";
        break;
      case 43:
        tableFieldName = "TerminationAgeID";
        break;
      case 47:
        tableFieldName = "AgeAtEntryUpTo";
        break;
      case 48:
        tableFieldName = "Loading";
        break;
      case 49:
        tableFieldName = "PHRepresentative";
        break;
      case 51:
        tableFieldName = "PeriodOfCover";
        break;
      case 52:
        tableFieldName = "SumInsuredTo";
        break;
      case 53:
        tableFieldName = "PolitCrisisArea";
        break;
      case 55:
        tableFieldName = "NeedWithoutGRV";
        break;
      case 56:
        tableFieldName = "AnnualIncomeEmpl";
        break;
      case 58:
        tableFieldName = "PHWorkPermit";
        break;
      case 59:
        tableFieldName = "ForeignerID";
        break;
      case 60:
        tableFieldName = "FutureCategory";
        break;
      case 61:
        tableFieldName = "BusinessTripsUsual";
        break;
      case 62:
        tableFieldName = "IncomeUpTo";
        break;
      case 66:
        tableFieldName = "Residence";
        break;
      case 68:
        tableFieldName = "Eventtype";
        break;
      case 69:
        tableFieldName = "Rating";
        break;
      case 70:
        tableFieldName = "ExistSufficient";
        break;
      case 71:
        tableFieldName = "PostalCodeID";
        break;
      case 72:
        tableFieldName = "OccupStatusType";
        break;
      case 73:
        tableFieldName = "Need";
        break;
      case 74:
        tableFieldName = "StateBenefit";
        break;
      case 75:
        tableFieldName = "DeferredPeriod";
        break;
      case 76:
        tableFieldName = "LighterEthnicGroup";
        break;
      case 77:
        tableFieldName = "IPNeedID";
        break;
      case 78:
        tableFieldName = "Sex";
        break;
      case 79:
        tableFieldName = "MaritalStatus";
        break;
      case 80:
        tableFieldName = "SelfEmployed";
        break;
      case 81:
        tableFieldName = "SelfEmployedDur";
        break;
      case 82:
        tableFieldName = "PolicyDurationFrom";
        break;
      case 83:
        tableFieldName = "PolicyDurationUpTo";
        break;
      case 84:
        tableFieldName = "BenefitGroup";
        break;
      case 85:
        tableFieldName = "Single";
        break;
      case 86:
        tableFieldName = "PastCategory";
        break;
      case 87:
        tableFieldName = "OccupationClass";
        break;
      case 88:
        tableFieldName = "BenefitGroup";
        break;
      default:
        if (logs != null) {
          logs.println(tableFieldName + "\t" + type.getName());
        }
    }

    return tableFieldName;
  }





  /**
   * Maps an event type id to a column name, falling back to "Event<id>". For description 2141,
   * writeSQLForDB appends NAT, NATPH or FT, so id 2 can give "DeathNAT".
   */
  private String getNormedEventTypeName (DBEntry et, PrintWriter logs) {

    int id = et.getIdInt();
    String eventNumber = new String("Event" + id);

    switch (id) {

      case 0:
        eventNumber = "DisOwnSim";
        break;
      case 1:
        eventNumber = "LongTermCare";
        break;
      case 2:
        eventNumber = "Death";
        break;
      case 7:
        eventNumber = "DisAnyADL";
        break;
      case 9:
        eventNumber = "HandS";
        break;
      case 10:
        eventNumber = "otherRisks";
        break;
      case 11:
        eventNumber = "AccInclDeath";
        break;
      case 13:
        eventNumber = "CriticalIllness";
        break;
      case 14:
        eventNumber = "AccExclDeath";
        break;
      default:
        if (logs != null) {
          logs.println(eventNumber + "\t" + et.getName());
        }
    }

    return eventNumber;
  }





  /**
   * Gives the base name for this description's table, data file and SQL files. It has no default
   * branch and no logging, so an unmapped id such as 2500 yields "2500". It depends only on
   * dbDescriptionID, so its many calls agree.
   */
  private String getNormedIndexName () {

    String tableName = dbDescriptionID + "";

    switch (dbDescriptionID) {
      case 2000:
        tableName = "EventType";
        break;
      case 2001:
        tableName = "BenefitType";
        break;
      case 2100:
        tableName = "Hinttext";
        break;
      case 2101:
        tableName = "PostalCode";
        break;
      case 2102:
        tableName = "DeadAlive";
        break;
      case 2103:
        tableName = "QuestionNumber";
        break;
      case 2104:
        tableName = "LifeType";
        break;
      case 2106:
        tableName = "DrinkType";
        break;
      case 2107:
        tableName = "OrganCategory";
        break;
      case 2108:
        tableName = "Pursuit";
        break;
      case 2109:
        tableName = "Document";
        break;
      case 2110:
        tableName = "Beneficiary";
        break;
      case 2111:
        tableName = "OccClasses";
        break;
      case 2113:
        tableName = "LimitGroup";
        break;
      case 2114:
        tableName = "BodyPart";
        break;
      case 2115:
        tableName = "MaritalStatus";
        break;
      case 2116:
        tableName = "SpecialAgreement";
        break;
      case 2118:
        tableName = "Result";
        break;
      case 2119:
        tableName = "DocumentCategory";
        break;
      case 2120:
        tableName = "MedicalLimits";
        break;
      case 2121:
        tableName = "FamilyRelation";
        break;
      case 2122:
        tableName = "Gender";
        break;
      case 2123:
        tableName = "BranchOfInd";
        break;
      case 2126:
        tableName = "TermAgeKeys";
        break;
      case 2127:
        tableName = "Company";
        break;
      case 2128:
        tableName = "Disorder";
        break;
      case 2131:
        tableName = "Residence";
        break;
      case 2133:
        tableName = "AcceptanceResult";
        break;
      case 2135:
        tableName = "SmokingType";
        break;
      case 2136:
        tableName = "OccStatus";
        break;
      case 2137:
        tableName = "OccHazard";
        break;
      case 2138:
        tableName = "TermAgeCats";
        break;
      case 2139:
        tableName = "Occupation";
        break;
      case 2140:
        tableName = "SmokerType";
        break;
      case 2141:
        tableName = "Country";
        break;
      case 2144:
        tableName = "Consequences";
        break;
      case 2145:
        tableName = "AssocRegArea";
        break;
      case 2146:
        tableName = "IPNeed";
        break;
      case 2148:
        tableName = "ExclusionClauses";
        break;
      case 2149:
        tableName = "YesNo";
        break;
      case 2151:
        tableName = "WorkerEmployee";
        break;
      case 2152:
        tableName = "ComentNeedReduct";
        break;
      case 2153:
        tableName = "ForTravelCats";
        break;
      case 2155:
        tableName = "FinancialLimits";
        break;
      case 2157:
        tableName = "CIConditions";
        break;
      case 2158:
        tableName = "Drug";
        break;
      case 2159:
        tableName = "Agent";
        break;
      case 2161:
        tableName = "LifePolicytype";
        break;
      case 2162:
        tableName = "BackUpBenType1";
        break;
      case 2163:
        tableName = "BackUpBenType2";
        break;
      case 2164:
        tableName = "BackUpEventType1";
        break;
      case 2165:
        tableName = "BackUpEventType2";
        break;
      case 2166:
        tableName = "Title";
        break;
      case 2167:
        tableName = "ConversionEM";
        break;
      case 2168:
        tableName = "Proposalfield";
        break;
      case 2169:
        tableName = "WeightGroups";
        break;
      case 2170:
        tableName = "SpecialCheck";
        break;
      case 2171:
        tableName = "ReactMissDrAdr";
        break;
      case 2172:
        tableName = "SelfEmployed";
        break;
      case 2405:
        tableName = "OccStatusType";
        break;
      case 2406:
        tableName = "Race";
        break;
      case 2407:
        tableName = "SexualGroup";
        break;
      case 2409:
        tableName = "RelationAPToPH";
        break;
      case 2410:
        tableName = "UnitDrug";
        break;
      case 2411:
        tableName = "KindOfTreatment";
        break;
      case 2412:
        tableName = "AidsPostEquation";
        break;
      case 2413:
        tableName = "IPNeeds";
        break;
      case 2414:
        tableName = "LifeStyQuestReac";
        break;
      case 2415:
        tableName = "IPNeedsGeneral";
        break;
      case 2416:
        tableName = "BenefitGroup";
        break;
      case 2417:
        tableName = "AidsDefault";
        break;
      case 2418:
        tableName = "ShowOccClass";
        break;
      case 2420:
        tableName = "IPNeedsKey";
        break;
      case 2421:
        tableName = "PremiumClass";
        break;
      case 2422:
        tableName = "FamHistoryClass";
        break;
      case 2423:
        tableName = "DurationSelfEmpl";
        break;
    }
    return tableName;
  }





  /**
   * Maps the key attribute type id to a column name, falling back to "KeyAttrType<id>".
   * writeSQLForDB uses it for the key column and for the x2 and x3 indexes.
   */
  private String getNormedKeyAttributeName (DBKeyAttributeType dbKA, PrintWriter logs) {

    int id = dbKA.getIdInt();
    String keyAttributeName = new String("KeyAttrType" + id);

    switch (id) {

      case 0:
        keyAttributeName = "DisorderID";
        break;
      case 5:
        keyAttributeName = "BranchOfIndustryID";
        break;
      case 6:
        keyAttributeName = "OccupationID";
        break;
      case 8:
        keyAttributeName = "PursuitID";
        break;
      case 10:
        keyAttributeName = "OccupationClassID";
        break;
      case 11:
        keyAttributeName = "CountryID";
        break;
      case 13:
        keyAttributeName = "DrugID";
        break;
      case 15:
        keyAttributeName = "PremiumClassID";
        break;
      default:
        if (logs != null) {
          logs.println(keyAttributeName + "\t" + dbKA.getName());
        }
    }

    return keyAttributeName;
  }





  /**
   * 
   * Converts Double to Integer
   * 
   * @param d value
   * @return integer value
   */
  private long convertDoubleIntoInteger (double d) {
    // longValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. By Java's narrowing rules
    // NaN gives 0 and out-of-range values clamp to the long limits.
    return new Double(d).longValue();
  }





  /**
   * Convert event assessment into string
   * @param eventAssess event assessment to print
   * @return the ids for Excel output with event ids, otherwise the pretty printed text
   */
  private String getEventPrintText (EventAssessment eventAssess) {
    // With Excel output and the DBExtract event-id flag both set, the text is "<groupId>_<id>",
    // for example "7_12". Otherwise it is the single-line pretty print in the main locale.
    String rel = null;
    if (Settings.isOutputExcel() && DBExtract.isEventIDs) {
      rel = eventAssess.getGroupId() + "_" + eventAssess.getIdInt();
    }
    else {
      rel = PrettyPrintHelper.prettyPrintSingleLine(eventAssess, Settings.getOm(), LanguageManager.getMainLocale());
    }
    return rel;
  }





  /**
   * Get normed name for relation type
   * 
   * @param rt relation type
   * @param logs error log file
   * @return normed name
   */
  private String getNormedRelationTypeName (DBRelationType rt, PrintWriter logs) {

    // Maps a relation type id to a column name, falling back to "relation<id>". writeDBEntries
    // also uses it, with logging off, to label relation lines in tab output, so those labels match
    // the SQL column names.
    int id = rt.getIdInt();
    String relationName = new String("relation" + id);

    switch (id) {

      case 0:
        relationName = "DisorHasQuest";
        break;
      case 1:
        relationName = "DisorHasOrganCat";
        break;
      case 2:
        relationName = "DisorForGender";
        break;
      case 3:
        relationName = "PursHasExclCl";
        break;
      case 4:
        relationName = "PursHasQuest";
        break;
      case 5:
        relationName = "OccupHasOccStatus";
        break;
      case 6:
        relationName = "DisorHasCICover";
        break;
      case 11:
        relationName = "HasCombiRiskIPo";
        break;
      case 12:
        relationName = "HasCombiRiskLife";
        break;
      case 13:
        relationName = "OccupHasQuest";
        break;
      case 14:
        relationName = "OccupHasOccClass";
        break;
      case 15:
        relationName = "OccupHasExclCl";
        break;
      case 17:
        relationName = "OccClassHasExclCl";
        break;
      case 18:
        relationName = "ForTravelHasQuest";
        break;
      case 19:
        relationName = "NationHasQuest";
        break;
      case 20:
        relationName = "OccupClassHasQuest";
        break;
      case 21:
        relationName = "DisorHasExclCl";
        break;
      case 22:
        relationName = "HasCombiRiskIPa";
        break;
      case 23:
        relationName = "OccupHasOccHazard";
        break;
      case 24:
        relationName = "DisorHasGPR";
        break;
      case 25:
        relationName = "HasOrganCatEmploy";
        break;
      case 26:
        relationName = "HasOrganCatWorker";
        break;
      case 27:
        relationName = "OccupHasBranchInd";
        break;
      case 28:
        relationName = "ExamLimReqDoc";
        break;
      case 29:
        relationName = "FinLimReqDoc";
        break;
      case 30:
        relationName = "FinLimHasHintText";
        break;
      case 31:
        relationName = "OccHazardHasQuest";
        break;
      case 32:
        relationName = "NatHasAgreedOccGr";
        break;
      case 36:
        relationName = "DrugHasQuest";
        break;
      case 37:
        relationName = "DrugHasGPR";
        break;
      case 38:
        relationName = "DrugHasExclCl";
        break;
      case 39:
        relationName = "DrugIsForDisor";
        break;
      case 40:
        relationName = "BenTypeHasEvent";
        break;
      case 41:
        relationName = "OccupHasGPR";
        break;
      case 42:
        relationName = "OccClassHasGPR";
        break;
      case 43:
        relationName = "DisorHasSpecCheck";
        break;
      case 44:
        relationName = "ExclClHasRightExCl";
        break;
      case 45:
        relationName = "ExclClHasLeftExCl";
        break;
      case 46:
        relationName = "OccStatHasRelOccup";
        break;
      case 47:
        relationName = "RegionBelToCountry";
        break;
      case 48:
        relationName = "BelToCountryGroup";
        break;
      case 49:
        relationName = "SuppDocCatWithHint";
        break;
      case 52:
        relationName = "DisorHasME";
        break;
      case 53:
        relationName = "BenGroupHasBenType";
        break;
      case 54:
        relationName = "DocSuppDocWithHint";
        break;
      case 55:
        relationName = "Successor";
        break;
      case 56:
        relationName = "BelongsFamHistCl";
        break;
      case 57:
        relationName = "DocSuppDocWoHint";
        break;
      case 58:
        relationName = "SuppDocCatWoHint";
        break;
      case 59:
        relationName = "DocBelongToSuppCat";
        break;
      case 60:
        relationName = "HasCombiRiskTPDo";
        break;
      case 61:
        relationName = "HasCombiRiskTPDa";
        break;
      case 62:
        relationName = "PursuitHasOccClass";
        break;
      case 63:
        relationName = "DocTriggersPursuit";
        break;
      case 64:
        relationName = "DocTriggersDisor";
        break;
      default:
        if (logs != null) {
          logs.println(relationName + "\t" + rt.getName());
        }
    }

    return relationName;
  }





  /**
   * Picks the main output file name from the output mode and opens it with the configured
   * encoding. Returns false and prints the stack trace when the file cannot be opened.
   */
  private boolean initPrintOut () {

    String fileName = "";
    if (Settings.isOutputExcel()) {
      String tmpDescription = Settings.getOm().selectId(POC.DBDESCR, dbDescriptionID).getName();
      // Replaces characters that Windows forbids in file names, so a name such as "A/B:C?" becomes
      // "A-B;C-". No extension is added in this branch.
      tmpDescription = tmpDescription.replace('/', '-').replace('\\', '-').replace(':', ';').replace('*', '-').replace(
          '?', '-').replace('"', '-').replace('<', '-').replace('>', '-').replace('|', '!');
      fileName = "dbextract/" + tmpDescription;
    }
    else {
      // The ".tab" name built here is the one the LOAD statements in writeSQLForDB point at, so
      // both must keep using getNormedIndexName.
      fileName = "dbextract/" + getNormedIndexName() + ".tab";
    }

    FileOutputStream out = null;
    OutputStreamWriter writer = null;
    try {
      out = new FileOutputStream(fileName);
      // Only "UTF-8" and "ISO-8859-1" are recognised; the Java charset names passed differ in
      // spelling from the setting values.
      if (Settings.getEncoding().equals("UTF-8")) {
        writer = new OutputStreamWriter(out, "UTF8");
      }
      else if (Settings.getEncoding().equals("ISO-8859-1")) {
        writer = new OutputStreamWriter(out, "ISO8859_1");
      }
      dbPrintOut = new PrintWriter(writer);
    }
    catch (IOException ex) {
      ex.printStackTrace();
      return false;
    }

    return true;
  }





  /**
   * Checks if this dbdescription should be made searchable
   * 
   */
  private boolean isSearchable () {
    // This fixed set of seven ids decides four things: whether createFFSdata writes a file,
    // whether printSQL creates a Search_ table, whether non-Excel rows carry a key attribute
    // column, and whether the x2 and x3 indexes are created.
    boolean searchable = false;
    if (dbDescriptionID == 2108 || dbDescriptionID == 2123 || dbDescriptionID == 2127 || dbDescriptionID == 2128 || dbDescriptionID == 2139 || dbDescriptionID == 2141 || dbDescriptionID == 2158) {
      searchable = true;
    }
    return searchable;
  }





  /**
   * Check for the max length of an output element and cut it if necessary
   * 
   * @param s given string
   * @return string with length constraint
   */
  private String maxLength (String s) {
    // A limit of zero or less means no cut. For example, with limit 5, "Hello World" becomes
    // "Hello". Every free-text cell goes through here, which keeps cells within the CHAR(n) width
    // chosen in writeSQLForDB.
    if (Settings.getFormatMaxLenOfElement() > 0 && Settings.getFormatMaxLenOfElement() < s.length()) {
      s = s.substring(0, Settings.getFormatMaxLenOfElement());
    }
    return s;
  }





  /**
   * Prints the SQL for a database to a file
   * 
   * @param commandWriter command information writer
   * @param logWriter where logs are writen to
   */

  boolean printSQL (PrintWriter commandWriter, PrintWriter logWriter) {

    // The CREATE script is written with the platform default charset, because OutputStreamWriter
    // is built without one.
    String fileName = "dbextract/" + getNormedIndexName() + "_CREATE.sql";
    PrintWriter sqlWriter = null;
    FileOutputStream out = null;
    OutputStreamWriter writer = null;
    try {
      out = new FileOutputStream(fileName);
      writer = null;
      writer = new OutputStreamWriter(out);
      sqlWriter = new PrintWriter(writer);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }

    PrintWriter sqlLoadWriter = null;
    // A separate load script exists only for destinations other than MS Access and DB2. For those
    // two, sqlLoadWriter stays null, and writeSQLForDB checks for null before each use.
    if (!(Settings.getDestinationDatabaseSystem().equals("MS Access") || Settings.getDestinationDatabaseSystem().equals("DB2"))) {
      fileName = "dbextract/" + getNormedIndexName() + "_LOAD.sql";
      try {
        out = new FileOutputStream(fileName);
        writer = null;
        writer = new OutputStreamWriter(out);
        sqlLoadWriter = new PrintWriter(writer);
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }

    // The Search_ table has one column per field that createFFSdata writes per line, in the same
    // order. The two indexes cover lookups by feature and by language.
    if (isSearchable()) {
      sqlWriter.println("CREATE TABLE Search_" + getNormedIndexName() + " (");
      sqlWriter.println("   rex_Feature INTEGER NOT NULL,");
      sqlWriter.println("   rex_LanguageID CHAR(4) NOT NULL,");
      sqlWriter.println("   rex_FFSid001 INTEGER NOT NULL,");
      sqlWriter.println("   rex_FFSid002 INTEGER NOT NULL,");
      sqlWriter.println("   rex_FFSid003 INTEGER NOT NULL,");
      sqlWriter.println("   rex_FFSid004 INTEGER NOT NULL,");
      sqlWriter.println("   rex_FFSid005 INTEGER NOT NULL,");
      sqlWriter.println("   rex_FFSid006 INTEGER NOT NULL,");
      sqlWriter.println("   rex_FFSid007 INTEGER NOT NULL");
      sqlWriter.println(");");
      sqlWriter.println("");
      sqlWriter.println("CREATE INDEX xFeat_" + getNormedIndexName() + " ");
      sqlWriter.println("ON Search_" + getNormedIndexName() + " (");
      sqlWriter.println("   rex_Feature");
      sqlWriter.println(");");
      sqlWriter.println("");
      sqlWriter.println("CREATE INDEX xLang_" + getNormedIndexName() + " ");
      sqlWriter.println("ON Search_" + getNormedIndexName() + " (");
      sqlWriter.println("   rex_LanguageID");
      sqlWriter.println(");");
      sqlWriter.println("");

      if (Settings.getDestinationDatabaseSystem().equals("Oracle")) {
        // Adds a loader call to the command file that reads the separate search control file
        // written further down.
        commandWriter.println("sqlldr userid=user/password@sid control=.\\" + getNormedIndexName() + "_S_LOAD.sql log=.\\Search_" + getNormedIndexName() + ".log direct=true");
      }

      if (Settings.getDestinationDatabaseSystem().equals("DB2")) {
        // For DB2, the search data is loaded by a command-file statement that names the raw-id
        // search file and treats tab (0x09) as the delimiter.
        commandWriter.println("LOAD FROM \".\\Search" + dbDescriptionID + ".tab\" OF DEL MODIFIED BY COLDEL0x09 MESSAGES \".\\" + "dbextract" + "\\status\" " + "INSERT INTO DB2ADMIN.Search_" + getNormedIndexName() + " INDEXING MODE REBUILD;");
      }

      // By default the search load statement goes into the main _LOAD.sql, ahead of the main
      // table's statement that writeSQLForDB adds later.
      PrintWriter workingLoadWriter = sqlLoadWriter;
      if (!(Settings.getDestinationDatabaseSystem().equals("MS Access") || Settings.getDestinationDatabaseSystem().equals("DB2"))) {
        if (Settings.getDestinationDatabaseSystem().equals("Oracle")) {
          // For Oracle, the search control file is a separate _S_LOAD.sql, which is closed inside
          // this branch once its column list is complete.
          fileName = "dbextract/" + getNormedIndexName() + "_S_LOAD.sql";
          PrintWriter searchLoadWriter = null;
          try {
            out = new FileOutputStream(fileName);
            writer = null;
            writer = new OutputStreamWriter(out);
            searchLoadWriter = new PrintWriter(writer);
          }
          catch (IOException ex) {
            ex.printStackTrace();
          }
          workingLoadWriter = searchLoadWriter;
        }
        if (Settings.getDestinationDatabaseSystem().equals("MySQL")) {
          // MySQL loads with LOCAL and a bare file name. Other destinations get a path relative to
          // one level above dbextract.
          workingLoadWriter.println("LOAD DATA LOCAL INFILE 'Search" + dbDescriptionID + ".tab'");
        }
        else {
          workingLoadWriter.println("LOAD DATA INFILE '../dbextract/Search" + dbDescriptionID + ".tab'");
        }
        workingLoadWriter.println("INTO TABLE Search_" + getNormedIndexName());
        if (Settings.getDestinationDatabaseSystem().equals("Oracle")) {
          // Oracle control files empty the table first and declare tab as the field separator; the
          // others rely on their loader's defaults.
          workingLoadWriter.println("TRUNCATE");
          workingLoadWriter.println("FIELDS TERMINATED BY X'09'");
        }
        workingLoadWriter.println("(");
        workingLoadWriter.println("   rex_Feature,");
        workingLoadWriter.println("   rex_LanguageID,");
        workingLoadWriter.println("   rex_FFSid001,");
        workingLoadWriter.println("   rex_FFSid002,");
        workingLoadWriter.println("   rex_FFSid003,");
        workingLoadWriter.println("   rex_FFSid004,");
        workingLoadWriter.println("   rex_FFSid005,");
        workingLoadWriter.println("   rex_FFSid006,");
        workingLoadWriter.println("   rex_FFSid007");
        // Oracle control files end the column list without a semicolon, while the SQL LOAD DATA
        // form needs one.
        if (Settings.getDestinationDatabaseSystem().equals("Oracle")) {
          workingLoadWriter.println(")");
          workingLoadWriter.println("");
          workingLoadWriter.flush();
          workingLoadWriter.close();
        }
        else {
          workingLoadWriter.println(");");
          workingLoadWriter.println("");
        }
      }
    }

    // Runs after the search parts, so in each file the search table comes before the main table.
    writeSQLForDB(sqlWriter, sqlLoadWriter, commandWriter, logWriter);

    sqlWriter.flush();
    sqlWriter.close();

    // Closes the load writer under the same condition under which it was opened above.
    if (!(Settings.getDestinationDatabaseSystem().equals("MS Access") || Settings.getDestinationDatabaseSystem().equals("DB2"))) {
      sqlLoadWriter.flush();
      sqlLoadWriter.close();
    }

    // Returns false on every path.
    return false;
  }





  /**
   * Writes the cells of one attribute. In one-column mode, or when the type has no units, it
   * writes a single value cell. Otherwise it writes exactly two cells, value and unit, which
   * matches the "Unit" header column that writeHeader adds under the same conditions. Empty values
   * are written as "*".
   */
  private boolean writeAttribute (DBAttribute dbAtt, Iterator itUnits) {

    DataType dt;
    String attValue = "";
    String unitText = "";
    Unit unit;
    ValueDescription vd;

    // itUnits is only checked with hasNext and never advanced, so the caller's iterator stays
    // usable.
    if (Settings.isOneColumn() || itUnits == null || !itUnits.hasNext()) {
      if (dbAtt != null) {
        vd = dbAtt.getValueDescription(Settings.getOm());
        if (vd != null) {
          attValue = PrettyPrintHelper.prettyPrintSingleLine(vd, Settings.getOm(), LanguageManager.getMainLocale());
        }
      }
      if (attValue.length() == 0) {
        attValue = "*";
      }
      // The single-cell path pretty-prints the whole value, so units, if any, end up inside the
      // text.
      dbPrintOut.print(maxLength(attValue) + "\t");
    }
    else {
      unit = null;
      if (dbAtt != null) {

        vd = dbAtt.getValueDescription(Settings.getOm());
        if (vd != null) {
          if (vd.isInstanceOfGroup(POC.SGVAL)) {
            dt = dbAtt.getDBAttributeType(Settings.getOm()).getDataType(Settings.getOm());
            unit = (Unit) Settings.getOm().selectRelatedObject(vd, PRC.SGVAL_HAS_SGVALUNIT);
            // A numeric type with zero decimal places prints, for example, 12.0 as "12" instead of
            // "12.0".
            if (dt instanceof NumericType && ((NumericType) dt).getDecimalPlaces() == 0) {
              attValue = convertDoubleIntoInteger(((SingleValue) vd).getValue()) + "";
            }
            else {
              attValue = ((SingleValue) vd).getValue() + "";
            }
          }
          else if (vd.isInstanceOfGroup(POC.AGGRVAL)) {
            unit = (Unit) Settings.getOm().selectRelatedObject(vd, PRC.AGGRVAL_HAS_AGGRVALUNIT);
            // Aggregate and dual values print as a range, for example 10 and 20 as "10-20". The
            // unit goes into the separate cell.
            attValue = ((AggregateValue) vd).getValue1() + "-" + ((AggregateValue) vd).getValue2();
          }
          else if (vd.isInstanceOfGroup(POC.DUALVAL)) {
            unit = (Unit) Settings.getOm().selectRelatedObject(vd, PRC.DUALVAL_HAS_DUALVALUNIT);
            attValue = ((DualValue) vd).getValue1() + "-" + ((DualValue) vd).getValue2();
          }
          // Without a related unit, including value kinds that match none of the three groups
          // above, the full pretty print fills the value cell and "*" fills the unit cell, so the
          // column count stays two.
          if (unit == null) {
            dbPrintOut.print(maxLength(PrettyPrintHelper.prettyPrintSingleLine(vd, Settings.getOm(), LanguageManager.getMainLocale())) + "\t" + "*" + "\t");
          }
          else {
            if (attValue.length() == 0) {
              attValue = "*";
            }
            unitText = PrettyPrintHelper.prettyPrintSingleLine(unit, Settings.getOm(), LanguageManager.getMainLocale());
            if (unitText.length() == 0) {
              unitText = "*";
            }
            String attributeWithUnit = maxLength(attValue) + "\t" + maxLength(unitText) + "\t";
            dbPrintOut.print(attributeWithUnit);
          }
        }
        else {
          // A missing value description or a missing attribute still fills both cells, so the
          // columns to the right stay in place.
          dbPrintOut.print("*\t*\t");
        }
      }
      else {
        dbPrintOut.print("*\t*\t");
      }
    }
    return true;
  }





  /**
   * Writes one attribute group per entry of attributes, in list order. The units iterator is
   * fetched only for numeric data types, and a missing attribute on the entry arrives as null and
   * is written as "*".
   */
  private boolean writeAttributes (DBEntry dbe) {

    DBAttribute dbAtt = null;
    DBAttributeType at;
    for (int i = 0; i < attributes.size(); i++) {
      at = (DBAttributeType) attributes.get(i);
      DataType dt = at.getDataType(Settings.getOm());
      Iterator itUnits = null;
      if (dt.isInstanceOfGroup(POC.NUMTY)) {
        itUnits = ((NumericType) dt).getUnits(Settings.getOm());
      }
      dbAtt = dbe.getDBAttribute(at, Settings.getOm());
      writeAttribute(dbAtt, itUnits);
    }

    return true;
  }





  /**
   * Uses the same nesting as writeHeader and writeSQLForDB (attribute outer, benefits inner,
   * filtered by applicable benefit types), so every cell lands under its header and table column.
   */
  private boolean writeBenefitAttributes (DBEntry dbe) {
    for (int i = 0; i < benefitAttributes.size(); i++) {
      TariffDBAttributeType at = (TariffDBAttributeType) benefitAttributes.get(i);
      DataType dt = at.getDataType(Settings.getOm());
      Iterator itUnits = null;
      if (dt.isInstanceOfGroup(POC.NUMTY)) {
        itUnits = ((NumericType) dt).getUnits(Settings.getOm());
      }

      // Copied into a list because contains is checked once for each benefit, and an iterator can
      // be walked only once.
      Iterator itBenTypes = at.getBenefitTypes(Settings.getOm());
      ArrayList benTypes = new ArrayList();
      while (itBenTypes.hasNext()) {
        benTypes.add(itBenTypes.next());
      }

      for (Iterator iterator = benefits.iterator(); iterator.hasNext();) {
        BenefitType bt = (BenefitType) iterator.next();
        if (benTypes.contains(bt)) {
          // The attribute value is looked up for this exact attribute and benefit pair and may be
          // null, which writeAttribute turns into "*".
          DBAttribute dbAtt = dbe.getTariffDBAttribute(at, bt, Settings.getOm());
          writeAttribute(dbAtt, itUnits);
        }
      }
    }

    return true;
  }





  /**
   * 
   * Our database is in the Database description
   * 
   */
  private boolean writeDBEntries () {
    // Entries come from the object manager group of this description. When the description has a
    // key attribute type, they are first sorted by wrapping each in a GenericObjectWrapper with
    // the main locale and using its natural ordering. Otherwise they keep the manager's order.
    DBDescription dbDescription = (DBDescription) Settings.getOm().selectId(POC.DBDESCR, dbDescriptionID);
    Iterator iDBEntries = Settings.getOm().selectGroup(dbDescription);
    DBEntry dEntry;
    ArrayList alent;
    GenericObjectWrapper cw;
    if (dbDescription.getDBKeyAttributeType(Settings.getOm()) != null) {

      alent = new ArrayList();
      while (iDBEntries.hasNext()) {
        dEntry = (DBEntry) iDBEntries.next();
        cw = new GenericObjectWrapper(Settings.getOm(), dEntry, 10, LanguageManager.getMainLocale());
        alent.add(cw);
      }
      Collections.sort(alent);
      Iterator ia = alent.iterator();
      ArrayList alsorted = new ArrayList();
      while (ia.hasNext()) {
        // Unwraps the sorted wrappers back into DBEntry objects, so the loop below works the same
        // in both cases.
        alsorted.add((DBEntry) ((GenericObjectWrapper) ia.next()).getObject());
      }
      iDBEntries = alsorted.iterator();
    }

    while (iDBEntries.hasNext()) {
      DBEntry dbEntry = (DBEntry) iDBEntries.next();
      // Each call writes one full row and also adds that entry's related entries to dbRelsHash.
      // The relation section below must therefore run after every row is done.
      writeDBEntry(dbEntry);
    }

    // Write the DBRelationTypes:

    Iterator iDBRtypesRec = dbRelsHash.keySet().iterator();
    DBRelationType eTy;
    ArrayList alace;
    // Each relation line has three fields: the relation type label, the ending entry's id, and its
    // name cut by maxLength.
    PrintWriter dbRelPrintOut = dbextract.getRelPrintOut();
    while (iDBRtypesRec.hasNext()) {
      eTy = (DBRelationType) iDBRtypesRec.next();
      alace = (ArrayList) dbRelsHash.get(eTy);
      DBEntry dbe;
      for (int j = 0; j < alace.size(); j++) {
        dbe = (DBEntry) alace.get(j);
        if (Settings.isOutputExcel()) {
          // Excel output labels relations by their display name or id; tab output uses the normed
          // relation name, which matches the SQL column names.
          dbRelPrintOut.println(eTy.getNameOrId() + "\t" + dbe.getIdInt() + "\t" + maxLength(dbe.getNameOrId()));
        }
        else {
          dbRelPrintOut.println(getNormedRelationTypeName(eTy, null) + "\t" + dbe.getIdInt() + "\t" + maxLength(dbe.getNameOrId()));
        }
      }
    }
    // The same writer object is handed back to DBExtract, which keeps ownership and does the
    // closing.
    dbextract.setRelPrintOut(dbRelPrintOut);

    // Returns false on every path.
    return false;
  }





  /**
   * Writes one database entry as a tab separated line:
   * ID, name per locale, [key attribute], [analogue], [POS modules],
   * events, relations, attributes, benefit attributes, timestamp and author.
   *  
   * @param dbe Database Entry
   * @return true
   */
  private boolean writeDBEntry (DBEntry dbe) {

    // ID
    dbPrintOut.print(dbe.getIdInt() + "\t");

    // Names
    Iterator allLocales = LanguageManager.getAllLocales();
    String name = null;

    // Walks the locales snapshot so the name cells match the header and SQL name columns. A null
    // or empty name becomes "*".
    for (int i = 0; i < locales.size(); i++) {
      name = dbe.getName((Locale) locales.get(i));
      if (name != null && name.length() > 0) {
        dbPrintOut.print(maxLength(name) + "\t");
      }
      else {
        dbPrintOut.print("*\t");
      }
    }

    // Key Attribute 

    if (keyAttributes.size() > 0 || !Settings.isOutputExcel() && (dbdesc.getDBKeyAttributeType(Settings.getOm()) != null) && isSearchable()) {
      String dbKeyAtt = dbe.getDBKeyAttributeString(Settings.getOm());
      if (dbKeyAtt != null && dbKeyAtt.length() > 0) {
        if (Settings.isOutputExcel()) {
          // In Excel mode the value is wrapped as the formula ="...", so a key such as 00123 stays
          // text instead of turning into the number 123.
          dbPrintOut.print("=\"" + dbKeyAtt + "\"\t");
        }
        else {
          dbPrintOut.print(dbKeyAtt + "\t");
        }
      }
      else {
        dbPrintOut.print("*\t");
      }
    }

    // Analog

    if (analog) {
      // The analogue cell shows the key attribute of the topmost super entry, or the entry's own
      // key when it has no super entry.
      DBEntry toplvl = dbe.getTopSuperEntry(Settings.getOm());
      String analog = null;

      if (toplvl != null) {
        analog = toplvl.getDBKeyAttributeString(Settings.getOm());
      }
      else {
        analog = dbe.getDBKeyAttributeString(Settings.getOm());
      }
      if (analog != null && analog.length() > 0) {
        if (Settings.isOutputExcel()) {
          dbPrintOut.print("=\"" + analog + "\"\t");
        }
        else {
          dbPrintOut.print(analog + "\t");
        }
      }
      else {
        dbPrintOut.print("*\t");
      }
    }

    // POS Module
    if (posModule) {
      // POS module names are joined without a separator, so modules named "A" and "B" give "AB".
      // An entry with no modules gets "*".
      String pm = "";
      POSModule posModule;
      Iterator it = dbe.getPOSModules(Settings.getOm());
      while (it.hasNext()) {
        posModule = (POSModule) it.next();
        pm += posModule.getName();
      }
      if (pm.length() == 0) {
        pm = "*";
      }
      dbPrintOut.print(maxLength(pm) + "\t");
    }

    // Event Type
    writeEvents(dbe);

    // DBRelation Type
    writeRelations(dbe);

    // Print attributes based on unit or no unit
    writeAttributes(dbe);

    // Geting Tariff attributes

    writeBenefitAttributes(dbe);

    // put time stamp
    String timeStamp;
    // The timestamp is wrapped as an Excel formula string for the same reason as the key attribute
    // above.
    if (Settings.isOutputExcel()) {
      timeStamp = "=\"" + dbe.getDate() + "\"\t";
      dbPrintOut.print(timeStamp);
    }
    else {
      timeStamp = dbe.getDate() + "\t";
      dbPrintOut.print(timeStamp);
    }

    // put Author
    String author = dbe.getAuthor() + "\t";
    dbPrintOut.print(author);

    dbPrintOut.println("");

    return true;
  }





  /**
   * Fills the event columns for entries of group 2139. It combines the entry's own assessment
   * rules with those of one related entry. That entry is the ending entry of the first relation of
   * type id 14 (normed name "OccupHasOccClass"), and any further relations of that type are not
   * used.
   */
  private boolean writeEventsOccups (DBEntry dbe) {
    DBRelationType type = (DBRelationType) Settings.getOm().selectId(POC.DBRELTY, 14);
    Iterator iterator = dbe.getStartingDBRelations(type, Settings.getOm());
    DBEntry e = null;
    EventAssessment assess = null;
    if (iterator.hasNext()) {
      DBRelation r = (DBRelation) iterator.next();
      e = r.getEndingDBEntry(Settings.getOm());
    }

    // Each Event of Occupation
    for (int x = 0; x < events.size(); x++) {
      // The rule iterators are fetched again for each event column, because the previous column's
      // loop used them up.
      Iterator it = Settings.getOm().selectRelatedObjects(dbe, PRC.DBENTRY_HAS_STDASSESSRULE);
      Iterator itoc = null;
      if (e != null) {
        itoc = Settings.getOm().selectRelatedObjects(e, PRC.DBENTRY_HAS_STDASSESSRULE);
      }

      StandardAssessmentRule sar;
      String event = "";
      if (it.hasNext()) {
        while (it.hasNext()) {
          sar = (StandardAssessmentRule) it.next();
          assess = sar.getEventAssessment(Settings.getOm(), (EventType) events.get(x));
          if (assess != null) {
            if (Settings.isOutputExcel()) {
              // In Excel mode the entry's own assessments are wrapped in <<< >>>, while those
              // inherited from the related entry are not, so readers can tell the two sources
              // apart.
              event += "<<<" + getEventPrintText(assess) + ">>> + ";
            }
            else {
              event += getEventPrintText(assess) + " + ";
            }
          }
        }
      }
      if (itoc != null && itoc.hasNext()) {
        while (itoc.hasNext()) {
          sar = (StandardAssessmentRule) itoc.next();
          assess = sar.getEventAssessment(Settings.getOm(), (EventType) events.get(x));
          if (assess != null) {
            event += getEventPrintText(assess) + " + ";
          }
        }
      }
      if (event.length() > 2) {
        // The trailing " + " separator is three characters, so three are cut off before printing.
        // Example: "A + B + " becomes "A + B". When no assessment was found, an empty tab is
        // written, as in writeEvents.
        dbPrintOut.print(maxLength(event.substring(0, event.length() - 3)) + "\t");
      }
      else {
        dbPrintOut.print("\t");
      }
    }
    return true;
  }





  /**
   * fetch the events, incl. the Occupation parent.
   * @param dbe database entry
   * @return true
   */
  private boolean writeEvents (DBEntry dbe) {
    // Group 2139 takes the path that includes assessments of the related entry. Every other group
    // uses only its own rules.
    if (dbe.getGroup().getIdInt() == 2139) {
      writeEventsOccups(dbe);
    }
    else {
      // These three risk types are the ones labelled Nationality (16), Nationality PH (29) and
      // Foreign Travel (8) in the header for description 2141.
      RiskType nationalityRisk = (RiskType) (Settings.getOm().selectId(POC.RISKTY, 16));
      RiskType nationalityPhRisk = (RiskType) (Settings.getOm().selectId(POC.RISKTY, 29));
      RiskType foreignTravelRisk = (RiskType) (Settings.getOm().selectId(POC.RISKTY, 8));
      for (int x = 0; x < events.size(); x++) {
        EventAssessment assess = null;
        Iterator it = Settings.getOm().selectRelatedObjects(dbe, PRC.DBENTRY_HAS_STDASSESSRULE);
        // fetch the rule and check the risk
        StandardAssessmentRule sar;
        String event = "";
        String event1 = "";
        String event2 = "";
        RiskType type;

        while (it.hasNext()) {
          sar = (StandardAssessmentRule) it.next();
          type = sar.getRiskType(Settings.getOm());
          assess = sar.getEventAssessment(Settings.getOm(), (EventType) events.get(x));
          if (assess != null) {
            // For description 2141, assessments are split by the rule's risk type: nationality
            // goes to event, nationality PH to event1, and any other risk to event2. Other
            // descriptions collect everything in event.
            if (dbDescriptionID == 2141) {
              if (nationalityRisk == type) {
                event += getEventPrintText(assess) + " + ";
              }
              else {
                if (nationalityPhRisk == type) {
                  event1 += getEventPrintText(assess) + " + ";
                }
                else {
                  event2 += getEventPrintText(assess) + " + ";
                }
              }
            }
            else {
              event += getEventPrintText(assess) + " + ";
            }
          }
        }
        // Write entry
        if (event.length() > 2) {
          // Cuts the trailing three-character " + " separator before writing.
          dbPrintOut.print(maxLength(event.substring(0, event.length() - 3)) + "\t");
        }
        else {
          // For 2141 an empty column is written as an empty tab only when the header has that
          // column. Empty event1 and event2 columns are handled the same way.
          if (dbDescriptionID != 2141) {
            dbPrintOut.print("\t");
          }
          else if (nationalityRisk.getEventTypesForRisk(Settings.getOm()).contains(events.get(x))) {
            dbPrintOut.print("\t");
          }
        }
        // Write country event columns for Nationality PH and the remaining risks
        if (event1.length() > 2) {
          dbPrintOut.print(maxLength(event1.substring(0, event1.length() - 3)) + "\t");
        }
        else if (dbDescriptionID == 2141 && nationalityPhRisk.getEventTypesForRisk(Settings.getOm()).contains(events.get(x))) {
          dbPrintOut.print("\t");
        }
        if (event2.length() > 2) {
          dbPrintOut.print(maxLength(event2.substring(0, event2.length() - 3)) + "\t");
        }
        else if (dbDescriptionID == 2141 && foreignTravelRisk.getEventTypesForRisk(Settings.getOm()).contains(events.get(x))) {
          dbPrintOut.print("\t");
        }
      }
    }
    return true;
  }





  /**
   * 
   * <br>
   * Database:<br> <br>
   * <table border 100%><br>
   * <th colspan=7 bgcolor="#999999" background="tabback.gif">Database</th><br>
   * <tr><br>
   * <td>Key Attribute:
   * <br></td><br>
   * <td>Analogue</td><br> <td>POS Module</td><br> <td>Event1</td><br> <td>Event2</td><br>
   * <td> .....</td><br> <tr> <td>... </td><br> <td> ... </td><br> <td> ..... </td><br>
   * 
   */
  private boolean writeHeader () {

    // Writes the Excel header. Its column order must match writeDBEntry cell for cell, because
    // both are built from the same fields and conditions.
    DBKeyAttributeType keyAT;

    // write the data 
    // ID

    dbPrintOut.print("ID\t");

    // Names
    for (int i = 0; i < locales.size(); i++) {
      // Locale.toString gives, for example, "de_DE", so that column is headed "de_DE_name".
      dbPrintOut.print(locales.get(i).toString() + "_name" + "\t");
    }

    // Key Attribute

    if (keyAttributes.size() > 0) {
      // Requires the description to have a key attribute type whenever keyAttributes is non-empty,
      // since getNameOrId is called on the result.
      keyAT = dbdesc.getDBKeyAttributeType(Settings.getOm());
      dbPrintOut.print(keyAT.getNameOrId() + "\t");
    }

    if (analog) {
      dbPrintOut.print("Analogue" + "\t");
    }

    if (posModule) {
      dbPrintOut.print("POS-Module" + "\t");
    }

    EventType eT;
    Iterator iet = events.iterator();
    DBRelationType dbRT;

    // Event Type
    RiskType foreignTravelRisk = (RiskType) Settings.getOm().selectId(POC.RISKTY, 8);
    RiskType nationalityRisk = (RiskType) Settings.getOm().selectId(POC.RISKTY, 16);
    RiskType nationalityPhRisk = (RiskType) Settings.getOm().selectId(POC.RISKTY, 29);

    while (iet.hasNext()) {
      eT = (EventType) iet.next();
      // For description 2141, one event type can produce zero to three columns, one for each of
      // the three risks whose event type lists contain it.
      if (dbDescriptionID == 2141) {
        if (nationalityRisk.getEventTypesForRisk(Settings.getOm()).contains(eT)) {
          dbPrintOut.print(eT.getNameOrId() + " (Nationality)" + "\t");
        }
        if (nationalityPhRisk.getEventTypesForRisk(Settings.getOm()).contains(eT)) {
          dbPrintOut.print(eT.getNameOrId() + " (Nationality PH)" + "\t");
        }
        if (foreignTravelRisk.getEventTypesForRisk(Settings.getOm()).contains(eT)) {
          dbPrintOut.print(eT.getNameOrId() + " (Foreign Travel)" + "\t");
        }
      }
      else {
        dbPrintOut.print(eT.getNameOrId() + "\t");
      }
    }

    // DBRelation Type	

    for (Iterator i = relations.iterator(); i.hasNext();) {
      dbRT = (DBRelationType) i.next();
      dbPrintOut.print(dbRT.getNameOrId() + "\t");
    }

    DataType dt;
    Iterator itUnits;
    DBAttributeType at;
    for (Iterator i = attributes.iterator(); i.hasNext();) {
      at = (DBAttributeType) i.next();
      dbPrintOut.print(at.getNameOrId() + "\t");
      // In one-column mode no "Unit" column is added, matching writeAttribute's single-cell path.
      if (Settings.isOneColumn()) {
        continue;
      }
      dt = at.getDataType(Settings.getOm());
      itUnits = null;
      if (dt.isInstanceOfGroup(POC.NUMTY)) {
        itUnits = ((NumericType) dt).getUnits(Settings.getOm());
        if (itUnits != null && itUnits.hasNext()) {
          dbPrintOut.print("Unit" + "\t");
        }
      }
    }

    for (int i = 0; i < benefitAttributes.size(); i++) {
      TariffDBAttributeType at2 = (TariffDBAttributeType) benefitAttributes.get(i);
      Iterator itBenTypes = at2.getBenefitTypes(Settings.getOm());
      ArrayList benTypes = new ArrayList();
      while (itBenTypes.hasNext()) {
        benTypes.add(itBenTypes.next());
      }

      for (Iterator iterator = benefits.iterator(); iterator.hasNext();) {
        BenefitType bt = (BenefitType) iterator.next();
        if (benTypes.contains(bt)) {
          // The header text is "<attribute>(<benefit>)", one column per applicable benefit, in the
          // order of the benefits list.
          dbPrintOut.print(at2.getNameOrId() + "(" + bt.getNameOrId() + ")\t");
          if (Settings.isOneColumn()) {
            continue;
          }
          dt = at2.getDataType(Settings.getOm());
          itUnits = null;
          if (dt.isInstanceOfGroup(POC.NUMTY)) {
            itUnits = ((NumericType) dt).getUnits(Settings.getOm());
            if (itUnits != null && itUnits.hasNext()) {
              dbPrintOut.print("Unit" + "\t");
            }
          }
        }
      }
    }

    // Timestamp and Author close every row, matching the last two cells in writeDBEntry.
    dbPrintOut.print("Timestamp" + "\t");

    dbPrintOut.print("Author" + "\t");

    dbPrintOut.println("");

    // Returns false on every path.
    return false;
  }





  /**
   * 1. print relations <br>
   * 2. collect in relation hash
   * 
   */
  private boolean writeRelations (DBEntry dbe) {

    // Key attribute strings are read through the entry's own object manager, while relations are
    // fetched through the one from Settings.
    ObjectManager om = dbe.getObjectManager();

    Iterator iRelEntries = null;
    DBRelation dbRel;
    DBRelationType dbRT;
    DBEntry dbe2 = null;
    ArrayList al = new ArrayList();
    // Writes one cell per relation type and records related entries for the relation section.
    // Several related entries are written as their sorted ids or keys joined with "#". A single
    // one is written as its id in tab output, or as its name or key in Excel. None is written as
    // "*".
    for (int i = 0; i < relations.size(); i++) {
      dbRT = (DBRelationType) relations.get(i);
      String relText = "";
      DBEntry dRelationEntry;
      ArrayList hs2 = new ArrayList();

      boolean addRel = false;
      boolean takeId = false;
      // takeId is set only in Excel mode when the target description has a key attribute type; key
      // strings then replace ids and names. Entries are never added to dbRelsHash in that case.
      if (dbRT.getEndingDBDescription(om).getDBKeyAttributeType(om) != null) {
        if (Settings.isOutputExcel()) {
          takeId = true;
        }
      }

      iRelEntries = dbe.getStartingDBRelations(dbRT, Settings.getOm());
      while (iRelEntries.hasNext()) {
        dbRel = (DBRelation) iRelEntries.next();
        dRelationEntry = dbRel.getEndingDBEntry(Settings.getOm());
        // Each new related entry reloads the list already stored for this relation type, so
        // duplicates across rows are caught by contains.
        if (dbRelsHash.containsKey(dbRT)) {
          al = (ArrayList) dbRelsHash.get(dbRT);
        }
        else {
          al = new ArrayList();
        }

        if (relText.equals("")) {
          // The first related entry sets relText, which is the cell text when it turns out to be
          // the only one. Its id or key also goes into hs2 in case more follow.
          if (takeId) {
            relText = dRelationEntry.getDBKeyAttributeString(om);
            hs2.add(new String(relText));
          }
          else {
            relText = maxLength(dRelationEntry.getNameOrId());
            hs2.add(dRelationEntry.getIdInt() + "");
          }
          dbe2 = dRelationEntry;
          if (!(al.contains(dRelationEntry))) {
            // In Excel mode a lone related entry is not recorded. The else branch records it,
            // together with the first one kept in dbe2, only when a second related entry appears
            // in this row.
            if (!(Settings.isOutputExcel()) && !takeId) {
              al.add(dRelationEntry);
              addRel = true;
            }
          }
        }
        else {
          // put IDs
          if (takeId) {
            hs2.add(dRelationEntry.getDBKeyAttributeString(om));
          }
          else {
            hs2.add(dRelationEntry.getIdInt() + "");
            if (!al.contains(dRelationEntry)) {
              al.add(dRelationEntry);
              addRel = true;
            }

            if (!al.contains(dbe2)) {
              al.add(dbe2);
              addRel = true;
            }
          }
        }
      }

      // The sort is on strings, so ids "3" and "12" sort as "12" then "3", giving "12#3".
      if (hs2.size() > 1) {
        Collections.sort(hs2);
        relText = (String) hs2.get(0);
        for (int j = 1; j < hs2.size(); j++) {
          relText += "#" + (String) hs2.get(j);
        }
      }
      else if (hs2.size() < 1) {
        relText = "*";
      }
      else if (hs2.size() == 1) {
        // In Excel mode relText keeps the name or key string set for the first entry instead of
        // the id.
        if (!Settings.isOutputExcel()) {
          relText = (String) hs2.get(0);
        }
      }
      dbPrintOut.print(maxLength(relText) + "\t");
      // The list is stored only when something was added, so a relation type stays out of
      // dbRelsHash until it gains at least one entry.
      if (addRel) {
        dbRelsHash.put(dbRT, al);
      }
    }

    return true;
  }





  /**
   * Writes the sql for a database
   * 
   * @param sqlWriter sql creation file
   * @param sqlLoadWriter sql load file
   * @param commandWriter file from which the creation and load files will be executed
   * @param logWriter where logs can be written to
   */
  private boolean writeSQLForDB (PrintWriter sqlWriter, PrintWriter sqlLoadWriter, PrintWriter commandWriter, PrintWriter logWriter) {

    String fieldLength = "";
    // Oracle and DB2 columns hold at most 1000 characters, and 1000 when no limit is set.
    int varcharLength = Settings.getFormatMaxLenOfElement() > 0 ? Math.min(1000, Settings.getFormatMaxLenOfElement()) : 1000;

    // A positive limit below 256 (below 255 for DB2) gives fixed CHAR columns of exactly that
    // width. Otherwise the type follows the destination: Memo, TEXT, VARCHAR2 or VARCHAR. For
    // example, limit 300 on Oracle gives VARCHAR2(300), and limit 0 gives VARCHAR2(1000). An
    // unknown destination leaves the type empty.
    if (Settings.getFormatMaxLenOfElement() < 256 && Settings.getFormatMaxLenOfElement() > 0 && !Settings.getDestinationDatabaseSystem().equals("DB2")) {
      fieldLength = "CHAR(" + Settings.getFormatMaxLenOfElement() + ")";
    }
    else if (Settings.getFormatMaxLenOfElement() < 255 && Settings.getFormatMaxLenOfElement() > 0 && Settings.getDestinationDatabaseSystem().equals("DB2")) {
      fieldLength = "CHAR(" + Settings.getFormatMaxLenOfElement() + ")";
    }
    else if (Settings.getDestinationDatabaseSystem().equals("MS Access")) {
      fieldLength = "Memo";
    }
    else if (Settings.getDestinationDatabaseSystem().equals("MySQL")) {
      fieldLength = "TEXT";
    }
    else if (Settings.getDestinationDatabaseSystem().equals("Oracle")) {
      fieldLength = "VARCHAR2(" + varcharLength + ")";
    }
    else if (Settings.getDestinationDatabaseSystem().equals("DB2")) {
      fieldLength = "VARCHAR(" + varcharLength + ")";
    }

    if (commandWriter != null) {
      if (Settings.getDestinationDatabaseSystem().equalsIgnoreCase("Oracle")) {
        // Oracle and DB2 tables are loaded through the command file, pointing at the same .tab
        // file name that initPrintOut produces in tab mode.
        commandWriter.println("sqlldr userid=user/password@sid control=.\\" + getNormedIndexName() + "_LOAD.sql log=.\\" + getNormedIndexName() + ".log direct=true");
      }
      else if (Settings.getDestinationDatabaseSystem().equalsIgnoreCase("DB2")) {
        commandWriter.println("LOAD FROM \".\\" + getNormedIndexName() + ".tab\" OF DEL MODIFIED BY COLDEL0x09 MESSAGES \".\\" + "dbextract" + "\\status\" " + "INSERT INTO DB2ADMIN." + getNormedIndexName() + " INDEXING MODE REBUILD;");
      }
    }
    // The load column list starts with Id, and each later column prints a comma and line break
    // before its name, so the list never ends with a comma.
    if (sqlLoadWriter != null) {
      if (Settings.getDestinationDatabaseSystem().equals("MySQL")) {
        sqlLoadWriter.println("LOAD DATA LOCAL INFILE '" + getNormedIndexName() + ".tab'");
      }
      else {
        sqlLoadWriter.println("LOAD DATA INFILE '../dbextract/" + getNormedIndexName() + ".tab'");
      }
      sqlLoadWriter.println("INTO TABLE " + getNormedIndexName());
      if (Settings.getDestinationDatabaseSystem().equals("Oracle")) {
        sqlLoadWriter.println("TRUNCATE");
        sqlLoadWriter.println("FIELDS TERMINATED BY X'09'");
      }
      sqlLoadWriter.println("(");
      sqlLoadWriter.print("   Id");
    }

    // Table columns are added the same way, with ",\n" written before each one, and the closing
    // parenthesis is added after the last column.
    sqlWriter.println("CREATE TABLE " + getNormedIndexName() + " (");
    sqlWriter.print("   Id INTEGER NOT NULL");

    for (int i = 0; i < locales.size(); i++) {
      sqlWriter.println(",");
      sqlWriter.print("   " + locales.get(i).toString() + "_name " + fieldLength + " NOT NULL");
      if (sqlLoadWriter != null) {
        sqlLoadWriter.println(",");
        sqlLoadWriter.print("   " + locales.get(i).toString() + "_name");
      }
    }

    DBKeyAttributeType keyAT = null;
    // Uses the same condition as writeDBEntry without the Excel test, since SQL output pairs with
    // tab output. The key column is fixed at CHAR(12), regardless of fieldLength.
    if (keyAttributes.size() > 0 || ((dbdesc.getDBKeyAttributeType(Settings.getOm()) != null) && isSearchable())) {
      keyAT = dbdesc.getDBKeyAttributeType(Settings.getOm());
      sqlWriter.println(",");
      sqlWriter.print("   " + getNormedKeyAttributeName(keyAT, logWriter) + " " + "CHAR(12)" + " NOT NULL");
      if (sqlLoadWriter != null) {
        sqlLoadWriter.println(",");
        sqlLoadWriter.print("   " + getNormedKeyAttributeName(keyAT, null));
      }
    }

    if (analog) {
      sqlWriter.println(",");
      sqlWriter.print("   Analogue" + " " + "CHAR(12)" + " NOT NULL");
      if (sqlLoadWriter != null) {
        sqlLoadWriter.println(",");
        sqlLoadWriter.print("   Analogue");
      }
    }

    if (posModule) {
      sqlWriter.println(",");
      sqlWriter.print("   POSModule " + fieldLength + " NOT NULL");
      if (sqlLoadWriter != null) {
        sqlLoadWriter.println(",");
        sqlLoadWriter.print("   POSModule");
      }
    }

    EventType eT;
    Iterator iet = events.iterator();
    DBRelationType dbRT;

    // Event Type
    RiskType foreignTravelRisk = (RiskType) Settings.getOm().selectId(POC.RISKTY, 8);
    RiskType nationalityRisk = (RiskType) Settings.getOm().selectId(POC.RISKTY, 16);
    RiskType nationalityPhRisk = (RiskType) Settings.getOm().selectId(POC.RISKTY, 29);

    while (iet.hasNext()) {
      eT = (EventType) iet.next();
      if (dbDescriptionID == 2141) {
        if (nationalityRisk.getEventTypesForRisk(Settings.getOm()).contains(eT)) {
          sqlWriter.println(",");
          // The suffix keeps up to three columns for the same event type apart, for example
          // DeathNAT, DeathNATPH and DeathFT.
          sqlWriter.print("   " + getNormedEventTypeName(eT, logWriter) + "NAT " + fieldLength + " NOT NULL");
          if (sqlLoadWriter != null) {
            sqlLoadWriter.println(",");
            sqlLoadWriter.print("   " + getNormedEventTypeName(eT, null) + "NAT");
          }
        }
        if (nationalityPhRisk.getEventTypesForRisk(Settings.getOm()).contains(eT)) {
          sqlWriter.println(",");
          sqlWriter.print("   " + getNormedEventTypeName(eT, logWriter) + "NATPH " + fieldLength + " NOT NULL");
          if (sqlLoadWriter != null) {
            sqlLoadWriter.println(",");
            sqlLoadWriter.print("   " + getNormedEventTypeName(eT, null) + "NATPH");
          }
        }
        if (foreignTravelRisk.getEventTypesForRisk(Settings.getOm()).contains(eT)) {
          sqlWriter.println(",");
          sqlWriter.print("   " + getNormedEventTypeName(eT, logWriter) + "FT " + fieldLength + " NOT NULL");
          if (sqlLoadWriter != null) {
            sqlLoadWriter.println(",");
            sqlLoadWriter.print("   " + getNormedEventTypeName(eT, null) + "FT");
          }
        }
      }
      else {
        sqlWriter.println(",");
        sqlWriter.print("   " + getNormedEventTypeName(eT, logWriter) + " " + fieldLength + " NOT NULL");
        if (sqlLoadWriter != null) {
          sqlLoadWriter.println(",");
          sqlLoadWriter.print("   " + getNormedEventTypeName(eT, null));
        }
      }
    }

    // DBRelation Type	

    for (Iterator i = relations.iterator(); i.hasNext();) {
      dbRT = (DBRelationType) i.next();
      sqlWriter.println(",");
      sqlWriter.print("   " + getNormedRelationTypeName(dbRT, logWriter) + " " + fieldLength + " NOT NULL");
      if (sqlLoadWriter != null) {
        sqlLoadWriter.println(",");
        sqlLoadWriter.print("   " + getNormedRelationTypeName(dbRT, null));
      }
    }

    DataType dt;
    Iterator itUnits;
    DBAttributeType at;
    // countUnits increases for every attribute and again for each unit column, so unit columns are
    // named by running position. For example, attribute A without units and B with units give the
    // counts 1, 2 and 3, so B's unit column is "Unit3".
    int countUnits = 0;
    for (Iterator i = attributes.iterator(); i.hasNext();) {
      at = (DBAttributeType) i.next();
      countUnits++;
      sqlWriter.println(",");
      sqlWriter.print("   " + getNormedDBAttributeName(at, logWriter) + " " + fieldLength + " NOT NULL");
      if (sqlLoadWriter != null) {
        sqlLoadWriter.println(",");
        sqlLoadWriter.print("   " + getNormedDBAttributeName(at, null));
      }
      if (Settings.isOneColumn()) {
        continue;
      }
      dt = at.getDataType(Settings.getOm());
      itUnits = null;
      if (dt.isInstanceOfGroup(POC.NUMTY)) {
        itUnits = ((NumericType) dt).getUnits(Settings.getOm());
        if (itUnits != null && itUnits.hasNext()) {
          countUnits++;
          sqlWriter.println(",");
          // Unit columns are fixed at CHAR(20), regardless of fieldLength.
          sqlWriter.print("   Unit" + countUnits + " CHAR(20)" + " NOT NULL");
          if (sqlLoadWriter != null) {
            sqlLoadWriter.println(",");
            sqlLoadWriter.print("   Unit" + countUnits);
          }
        }
      }
    }

    for (int i = 0; i < benefitAttributes.size(); i++) {
      TariffDBAttributeType at2 = (TariffDBAttributeType) benefitAttributes.get(i);

      Iterator itBenTypes = at2.getBenefitTypes(Settings.getOm());
      ArrayList benTypes = new ArrayList();
      while (itBenTypes.hasNext()) {
        benTypes.add(itBenTypes.next());
      }

      for (Iterator iterator = benefits.iterator(); iterator.hasNext();) {
        BenefitType bt = (BenefitType) iterator.next();
        if (benTypes.contains(bt)) {
          sqlWriter.println(",");
          // Benefit attribute columns do not advance countUnits, but their unit columns do,
          // continuing from the count left by the plain attributes.
          sqlWriter.print("   " + getNormedBenAttributeName(at2, bt, logWriter) + " " + fieldLength + " NOT NULL");
          if (sqlLoadWriter != null) {
            sqlLoadWriter.println(",");
            sqlLoadWriter.print("   " + getNormedBenAttributeName(at2, bt, null));
          }
          if (Settings.isOneColumn()) {
            continue;
          }
          dt = at2.getDataType(Settings.getOm());
          itUnits = null;
          if (dt.isInstanceOfGroup(POC.NUMTY)) {
            itUnits = ((NumericType) dt).getUnits(Settings.getOm());
            if (itUnits != null && itUnits.hasNext()) {
              countUnits++;
              sqlWriter.println(",");
              sqlWriter.print("   Unit" + countUnits + " CHAR(20)" + " NOT NULL");
              if (sqlLoadWriter != null) {
                sqlLoadWriter.println(",");
                sqlLoadWriter.print("   Unit" + countUnits);
              }
            }
          }
        }
      }
    }

    sqlWriter.println("");
    sqlWriter.print(");");
    sqlWriter.println("");
    sqlWriter.println("");

    if (sqlLoadWriter != null) {
      sqlLoadWriter.println("");
      // Oracle control files close with ")" and SQL LOAD DATA statements with ");", the same as
      // the search load in printSQL.
      if (Settings.getDestinationDatabaseSystem().equals("Oracle")) {
        sqlLoadWriter.println(")");
      }
      else {
        sqlLoadWriter.println(");");
      }
      sqlLoadWriter.println("");
      sqlLoadWriter.println("");
    }

    // x1 makes Id unique, which matches the entry id written as the first cell of every row.
    sqlWriter.println("CREATE UNIQUE INDEX x1" + getNormedIndexName() + " " + "ON " + getNormedIndexName() + " (Id);");
    sqlWriter.println("");

    // The combined index x2 and the key-only unique index x3 exist only for searchable
    // descriptions with a key attribute column, so the key values must then be unique across all
    // rows.
    if (isSearchable() && keyAT != null) {
      sqlWriter.println("CREATE UNIQUE INDEX x2" + getNormedIndexName() + " " + "ON " + getNormedIndexName() + " (Id, " + getNormedKeyAttributeName(keyAT, logWriter) + ");");
      sqlWriter.println("");
      sqlWriter.println("CREATE UNIQUE INDEX x3" + getNormedIndexName() + " " + "ON " + getNormedIndexName() + " (" + getNormedKeyAttributeName(keyAT, null) + ");");
      sqlWriter.println("");
    }

    sqlWriter.println("");

    return true;
  }

}
