/*
 * Writes an HTML report to print/PosCATYs.html listing, for each POS module, the case object types
 * and case attribute types reached through its source descriptions, followed by the database
 * entries linked to that module. The constructor drives the whole run: init opens the writer, the
 * page header is written, and then each module is handled in turn. For each module, fillHash
 * rebuilds the shared cots table, printCOTs renders it, and the triggering entries are printed. In
 * questionnaire-only mode a document table is appended, and printFooter closes the writer last.
 */
package com.cr.compass.util;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class offers a HTML-Overview over all CaseAttributeTypes used in a POS-Module.
 * The arguments for starting this program are:<br>
 * Name of the system, e.g. MySQLUK, two-letter ISO-code for
 * the locale, e.g. en, Y of N for questionnaire only, Y gives only POSModules which
 * have a questionnaire support, N gives all POSModules;
 * and finally your user name and password.
 */
public class UsedCATYForPOSModules {
    private static final String SEPARATOR = Environment.FILE_SEPARATOR;
    private static UsedCATYForPOSModules thisClass = null;
    /**
     * Static and shared by all instances. The constructor sets it, and it both filters modules and
     * decides whether the document table is printed.
     */
    private static boolean questOnly = false;

    private ObjectManager om;
    /**
     * Maps each COTWrapper to an ID-sorted Object[] of CATWrapper for the module currently being
     * printed. fillHash replaces the table for every module.
     */
    private Hashtable cots = new Hashtable();
    private String systemID;
    private String fileName;
    private File file;
    private FileOutputStream out;
    private PrintWriter printer;
    private Locale locale;

    // •• Wrapper class for CaseObjectType
    public class COTWrapper {
      /**
       * Neither wrapper overrides equals or hashCode, so Hashtable keys compare by identity. Each
       * source object description therefore gets its own entry, even when two descriptions resolve
       * to the same CaseObjectType.
       */
      CaseObjectType cot;

      public COTWrapper(CaseObjectType cot) {
        this.cot = cot;
      }

      public CaseObjectType getCOT() {
        return cot;
      }
    }


    // •• Wrapper class for CaseAttributeType
    public class CATWrapper {
      CaseAttributeType cat;

      public CATWrapper(CaseAttributeType cat) {
        this.cat = cat;
      }

      public CaseAttributeType getCAT() {
        return cat;
      }
    }


    // •• Comparator for CaseObjectType
    public class COTComparator implements Comparator {
      int GREATER = 1;
      int LESS = -1;
      int EQUAL = 0;

      /**
       * Orders wrappers ascending by getIdInt. For IDs 7 and 3 it returns 1, so 3 sorts first, and
       * equal IDs give 0. Both arguments must be COTWrapper or the cast throws.
       */
      public int compare (Object o1, Object o2) {
        int ret = EQUAL;
        CaseObjectType cot1 = ((COTWrapper) o1).getCOT();
        CaseObjectType cot2 = ((COTWrapper) o2).getCOT();

        if (cot1.getIdInt() > cot2.getIdInt()) {
          ret = GREATER;
        } else if (cot1.getIdInt() < cot2.getIdInt()) {
            ret = LESS;
          } else {
              ret = EQUAL;
            }
        return ret;
      }
    }

    
    // •• Comparator for CaseAttributeType
    public class CATComparator implements Comparator {
      int GREATER = 1;
      int LESS = -1;
      int EQUAL = 0;

      /**
       * Same ascending integer-ID ordering as COTComparator, applied to CATWrapper elements. For
       * IDs 12 and 40 it returns -1, so 12 sorts first.
       */
      public int compare (Object o1, Object o2) {
        int ret = EQUAL;
        CaseAttributeType cat1 = ((CATWrapper) o1).getCAT();
        CaseAttributeType cat2 = ((CATWrapper) o2).getCAT();

        if (cat1.getIdInt() > cat2.getIdInt()) {
          ret = GREATER;
        } else if (cat1.getIdInt() < cat2.getIdInt()) {
            ret = LESS;
          } else {
              ret = EQUAL;
            }
        return ret;
      }
    }


    /**
     * The whole report is produced during construction, so the file is complete once the
     * constructor returns. init must run first because every print method writes through the
     * printer it creates.
     */
    public UsedCATYForPOSModules(ObjectManager om, String sysID, String questOnly, Locale loc) {
      this.locale = loc;
      // Only "y" or "Y" gives true; "N" or any other text gives false. A null argument would throw
      // here.
      this.questOnly = questOnly.equalsIgnoreCase("y");
      init(om, sysID);

      Iterator it = om.selectGroup(POC.POSMODULE);
      this.printHeader();
      while (it.hasNext()) {
        POSModule pos = (POSModule) it.next();
          // Module ohne Fragebogen werden übersprungen, wenn nur Fragebogen-Module gewünscht sind
          if (!pos.isQuestionnaireSupport(om) && this.questOnly) continue;

        // Must precede printCOTs, which reads only the table fillHash just rebuilt for this module
        // ID.
        fillHash(pos.getIdInt());
        printPOSModHeader(pos.getName(locale),  pos.getIdInt());
        printCOTs();
        printPOSModFooterShort();
        // Each module gets two separate tables: the attribute table, closed by the short footer,
        // then the triggering-entry table, closed by the full footer.
        printTriggeringDBEntriesHeader();
        printTriggeringDBEntries(pos);
        printPOSModFooter();
      }
      if (this.questOnly) printDetailsDocumentModule();
      // Must stay last, because printFooter closes the writer.
      printFooter();
    }


    /**
     * Follows module → source object descriptions → case object type, and each description →
     * source attribute descriptions → case attribute types. A description with no attribute
     * descriptions is stored with an empty array, which printCOTs later skips.
     */
    private void fillHash(int id) {
        this.cots = new Hashtable();
        Iterator itSRC = om.selectRelatedObjects(om.selectId(POC.POSMODULE, id), PRC.SRCTY_HAS_SRCOBJDESCR);
        SourceObjectDescription srcObjDesc;
        CaseObjectType cot;
        SourceAttributeDescription srcAttrDes;
        CaseAttributeType cat;
        while (itSRC.hasNext()) {
          srcObjDesc = (SourceObjectDescription) itSRC.next();
          cot = (CaseObjectType) om.selectRelatedObject(srcObjDesc, PRC.SRCOBJDESCR_HAS_CASEOBJTY);
          COTWrapper cotw = new COTWrapper(cot);
          Iterator itSRCAttrDes = om.selectRelatedObjects(srcObjDesc, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR);
          ArrayList helpList = new ArrayList();
          while (itSRCAttrDes.hasNext()) {
            srcAttrDes = (SourceAttributeDescription) itSRCAttrDes.next();
            cat = (CaseAttributeType) om.selectRelatedObject(srcAttrDes, PRC.SRCATTRDESCR_HAS_CASEATTRTY);
            CATWrapper catw = new CATWrapper(cat);
            helpList.add(catw);
          }
          // The value is already sorted by attribute ID, so printCOTs only has to sort the keys.
          cots.put(cotw, sortCATs(helpList));
        }
    }

    /**
     * Stores the object manager and system ID, then opens the output file.
     */
    private void init(ObjectManager om, String systemID) {
      this.systemID = systemID;
      this.om = om;
      // The path is relative to the working directory. On a system using "/" it becomes
      // print/PosCATYs.html, so a print directory must already exist there.
      this.fileName = "print" + SEPARATOR + "PosCATYs.html";

      // If the file cannot be opened, the stack trace is printed and construction continues
      // without a working printer.
      try {
        file = new File(fileName);
        out = new FileOutputStream(file);
        printer = new PrintWriter(out);
      } catch (IOException ioe) {
          ioe.printStackTrace();
      }

    }


    /**
     * @param args
     * arg1: Name of the system, e.g. MySQLUK<br>
     * arg2: Locale: en for English; de for German; zhCN for Chinese (Simplified)<br>
     * arg3: Y for POSModules which have a questionnaire; N for all POSModules<br>
     * arg4: ID of user<br>
     * arg5: Password of user<br>
     */
    public static void main(String[] args) {
      Locale loc;

      System.out.println("Started");

      // Accepts exactly four or five arguments. Any other count prints usage and exits with -2.
      if (args == null || args.length > 5 || args.length < 4) {
        System.out.println("4 or 5 arguments required: Systemname, Locale, Y/N, User-ID, Password");
        System.out.println("                       or: Systemname, Locale, Y/N, User-ID");
        System.out.println("E.g. MySQLUK en Y UW_STD PASSWORD");
        System.out.println("or   MySQLUK en N UW_STD");
        System.exit(-2);
      }

      // The locale argument must be two or four characters long, otherwise the program exits with
      // -3.
      if (args[1].length() == 2 || args[1].length() == 4) {
          ;
      } else {
          System.out.println("Length of second argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
          System.exit(-3);
        }

      String country = "";

      // For "zhCN" the language is "zh" and the country "CN". For "en" the country stays empty.
      if (args[1].length() == 4) {country = args[1].substring(2,4);}
      loc = new Locale(args[1].substring(0,2), country);

      // With five arguments the fifth is passed as the password. With four, an empty string is
      // passed in its place.
      if (args.length == 5 ) {
        thisClass = new UsedCATYForPOSModules(
            ObjectManager.create(args[0], false, false, false, args[3], args[4], false), args[0], args[2], loc);
      }
      else {
          thisClass = new UsedCATYForPOSModules(
            ObjectManager.create(args[0], false, false, false, args[3], "", false), args[0], args[2], loc);
        }

      System.out.println("Ended");
    }


    /**
     * Writes one row per case attribute type. The object type's name and ID appear only on a
     * type's first row, and the following rows of that type get blank cells in those two columns.
     */
    private void printCOTs() {
      Object[] sortedCOTs = sortCOTs();
      COTWrapper cotw;
      CaseObjectType cot;
      CaseAttributeType cat;

      Object[] sortedCATs;
      String cotyID, cotyName;
      String catyName, catyID;

      for (int i = 0, length = sortedCOTs.length; i < length; i++) {
        cotw = (COTWrapper) sortedCOTs[i];
        cot = cotw.getCOT();
        cotyName = cot.getName(this.locale);
        cotyID = cot.getIdString();

        // The key is the same wrapper instance taken from the table, so the identity lookup finds
        // its array.
        sortedCATs = (Object[]) cots.get(cotw);
        // Object types whose ID string is "35" are skipped, and so are types without attributes.
        // Neither produces any row.
        if (sortedCATs.length > 0 && !cotyID.equals("35")) {
          cat = ((CATWrapper) sortedCATs[0]).getCAT();
          catyName = cat.getName(this.locale);
          catyID = cat.getIdString();

          printer.println("\t\t\t<tr>");
          printer.println("\t\t\t\t<td><b>" + cotyName + "</b></td><td><b>" + cotyID + "</b></td>");
          printOneCATY(cat);
          printer.println("\t\t\t</tr>");

          // Starts at index 1 because the element at index 0 was already printed on the object
          // type's row.
          for (int u = 1, m = sortedCATs.length; u < m; u++) {
            cat = ((CATWrapper) sortedCATs[u]).getCAT();
            catyName = cat.getName(this.locale);
            catyID = cat.getIdString();

          printer.println("\t\t\t<tr>");
          printer.println("\t\t\t\t<td>&nbsp;</td><td>&nbsp;</td>");
          printOneCATY(cat);
          printer.println("\t\t\t</tr>");
          }
        }
      }

    }


    /**
     * Walks the entries of DB description 2109, printing only those linked to at least one POS
     * module. The two-level header gives seven columns, matching the cells printOneDocument writes
     * per row.
     */
    private void printDetailsDocumentModule() {

      printer.println("\t<table WIDTH=\"100%\" BORDER=\"1\">");
      printer.println("\t\t<caption><big>Document triggers Database-Entry</big></caption><br></br>");
      printer.println("\t\t<thead>");
      printer.println("\t\t\t<tr>");
      printer.println("\t\t\t\t<th colspan=2>Document</th><th colspan=3>Triggers</th><th colspan=2>Triggers POS Module</th>");
      printer.println("\t\t\t</tr>");
      printer.println("\t\t\t<tr>");
      printer.println("\t\t\t\t<th>Name</th><th>ID</th><th>Type</th><th>Name</th><th>Key</th><th>ID</th><th>Name</th>");
      printer.println("\t\t\t</tr>");
      printer.println("\t\t</thead>");
      printer.println("\t\t<tbody>");

      // Ausgabe der einzelnen Zeilen. Dokumentenbezeichnung pro Module
      DBEntry dbe = null;
      // The DB description is fetched by ID and cast to ManagedGroup so its entries can be
      // iterated with selectGroup.
      Iterator itDBDescr = om.selectGroup((ManagedGroup) om.selectId(POC.DBDESCR, 2109));

      while (itDBDescr.hasNext()) {
        dbe = (DBEntry) itDBDescr.next();
        Iterator it = dbe.getPOSModules(om);
        if (it.hasNext()) printOneDocument(dbe);
      }


      printer.println("\t\t</tbody>");
      printer.println("\t</table>");
      printer.println("\t<br><br><br>");


    }


    /**
     * Closes the page, then flushes and closes the writer. Nothing printed after this reaches the
     * file.
     */
    private void printFooter() {

      printer.println("</body>");
      printer.println("</html>");
      printer.flush();
      printer.close();
    }


    private void printHeader() {
      printer.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
      printer.println("<html>");
      printer.println("<head>");
      printer.println("\t<title>POS-CaseAttributeTypes</title>");
      printer.println("</head>");
      printer.println("<body>");
    }


    /**
     * Writes the seven attribute cells under the header: Name, ID, Datatype, Unit/Database,
     * Length, Min and Max. The Datatype cell is opened on the first line, and each branch closes
     * it and adds the remaining four cells.
     */
    private void printOneCATY(CaseAttributeType cat) {
      printer.print("\t\t\t\t<td>" + cat.getName(this.locale) + "</td><td>" + cat.getIdInt() + "</td><td>");
      // Each data type gets its own branch. Only the numeric branch fills Min and Max, and only
      // the string branch shows a real length.
      DataType dt = cat.getDataType(om);

      if (dt instanceof NumericType) {
        printer.println("Numeric type</td><td>" + dt.getName(locale) + "</td><td>" +
                        "-" + "</td><td>" +
                        ((NumericType) dt).getMinValue() + "</td><td>" +
                        ((NumericType) dt).getMaxValue() + "</td>");
      } else if (dt instanceof StringType) {
            printer.println("String type</td><td>" + dt.getName(this.locale) + "</td><td>" +
                            ((StringType) dt).getLength() + "</td><td>" +
                            "-" + "</td><td>" +
                            "-" + "</td>");
          } else if (dt instanceof PeriodType) {
              printer.println("Period type</td><td>" + dt.getName(this.locale) + "</td><td>" +
                              "20" + "</td><td>" +
                              "-" + "</td><td>" +
                              "-" + "</td>");
            } else if (dt instanceof DBReferenceType) {
                // For a DB reference, the Unit/Database column shows the name of the referenced DB
                // description instead of the type's own name.
                printer.println("DB Reference type</td><td>" +
                                ((DBReferenceType) dt).getDBDescription(om).getName(this.locale) + "</td><td>" +
                                "20" + "</td><td>" +
                                "-" + "</td><td>" +
                                "-" + "</td>");
              } else if (dt instanceof TimeType) {
                  printer.println("Time type</td><td>" + dt.getName(this.locale) + "</td><td>" +
                                  "20" + "</td><td>" +
                                  "-" + "</td><td>" +
                                  "-" + "</td>");
                } else if (dt instanceof DateType) {
                    printer.println("Date type</td><td>" + dt.getName(this.locale) + "</td><td>" +
                                    "20" + "</td><td>" +
                                    "-" + "</td><td>" +
                                    "-" + "</td>");
                  } else if (dt instanceof DualValueType) {
                      printer.println("Dual-value type</td><td>" + dt.getName(this.locale) + "</td><td>" +
                                        "-" + "</td><td>" +
                                        "-" + "</td><td>" +
                                        "-" + "</td>");
                    } else if (dt instanceof ListType) {
                        // A list is described by its base type. For example, a list of strings
                        // shows List of: "<string type name>".
                        DataType dtList = ((ListType) dt).getBaseType(om);

                        String listType = dtList.getName(this.locale);

                        // When the base type is itself a DB reference, the name shown is that of
                        // the DB description it points to, found through DBREFTY_POINTSTO_DBDESCR.
                        if (dtList instanceof DBReferenceType) {
                          listType = om.selectRelatedObject(dtList, PRC.DBREFTY_POINTSTO_DBDESCR).getName(this.locale);
                        }

                        printer.println("List type</td><td>" + "List of: \"" + listType + "\"" + "</td><td>" +
                                          "-" + "</td><td>" +
                                          "-" + "</td><td>" +
                                          "-" + "</td>");

                      } else {
                            printer.println("Other Data-type</td><td>" + dt.getName(this.locale) + "</td><td>" +
                                            "-" + "</td><td>" +
                                            "-" + "</td><td>" +
                                            "-" + "</td>");
                          }
    }



    /**
     * Checks relation type 63 and then relation type 64, so a document yields zero, one or two
     * rows. For each type only the first starting relation is used, and any further relations of
     * that type are ignored.
     */
    private void printOneDocument(DBEntry dbeDocument) {
      DBRelationType one63 = (DBRelationType) om.selectId(POC.DBRELTY, 63);
      Iterator itDBRelations = dbeDocument.getStartingDBRelations(one63, om);
      DBRelation drel;
      DBEntry dbeTarget;
      POSModule pos;

      // No row is written for this relation type when the document has no starting relation of it.
      if (itDBRelations.hasNext()) {
        drel = (DBRelation) itDBRelations.next();
        dbeTarget = (DBEntry) om.selectRelatedObject(drel, PRC.DBREL_LINKTO_DBENTRY);
        // The target entry's POS module may be absent. In that case the last two cells are written
        // empty instead.
        pos = (POSModule) om.selectRelatedObject(dbeTarget, PRC.DBENTRY_HAS_POSMODULE);

          printer.println("\t\t\t<tr>");
          printer.println("\t\t\t\t<td>" + dbeDocument.getName(this.locale) + "</td><td>" +
                          dbeDocument.getIdInt() + "</td>");
          // The Type column shows the name of DB description 2108 for relation type 63. The second
          // block below uses description 2128 for relation type 64.
          printer.println("\t\t\t\t<td>" + om.selectId(POC.DBDESCR, 2108).getName(this.locale) + "</td><td>" +
                          dbeTarget.getName(this.locale) + "</td><td>" +
                          dbeTarget.getDBKeyAttributeString(om) + "</td>");

          if (pos !=null) {
            printer.println("\t\t\t\t<td>" + pos.getIdInt() + "</td><td>" +
                          pos.getName(this.locale) + "</td>");
          } else {
              printer.println("\t\t\t\t<td></td><td></td>");
            }

          printer.println("\t\t\t</tr>");

      }

      // Reuses the same variables for relation type 64. Both the row layout and the null handling
      // mirror the block above.
      one63 = (DBRelationType) om.selectId(POC.DBRELTY, 64);
      itDBRelations = dbeDocument.getStartingDBRelations(one63, om);
      if (itDBRelations.hasNext()) {
        drel = (DBRelation) itDBRelations.next();
        dbeTarget = (DBEntry) om.selectRelatedObject(drel, PRC.DBREL_LINKTO_DBENTRY);
        pos = (POSModule) om.selectRelatedObject(dbeTarget, PRC.DBENTRY_HAS_POSMODULE);
        printer.println("\t\t\t<tr>");
          printer.println("\t\t\t\t<td>" + dbeDocument.getName(this.locale) + "</td><td>" +
                          dbeDocument.getIdInt() + "</td>");
          printer.println("\t\t\t\t<td>" + om.selectId(POC.DBDESCR, 2128).getName(this.locale) + "</td><td>" +
                          dbeTarget.getName(this.locale) + "</td><td>" +
                          dbeTarget.getDBKeyAttributeString(om) + "</td>");
          if (pos !=null) {
            printer.println("\t\t\t\t<td>" + pos.getIdInt() + "</td><td>" +
                          pos.getName(this.locale) + "</td>");
          } else {
              printer.println("\t\t\t\t<td></td><td></td>");
            }

          printer.println("\t\t\t</tr>");


      }
    }


    /**
     * Closes the triggering-entry table and adds three line breaks to separate the next module.
     */
    private void printPOSModFooter() {
      printer.println("\t\t</tbody>");
      printer.println("\t</table>");
      printer.println("\t<br><br><br>");
    }


    /**
     * Closes the attribute table with a single break, so the triggering-entry table follows
     * closely.
     */
    private void printPOSModFooterShort() {
      printer.println("\t\t</tbody>");
      printer.println("\t</table>");
      printer.println("\t<br>");
    }


    /**
     * Opens the attribute table, captioned with the module name and ID. The header has two
     * object-type columns and seven attribute-type columns, matching what printCOTs and
     * printOneCATY write per row.
     */
    private void printPOSModHeader(String posName, int posID) {

      printer.println("\t<table WIDTH=\"100%\" BORDER=\"1\">");
      printer.println("\t\t<caption><big>POS-Module:&nbsp;" + posName + "&nbsp;-&nbsp;POS-Module-ID:&nbsp;" + posID + "</big></caption><br></br>");
      printer.println("\t\t<thead>");
      printer.println("\t\t\t<tr>");
      printer.println("\t\t\t\t<th colspan=2>CaseObjectType</th><th colspan=7>CaseAttributeType</th>");
      printer.println("\t\t\t</tr>");
      printer.println("\t\t\t<tr>");
      printer.println("\t\t\t\t<th>Name</th><th>ID</th><th>Name</th><th>ID</th><th>Datatype</th><th>Unit/Database</th><th>Length</th><th>Min</th><th>Max</th>");
      printer.println("\t\t\t</tr>");
      printer.println("\t\t</thead>");
      printer.println("\t\t<tbody>");

    }


    private void printTriggeringDBEntries(POSModule pos) {

      // The DBENTRY_HAS_POSMODULE relation is read from the partner side with
      // PartnerFrom.singleton(), so it yields the DB entries pointing at this module. Each row
      // fills the three header columns: database name, key string and entry name.
      Iterator it = om.selectRelatedObjects(pos, PRC.DBENTRY_HAS_POSMODULE, PartnerFrom.singleton());
      DBEntry dbe;


      dbe=null;
      while (it.hasNext()) {
        dbe = (DBEntry) it.next();
        printer.println("\t\t\t<tr>");
        printer.println("\t\t\t\t<td>" + dbe.getDBDescription().getName(this.locale) + "</td><td>" +
                        dbe.getDBKeyAttributeString(om) + "</td><td>" +
                        dbe.getName(this.locale) + "</td>");
        printer.println("\t\t\t</tr>");

      }
    }


    /**
     * Opens the three-column table that printTriggeringDBEntries fills and printPOSModFooter
     * closes.
     */
    private void printTriggeringDBEntriesHeader() {

      printer.println("\t<table WIDTH=\"100%\" BORDER=\"1\">");
      printer.println("\t\t<thead>");
      printer.println("\t\t\t<tr>");
      printer.println("\t\t\t\t<th colspan=3>Triggering Database Entry</th>");
      printer.println("\t\t\t</tr>");
      printer.println("\t\t\t<tr>");
      printer.println("\t\t\t\t<th>Database</th><th>Key</th><th>Name</th>");
      printer.println("\t\t\t</tr>");
      printer.println("\t\t</thead>");
      printer.println("\t\t<tbody>");

    }


    /**
     * Sorts the attribute wrappers by ascending ID using CATComparator. The sorted array itself is
     * returned, and an empty list gives an empty array.
     */
    private Object[] sortCATs(ArrayList<CATWrapper> helpList) {
      ArrayList sortedList = new ArrayList();
      Object[] help = helpList.toArray();
      Arrays.sort(help, new CATComparator());

      for (int i = 0 , length = help.length; i < length; i++) {
        sortedList.add(i, help[i]);

      }

      return help;
    }


    /**
     * Hashtable key enumeration has no defined order, so the keys are copied and sorted ascending
     * by object-type ID. This keeps the output order consistent from run to run.
     */
    private Object[] sortCOTs() {
      Object[] help;

      ArrayList sortedList = new ArrayList();
      for (Enumeration en = cots.keys(); en.hasMoreElements() ; ) {
        sortedList.add((COTWrapper) en.nextElement());
      }

      help = sortedList.toArray();
      Arrays.sort(help, new COTComparator());

      return help;
    }


}
