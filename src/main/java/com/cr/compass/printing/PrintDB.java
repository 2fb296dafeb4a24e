/*
 * Writes HTML printouts of the knowledge base: database entries, big hierarchical databases as a
 * folder tree with one file per entry, company specific settings, named formulas, ID lists and
 * operator screens with captured images. Each public print method reads objects and relations
 * through the ObjectManager created in the constructor, turns them into HTML strings with
 * PrettyPrintHelper and CP texts in the chosen locale, and hands them line by line to a
 * QsamFileManagerPrint or QsamFileManagerBigDBs. Long prints run on a new Thread or in a runnable
 * passed to SwingUtilities.invokeLater, several of them with a ProgressMonitor whose cancel flag
 * is checked between items, and several end with PrintAction.showReady. The big database print
 * keeps a sorted list and a shared cursor in fields that a recursive method advances. The screen
 * prints store the allowed source types or POS modules in fields before the exclusion lists read
 * them.
 */
package com.cr.compass.printing;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.knowledge.userinterface.UITimeInputDescription;
import com.cr.compass.knowledge.userinterface.UIUnknownText;
import com.cr.compass.maintenance.gui.actions.PrintAction;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Prints the content of data bases, company specific parameters, named formulas and GUI screens into HTML files.
 * Value descriptions are only resolved one level down.
 */
public class PrintDB {
    /** The referenced object manager, used for lazy evaluation and collecting objects. */
    ObjectManager oManager;
    /** The referenced screen language (Locale) used for printing */
    Locale onlyLocale;
    //information for collecting and printing BigDBs
    int indexBigDBs;
    /**
     * Static, so it is shared by all PrintDB instances; printGUISomeSourceTypes sets it and the
     * runnable it queues on the event thread reads it later.
     */
    static String tree;
    /**
     * Wrappers of every entry of the big database being printed, sorted once in printBigDBsAll;
     * indexBigDBs is the position printBigDBsWriteFolder works on next, and
     * printBigDBsHasEntriesInGroup looks one entry past it.
     */
    ArrayList<GenericObjectWrapper> alBigDB;
    // For printing the operator screens
    ArrayList allowedSourceTypes;
    /**
     * Filled by printPOSSomeModules before printPOSGetExcludedScreens reads it; allowedSourceTypes
     * plays the same part for printGUISomeSourceTypes and printGuiGetExcludedScreens.
     */
    ArrayList allowedPOSModules;

    /**
     * Constructor sets the object manager from which data is collected and the locale which determines the language of the print.
     * @param base the name passed to <code>ObjectManager.create</code>
     * @param localeArg the locale which determines the language of the printed text.
     */
    public PrintDB(String base, Locale localeArg) {
        // The manager is created once here and used by every method, including the threads and
        // runnables started later.
        oManager = ObjectManager.create(base);
        onlyLocale = localeArg;
    }

    /** Concatenates two iterators. */
    private Iterator concatenateIts(Iterator it1, Iterator it2) {
        // Both iterators are drained at once into lists, so the result holds every element of it1
        // followed by every element of it2, and both source iterators are exhausted afterwards.
        ArrayList arrayList1 = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        while (it1.hasNext())
            arrayList1.add(it1.next());
        while (it2.hasNext())
            arrayList2.add(it2.next());
        arrayList1.addAll(arrayList2);
        return arrayList1.iterator();
    }

    /**
     * Searches in a string for a special character and replaces it by the corresponding html entity.
     * The first occurrence of "EUR" and of the euro sign is replaced by "&euro;", the first "%o" by "&permil;".
     */
    public static String convertNicely(String s) {
        // Replacements are made in a copy, so the input string is not changed; a string without
        // any of the three patterns comes back with equal content.
        StringBuilder s1 = new StringBuilder(s);
        int index = s.indexOf("EUR");
        if (index > 0)
            s1.replace(index, index + 3, "&euro;");
        index = s.indexOf("\u20ac");
        if (index > 0)
            s1.replace(index, index + 1, "&euro;");
        index = s.indexOf("%o");
        if (index > 0)
            s1.replace(index, index + 2, "&permil;");
        return new String(s1);
    }

    /**
     * returns the actual date
     * @return String with actual date
     */
    public static String getActualDate() {
        // Uses the long date style of CP.getDefaultLocale, not onlyLocale, so the date in every
        // header follows the default locale whatever language is printed.
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, CP.getDefaultLocale());
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    static String getDate(String st) {
        // Reads the first eight characters of a stamp as year, month and day and writes them day
        // first: a stamp starting 12345678 gives 78.56.1234. A stamp shorter than eight characters
        // throws StringIndexOutOfBoundsException.
        return st.substring(6, 8) + "." + st.substring(4, 6) + "." + st.substring(0, 4);
    }

    static String getTime(String st) {
        // Reads characters eight to thirteen as three two-digit pairs joined by colons: for
        // 12345678901234 the result is 90:12:34. The stamp needs at least fourteen characters.
        return st.substring(8, 10) + ":" + st.substring(10, 12) + ":" + st.substring(12, 14);
    }

    private String pPSglLine(Persistent pe, ObjectManager base, Locale lo) {
        // Shorthand for the one-line pretty print of a persistent object; nearly every HTML cell
        // and heading in this class goes through it with oManager and onlyLocale.
        return PrettyPrintHelper.prettyPrintSingleLine(pe, base, lo);
    }

    /** Prints a big data base (occupations or disorders) as a folder tree in a background thread. */
    private void printBigDBsAll(final DBDescription dbDesc) {
        // The whole walk runs on a new thread, so the call returns at once and
        // PrintAction.showReady is reached only after the tree file and every per-entry file are
        // written.
        new Thread() {
            @Override
            public void run() {
                // The system string 152 is used as the path separator of the index path handed to
                // showReady at the end.
                String FILESEPARATOR = CP.getSystemString(152);
                String LINE_LOW = "";
                String LINE_UP = "";

                boolean isOccupation = true;
                // An id of 2128 selects the Disor folder and DisorList.html; any other id, and
                // printDBDESCAll only sends 2139 besides 2128, gets the Occup folder and
                // OccupList.html.
                if (dbDesc.getIdInt() == 2128) {
                    isOccupation = false;
                }

                String index = "";
                if (isOccupation) {
                    index = "Occup" + FILESEPARATOR + "Occupation DB.html";
                    LINE_UP = "OccupList.html";
                } else {
                    index = "Disor" + FILESEPARATOR + "Disorder DB.html";
                    LINE_UP = "DisorList.html";
                }

                String dbname = pPSglLine(dbDesc, oManager, onlyLocale);
                // The header carries LINE_UP as its file name, level 2 and the database's printed
                // name; the QsamFileManagerBigDBs built from it receives the folder tree written
                // below.
                DBPrintHeader header = new DBPrintHeader(getActualDate(), LINE_UP, onlyLocale, 2, dbname);
                QsamFileManagerBigDBs qsamFM = null;
                if (isOccupation)
                    qsamFM = new QsamFileManagerBigDBs(header, true, onlyLocale);
                else
                    qsamFM = new QsamFileManagerBigDBs(header, false, onlyLocale);

                // Every entry is wrapped and sorted by the wrapper's natural ordering;
                // printBigDBsWriteFolder relies on that order putting the entries whose keys start
                // with an entry's key directly after it. 35000 is only the initial capacity.
                alBigDB = new ArrayList(35000);
                Iterator it = oManager.selectGroup(dbDesc);
                while (it.hasNext()) {
                    DBEntry pDBEntry = (DBEntry) it.next();
                    GenericObjectWrapper gow = new GenericObjectWrapper(oManager, pDBEntry, 10);
                    alBigDB.add(gow);
                }
                Collections.sort(alBigDB);

                //--- extract description of the data base, relevant for walking through the data base
                DBDescModel descModel = new DBDescModel(oManager, dbDesc, onlyLocale);

                // The cursor is reset before the recursion starts with an empty prefix, which
                // every key starts with, so the outer call keeps looping until the list is
                // exhausted.
                indexBigDBs = 0;
                printBigDBsWriteFolder("", qsamFM, descModel);
                qsamFM.print(1, "");
                qsamFM.print(1, "");
                PrintAction.showReady(index);
            }
        }.start();  // Thread
    }

    /**
     * Lower file of a top entry, named by its id: entry 42 gives L42.html.
     */
    private String printBigDBsCreateLowerFileName(DBEntry actEntry) {
        return "L" + actEntry.getIdInt() + ".html";
    }

    /**
     * Upper file of any entry, named by its id: entry 42 gives U42.html.
     */
    private String printBigDBsCreateUpperFileName(DBEntry actEntry) {
        return "U" + actEntry.getIdInt() + ".html";
    }

    /**
     * Decides whether the entry at indexBigDBs is shown as a folder: true only when a next entry
     * exists and its key starts with keyActual. For keys 12 then 123 the answer is true, for 12
     * then 13 false. With fewer than indexBigDBs + 2 entries there is no next one and the answer
     * is false.
     */
    private boolean printBigDBsHasEntriesInGroup(String keyActual) {
        // check whether the next entry in the BigDBs data structure belongs to the group of this key
        if (alBigDB.size() < indexBigDBs + 2)
            return false;

        GenericObjectWrapper gowNext = alBigDB.get(indexBigDBs + 1);
        if (gowNext == null)
            return false;

        DBEntry pDBEntryNext = (DBEntry) gowNext.getWrappedObject();
        String keyNext = pDBEntryNext.getDBKeyAttributeString(oManager);
        if (keyNext.startsWith(keyActual))
            return true;
        return false;
    }

    /**
     * Fills two line lists, one for plain attributes and one for tariff attributes, each starting
     * with a caption and a table head. Attributes without a value and the two key attribute types
     * of descModel are skipped. Tariff rows are gathered per benefit type in hashTFBenNo and
     * appended after the loop. A list that received no row is cleared completely, caption
     * included, so the caller prints nothing for it.
     */
    private void printBigDBsSelectAttributes(DBEntry anEntry, ArrayList printLinesAttr, ArrayList printLinesTrff, DBDescModel descModel) {
        printLinesAttr.add(new String("<B>" + CP.getText(6018, onlyLocale) + "</B>"));
        printLinesAttr.add("<table border=\"2\" width=\"100%\"> <col width=\"35%\"> <col width=\"65%\">");
        printLinesTrff.add("<B>" + CP.getText(6019, onlyLocale) + "</B>");
        printLinesTrff.add("<table border=\"2\" width=\"100%\"> <col width=\"35%\"> <col width=\"65%\">");
        HashMap hashTFBenNo = new HashMap(5);
        Iterator it1 = null;
        Iterator it2 = null;
        boolean etwasAttr = false;
        boolean etwasTrff = false;

        // single attributes
        it1 = oManager.selectRelatedObjects(anEntry, PRC.DBENTRY_CANHAVE_DBATTR);
        while (it1.hasNext()) {
            DBAttribute dbAttr = (DBAttribute) it1.next();
            ValueDescription vd = (ValueDescription) oManager.selectRelatedObject(dbAttr, PRC.DBATTR_HAS_VALDESC);
            if (vd == null) // value is not specified
                continue;
            DBAttributeType dbAttrType = (DBAttributeType) oManager.selectRelatedObject(dbAttr, PRC.DBATTR_HAS_DBATTRTY);
            //--- data base keys are not listed as attributes
            if ((dbAttrType == descModel.getGcreKey()) || (dbAttrType == descModel.getCustKey()))
                continue;

            // tariff attribute
            if (dbAttr.isInstanceOfGroup(POC.TARDBATTR)) {
                etwasTrff = true;
                BenefitType btyObj = (BenefitType) oManager.selectRelatedObject(dbAttr, PRC.TARDBATTR_HAS_BENTY);
                // get the collection of lines for this benefit type
                ArrayList alBenNo = (ArrayList) hashTFBenNo.get(btyObj);
                // The first tariff attribute of a benefit type creates its list with a bold
                // heading row, the type's name from descModel, at position 0; later attributes of
                // that type only append.
                if (alBenNo == null) {
                    // if the collection of lines does not exist, create it together with the line for the benefit type itself
                    alBenNo = new ArrayList();
                    alBenNo.add(0, new String("<tr><td><B>" + descModel.getHashBenTypes().get(btyObj) + "</B></td></tr>"));
                    hashTFBenNo.put(btyObj, alBenNo);
                }
                String oneLine =
                        "<tr><td>" + descModel.getHashTariffAttrTypes().get(dbAttrType) + "</td>"
                                + "<td>" + convertNicely(pPSglLine(vd, oManager, onlyLocale)) + "</td></tr>";

                alBenNo.add(oneLine);
            } else { // non-tariff attribute
                etwasAttr = true;
                String oneLine =
                        "<tr><td>" + descModel.getHashAttrTypes().get(dbAttrType) + "</td>"
                                + "<td>" + convertNicely(pPSglLine(vd, oManager, onlyLocale)) + "</td></tr>";
                printLinesAttr.add(oneLine);
            }
        }
        printLinesAttr.add("</table>");
        printLinesAttr.add("<hr>");
        if (!etwasAttr)
            printLinesAttr.clear();
        if (!etwasTrff)
            printLinesTrff.clear();
        else {
            // -- append all to the existing lines, grouped by benefit type
            it1 = hashTFBenNo.keySet().iterator();
            // Benefit type groups come out in the iteration order of hashTFBenNo, a HashMap, not
            // in the order their attributes were met.
            while (it1.hasNext()) {
                BenefitType bty = (BenefitType) it1.next();
                ArrayList alBenNo = (ArrayList) hashTFBenNo.get(bty);
                if (alBenNo != null)
                    for (int iBY = 0; iBY < alBenNo.size(); iBY++)
                        printLinesTrff.add(alBenNo.get(iBY));
            }
            printLinesTrff.add("</table>");
            printLinesTrff.add("<hr>");
        }
    }

    /**
     * Builds the head of an upper file: a centered H1 with the entry's printed name, or an H2 with
     * CP text 6051 when that name is null or blank, then the stamp, the database key and, if
     * getNamesNotDB yields anything, a table of locale and value pairs.
     */
    private ArrayList printBigDBsSelectNames(DBEntry aDBEntry) {
        ArrayList printLines = new ArrayList();
        String dbDescName = pPSglLine(aDBEntry, oManager, onlyLocale);
        String anchor = dbDescName;
        if ((dbDescName == null) || (dbDescName.trim().length() == 0))
            printLines.add(new String("<H2 align=\"center\">" + CP.getText(6051, onlyLocale) + "</H2>"));
        else
            printLines.add(new String("<H1 align=\"center\">" + dbDescName + "</H1>"));

        String stamp = aDBEntry.getDate();
        // The stamp from getDate is split by getDate and getTime here, so it must hold at least
        // fourteen characters; the author follows.
        printLines.add("<B>" + new String(CP.getText(6014, onlyLocale) + "</B> " + getDate(stamp) + " "
                + CP.getText(6015, onlyLocale) + " " + getTime(stamp) + " " + CP.getText(6016, onlyLocale) + " "
                + aDBEntry.getAuthor()));
        printLines.add("<BR><BR><B>" + CP.getText(5412, onlyLocale) + ":</B> " + aDBEntry.getDBKeyAttributeString(oManager));

        Iterator it1 = aDBEntry.getNamesNotDB();
        Iterator it2 = null;
        if (it1.hasNext()) {
            printLines.add("<BR><BR><B>" + CP.getText(6023, onlyLocale) + "</B><BR>");
            printLines.add("<table border=\"2\" width=\"100%\"> <col width=\"25%\"> <col width=\"75%\">");

            while (it1.hasNext()) {
                LocaleValueTuple lvt = (LocaleValueTuple) it1.next();
                String oneLine = "<tr><td>" + lvt.getLocaleValueAsString() + "</td>" + "<td>" + lvt.getValue() + "</td></tr>";
                printLines.add(oneLine);
            }
            printLines.add("</table>");

        }
        return printLines;
    }

    /**
     * Writes the folder tree recursively over alBigDB from indexBigDBs on. It handles entries
     * while their key starts with keyArg and returns at the first that does not, leaving
     * indexBigDBs on it for the caller's loop. Each entry gets an upper file; only entries without
     * super entry get their own lower file, the others link to the lower file of their top super
     * entry. An entry followed by one whose key starts with its own key becomes a folder, and its
     * children are written by a recursive call with that key.
     */
    private void printBigDBsWriteFolder(String keyArg, QsamFileManagerBigDBs qsamFM, DBDescModel descModel) {
        DBEntry pBigDB = null;
        String name = null;
        String key = null;
        DBEntry mast = null;
        DBEntry tetr = null;
        String upFileName = null;
        String lowFileName = null;

        while (indexBigDBs < alBigDB.size()) {
            GenericObjectWrapper gow = alBigDB.get(indexBigDBs);
            pBigDB = (DBEntry) gow.getWrappedObject();
            // An entry without a name in onlyLocale gets CP text 6055 between dashes, so the link
            // text is never empty.
            name = pBigDB.getName(onlyLocale).trim();
            if (name.length() == 0) {
                name = "-- " + CP.getText(6055, onlyLocale) + " --";
            }
            key = pBigDB.getDBKeyAttributeString(oManager);
            // mast is null for an entry without super entry; that case decides both the key color
            // and whether a lower file is written below.
            mast = pBigDB.getSuperEntry(oManager);
            tetr = pBigDB.getTopSuperEntry(oManager);

            // Example with sorted keys 1, 11, 12, 2: entry 1 opens a folder and recurses with 1;
            // 11 and 12 are written as documents inside it; at key 2 the prefix test fails, the
            // inner call returns, the folder's div is closed and the outer loop goes on with 2.
            if (!key.startsWith(keyArg)) {
                return;
            }

            // Dokus schreiben
            upFileName = printBigDBsWriteUpperPartAndReturnFileName(pBigDB, mast);

            // Only a top entry writes its lower file; a sub entry reuses the file name of its top
            // super entry, so each lower file is written once per top entry.
            if (mast == null) {// oberster Knoten:
                lowFileName = printBigDBsWriteLowerPartAndReturnFileName(pBigDB, descModel);
            } else {// untere Knoten
                lowFileName = printBigDBsCreateLowerFileName(tetr);
            }

            // The toggle link and the hidden div below share the number indexBigDBs + 1, so Toggle
            // opens exactly this folder's children; both the folder and document links call
            // change2 with this entry's upper and lower file.
            if (printBigDBsHasEntriesInGroup(key)) {
                // Folder
                qsamFM.print(0,
                        "<table><a id=\"x" + (indexBigDBs + 1) + "\" href=\"javascript:Toggle('" + (indexBigDBs + 1)
                                + "');\"><img src='A/f.gif'></a><b> ");
                // Baum.Typ.Name
                if (mast == null) {// black color
                    qsamFM.print(0, "<font color=\"black\">");
                } else {
                    // Key color: black for an entry without super entry, blue when the key starts
                    // with the super entry's key, red otherwise; key 123 under super key 12 is
                    // blue, under super key 45 red.
                    if (key.startsWith(mast.getDBKeyAttributeString(oManager))) {// blue color
                        qsamFM.print(0, "<font color=\"blue\">");
                    } else {// red color
                        qsamFM.print(0, "<font color=\"red\">");
                    }

                }
                qsamFM.print(0, key + "</FONT>: <A HREF=javascript:change2('" + upFileName + "','" + lowFileName
                        + "');>" + name + "</A></table>");
                qsamFM.print(0, "<div id=\"" + (indexBigDBs + 1) + "\" style=\"display: none; margin-left: 2em;\">");
                // begin subentries
                indexBigDBs++;
                // The cursor moves past the folder entry before recursing, so the child call
                // starts with the first sub entry, and it returns with the cursor on the first
                // entry outside the prefix.
                printBigDBsWriteFolder(key, qsamFM, descModel);
                // end subentries
                qsamFM.print(0, "</div>");
            }// end BigDB Folder

            else {// document
                qsamFM.print(0, "<table><img src='A/t.gif'> ");
                // Baum.Typ.Name
                if (mast == null) {// black color
                    qsamFM.print(0, "<font color=\"black\">");
                } else {
                    if (key.startsWith(mast.getDBKeyAttributeString(oManager))) {// blue color
                        qsamFM.print(0, "<font color=\"blue\">");
                    } else {// red color
                        qsamFM.print(0, "<font color=\"red\">");
                    }

                }
                qsamFM.print(0, key + "</FONT>: <A HREF=javascript:change2('" + upFileName + "','" + lowFileName
                        + "');>" + name + "</A></table>");
                // A document consumes exactly one entry, so the loop goes on with the next sorted
                // entry.
                indexBigDBs++;

            }
        }
    }

    /**
     * Writes the lower file of a top entry into its own QsamFileManagerBigDBs and returns its
     * name. All sections are gathered first, then printed in this order: attributes, tariffs,
     * relations, POS module, standard assessment rules. Empty sections come back as empty lists
     * and add nothing. Rules are printed in multi-line form since topLevel is passed as true.
     */
    private String printBigDBsWriteLowerPartAndReturnFileName(DBEntry aTopDBEntry, DBDescModel descModel) {
        boolean isOccupation = true;
        if (aTopDBEntry.getDBDescription().getIdInt() == 2128) {
            isOccupation = false;
        }
        //--- open (Q)SAM file for printing
        String fileName = printBigDBsCreateLowerFileName(aTopDBEntry);
        // A separate file manager per entry, opened on the file name alone, in contrast to the
        // header-based one that writes the tree.
        QsamFileManagerBigDBs qsamFM = new QsamFileManagerBigDBs(fileName, isOccupation, onlyLocale);
        qsamFM.print(0,
                "<html><head><link rel='stylesheet' href='A/tree.css'></head><body leftmargin=\"5\" topmargin=\"5\" marginwidth=\"0\" marginheight=\"0\">");

        // Daten erst aus DB lesen
        // Relationen
        ArrayList alRules = printDBDESCSelectRelations(aTopDBEntry, descModel);
        // POS module
        ArrayList alPOSMod = printDBDESCSelectPOSModule(aTopDBEntry);
        // standard assessment rules
        ArrayList alStAR = printDBDESCSelectSTDAssessmentRules(aTopDBEntry, descModel, true);
        // Attribute
        ArrayList alAttr = new ArrayList();
        ArrayList alTrff = new ArrayList();
        printBigDBsSelectAttributes(aTopDBEntry, alAttr, alTrff, descModel);
        // -- print actual doc.row
        for (int l1 = 0; l1 < alAttr.size(); l1++)
            qsamFM.print(0, (String) alAttr.get(l1));
        for (int l1 = 0; l1 < alTrff.size(); l1++)
            qsamFM.print(0, (String) alTrff.get(l1));
        for (int l1 = 0; l1 < alRules.size(); l1++)
            qsamFM.print(0, (String) alRules.get(l1));
        for (int l1 = 0; l1 < alPOSMod.size(); l1++)
            qsamFM.print(0, (String) alPOSMod.get(l1));
        for (int l1 = 0; l1 < alStAR.size(); l1++)
            qsamFM.print(0, (String) alStAR.get(l1));

        qsamFM.print(2, "");
        return printBigDBsCreateLowerFileName(aTopDBEntry);
    }

    /**
     * Writes the upper file of any entry: the name block from printBigDBsSelectNames and, when
     * topEntry is not null, a line with that entry's key and name. The caller passes the direct
     * super entry here.
     */
    private String printBigDBsWriteUpperPartAndReturnFileName(DBEntry anEntry, DBEntry topEntry) {
        boolean isOccupation = true;
        if (anEntry.getDBDescription().getIdInt() == 2128) {
            isOccupation = false;
        }
        //--- open (Q)SAM file for printing
        String fileName = printBigDBsCreateUpperFileName(anEntry);
        // FM for Big DBs
        QsamFileManagerBigDBs qsamFM = new QsamFileManagerBigDBs(fileName, isOccupation, onlyLocale);
        qsamFM.print(0,
                "<html><head><link rel='stylesheet' href='A/tree.css'></head><body leftmargin=\"5\" topmargin=\"5\" marginwidth=\"0\" marginheight=\"0\">");

        // Daten erst aus DB lesen
        // Zeile fuer ID + selectedDatum + selectedTatsache lesen
        ArrayList alName = printBigDBsSelectNames(anEntry);
        // -- print actual doc.row
        for (int l1 = 0; l1 < alName.size(); l1++)
            qsamFM.print(0, (String) alName.get(l1));

        // Top entries, passed with a null topEntry, get no such line.
        if (topEntry != null)
            qsamFM.print(0, "<BR><B>" + CP.getText(6054, onlyLocale) + "</B> "
                    + topEntry.getDBKeyAttributeString(oManager) + " - " + topEntry.getNameOrId(onlyLocale));

        qsamFM.print(2, "");
        return printBigDBsCreateUpperFileName(anEntry);
    }

    /**
     * Builds a fresh HTML skeleton of all CSP groups together with row positions. Per group: a
     * heading, a table, the non-tariff CSPs, then per benefit type its tariff CSPs. Every CSP row
     * ends with an open cell that printCSPSet fills with a value and closes. The returned map
     * holds two kinds of keys: a non-tariff CSP maps to its row index, a benefit type maps to a
     * map from tariff CSP to row index, so a tariff CSP can own one row per benefit type.
     */
    private PairHashMapPlusStringArray printCSPestablishTree() {
        HashMap hashIndexOfCSPperBenty = null;
        HashMap hashIndexOfCSP = new HashMap();
        ArrayList alCSPPrint = new ArrayList(700);
        // index always equals alCSPPrint.size(), so add(index++, line) appends and index - 1 is
        // the position of the line just added.
        int index = 0;
        Iterator its = oManager.selectGroup(POC.CSPGROUP);
        alCSPPrint.add(index++, "<UL>");
        Persistent pCSPGroup = null;
        Persistent pCSP = null;
        String line = null;
        while (its.hasNext()) {
            pCSPGroup = (Persistent) its.next();
            hashIndexOfCSPperBenty = new HashMap();
            ArrayList alCSPforThisGroup = new ArrayList(10);
            ArrayList alTCFBenType = new ArrayList(10);
            // --- group line
            line =
                    "  <LI><H3>" + CP.getText(6010, onlyLocale) + ": " + pPSglLine(pCSPGroup, oManager, onlyLocale) + "</H3>";
            alCSPPrint.add(index++, line);
            // start the table
            line = "    <table border=\"2\" width=\"100%\"> <col width=\"65%\"> <col width=\"35%\">";
            alCSPPrint.add(index++, line);
            Iterator itsCSPs = oManager.selectRelatedObjects(pCSPGroup, PRC.CSPGROUP_HAS_CSP);
            // --- tariff CSPs are collected per benefit type and appended after the non-tariff CSPs
            Iterator itsTCSPs = null;
            Persistent bty = null;
            ArrayList alTCSPs = null;
            while (itsCSPs.hasNext()) {
                pCSP = (Persistent) itsCSPs.next();
                // --- distinguish between tariff and non-tariff
                if (pCSP.isInstanceOfGroup(POC.TARCSP)) {
                    // Liste der Tariffelder muss aufgebaut werden
                    itsTCSPs = oManager.selectRelatedObjects(pCSP, PRC.TARCSP_HAS_BENTY);
                    // A tariff CSP is filed under every benefit type it is related to, and the
                    // same benefit type collects CSPs across the whole group.
                    while (itsTCSPs.hasNext()) {
                        bty = (Persistent) itsTCSPs.next();
                        if (hashIndexOfCSPperBenty.containsKey(bty)) {
                            // benefit type already known: add the CSP to its list
                            alTCSPs = ((ArrayList) hashIndexOfCSPperBenty.get(bty));
                            alTCSPs.add(pCSP);
                        } else {
                            // create a list and put a pair into this hash
                            alTCSPs = new ArrayList(10);
                            alTCSPs.add(pCSP);
                            hashIndexOfCSPperBenty.put(bty, alTCSPs);
                        }
                    }// next benefit type related to this tariff csp
                } else
                    // --- non-tariff CSPs
                    alCSPforThisGroup.add(pCSP);
            }
            // --- print non-tariff csps, if exist
            if (alCSPforThisGroup.size() > 0) {
                line = "      <tr><td><H4>" + CP.getText(15022, onlyLocale) + "</H4></td></tr>";
                alCSPPrint.add(index++, line);
                for (int i1 = 0; i1 < alCSPforThisGroup.size(); i1++) {
                    // The row position is stored before the line is added, so printCSPSet can
                    // later write the value into this exact row.
                    hashIndexOfCSP.put(alCSPforThisGroup.get(i1), new Integer(index));
                    line = "      <tr><td>" + pPSglLine((Persistent) alCSPforThisGroup.get(i1), oManager, onlyLocale) + "</td><td>";
                    alCSPPrint.add(index++, line);
                }
            }

            // pull in all collected tariff relevant lines, in the order defined by hashIndexOfCSPperBenty
            Iterator it4All = hashIndexOfCSPperBenty.keySet().iterator();
            while (it4All.hasNext()) {

                Persistent pBenty = (Persistent) it4All.next();
                ArrayList alLinesOfBenty = (ArrayList) hashIndexOfCSPperBenty.get(pBenty);
                if (alLinesOfBenty.size() > 0) {
                    line = "      <tr><td><H4>" + pPSglLine(pBenty, oManager, onlyLocale) + "</H4></td></tr>";
                    alCSPPrint.add(index++, line);
                    for (int i1 = 0; i1 < alLinesOfBenty.size(); i1++) {
                        // The inner map for a benefit type is created on first use and stored in
                        // hashIndexOfCSP under the benefit type itself, next to the CSP keys.
                        HashMap subResult = (HashMap) hashIndexOfCSP.get(pBenty);
                        if (subResult == null)
                            subResult = new HashMap(10);
                        subResult.put(alLinesOfBenty.get(i1), new Integer(index));
                        hashIndexOfCSP.put(pBenty, subResult);
                        line = "      <tr><td>" + pPSglLine((Persistent) alLinesOfBenty.get(i1), oManager, onlyLocale) + "</td><td>";

                        alCSPPrint.add(index++, line);
                    }
                }
            }
            line = "    </table>";
            alCSPPrint.add(index++, line);
            line = "  </LI>";
            alCSPPrint.add(index++, line);
        }
        line = "</UL>";
        alCSPPrint.add(index++, line);
        return new PairHashMapPlusStringArray(hashIndexOfCSP, alCSPPrint);
    }

    /**
     * Writes a bulleted link list, one item per key of the map, each pointing to the anchor named
     * by its number followed by LINK; printCSPs writes the matching anchor before each setting.
     * Items appear in HashMap order.
     */
    private void printCSPIndex(QsamFileManagerPrint qsamFM, HashMap hashIndexOfCSP) {
        // print caption
        qsamFM.print(0, "<UL>");
        Iterator itc = hashIndexOfCSP.keySet().iterator();
        Persistent pe = null;
        String str = null;
        String lkx = null;
        while (itc.hasNext()) {
            qsamFM.print(0, "  <LI>");
            pe = (Persistent) itc.next();
            // The values are the Integer list positions put in by printCSPs.
            lkx = ((Integer) hashIndexOfCSP.get(pe)).intValue() + "LINK";
            str = CP.getText(6011, onlyLocale) + ": " + pPSglLine(pe, oManager, onlyLocale);
            qsamFM.print(0, "  <A href=\"#" + lkx + "\"><B>" + str + "</B></A><BR>");
            qsamFM.print(0, "  </LI>");
        }
        qsamFM.print(0, "</UL>");
        qsamFM.print(0, "<HR><BR>");
    }

    /**
     * Prints every company specific setting: a link index first, then per setting a heading with
     * its anchor and a full CSP tree holding that setting's values. The work runs in a runnable on
     * the Swing event thread, which also updates the ProgressMonitor; a cancel stops before the
     * next setting, and then the final print and showReady are skipped.
     */
    public void printCSPs() {
        final MaintArrayList cspMAL = new MaintArrayList(CompanySpecificSetting.companySpecificSettings(oManager));
        // The monitor runs from 0 to size - 1 while setProgress receives j + 1, so the last
        // setting reaches size.
        final ProgressMonitor pbar =
                new ProgressMonitor(Session.instance().getMainFrame(), CP.getText(6005) + " " + CP.getText(2294) + " "
                        + CP.getText(5362), CP.getText(5363), 0, cspMAL.size() - 1);
        pbar.setMillisToPopup(100);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // create header and footer
                DBPrintHeader header =
                        new DBPrintHeader(getActualDate(), CP.getText(6005, onlyLocale), onlyLocale, 1, "");

                QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);

                boolean canceled = false;
                Persistent pCSP = null;
                // synchronize group
                oManager.selectGroup(POC.CSPVAL);
                oManager.selectGroup(POC.CSP);
                oManager.selectGroup(POC.TARCSP);
                oManager.selectGroup(POC.TARCSPVAL);
                oManager.selectGroup(POC.CSPGROUP);

                // Each setting's list position is its anchor number: the third setting gets the
                // anchor 2LINK.
                HashMap hashIndexOfCSP = new HashMap(3);
                // Link auf Content-Zeilennummern merken
                for (int i = 0; i < cspMAL.size(); i++)
                    hashIndexOfCSP.put(cspMAL.get(i), new Integer(i));

                printCSPIndex(qsamFM, hashIndexOfCSP);

                // --- CSP verwalten/drucken
                String str = null;
                String lkx = null;
                canceled = pbar.isCanceled();

                for (int j = 0; j < cspMAL.size(); j++) {
                    if (canceled) {
                        break;
                    }
                    pbar.setProgress(j + 1);
                    pCSP = (Persistent) cspMAL.get(j);
                    pbar.setNote(CP.getText(2294) + " " + CP.getText(6011) + " " + pCSP.getName());
                    str = CP.getText(6011, onlyLocale) + ": " + pPSglLine(pCSP, oManager, onlyLocale);
                    lkx = ((Integer) hashIndexOfCSP.get(pCSP)).intValue() + "LINK";
                    qsamFM.print(0, "<A name=\"" + lkx + "\"><H2>" + str + "</H2></A>");

                    // Struktur fuer diese CSP aufbauen und die Werte einhaengen.
                    PairHashMapPlusStringArray pair = printCSPestablishTree();

                    // The tree is built anew for every setting because printCSPSet writes values
                    // into its lines with set; reusing one tree would carry values over from the
                    // previous setting.
                    printCSPSet(qsamFM, pCSP, pair);
                    canceled = pbar.isCanceled();
                }

                if (!canceled) {
                    qsamFM.print(1, "");
                    PrintAction.showReady(header.getFileName());
                }
            } // run
        });
    }

    /** Appends the values of one company specific setting to the lines of the CSP tree and prints them. */
    private void printCSPSet(QsamFileManagerPrint qsamFM, Persistent pCSP, PairHashMapPlusStringArray pair) {
        // lines of the CSP tree: CSPGroup - Name - value
        ArrayList alCSPPrint = pair.getStringArrayList();
        // singular csp and line number
        HashMap hashIndexOfCSP = pair.getLineToCSP();
        String str = null;

        // Values are reached from the setting through CSPSET_HAS_CSPVAL; for each, its
        // ValueDescription and its CompanySpecificParameter are read, the latter through the
        // reverse direction of CSP_HAS_CSPVAL.
        Iterator itCSPText = oManager.selectRelatedObjects(pCSP, PRC.CSPSET_HAS_CSPVAL, PartnerTo.singleton());
        // Zahl der zu schreibenden Zeile merken
        Integer line = null;

        CompanySpecificParameterValue cspvTmp = null;
        ValueDescription vdTmp = null;
        CompanySpecificParameter cspTmp = null;
        StringBuilder output = new StringBuilder("");
        for (int j1 = 0; j1 < 120; j1++)
            output.append(' ');
        String delimiterFull = output.toString();
        while (itCSPText.hasNext()) {
            cspvTmp = (CompanySpecificParameterValue) itCSPText.next();
            vdTmp = (ValueDescription) oManager.selectRelatedObject(cspvTmp, PRC.CSPVAL_HAS_VAL);
            cspTmp = (CompanySpecificParameter) oManager.selectRelatedObject(cspvTmp, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton());
            // A tariff value finds its row through its benefit type's inner map, a plain one
            // through the direct CSP entry; the open cell is then completed, so a row ending in td
            // gets a space, the converted value and the closing cell and row tags.
            if (cspvTmp.isInstanceOfGroup(POC.TARCSPVAL)) {
                Persistent peBTy = oManager.selectRelatedObject(cspvTmp, PRC.TARCSPVAL_HAS_BENTY);
                // the line numbers of the CSPs of this benefit type
                HashMap hmAlternatives = (HashMap) hashIndexOfCSP.get(peBTy);
                line = (Integer) hmAlternatives.get(cspTmp);

            } else {
                // a one-to-one relation between CSP and line number
                line = (Integer) hashIndexOfCSP.get(cspTmp);
            }
            str = (String) alCSPPrint.get(line.intValue());
            alCSPPrint.set(line.intValue(), str + " " + convertNicely(pPSglLine(vdTmp, oManager, onlyLocale)) + "</td></tr>");
        }
        // Every line of the tree is written, whether a value was filled in or not, followed by a
        // separator.
        for (int j = 0; j < alCSPPrint.size(); j++) {
            str = (String) alCSPPrint.get(j);
            qsamFM.print(0, str);
        }
        qsamFM.print(0, "<BR><HR><BR>");
    }

    /**
     * This method is called to create a printout of a whole DBDescription.
     * @param dbDesc the DBDescription to be printed.
     * @param baseName name of the print file
     */
    public void printDBDESCAll(final DBDescription dbDesc, final String baseName) {

        // Ids 2139 and 2128 are printed by the big database path, a folder tree with one file per
        // entry; no progress monitor is created for them.
        if ((dbDesc.getIdInt() == 2139) || (dbDesc.getIdInt() == 2128)) {
            printBigDBsAll(dbDesc);
            return;
        }
        final ProgressMonitor pbar =
                new ProgressMonitor(Session.instance().getMainFrame(), CP.getText(15050) + " (" + dbDesc.getName() + ") "
                        + CP.getText(2294) + " " + CP.getText(5362), CP.getText(5363), 0, 0);
        pbar.setMillisToPopup(100);
        // The entries are collected before the thread starts so the monitor's maximum is known;
        // the thread walks this list while the index above is written from fresh iterators.
        final MaintArrayList database = new MaintArrayList(oManager.selectGroup(dbDesc));
        pbar.setMaximum(database.size() - 1);
        new Thread() {
            @Override
            public void run() {
                DBPrintHeader header =
                        new DBPrintHeader(getActualDate(), baseName, onlyLocale, 2, pPSglLine(dbDesc,
                                oManager, onlyLocale));
                QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);
                // create description of the data base, relevant for walking through the data base
                DBDescModel descModel = new DBDescModel(oManager, dbDesc, onlyLocale);
                // print index
                int dbSize = oManager.selectGroupCount(dbDesc, true);
                if (descModel.getHashDispAttrTypesNo().size() == 0)
                    printDBDESCIndexForIterator(oManager.selectGroup(dbDesc), qsamFM, dbSize);
                else
                    printDBDESCTableForIterator(oManager.selectGroup(dbDesc), qsamFM, descModel);

                //--- determine whether key attribute is supported
                boolean withKeyAttr = true;
                // Without a related key attribute type the sub entry tables are built without the
                // key column.
                if (oManager.selectRelatedObject(dbDesc, PRC.DBDESC_CANHAVE_DBKEYATTRTY) == null)
                    withKeyAttr = false;

                //--- collect the sub locales
                int ixLoc = 0;
                int npagelen = LanguageManager.getSubLocaleCount();
                Iterator old = LanguageManager.getSubLocales();
                // Sub locales fill locarr in LanguageManager order and become the extra name
                // columns of the sub entry tables, after onlyLocale.
                Locale[] locarr = new Locale[npagelen];
                while (old.hasNext()) {
                    locarr[ixLoc++] = ((Locale) old.next());
                }
                boolean canceled = false;
                // The cancel flag is read after each entry, so at most one more entry is written
                // after the user cancels.
                for (int i = 0; i < database.size() && !canceled; i++) {
                    pbar.setProgress(i + 1);
                    DBEntry an = (DBEntry) database.get(i);
                    pbar.setNote(CP.getText(2294) + " " + CP.getText(2410) + " " + an.getName());
                    // Only entries without super entry produce output; sub entries appear as rows
                    // in their top entry's table.
                    printDBDESCOneDBSuperEntry(an, descModel, true, qsamFM, withKeyAttr, locarr);
                    canceled = pbar.isCanceled();
                }
                qsamFM.print(1, "");
                if (!canceled) {
                    qsamFM.print(1, "");
                    PrintAction.showReady(header.getFileName());
                }
            }
        }.start();
    }

    /**
     * Splits the sorted index across three columns of (dbSize + 2) / 3 rows each. For example, 10
     * entries give npagelen = 4, with breaks inserted at positions 8 and then 4; a single entry
     * gives npagelen = 1, and its second break goes at the end of the list.
     */
    private void printDBDESCIndexForIterator(Iterator it, QsamFileManagerPrint qsamFM, int dbSize) {
        // number of lines per column, the index is split into three columns
        int npagelen = ((dbSize + 2) / 3);

        Iterator it1 = null;
        Iterator it2 = null;

        DBEntry pdbe = null;

        // print caption
        qsamFM.print(0, "<table border=\"2\" width=\"100%\"> <col width=\"33%\"> <col width=\"33%\"> <col width=\"33%\">");
        // ------ start first line
        ArrayList strArr = new ArrayList();
        qsamFM.print(0, "<tr><td>");
        String str = null;
        String oth = null;
        DBEntry pPar = null;
        while (it.hasNext()) {
            pdbe = (DBEntry) it.next();
            oth = pPSglLine(pdbe, oManager, onlyLocale);
            str = oth;
            // --- link to the top super entry, if there is one
            pPar = pdbe.getTopSuperEntry(oManager);
            if (pPar != null) {
                str = pPSglLine(pPar, oManager, onlyLocale);
            }
            // The leading HTML comment repeats the entry text, so the sort below orders the links
            // by entry text, not by link target.
            strArr.add(new String("<!--" + oth + "--> <A href=\"#" + str + "\"><small>" + oth + "</small></A><BR>"));
        }
        Collections.sort(strArr);
        // --- column breaks for the three table columns
        strArr.add(Math.min(2 * npagelen, strArr.size()), "</td><td>");
        // The later break is inserted first so that inserting the earlier one does not shift its
        // position.
        strArr.add(npagelen, "</td><td>");
        for (int ia = 0; ia < strArr.size(); ia++) {
            qsamFM.print(0, (String) strArr.get(ia));
        }
        qsamFM.print(0, "</td>" + "</tr>");
        qsamFM.print(0, "</table>");
        qsamFM.print(0, "<hr>");
    }

    /**
     * Print the specified DBEntry including data base name and change date.
     * @param pDBEntry The data base entry to print
     * @param printFile name of the print file
     * @return the name of the file used
     */
    public String printDBDESCOne(DBEntry pDBEntry, String printFile) {

        // A level 4 header with the database's printed name; the descModel is built from the
        // entry's own group, cast to DBDescription.
        DBPrintHeader header =
                new DBPrintHeader(getActualDate(), printFile, onlyLocale, 4, pPSglLine(pDBEntry.getDBDescription(),
                        oManager, onlyLocale));
        QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);
        printDBDESCOneDBEntry(pDBEntry, new DBDescModel(oManager, (DBDescription) pDBEntry.getGroup(), onlyLocale), true, qsamFM);
        qsamFM.print(1, "");
        return qsamFM.getUsedFileName();
    }

    /** print a single database entry */
    private void printDBDESCOneDBEntry(DBEntry pDBEntry, DBDescModel descModel, boolean topLevel, QsamFileManagerPrint qsamFM) {
        // Relationen
        ArrayList alRules = printDBDESCSelectRelations(pDBEntry, descModel);
        // POS module
        ArrayList alPOSMod = printDBDESCSelectPOSModule(pDBEntry);
        // Zeile fuer ID + selectedDatum + selectedTatsache lesen
        ArrayList alName = printDBDESCSelectNames(pDBEntry, true);
        // standard assessment rules
        ArrayList alStAR = printDBDESCSelectSTDAssessmentRules(pDBEntry, descModel, topLevel);
        // Attribute
        ArrayList alAttr = new ArrayList();
        ArrayList alTrff = new ArrayList();
        // Must run before the name lines are printed: it inserts key attribute lines into alName
        // at position 3 and appends a closing rule.
        printDBDESCSelectAttributes(pDBEntry, alAttr, alTrff, alName, descModel);

        // -- print actual doc.row
        for (int l1 = 0; l1 < alName.size(); l1++)
            qsamFM.print(0, (String) alName.get(l1));
        for (int l1 = 0; l1 < alAttr.size(); l1++)
            qsamFM.print(0, (String) alAttr.get(l1));
        for (int l1 = 0; l1 < alTrff.size(); l1++)
            qsamFM.print(0, (String) alTrff.get(l1));
        for (int l1 = 0; l1 < alRules.size(); l1++)
            qsamFM.print(0, (String) alRules.get(l1));
        for (int l1 = 0; l1 < alPOSMod.size(); l1++)
            qsamFM.print(0, (String) alPOSMod.get(l1));
        for (int l1 = 0; l1 < alStAR.size(); l1++)
            qsamFM.print(0, (String) alStAR.get(l1));
        qsamFM.print(0, "<hr>");
    }

    /**
     * Prints a top entry with all sections and then the table of its sub entries; an entry with a
     * super entry returns at once. When the database has no displayable attributes, showAttr is
     * false, which makes the anchor the printed name that the index links of
     * printDBDESCIndexForIterator point to.
     */
    private void printDBDESCOneDBSuperEntry(DBEntry pDBEntry, DBDescModel descModel, boolean topLevel, QsamFileManagerPrint qsamFM,
            boolean withKeyAttr, Locale[] otherLocales) {
        // --- only really print top entries
        if (pDBEntry.hasSuperEntry(oManager))
            return;

        boolean showAttr = true;
        // data base does only support keys - not displayable attributes
        if (descModel.getHashDispAttrTypesNo().size() == 0) {
            showAttr = false;
        }

        // Relations
        ArrayList alRules = printDBDESCSelectRelations(pDBEntry, descModel);
        ArrayList alPOSMod = printDBDESCSelectPOSModule(pDBEntry);
        ArrayList alName = printDBDESCSelectNames(pDBEntry, showAttr);
        ArrayList alStAR = printDBDESCSelectSTDAssessmentRules(pDBEntry, descModel, topLevel);
        ArrayList alAttr = new ArrayList();
        ArrayList alTrff = new ArrayList();
        ArrayList alSubs = null;
        if (withKeyAttr)
            alSubs = printDBDESCSelectSubEntriesWithKeyAttribute(pDBEntry, otherLocales);
        else
            alSubs = printDBDESCSelectSubEntriesWithoutKeyAttribute(pDBEntry, otherLocales);
        // Called after the other sections are gathered but before printing, since it adds key
        // lines to alName, which is printed first.
        printDBDESCSelectAttributes(pDBEntry, alAttr, alTrff, alName, descModel);
        // -- print actual doc.row
        for (int l1 = 0; l1 < alName.size(); l1++)
            qsamFM.print(0, (String) alName.get(l1));
        for (int l1 = 0; l1 < alAttr.size(); l1++)
            qsamFM.print(0, (String) alAttr.get(l1));
        for (int l1 = 0; l1 < alTrff.size(); l1++)
            qsamFM.print(0, (String) alTrff.get(l1));
        for (int l1 = 0; l1 < alRules.size(); l1++)
            qsamFM.print(0, (String) alRules.get(l1));
        for (int l1 = 0; l1 < alPOSMod.size(); l1++)
            qsamFM.print(0, (String) alPOSMod.get(l1));
        for (int l1 = 0; l1 < alStAR.size(); l1++)
            qsamFM.print(0, (String) alStAR.get(l1));

        for (int l1 = 0; l1 < alSubs.size(); l1++)
            qsamFM.print(0, (String) alSubs.get(l1));
        qsamFM.print(0, "<hr>");
    }

    /* Print one table line with the ID and the values of the displayable attributes of the data base entry. */
    private String printDBDESCOneTableLine(DBEntry pDBEntry, DBDescModel descModel, String[] arStr) {
        // The ID cell links to the anchor printDBDESCSelectNames writes from the entry's id when
        // attributes are shown, which is the case whenever this table is printed.
        String str = "<td><A href=\"#" + pDBEntry.getIdInt() + "\">" + pDBEntry.getIdInt() + "</A></td>";
        StringBuilder strBuff = new StringBuilder(str);
        Iterator it1 = null;
        Iterator it2 = null;
        int hmp1 = 0;

        HashMap hashDispAttrTypesNo = descModel.getHashDispAttrTypesNo();

        //--- only displayable attributes are printed, each in its column
        it1 = oManager.selectRelatedObjects(pDBEntry, PRC.DBENTRY_CANHAVE_DBATTR);
        while (it1.hasNext()) {
            // get DB attribute
            DBAttribute pDBAttribute = (DBAttribute) it1.next();
            DBAttributeType pDBAT = (DBAttributeType) oManager.selectRelatedObject(pDBAttribute, PRC.DBATTR_HAS_DBATTRTY);
            if (hashDispAttrTypesNo.containsKey(pDBAT) == false) {
                // --- not a displayable type
                continue;
            }
            // hashDispAttrTypesNo gives the column of each displayable type; a second attribute of
            // the same type on one entry overwrites the cell.
            Integer atInt = (Integer) hashDispAttrTypesNo.get(pDBAT);
            hmp1 = atInt.intValue();
            ValueDescription tmpval = (ValueDescription) oManager.selectRelatedObject(pDBAttribute, PRC.DBATTR_HAS_VALDESC);
            if (tmpval == null) {
                // has no value, add an empty cell
                arStr[hmp1] = "<td></td>";
                continue;
            }

            if (tmpval.isInstanceOfGroup(POC.SGVAL)) {
                // right-align all numbers
                arStr[hmp1] = "<td align=\"right\">" + convertNicely(pPSglLine(tmpval, oManager, onlyLocale)) + "</td>";
            } else {
                arStr[hmp1] = "<td>" + convertNicely(pPSglLine(tmpval, oManager, onlyLocale)) + "</td>";
            }
        }

        // --- add strings in array to strBuff
        for (String cur : arStr) {
            // Slots never filled stay null and become empty cells, so the row has one cell per
            // slot of arStr: with three columns and values for columns 0 and 2 the row ends with a
            // value cell, an empty cell and a value cell.
            if (cur == null)
                strBuff.append("<td></td>");
            else
                strBuff.append(cur);
        }
        return strBuff.toString();
    }

    /**
     * Same grouping of plain and tariff attributes as printBigDBsSelectAttributes, but the two key
     * attributes are not skipped: their values go into alName at position 3, right after the
     * heading, stamp and ID lines that printDBDESCSelectNames always adds. If both keys occur, the
     * one met later ends up first. alName also gets a closing rule at the end, even when both
     * attribute lists are cleared.
     */
    private void printDBDESCSelectAttributes(DBEntry dbEntry, ArrayList printLinesAttr, ArrayList printLinesTrff, ArrayList alName,
            DBDescModel descModel) {
        printLinesAttr.add(new String("<B>" + CP.getText(6018, onlyLocale) + "</B>"));
        printLinesAttr.add("<table border=\"2\" width=\"100%\"> <col width=\"35%\"> <col width=\"65%\">");
        printLinesTrff.add("<B>" + CP.getText(6019, onlyLocale) + "</B>");
        printLinesTrff.add("<table border=\"2\" width=\"100%\"> <col width=\"35%\"> <col width=\"65%\">");

        // ---- tariff lines per benefit type
        HashMap hashTFBenNo = new HashMap(5);
        Iterator it1 = null;
        Iterator it2 = null;
        boolean etwasAttr = false;
        boolean etwasTrff = false;
        CaseAttributeType pCAT = null;

        it1 = oManager.selectRelatedObjects(dbEntry, PRC.DBENTRY_CANHAVE_DBATTR);
        while (it1.hasNext()) {
            DBAttribute dbAttr = (DBAttribute) it1.next();
            ValueDescription vd = (ValueDescription) oManager.selectRelatedObject(dbAttr, PRC.DBATTR_HAS_VALDESC);
            if (vd == null)
                continue;

            DBAttributeType dbAttrType = (DBAttributeType) oManager.selectRelatedObject(dbAttr, PRC.DBATTR_HAS_DBATTRTY);
            // Key attributes are identified by comparing the attribute type object with the two
            // key types held in descModel.
            if (dbAttrType == descModel.getGcreKey()) {
                String stmp = pPSglLine(vd, oManager, onlyLocale);
                alName.add(3, CP.getText(6021, onlyLocale) + " " + stmp + "<BR>");
                continue;
            }
            if (dbAttrType == descModel.getCustKey()) {
                String stmp = pPSglLine(vd, oManager, onlyLocale);
                alName.add(3, CP.getText(6022, onlyLocale) + " " + stmp + "<BR>");
                continue;
            }

            // Mal schauen, ob es ein TARDBATTR ist...
            if (dbAttr.isInstanceOfGroup(POC.TARDBATTR)) {
                // Tarifzeile herstellen
                etwasTrff = true;
                BenefitType btyObj = (BenefitType) oManager.selectRelatedObject(dbAttr, PRC.TARDBATTR_HAS_BENTY);
                // aktuelles Benefit type pruefen, ob dafuer schon Tariffelder existieren
                ArrayList alBenNo = (ArrayList) hashTFBenNo.get(btyObj);
                if (alBenNo == null) {
                    // Array anlegen und Ueberschrift einsetzen.
                    alBenNo = new ArrayList();
                    alBenNo.add(0, new String("<tr><td><B>" + descModel.getHashBenTypes().get(btyObj) + "</B></td></tr>"));
                    hashTFBenNo.put(btyObj, alBenNo);
                }

                // name and value
                String stmp = descModel.getHashTariffAttrTypes().get(dbAttrType);
                String oneLine =
                        "<tr><td>" + descModel.getHashTariffAttrTypes().get(dbAttrType) + "</td>" + "<td>"
                                + convertNicely(pPSglLine(vd, oManager, onlyLocale)) + "</td></tr>";
                alBenNo.add(oneLine);
            } else { // Attribut vom Typ NonTarif
                etwasAttr = true;
                String oneLine =
                        "<tr><td>" + descModel.getHashAttrTypes().get(dbAttrType) + "</td>" + "<td>"
                                + convertNicely(pPSglLine(vd, oManager, onlyLocale)) + "</td></tr>";

                printLinesAttr.add(oneLine);
            }
        }

        printLinesAttr.add("</table>");
        printLinesAttr.add("<hr>");

        // With no plain attribute the caption and table head are dropped as well, so nothing of
        // this section is printed.
        if (!etwasAttr)
            printLinesAttr.clear();

        if (!etwasTrff)
            printLinesTrff.clear();
        else {
            // -- append all to the existing lines, grouped by benefit type
            Iterator it4All = hashTFBenNo.keySet().iterator();
            while (it4All.hasNext()) {
                BenefitType bty = (BenefitType) it4All.next();
                ArrayList alBenNo = (ArrayList) hashTFBenNo.get(bty);
                if (alBenNo != null)
                    for (int iBY = 0; iBY < alBenNo.size(); iBY++)
                        printLinesTrff.add(alBenNo.get(iBY));
            }
            printLinesTrff.add("</table>");
            printLinesTrff.add("<hr>");
        }
        alName.add("<hr>");
    }

    /**
     * Returns the name block of an entry: a red H3 heading inside an anchor, the stamp with
     * author, the ID line and, if getNamesNotDB yields anything, a table of locale and value
     * pairs. A null or blank printed name gives a plain H3 with CP text 6051 and no anchor.
     */
    private ArrayList printDBDESCSelectNames(DBEntry pDBEntry, boolean showAttr) {
        ArrayList printLines = new ArrayList();
        String dbDescName = pPSglLine(pDBEntry, oManager, onlyLocale);
        String anchor = dbDescName;
        // With attributes shown the anchor is the id string, which the ID links of the attribute
        // table aim at; otherwise the printed name, which the three-column index links aim at.
        if (showAttr)
            anchor = pDBEntry.getIdString();

        if ((dbDescName == null) || (dbDescName.trim().length() == 0))
            printLines.add(new String("<H3>" + CP.getText(6051, onlyLocale) + "</H3>"));
        else
            printLines.add(new String("<A name=\"" + anchor + "\"><H3><font color=red>" + dbDescName + "</H3></A>"));
        String stamp = pDBEntry.getDate();
        printLines.add(new String("<H4>" + CP.getText(6014, onlyLocale) + " " + getDate(stamp) + " "
                + CP.getText(6015, onlyLocale) + " " + getTime(stamp) + " " + CP.getText(6016, onlyLocale) + " "
                + pDBEntry.getAuthor() + "</H4>"));
        printLines.add(new String(CP.getText(6017, onlyLocale) + " " + pDBEntry.getIdInt() + "<BR>"));

        Iterator it1 = pDBEntry.getNamesNotDB();
        Iterator it2 = null;
        if (it1.hasNext()) {
            printLines.add("<H4>" + CP.getText(6023, onlyLocale) + "</H4>");
            printLines.add("<table border=\"2\" width=\"100%\"> <col width=\"25%\"> <col width=\"75%\">");
            while (it1.hasNext()) {
                LocaleValueTuple lvt = (LocaleValueTuple) it1.next();
                String oneLine = "<tr><td>" + lvt.getLocaleValueAsString() + "</td>" + "<td>" + lvt.getValue() + "</td></tr>";
                printLines.add(oneLine);
            }
            printLines.add("</table>");

        }
        return printLines;
    }

    /**
     * Builds the screen tree at the top of the screen print: per source type a heading and a list
     * that follows the chain of next screens from its top screen. Items come from
     * printGUIHTMLScreen and link to the UI anchors written next to the screen images.
     */
    private String printGUICreateTree(ArrayList srseTy) {
        String html = "";
        for (int i = 0; i < srseTy.size(); i++) {
            SourceType sty = (SourceType) srseTy.get(i);
            html += "<HR><H2>" + sty.getNameOrId() + "</H2>";
            html += "<UL>";
            UIScreenDescription firstScreen = sty.getUITopScreenDescription(oManager);
            if (firstScreen != null) {
                // The chain ends when getNextScreen returns null; a source type without top screen
                // gets an empty list.
                while (firstScreen != null) {
                    html += "<li>";
                    html += printGUIHTMLScreen(firstScreen);
                    html += "</li>";
                    firstScreen = firstScreen.getNextScreen(oManager);
                }
            }
            html += "</UL>";
        }
        return html;
    }

    /**
     * Returns a link to the screen's UI anchor, labelled with its name and the case object type of
     * its source object description, followed by nested lists for the detail screen chains of its
     * relation elements. It calls itself for every detail screen, so the depth follows the nesting
     * of detail screens. The screen is expected to have a source object description and a group.
     */
    private String printGUIHTMLScreen(UIScreenDescription firstScreen) {
        String html = "";
        html += "<A HREF=\"#UI" + firstScreen.getIdInt() + "\">" + firstScreen.getNameOrId() + " ["
                + firstScreen.getSourceObjectDescription(oManager).getCaseObjectType(oManager).getName() + "]" + "</A>";

        UIGroupDescription gd = firstScreen.getUIGroupDescription(oManager);
        SimpleList guiQuestRels = gd.getAllQuestionsAndRelations(oManager);
        for (int y = 0; y < guiQuestRels.size(); y++) {
            UIElementDescription ed = (UIElementDescription) guiQuestRels.get(y);
            // Only relation elements with a detail screen add a nested list; other elements add
            // nothing here.
            if (ed instanceof UIRelationDescription) {
                UIScreenDescription uisd = ((UIRelationDescription) ed).getDetailsScreen(oManager);
                if (uisd != null) {
                    html += "<UL>";
                    while (uisd != null) {
                        html += "<li>";
                        html += printGUIHTMLScreen(uisd);
                        html += "</li>";
                        uisd = uisd.getNextScreen(oManager);
                    }
                    html += "</UL>";
                }
            }
        }

        return html;
    }

    /**
     * One bold line with the related POSModule and a rule, or an empty list when the entry has
     * none.
     */
    private ArrayList printDBDESCSelectPOSModule(DBEntry pDBEntry) {
        ArrayList printLines = new ArrayList();
        String prefix = new String("<B>" + CP.getText(6024, onlyLocale) + " </B>");
        POSModule pp = (POSModule) oManager.selectRelatedObject(pDBEntry, PRC.DBENTRY_HAS_POSMODULE);
        if (pp != null) {
            printLines.add(prefix + pPSglLine(pp, oManager, onlyLocale));
            printLines.add("<hr>");
            return printLines;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Lists the relations starting at the entry, one row per relation with the relation type's
     * name from descModel and the target entry's printed line.
     */
    private ArrayList printDBDESCSelectRelations(DBEntry pDBEntry, DBDescModel descModel) {
        ArrayList printLines = new ArrayList();
        Iterator it1 = null;
        DBRelation pDBRel = null;
        DBRelationType pDBRT = null;
        DBEntry pDBE = null;

        printLines.add(new String("<B>" + CP.getText(6013, onlyLocale) + "</B>"));
        printLines.add("<table border=\"2\" width=\"100%\"> <col width=\"35%\"> <col width=\"65%\">");
        // --- get only relations starting at the actual DBEntry
        it1 = oManager.selectRelatedObjects(pDBEntry, PRC.DBENTRY_LINKFROM_DBREL);
        // Without any such relation an empty list is returned, dropping the caption and table head
        // already added.
        if (!it1.hasNext())
            return new ArrayList();
        while (it1.hasNext()) {
            pDBRel = (DBRelation) it1.next();
            pDBRT = (DBRelationType) oManager.selectRelatedObject(pDBRel, PRC.DBREL_HAS_DBRELTY);
            pDBE = (DBEntry) oManager.selectRelatedObject(pDBRel, PRC.DBREL_LINKTO_DBENTRY);
            String oneLine = "<tr><td>" + descModel.getHashRelationTypes().get(pDBRT) + "</td>" + "<td>"
                    + pPSglLine(pDBE, oManager, onlyLocale) + "</td></tr>";
            printLines.add(oneLine);
        }

        printLines.add("</table>");
        printLines.add("<hr>");
        return printLines;
    }

    /**
     * Private helper method for printing all StandardAssessmentRules of a DBEntry. To achieve that, the method prints all EventAssessment
     * pairs of each StandardAssessmentRule per risk type.
     * @param pDBEntry DBEntry whose StandardAssessmentRules are printed
     * @param descModel description of the data base
     * @param topLevel if true the assessments are printed on multiple lines, otherwise on one line
     */
    private ArrayList printDBDESCSelectSTDAssessmentRules(DBEntry pDBEntry, DBDescModel descModel, boolean topLevel) {
        ArrayList printLines = new ArrayList();
        Iterator it1 = null;
        Iterator it2 = null;
        RuleBasedAssessment aRBA = null;
        RiskType rt = null;
        pDBEntry.getDBDescription();
        // descModel maps each risk type to its RuleBasedAssessment; the second iterator over the
        // same keys only finds out whether there are at least two, in which case each risk type
        // gets its own bold heading and nested list.
        Iterator itRiskTy = descModel.getHashRiskTypes().keySet().iterator();
        Iterator itRiskTy1 = descModel.getHashRiskTypes().keySet().iterator();
        boolean itRiskTyIsAtLeastDouble = false;
        //find out if there are at least two risk types:
        if (itRiskTy1.hasNext()) {
            itRiskTy1.next();
            if (itRiskTy1.hasNext())
                itRiskTyIsAtLeastDouble = true;
        }
        printLines.add(new String("<B>" + CP.getText(6020, onlyLocale) + "</B>"));

        // Without risk types the caption is discarded and an empty list is returned.
        if (itRiskTy.hasNext())
            printLines.add("<ul>");
        else {
            return new ArrayList();
        }
        //The assessment of every single risktype is printed separately

        while (itRiskTy.hasNext()) {
            rt = (RiskType) itRiskTy.next();
            if (itRiskTyIsAtLeastDouble) {
                printLines.add("<B>" + pPSglLine(rt, oManager, onlyLocale) + "</B>");
                printLines.add("<ul>");
            }

            // Get the RuleBasedAssessment Object of the risktype
            aRBA = (RuleBasedAssessment) descModel.getHashRiskTypes().get(rt);

            //Get topmost DBE
            DBEntry pDBx = pDBEntry.getTopSuperEntry(oManager);
            //If there is no top entry, pDBx points to the entry itself
            if (pDBx == null)
                pDBx = pDBEntry;
            // Rules are always read for the top super entry, or the entry itself when it has none,
            // so sub entries show their top entry's rules. With a template entry the template's
            // own rules come first, followed by those the assessment gives for pDBx.
            DBEntry template = pDBx.getTemplateEntry(oManager);
            //Get the set of the standard rules
            if (template == null)
                it1 = aRBA.getStdAssessmentRules(pDBx, oManager);
            else
                it1 =
                        concatenateIts(oManager.selectRelatedObjects(template, PRC.DBENTRY_HAS_STDASSESSRULE), aRBA.getStdAssessmentRules(
                                pDBx, oManager));

            StandardAssessmentRule pSAR = null;
            while (it1.hasNext()) {
                pSAR = (StandardAssessmentRule) it1.next();
                printLines.add("<li><B>" + pSAR.getNameOrId(onlyLocale) + "</B>");
                printLines.add("<table border=\"2\" width=\"100%\"> <col width=\"35%\"> <col width=\"65%\">");
                it2 = oManager.selectRelatedObjects(pSAR, PRC.STDASSESSRULE_HAS_EVENTASSESS);
                while (it2.hasNext()) {
                    EventAssessment pEA = (EventAssessment) it2.next();
                    EventType pET = (EventType) oManager.selectRelatedObject(pEA, PRC.EVENTASSESS_HAS_EVENTTY);
                    // For an entry with a template, rt is replaced by the risk type of the
                    // assessment method that holds this rule, found through two reverse relations;
                    // if no method is found the current rt is kept.
                    if (template != null) { // If the entry is not inherited there's no need to regard
                        // risk type wise assessments
                        StandardAssessmentMethod sam =
                                (StandardAssessmentMethod) oManager.selectRelatedObject(pSAR, PRC.RULEBASEDMD_HASDBENTRY_STDASSESSRULE,
                                        PartnerFrom.singleton());
                        if (sam != null)
                            rt = (RiskType) oManager.selectRelatedObject(sam, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
                    }
                    // These static settings are set anew for every event assessment, just before
                    // it is pretty printed.
                    PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(rt);
                    PrettyPrintConfiguration.setEventTypeForAtomicEventAssessment(pET);
                    PrettyPrintConfiguration.setEntryForAtomicEventAssessment(pDBEntry);
                    // In multi-line form the lines are joined with BR, the last four characters,
                    // the final BR, are removed and the result is wrapped in pre: lines a and b
                    // give a, BR, b. Otherwise the single-line form goes into the cell.
                    if (topLevel) { // multi line printing
                        StringBuilder strBuff = new StringBuilder("");
                        Iterator eventAssessmentExpl =
                                PrettyPrintHelper.prettyPrintMultiLineIterator(pEA, oManager, onlyLocale, 5);

                        while (eventAssessmentExpl.hasNext()) {
                            strBuff = strBuff.append(((String) eventAssessmentExpl.next()) + "<BR>");
                        }
                        //The last <br> must be removed
                        strBuff.replace(strBuff.length() - 4, strBuff.length(), "");
                        printLines.add("<tr><td>" + pPSglLine(pET, oManager, onlyLocale) + "</td><td><pre>"
                                + convertNicely(strBuff.toString()) + "</pre></td></tr>");
                    } else { // One line printing
                        String eventAssessmentExpl = PrettyPrintHelper.prettyPrintSingleLine(pEA, oManager, onlyLocale);
                        printLines.add("<tr><td>" + pPSglLine(pET, oManager, onlyLocale) + "</td><td>" + convertNicely(eventAssessmentExpl)
                                + "</td></tr>");
                    }
                }
                printLines.add("</table></li><BR>");
            }
            if (itRiskTyIsAtLeastDouble)
                printLines.add("</ul>");
        }

        printLines.add("</ul>");
        printLines.add("<hr>");
        return printLines;
    }

    /**
     * Builds the sub entry table of an entry: one row per sub entry with key value, id and the
     * name in onlyLocale and in each other locale. Rows are sorted as strings, which orders them
     * by key value since each row starts with it. Each column is 100 / (locales + 3) percent wide:
     * two other locales give five columns of 20%. With no sub entries the list stays empty.
     */
    private ArrayList printDBDESCSelectSubEntriesWithKeyAttribute(DBEntry pDBEntry, Locale[] otherLocales) {
        ArrayList printLines = new ArrayList();
        Iterator it1 = null;
        DBEntry pDBEntrySub = null;
        int id = -1;
        String keyVal = null;
        boolean etwasEinge = false;

        it1 = pDBEntry.getAllSubEntries(oManager);
        while (it1.hasNext()) {
            etwasEinge = true;
            pDBEntrySub = (DBEntry) it1.next();
            id = pDBEntrySub.getIdInt();
            DBAttribute pDBAttrKey = pDBEntrySub.getDBKeyAttribute(oManager);
            // Each sub entry is expected to have a key attribute with a value description; the key
            // is printed with toString, not with the pretty printer.
            keyVal = pDBAttrKey.getValueDescription(oManager).toString();
            // print line with DB value
            String oneLine = "<tr><td>" + keyVal + "</td>" + "<td>" + id + "</td>" + "<td>" + pPSglLine(pDBEntrySub, oManager, onlyLocale);
            for (Locale other : otherLocales) {
                oneLine += "</td><td>" + pPSglLine(pDBEntrySub, oManager, other);
            }
            oneLine += "</td></tr>";
            printLines.add(oneLine);
        }
        // Sorting happens before the caption, table and header lines are inserted at the front, so
        // those stay out of the sort.
        Collections.sort(printLines);
        if (etwasEinge) {
            // insert caption
            printLines.add(0, "<H4>" + CP.getText(6001, onlyLocale) + "</H4>");
            // complete number of columns...
            int numColumn = otherLocales.length + 3;
            // ... and columns width for use in table printing
            int columnWidth = 100 / numColumn;

            // One col tag per column, all of the same integer width.
            String htmlHelper = "<table border=\"2\" width=\"100%\">";
            for (int j2 = 0; j2 < numColumn; j2++)
                htmlHelper = htmlHelper + " <col width=\"" + columnWidth + "%\"> ";
            printLines.add(0, htmlHelper);
            htmlHelper =
                    "<tr><th>" + CP.getText(6021, onlyLocale) + "</th><th>" + CP.getText(6017, onlyLocale)
                            + "</th><th>" + onlyLocale.toString();

            for (Locale other : otherLocales) {
                htmlHelper += "</th><th>" + other.toString();
            }
            printLines.add(1, htmlHelper + "</th></tr>");
            printLines.add("</table>");
        }
        return printLines;
    }

    /**
     * Same table without the key column: rows start with the id and are sorted as strings, so id
     * 10 sorts before id 9. Two other locales give four columns of 25%.
     */
    private ArrayList printDBDESCSelectSubEntriesWithoutKeyAttribute(DBEntry pDBEntry, Locale[] otherLocales) {
        ArrayList printLines = new ArrayList();
        Iterator it1 = null;
        DBEntry pDBEntrySub = null;
        int id = -1;
        boolean etwasEinge = false;

        it1 = pDBEntry.getAllSubEntries(oManager);
        while (it1.hasNext()) {
            etwasEinge = true;
            pDBEntrySub = (DBEntry) it1.next();
            id = pDBEntrySub.getIdInt();
            // print table line with DB value
            String oneLine = "<tr><td>" + id + "</td>" + "<td>" + pPSglLine(pDBEntrySub, oManager, onlyLocale);
            for (Locale other : otherLocales) {
                oneLine += "</td><td>" + pPSglLine(pDBEntrySub, oManager, other);
            }
            oneLine += "</td></tr>";
            printLines.add(oneLine);
        }
        // As above, only the data rows are sorted; caption, table and header lines are inserted
        // afterwards.
        Collections.sort(printLines);
        if (etwasEinge) {
            // complete number of columns...
            int numColumn = otherLocales.length + 2;
            // ... and columns width for use in table printing
            int columnWidth = 100 / numColumn;

            String htmlHelper = "<table border=\"2\" width=\"100%\">";
            for (int j2 = 0; j2 < numColumn; j2++)
                htmlHelper = htmlHelper + " <col width=\"" + columnWidth + "%\"> ";
            printLines.add(0, htmlHelper);
            // insert caption
            printLines.add(0, "<H4>" + CP.getText(6001, onlyLocale) + "</H4>");
            htmlHelper = "<tr><th>" + CP.getText(6017, onlyLocale) + "</th><th>" + onlyLocale.toString();

            for (Locale other : otherLocales) {
                htmlHelper += "</th><th>" + other.toString();
            }

            printLines.add(1, htmlHelper + "</th></tr>");
            printLines.add("</table>");
        }
        return printLines;
    }

    /** print entries of an iterator as a table of the values of the displayable attributes */
    private void printDBDESCTableForIterator(Iterator it, QsamFileManagerPrint qsamFM, DBDescModel descModel) {
        // Writes one table for all entries: an ID header and one header per column number from 0
        // to attLines - 1, then one row per entry from printDBDESCOneTableLine with a fresh array
        // of attLines slots.
        DBEntry pdbe = null;
        String str = null;

        // --- print caption - list of all data base entries
        qsamFM.print(0, "<table border=\"1\" width=\"100%\">");
        qsamFM.print(0, "<tr><th>ID</th>");

        // one column per displayable attribute
        HashMap attrNames = descModel.getHashNoDispAttrTypes();
        int attLines = attrNames.size();
        DBAttributeType pDBAT = null;
        String name = null;
        for (int ia = 0; ia < attLines; ia++) {
            // Column headers are looked up by Integer column number; a type without an attribute
            // name gets the name of the customer or the other key type when it is one of them.
            pDBAT = (DBAttributeType) attrNames.get(new Integer(ia));
            name = descModel.getHashAttrTypes().get(pDBAT);
            // is it one of the key attributes?
            if (name == null) {
                if (pDBAT == descModel.getCustKey())
                    name = descModel.getCustKeyName();
                else if (pDBAT == descModel.getGcreKey())
                    name = descModel.getGcreKeyName();
            }
            qsamFM.print(0, "<th>" + name + "</th>");
        }
        qsamFM.print(0, "</tr>");

        // work on list of all entries
        while (it.hasNext()) {
            pdbe = (DBEntry) it.next();
            str =
                    "<tr>"
                            + printDBDESCOneTableLine(pdbe, descModel, new String[attLines])
                            + "</tr>";
            qsamFM.print(0, str);
        }
        qsamFM.print(0, "</table>");
        qsamFM.print(0, "<hr>");

    }

    /**
     * Prints UIGroupDescription and all of its elements to file.
     * @param gd UIGroupDescription to be printed
     * @param qsamFM QsamFileManagerPrint as the printing tool
     */
    private void printGUI(UIGroupDescription gd, QsamFileManagerPrint qsamFM) {
        // Writes a table with one row per element. The header has the parent and name columns, 21
        // numbered micro attribute columns and a detail column; the group itself is the first row,
        // followed by every element collected by printGuiCreateListOfGroups. Each row is drawn by
        // the method for its element type, and types without a branch get no row. The legends for
        // colors and numbers follow the table.
        qsamFM.print(0, "<BR>");
        qsamFM.print(0,
                "<table style=\"border-collapse: collapse; empty-cells: show\" border=\"2\" width=\"100%\">");
        //Caption
        //Flags for specified microattributes of UIElementDescriptions
        qsamFM.print(0, "<tr><th>" + CP.getText(6048, onlyLocale) + "</th><th>"
                + CP.getText(6049, onlyLocale) + "</th><th>1</th><th>2</th><th>3</th><th>4</th>"
                + "<th>5</th><th>6</th><th>7</th><th>8</th><th>9</th>"
                + "<th>10</th><th>11</th><th>12</th><th>13</th><th>14</th>"
                + "<th>15</th><th>16</th><th>17</th><th>18</th><th>19</th><th>20</th><th>21</th><th>"
                + CP.getText(6042, onlyLocale) + "</th></tr>");

        ArrayList arr = new ArrayList();
        PairStringUIElement row = null;
        // first row: the group itself
        row = new PairStringUIElement("<td><B>" + CP.getText(6050, onlyLocale) + "</B></td>", gd);
        arr.add(row);

        // Collect all the fields
        printGuiCreateListOfGroups(arr, gd);

        UIElementDescription line = null;
        // Rows are printed in collection order, so the element table follows the depth-first
        // nesting of groups and relations.
        for (PairStringUIElement el : (ArrayList<PairStringUIElement>) arr) {
            line = el.getUIElementDesc();
            if (line instanceof UIGroupDescription)
                printGUIIntGroup(line, el.getUIGroupName(), qsamFM);
            else if (line instanceof UIDateInputDescription)
                printGUIIntDate(line, el.getUIGroupName(), qsamFM);
            else if (line instanceof UILabelDescription)
                printGUIIntLabel(line, el.getUIGroupName(), qsamFM);
            else if (line instanceof UINumberInputDescription)
                printGUIIntNumber(line, el.getUIGroupName(), qsamFM);
            else if (line instanceof UISelectionDescription)
                printGUIIntSelection(line, el.getUIGroupName(), qsamFM);
            else if (line instanceof UITimeInputDescription)
                printGUIIntTime(line, el.getUIGroupName(), qsamFM);
            else if (line instanceof UITextInputDescription)
                printGUIIntText(line, el.getUIGroupName(), qsamFM);
            else if (line instanceof UIRelationDescription)
                printGUIIntRelation(line, el.getUIGroupName(), qsamFM);
        }

        qsamFM.print(0, "</table>");
        // EXPLANATION FIELDS
        // 1) Field types
        qsamFM.print(0, printGuiCreateColorExplanations());
        // 2) MicroAttributes
        qsamFM.print(0, printGuiCreateMicroAttributeExplanations());
    }

    /**
     * Prints UIScreenDescription and its group description to file.
     * @param uisd UIScreenDescription to be printed
     * @param qsamFM QsamFileManagerPrint as the printing tool.
     */
    private void printGUI(UIScreenDescription uisd, QsamFileManagerPrint qsamFM) {
        // Writes a small table for a screen: the screens on either side of the has-next relation
        // as links to their UI anchors, the case object type of its context and two integer micro
        // attributes; then the element table of its group, if it has one.
        Persistent pe = null;
        MicroAttributesContainer pMA = null;

        pMA = uisd.getMicroAttributes();

        qsamFM.print(0, "<BR>");
        qsamFM.print(0,
                "<table style=\"border-collapse: collapse; empty-cells: show\" border=\"2\" width=\"100%\"> <col width=\"35%\"> <col width=\"65%\">");

        // print links to next and previous screen
        pe = (UIScreenDescription) oManager.selectRelatedObject(uisd, PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, PartnerFrom.singleton());
        // The first lookup uses PartnerFrom and fills the row for CP text 6043, the second uses
        // PartnerTo for 6044; a missing screen leaves the cell empty.
        if (pe == null) {
            qsamFM.print(0, "<tr><td>" + CP.getText(6043, onlyLocale) + "</td><td></td></tr>");
        } else {
            qsamFM.print(0, "<tr><td>" + CP.getText(6043, onlyLocale) + "</td><td><a href=\"#UI"
                    + pe.getIdInt() + "\">" + pPSglLine(pe, oManager, onlyLocale) + "</a></td></tr>");
        }
        pe = (UIScreenDescription) oManager.selectRelatedObject(uisd, PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, PartnerTo.singleton());
        if (pe == null) {
            qsamFM.print(0, "<tr><td>" + CP.getText(6044, onlyLocale) + "</td><td></td></tr>");
        } else {
            qsamFM.print(0, "<tr><td>" + CP.getText(6044, onlyLocale) + "</td><td> <a href=\"#UI"
                    + pe.getIdInt() + "\">" + pPSglLine(pe, oManager, onlyLocale) + "</a></td></tr>");
        }

        // case object type of the screen context
        pe = (SourceObjectDescription) oManager.selectRelatedObject(uisd, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR);
        if (pe != null) {
            pe = ((SourceObjectDescription) pe).getCaseObjectType(oManager);
            if (pe != null) {
                qsamFM.print(0, "<tr><td>" + CP.getText(6045, onlyLocale) + "</td><td>"
                        + pPSglLine(pe, oManager, onlyLocale) + "</td></tr>");
            } else {
                qsamFM.print(0, "<tr><td>" + CP.getText(6045, onlyLocale) + "</td><td>" + "</td></tr>");
            }
        } else {
            qsamFM.print(0, "<tr><td>" + CP.getText(6045, onlyLocale) + "</td><td>" + "</td></tr>");
        }

        // Micro attributes 0 and 1 of the screen are printed as plain integers.
        qsamFM.print(0, "<tr><td>" + CP.getText(6046, onlyLocale) + "</td><td>" + pMA.getInt(0)
                + "</td></tr>");
        qsamFM.print(0, "<tr><td>" + CP.getText(6047, onlyLocale) + "</td><td>" + pMA.getInt(1)
                + "</td></tr>");

        qsamFM.print(0, "</table>");

        UIGroupDescription gd = uisd.getUIGroupDescription(oManager);
        if (gd != null)
            printGUI(gd, qsamFM);
    }

    /**
     * Scans all screens and keeps those whose source type is the module itself; adding each at the
     * front reverses the order of selectGroup, so screens A, B, C come out as C, B, A.
     */
    private Iterator getUIScreensForPOSModule(POSModule pmod) {
        MaintArrayList malScreen = new MaintArrayList(oManager.selectGroup(POC.UISCREENDESCR));
        // the screens of the module are collected in reverse order
        LinkedList orderedScreens = new LinkedList();
        for (int i = 0; i < malScreen.size(); i++) {
            UIScreenDescription aScreen = (UIScreenDescription) malScreen.get(i);
            if (pmod == aScreen.getSourceType(oManager))
                orderedScreens.add(0, aScreen);
        }
        return orderedScreens.iterator();
    }

    /** Prints the screens of all source types. */
    public void printGUI(boolean printingJustImages, TransactionObjectManager tom) {
        // The transaction manager only supplies the list of source types; the screens are read
        // through oManager.
        Iterator it = tom.selectGroup(POC.SRCTY);
        printGUISomeSourceTypes(printingJustImages, tom, it);

    }

    /**
     * Printing the operator screens of the given source types.
     * @param printingJustImages boolean value if only images shall be printed.
     * @param tmob transaction object manager (not read here)
     * @param allowedSourceTypesIt Iterator over the SourceTypes whose screens are printed.
     */
    public void printGUISomeSourceTypes(boolean printingJustImages, TransactionObjectManager tmob, Iterator allowedSourceTypesIt) {

        // The allowed source types must be stored before the tree and the exclusion list are
        // built, since both read this field.
        allowedSourceTypes = new ArrayList();
        while (allowedSourceTypesIt.hasNext())
            allowedSourceTypes.add(allowedSourceTypesIt.next());
        // -------- Start to create the file
        // put the screens in an html ul tree
        tree = printGUICreateTree(allowedSourceTypes);

        // at first: GUIElement-based screen print structures
        MaintArrayList malScreen = new MaintArrayList(oManager.selectGroup(POC.UISCREENDESCR));

        final DBPrintHeader header = new DBPrintHeader(getActualDate(), CP.getText(6006, onlyLocale), onlyLocale, 5, "");
        final QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);
        ArrayList alScreenDesc = new ArrayList();
        // A screen is printed only if its source type is allowed and is not a POSModule; the
        // search and result screens are never printed.
        ArrayList excludedScreens = printGuiGetExcludedScreens();
        final HashMap hashFileName = new HashMap();
        // --- generate a folder for containing the images
        new File(qsamFM.WRITE_PRINT_DIR).mkdir();
        new File(qsamFM.WRITE_PRINT_DIR_IMAGES).mkdir();
        String graphDir = qsamFM.WRITE_PRINT_DIR_IMAGES + CP.getSystemString(152);
        for (int i = 0; i < malScreen.size(); i++) {
            UIScreenDescription aScreen = (UIScreenDescription) malScreen.get(i);
            if (excludedScreens.contains(aScreen))
                continue;
            alScreenDesc.add(aScreen);
            // Images are captured here on the calling thread, one per screen and language, before
            // any HTML is written; hashFileName maps each screen to its image paths in
            // printGuiAllLocales order.
            printGUICaptureScreenImage(aScreen, i, hashFileName, graphDir);
        }

        // ## Progress Dialog setup
        final ProgressMonitor pbar =
                new ProgressMonitor(Session.instance().getMainFrame(), CP.getText(15050) + " " + CP.getText(2294) + " "
                        + CP.getText(5362), CP.getText(5363), 0, alScreenDesc.size() - 1);
        pbar.setMillisToPopup(100);

        // The HTML is written in a runnable on the Swing event thread, which reads the static tree
        // and the collected screens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                qsamFM.print(0, tree);
                qsamFM.print(0, "<hr>");
                UIScreenDescription aScreen = null;

                ArrayList costumerLocales = printGuiAllLocales();
                String[] arr = new String[costumerLocales.size()];
                boolean canceled = pbar.isCanceled();

                // The cancel flag is read once per screen; after each screen's images come its
                // property and element tables unless printingJustImages is true, then a page
                // break.
                for (int iScr = 0; iScr < alScreenDesc.size() && !canceled; iScr++) {
                    aScreen = (UIScreenDescription) alScreenDesc.get(iScr);
                    pbar.setProgress(iScr + 1);
                    pbar.setNote(CP.getText(2294) + " " + CP.getText(16053) + " " + aScreen.getName());
                    // --- take images and names for all languages
                    arr = (String[]) hashFileName.get(aScreen);
                    for (int ixLo = 0; ixLo < costumerLocales.size(); ixLo++) {
                        // Example: with WRITE_PRINT_DIR P and an image at P\I\a.jpg the image
                        // source becomes ./I/a.jpg.
                        String longName = arr[ixLo];
                        // relative image path, its path separators made the address's slashes
                        String uiFileTitle = ("." + longName.substring(qsamFM.WRITE_PRINT_DIR.length())).replace('\\', '/');
                        String relName = aScreen.getName((Locale) costumerLocales.get(ixLo));
                        // print name and embed picture
                        qsamFM.print(
                                0,
                                "<center><H3>"
                                        + "<a name=\"UI"
                                        + aScreen.getIdInt()
                                        + "\">"
                                        + LanguageManager.getUIName((Locale) costumerLocales.get(ixLo), onlyLocale) + ": " + relName
                                        + "</a>"
                                        + "</H3>");
                        qsamFM.print(0, "<img src=\"" + uiFileTitle + "\" border=\"3\"></center>");
                    }
                    // --- further text information
                    if (printingJustImages == false)
                        printGUI(aScreen, qsamFM);
                    // --- page break after each screen
                    qsamFM.print(0, "<hr style=\"page-break-after:always\"></hr>");

                }
                qsamFM.print(1, "");
                if (!canceled) {
                    PrintAction.showReady(header.getFileName());
                }

            }
        });
    }

    /**
     * Prints the screens of the given POSModules, one table row per screen with an image for each language.
     * @param serverConnectionParser transaction object manager (not read here)
     * @param allowedPOSModulesIt Iterator which consists only out of the POSModules which shall be printed.
     */
    public void printPOSSomeModules(TransactionObjectManager serverConnectionParser, Iterator allowedPOSModulesIt) {
        // get Iterator of POSModules
        allowedPOSModules = new ArrayList();
        // Stores the modules for printPOSGetExcludedScreens, which keeps only the screens whose
        // source type is one of them.
        while (allowedPOSModulesIt.hasNext())
            allowedPOSModules.add(allowedPOSModulesIt.next());

        // at first: GUIElement-based screen print structures
        MaintArrayList malScreen = new MaintArrayList(oManager.selectGroup(POC.UISCREENDESCR));
        final DBPrintHeader header = new DBPrintHeader(getActualDate(), CP.getText(6056, onlyLocale), onlyLocale, 12, "");
        final QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);
        ArrayList alScreenDesc = new ArrayList();

        final HashMap hashFileName = new HashMap();
        // --- generate a folder for containing the images
        new File(qsamFM.WRITE_PRINT_DIR).mkdir();
        new File(qsamFM.WRITE_PRINT_DIR_IMAGES).mkdir();
        String graphDir = qsamFM.WRITE_PRINT_DIR_IMAGES + CP.getSystemString(152);

        // capture the screens as jpg images and store their file names in a hashmap
        ArrayList excludedScreens = printPOSGetExcludedScreens();
        // Images are captured on the calling thread before the writer thread starts, just as for
        // the source type screens.
        for (int i = 0; i < malScreen.size(); i++) {
            UIScreenDescription aScreen = (UIScreenDescription) malScreen.get(i);
            if (excludedScreens.contains(aScreen))
                continue;
            alScreenDesc.add(aScreen);
            printGUICaptureScreenImage(aScreen, i, hashFileName, graphDir);
        }

        // Writing runs on a new thread, not the event thread, with no progress monitor or cancel;
        // showReady is called at the end in every case.
        new Thread() {
            public void run() {
                UIScreenDescription aScreen = null;

                // First a list of links to each module, then per module a heading and a table in
                // which each screen adds one cell per language with the language name, the screen
                // name in that language and its image.
                for (int i = 0; i < allowedPOSModules.size(); i++) {
                    int n = ((POSModule) allowedPOSModules.get(i)).getIdInt();
                    String postitle = ((POSModule) allowedPOSModules.get(i)).getName();
                    qsamFM.print(0, "<A href=\"#" + n + "\">" + postitle + "</A><BR>");
                }

                qsamFM.print(0, "<hr>");
                Iterator itForChars = null;

                ArrayList costumerLocales = printGuiAllLocales();
                String[] arr = new String[costumerLocales.size()];

                for (int i = 0; i < allowedPOSModules.size(); i++) {
                    POSModule pmod = (POSModule) allowedPOSModules.get(i);
                    // write name of POSModule
                    qsamFM.print(0, "<center><H2>" + "<A name=\"#" + pmod.getIdInt() + "\">" + pmod.getName()
                            + "</a></H2></center>");
                    // write Table
                    qsamFM.print(0, "<table border=\"2\" width=\"100%\">");
                    // One col tag per language.
                    for (int c = 0; c < costumerLocales.size(); c++) {
                        qsamFM.print(0, "<col>");
                    }
                    qsamFM.print(0, "<tr>");
                    // Screens come from getUIScreensForPOSModule, in reversed selectGroup order.
                    for (itForChars = getUIScreensForPOSModule(pmod); itForChars.hasNext();) {
                        aScreen = (UIScreenDescription) itForChars.next();
                        arr = (String[]) hashFileName.get(aScreen);
                        // write all available languages in one row
                        for (int ixLo = 0; ixLo < costumerLocales.size(); ixLo++) {
                            qsamFM.print(0, ("<td align=\"center\">"
                                    + LanguageManager.getUIName((Locale) costumerLocales.get(ixLo), onlyLocale) + ": " + aScreen
                                    .getName((Locale) costumerLocales.get(ixLo)))
                                    + "<br>");
                            String longName = arr[ixLo];
                            // relative image path, its path separators made the address's slashes
                            String uiFileTitle = ("." + longName.substring(qsamFM.WRITE_PRINT_DIR.length())).replace('\\', '/');
                            qsamFM.print(0, "<img src=\"" + uiFileTitle + "\" border=\"3\"></td>");
                        }
                        qsamFM.print(0, "</tr>");

                    }
                    qsamFM.print(0, "</table>");
                    qsamFM.print(0, "<hr>");
                }
                qsamFM.print(1, "");
                PrintAction.showReady(header.getFileName());

            }
        }.start();
    }

    /** Returns an ArrayList which consists all available locales */
    private ArrayList<Locale> printGuiAllLocales() {
        // Main locale first, then the sub locales; this order indexes the image path arrays and
        // the language headings.
        ArrayList<Locale> rw = new ArrayList<Locale>();
        rw.add(LanguageManager.getMainLocale());
        Iterator it = LanguageManager.getSubLocales();
        while (it.hasNext())
            rw.add((Locale) it.next());
        return rw;
    }

    /** Captures a jpg image of the screen for every locale and stores the image paths in hashFileName */
    private void printGUICaptureScreenImage(UIScreenDescription pScreenDescription, int screenIndex, HashMap hashFileName, String graphDir) {
        // create iterator for all costumer languages
        Locale loc = null;
        // For each language the screen is rendered from its preview XML, the frame is painted at
        // its preferred size into an off-screen image, the image is written as JPEG and the frame
        // is closed. File names are graphDir, GUI_Screen_, the id string, an underscore, the
        // language name and .jpg, so a screen with id 7 gives GUI_Screen_7_ followed by the
        // language name and .jpg.
        ArrayList costumerLocales = printGuiAllLocales();
        String[] arr = new String[costumerLocales.size()];
        // A separate TransactionObjectManager on oManager supplies the source type and the preview
        // XML for every language.
        TransactionObjectManager tmob = new TransactionObjectManager(oManager);
        RMIScreenBuilderImpl guiBuilder = null;
        try {
            guiBuilder = new RMIScreenBuilderImpl();
        } catch (RemoteException re) {
            FatalExceptionManager.handle(new CompassFatalException(279, "printGUICaptureScreenImage", re));
        }
        for (int ixLo = 0; ixLo < costumerLocales.size(); ixLo++) {
            loc = (Locale) costumerLocales.get(ixLo);

            String guiScreenPreview =
                    pScreenDescription.previewXML(loc, tmob, pScreenDescription.getSourceType(tmob), false);

            // show gui screen
            guiBuilder.preview(guiScreenPreview);
            JFrame previewFrame = guiBuilder.getGui();

            // take picture of gui screen
            Dimension size = previewFrame.getPreferredSize();
            // The preferred size holds doubles; they are cut to int by Double.intValue to size the
            // image.
            Image img =
                    previewFrame.createImage(new Double(size.getWidth()).intValue(), new Double(size.getHeight()).intValue());
            previewFrame.paintAll(img.getGraphics());
            // name the file and store it in the image folder
            String fileName =
                    graphDir + "GUI_Screen_" + pScreenDescription.getIdString() + "_" + LanguageManager.getUIName(loc, onlyLocale) + ".jpg";

            try {//Using Jimi API to create a jpeg picture
                // Short sleeps are placed around the JPEG write; an InterruptedException goes to
                // the fatal exception manager just like a write error.
                Thread.sleep(100);
                Jimi.putImage(img, fileName);
                Thread.sleep(100);
            } catch (JimiException jx) {
                FatalExceptionManager.handle(new CompassFatalException(277, "printGUICaptureScreenImage", jx));
            } catch (InterruptedException ie) {
                FatalExceptionManager.handle(new CompassFatalException(278, "printGUICaptureScreenImage", ie));
            }
            // Each preview frame is hidden and disposed right after its picture is saved.
            previewFrame.setVisible(false);
            previewFrame.dispose();
            arr[ixLo] = fileName;
        }
        hashFileName.put(pScreenDescription, arr);
    }

    /** Create explanation for the field background colors used in the element lines. */
    private String printGuiCreateColorExplanations() {
        // The legend uses the same background colors as the name cells of the element rows: group,
        // date, label, number, selection, time, text and relation, in this order, labelled with CP
        // texts 6035 to 6042.
        String htmlHelper = "";
        htmlHelper =
                "<table border=\"0\" width=\"100%\">" + "<tr>" + "<td>" + "<small><small><small>"
                        + CP.getText(6034, onlyLocale) + ":" + "</small></small></small>" + "</td>" + "<td "
                        + "BGCOLOR=\"#CCFFCC\"" + "><small><small><small>" + CP.getText(6035, onlyLocale)
                        + "</small></small></small>" + "</td>" + "<td " + "BGCOLOR=\"#D8BFD8\"" + "><small><small><small>"
                        + CP.getText(6036, onlyLocale) + "</small></small></small>" + "</td>" + "<td "
                        + "BGCOLOR=\"#d6d6fa\"" + "><small><small><small>" + CP.getText(6037, onlyLocale)
                        + "</small></small></small>" + "</td>" + "<td " + "BGCOLOR=\"#FFE4B5\"" + "><small><small><small>"
                        + CP.getText(6038, onlyLocale) + "</small></small></small>" + "</td>" + "<td " + "BGCOLOR=\"#e0ffff\""
                        + "><small><small><small>" + CP.getText(6039, onlyLocale) + "</small></small></small>" + "</td>" + "<td "
                        + "BGCOLOR=\"#fafad2\"" + "><small><small><small>" + CP.getText(6040, onlyLocale)
                        + "</small></small></small>" + "</td>" + "<td " + "BGCOLOR=\"#add8e6\"" + "><small><small><small>"
                        + CP.getText(6041, onlyLocale) + "</small></small></small>" + "</td>" + "<td " + "BGCOLOR=\"#fff0f5\""
                        + "><small><small><small>" + CP.getText(6042, onlyLocale) + "</small></small></small>" + "</td></table>";
        return htmlHelper;
    }

    /** Create the table cells for the layout and appearance values of an element. */
    private String printGuiCreateLayoutAndApp(UIElementDescription uied, MicroAttributesContainer pMA) {
        // Returns eight cells, the numbered columns 1 to 8: X and Y position from the layout, then
        // alignment, background, foreground, hotkey, fill strategy and a border flag from the
        // appearance. A missing layout or appearance leaves the matching cells empty. The border
        // cell shows a cross or a dash from the element's own micro flag 0, not from the
        // appearance object.
        String dispMA = null;

        UILayoutDescription pUILD = (UILayoutDescription) oManager.selectRelatedObject(uied, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);

        if (pUILD != null) {

            dispMA = "<td>" + pUILD.getRelXPosition() + "</td>" + "<td>" + pUILD.getRelYPosition() + "</td>";
            UIAppearanceDescription pUIAPP = (UIAppearanceDescription) oManager.selectRelatedObject(pUILD, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR);
            if (pUIAPP != null) {
                dispMA += "<td>" + pUIAPP.getAlignmentString(oManager, onlyLocale) + "</td>" + "<td>" + pUIAPP.getBackgroundColor() + "</td>"
                        + "<td>" + pUIAPP.getForegroundColor() + "</td>" + "<td>" + pUIAPP.getHotkey() + "</td>" + "<td>"
                        + pUIAPP.getFillStrategy(oManager, onlyLocale) + "</td>" + "<td>" + (pMA.getBoolean(0) ? "×" : "-") + "</td>";
            } else {
                dispMA += "<td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td>";
            }

        } else {
            dispMA =
                    "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>"
                            + "</td>" + "<td>" + "</td>";
        }
        // <td>alignment</td><td>backgroundColor</td><td>foregroundColor</td><td>hotkey</td><td>fillStrategy</td><td>border</td>
        return dispMA;
    }

    /**
     * Collects all elements of a group or relation description recursively, each paired with the cell naming its parent.
     * Buttons are skipped.
     */
    private void printGuiCreateListOfGroups(ArrayList allEl, UIElementDescription uied) {
        // Collects depth-first: each child is added right after its parent and before the parent's
        // next child, so the rows follow the nesting. Every row carries a cell with its parent's
        // name on the same background color as that parent's own row.
        String top = null;
        UIGroupDescription anUID = null;
        Iterator it = null;
        PairStringUIElement row = null;

        // Children of a group are taken in relation order, buttons excluded; nested groups and
        // relations are expanded at once.
        if (uied.isInstanceOfGroup(POC.UIGROUPDESCR)) {
            top = "<td " + "BGCOLOR=\"#CCFFCC\"" + ">" + pPSglLine(uied, oManager, onlyLocale) + "</td>";
            it = oManager.selectRelatedObjects(uied, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
            while (it.hasNext()) {
                UIElementDescription pUIL = (UIElementDescription) it.next();
                if (pUIL.isInstanceOfGroup(POC.UIBUTTONDESCR) == false) {
                    row = new PairStringUIElement(top, pUIL);
                    allEl.add(row);
                    if (pUIL.isInstanceOfGroup(POC.UIGROUPDESCR) || pUIL.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
                        printGuiCreateListOfGroups(allEl, pUIL);
                    }
                }
            }
        } else if (uied.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
            // A relation contributes its input group and then its list group, each followed by its
            // own elements.
            top = "<td " + "BGCOLOR=\"#fff0f5\"" + ">" + pPSglLine(uied, oManager, onlyLocale) + "</td>";
            anUID = (UIGroupDescription) oManager.selectRelatedObject(uied, PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR);
            if (anUID != null) {
                row = new PairStringUIElement(top, anUID);
                allEl.add(row);
                printGuiCreateListOfGroups(allEl, anUID);
            }
            anUID = (UIGroupDescription) oManager.selectRelatedObject(uied, PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR);
            if (anUID != null) {
                row = new PairStringUIElement(top, anUID);
                allEl.add(row);
                printGuiCreateListOfGroups(allEl, anUID);
            }

        }
    }

    /** Create explanation of the numbered micro attribute columns. */
    private String printGuiCreateMicroAttributeExplanations() {
        // Builds the legend for the numbered columns: numbers 1 to 20 with names taken from the
        // micro attribute descriptions of the layout, appearance, text input, date input, label,
        // selection and relation types, spread over three table rows.
        String tdbeg = "<td><small><small><small>";
        String tdend = "</small></small></small></td>";
        MicroAttributeInfo mai;

        mai = RelationHelper.getMicros4POC(POC.UILAYOUTDESCR);
        MicroAttributeInfo maiTI = RelationHelper.getMicros4POC(POC.UITEXTINPUTDESCR);
        MicroAttributeInfo maiSI = RelationHelper.getMicros4POC(POC.UISELECTIONDESCR);
        MicroAttributeInfo maiAI = RelationHelper.getMicros4POC(POC.UIAPPEARANCEDESCR);
        MicroAttributeInfo maiLI = RelationHelper.getMicros4POC(POC.UILABELDESCR);
        MicroAttributeInfo maiDI = RelationHelper.getMicros4POC(POC.UIDATEINPUTDESCR);
        MicroAttributeInfo maiRI = RelationHelper.getMicros4POC(POC.UIRELATIONDESCR);

        String htmlHelper =
                "<table border=\"0\" width=\"100%\">" + "<tr>" + "<td>" + "<small><small><small>"
                        + CP.getText(6033, onlyLocale) + ":" + "</small></small></small>" + "</td>" + tdbeg + "1" + "="
                        + mai.getMicroAttributeDescription("relXPosition").getName(onlyLocale) + tdend +
                        tdbeg + "2" + "=" + mai.getMicroAttributeDescription("relYPosition").getName(onlyLocale) + tdend +
                        tdbeg + "3" + "=" + maiAI.getMicroAttributeDescription("alignment").getName(onlyLocale) + tdend +
                        tdbeg + "4" + "=" + maiAI.getMicroAttributeDescription("backgroundColor").getName(onlyLocale) + tdend +
                        tdbeg + "5" + "=" + maiAI.getMicroAttributeDescription("foregroundColor").getName(onlyLocale) + tdend + tdbeg + "6"
                        + "=" + maiAI.getMicroAttributeDescription("hotkey").getName(onlyLocale) + tdend + tdbeg + "7" + "="
                        + maiAI.getMicroAttributeDescription("fillStrategy").getName(onlyLocale) + tdend + "</tr>" + "<tr><td>" + "</td>" +
                        tdbeg + "8" + "=" + maiAI.getMicroAttributeDescription("border").getName(onlyLocale) + tdend +

                        // text input attributes
                        tdbeg + "9" + "=" + maiTI.getMicroAttributeDescription("columns").getName(onlyLocale) + tdend +
                        tdbeg + "10" + "=" + maiTI.getMicroAttributeDescription("rows").getName(onlyLocale) + tdend +
                        tdbeg + "11" + "=" + maiDI.getMicroAttributeDescription("dummyRequired").getName(onlyLocale) + tdend +
                        tdbeg + "12" + "=" + maiDI.getMicroAttributeDescription("widget").getName(onlyLocale) + tdend +

                        tdbeg + "13" + "=" + maiDI.getMicroAttributeDescription("separated").getName(onlyLocale) + tdend + tdbeg + "14"
                        + "=" + maiLI.getMicroAttributeDescription("optimizeWidth").getName(onlyLocale) + tdend +
                        "</tr>" + "<tr>" + "<td>" + "</td>" + tdbeg + "15" + "=" + maiSI.getMicroAttributeDescription("sortOrder").getName(onlyLocale)
                        + tdend +
                        tdbeg + "16" + "=" + maiTI.getMicroAttributeDescription("readOnly").getName(onlyLocale) + tdend +
                        // relation attributes
                        tdbeg + "17" + "=" + maiRI.getMicroAttributeDescription("inline").getName(onlyLocale) + tdend + tdbeg + "18" + "="
                        + maiRI.getMicroAttributeDescription("visible").getName(onlyLocale) + tdend + tdbeg + "19" + "="
                        + maiRI.getMicroAttributeDescription("unifier").getName(onlyLocale) + tdend +
                        tdbeg + "20" + "=" + maiRI.getMicroAttributeDescription("optionalrelation").getName(onlyLocale) + tdend +

                        tdbeg + tdend + "</tr>" + "</table>";
        return htmlHelper;
    }

    /**
     * Create list of the screens not to print: the search and result screens, all screens of POSModules and all screens whose
     * source type is not allowed.
     */
    private ArrayList<UIScreenDescription> printGuiGetExcludedScreens() {
        ArrayList<UIScreenDescription> excludedScreens = new ArrayList<UIScreenDescription>();

        excludedScreens.add(oManager.getREXSystem().getSearchScreen(oManager));
        excludedScreens.add(oManager.getREXSystem().getResultScreen(oManager));

        // A screen is kept only if its source type is not a POSModule and is in
        // allowedSourceTypes; any other screen is added once, the contains check keeping the
        // search and result screens from appearing twice.
        Iterator it = oManager.selectGroup(POC.UISCREENDESCR);
        while (it.hasNext()) {
            UIScreenDescription uisd = (UIScreenDescription) it.next();
            if (!(uisd.getSourceType(oManager) instanceof POSModule) && allowedSourceTypes.contains(uisd.getSourceType(oManager)))
                continue;
            if (excludedScreens.contains(uisd))
                continue;
            excludedScreens.add(uisd);
        }
        return excludedScreens;
    }

    private ArrayList<UIScreenDescription> printPOSGetExcludedScreens() {
        ArrayList<UIScreenDescription> excludedScreens = new ArrayList<UIScreenDescription>();

        // the search and result screens and all screens of POSModules that are not allowed are excluded
        excludedScreens.add(oManager.getREXSystem().getSearchScreen(oManager));
        excludedScreens.add(oManager.getREXSystem().getResultScreen(oManager));
        // Kept are screens whose source type is an allowed POSModule; the search and result
        // screens are excluded even then, since they are in the list before the loop.
        Iterator it = oManager.selectGroup(POC.UISCREENDESCR);
        while (it.hasNext()) {
            UIScreenDescription uisd = (UIScreenDescription) it.next();
            if (allowedPOSModules.contains(uisd.getSourceType(oManager)))
                continue;
            if (excludedScreens.contains(uisd))
                continue;
            excludedScreens.add(uisd);
        }
        return excludedScreens;
    }

    /** Print one line representing one element of UIDateInputDescription. */
    private void printGUIIntDate(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {
        // Writes one row for a date input: parent cell, name cell on its color, the eight layout
        // cells, micro attributes in the numbered columns and a detail cell with the country code
        // entry and the case attribute type when present.
        DBEntry pdbe = null;
        CaseAttributeType cat = null;
        String dispMA = null;

        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        SourceAttributeDescription srcAttr =
                (SourceAttributeDescription) oManager.selectRelatedObject(pUIE, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
        if (srcAttr != null)
            cat = srcAttr.getCaseAttributeType(oManager);

        // The country code is reached in two steps, element to reference value to DB entry; either
        // step missing leaves that part of the detail text empty.
        DBReferenceValue refVal = (DBReferenceValue) oManager.selectRelatedObject(pUIE, PRC.UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);
        if (refVal == null)
            pdbe = null;
        else
            pdbe = (DBEntry) oManager.selectRelatedObject(refVal, PRC.DBREFVAL_POINTSTO_DBENTRY);
        if (pdbe != null)
            dispMA = "<B>" + CP.getText(6025, onlyLocale) + ": </B>" + pPSglLine(pdbe, oManager, onlyLocale);
        else
            dispMA = "";

        // new line for case attribute
        if (cat != null)
            dispMA += "<BR><B>" + CP.getText(6026, onlyLocale) + "</B>" + pPSglLine(cat, oManager, onlyLocale);

        // Integer 1 lands in column 9, flag 0 in column 11, integer 0 in column 12 and flag 1 in
        // column 13; the other numbered columns are empty.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                // set the background color based on the type of element
                "<td BGCOLOR=\"#D8BFD8\">" + pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + // layout and appearance
                "<td>" + pMA.getInt(1) + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + (pMA.getBoolean(0) ? "×" : "-") + "</td><td>" + pMA.getInt(0) + "</td><td>" + (pMA.getBoolean(1) ? "×" : "-")
                + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td>" + //
                "<td>" + "</td><td>" + //
                dispMA + "</td></tr>");// end of element line
    }

    /** Print one line representing one element of UIGroupDescription. */
    private void printGUIIntGroup(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {

        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        // Group rows show micro integers 0 and 1 in columns 9 and 10 and have an empty detail
        // cell.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                // set the background color based on the type of element
                "<td BGCOLOR=\"#CCFFCC\">" +
                pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + // layout and appearance
                "<td>" + pMA.getInt(0) + "</td>" + //
                "<td>" + pMA.getInt(1) + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td>" + //
                "<td>" + "</td><td>" + "</td><td>" + "</td><td>" + "</td><td>" + //
                "</td></tr>");// end of element line
    }

    /** Print one line representing one element of UILabelDescription. */
    private void printGUIIntLabel(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {

        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        // Label rows show micro flag 0 in column 14 and leave the detail cell empty.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                "<td BGCOLOR=\"#d6d6fa\">" + // set the background color based on the type of element
                pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>"
                + "</td>" + "<td>" + (pMA.getBoolean(0) ? "×" : "-") + "</td><td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td><td>" + //
                "</td></tr>");// end of element line
    }

    /** Print one line representing one element of UINumberInputDescription. */
    private void printGUIIntNumber(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {
        CaseAttributeType pCAt = null;
        String dispMA = null;

        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        SourceAttributeDescription srcAttr =
                (SourceAttributeDescription) oManager.selectRelatedObject(pUIE, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
        if (srcAttr != null)
            pCAt = srcAttr.getCaseAttributeType(oManager);

        if (pCAt != null)
            dispMA = "<B>" + CP.getText(6026, onlyLocale) + "</B>" + pPSglLine(pCAt, oManager, onlyLocale);
        else
            dispMA = "";

        // Number rows show micro integer 0 in column 9 and flag 0 in column 11; the detail cell
        // names the case attribute type when the element has a source attribute with one.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                // set the background color based on the type of element
                "<td BGCOLOR=\"#FFE4B5\">" +
                pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + "<td>" + pMA.getInt(0) + "</td>" + "<td>" + "</td>" + "<td>" + (pMA.getBoolean(0) ? "×"
                : "-") + "</td>" + "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td><td>" + //
                dispMA + "</td>" + "</tr>");// end of element line
    }

    /** Print one line representing one element of UIRelationDescription. */
    private void printGUIIntRelation(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {
        UIGroupDescription pUIL = null;
        UIGroupDescription pUILIn = null;
        UIScreenDescription pUISD = null;
        CaseObjectTypeRelation coty = null;
        String dispMA = null;

        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        // Input group, list group and case object type relation are read for the detail cell; the
        // two groups are added only when present.
        pUILIn = (UIGroupDescription) oManager.selectRelatedObject(pUIE, PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR);

        pUIL = (UIGroupDescription) oManager.selectRelatedObject(pUIE, PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR);

        pUISD = (UIScreenDescription) oManager.selectRelatedObject(pUIE, PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR);

        coty = (CaseObjectTypeRelation) oManager.selectRelatedObject(pUIE, PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL);
        dispMA = "<B>" + CP.getText(6030, onlyLocale) + "</B>" + pPSglLine(coty, oManager, onlyLocale);
        if (pUILIn != null)
            dispMA += "<BR><B>" + CP.getText(6031, onlyLocale) + " </B>" + pPSglLine(pUILIn, oManager, onlyLocale);
        if (pUIL != null)
            dispMA += "<BR><B>" + CP.getText(6032, onlyLocale) + " </B>" + pPSglLine(pUIL, oManager, onlyLocale);
        // Relation rows show micro flags 0 to 3 in columns 18 to 21, each as a cross or a dash;
        // columns 9 to 17 are empty.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                // set the background color based on the type of element
                "<td BGCOLOR=\"#fff0f5\">" +
                pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + "<td>" + "</td><td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + (pMA.getBoolean(0) ? "×" : "-") + "</td>" + //
                "<td>" + (pMA.getBoolean(1) ? "×" : "-") + "</td>" + //
                "<td>" + (pMA.getBoolean(2) ? "×" : "-") + "</td>" + //
                "<td>" + (pMA.getBoolean(3) ? "×" : "-") + "</td><td>" + //
                dispMA + "</td></tr>");// end of element line
    }

    /** Print one line representing one element of UISelectionDescription. */
    private void printGUIIntSelection(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {
        UIUnknownText puidut = null;
        CaseAttributeType pCAT = null;
        Iterator it5 = null;
        Iterator it6 = null;
        String dispMA = null;
        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        // The detail cell lists the unknown text, the case attribute type, every entry of the
        // exclude relation, every entry of the bottom-sort relation and every value description of
        // the GETSENTRYS relation, one per line, as far as present.
        puidut = (UIUnknownText) oManager.selectRelatedObject(pUIE, PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT);

        SourceAttributeDescription srcAttr =
                (SourceAttributeDescription) oManager.selectRelatedObject(pUIE, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);

        if (srcAttr != null) {
            pCAT = srcAttr.getCaseAttributeType(oManager);
        }

        it5 = oManager.selectRelatedObjects(pUIE, PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY);
        it6 = oManager.selectRelatedObjects(pUIE, PRC.UISELECTIONDESCR_BOTTOMSORT_DBENTRY);
        Iterator arr = oManager.selectRelatedObjects(pUIE, PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC);

        if (puidut != null)
            dispMA = "<B>" + CP.getText(6027, onlyLocale) + " </B>" + pPSglLine(puidut, oManager, onlyLocale);
        else
            dispMA = "";
        if (pCAT != null) {
            dispMA += "<BR><B>" + CP.getText(6026, onlyLocale) + " </B>" + pPSglLine(pCAT, oManager, onlyLocale);
        }
        DBEntry pdbe = null;
        while (it5.hasNext()) {
            pdbe = (DBEntry) it5.next();
            dispMA += "<BR><B>" + CP.getText(6028, onlyLocale) + " </B>" + pPSglLine(pdbe, oManager, onlyLocale);
        }
        while (it6.hasNext()) {
            pdbe = (DBEntry) it6.next();
            dispMA += "<BR><B>" + CP.getText(6057, onlyLocale) + " </B>" + pPSglLine(pdbe, oManager, onlyLocale);
        }
        ValueDescription vd = null;
        while (arr.hasNext()) {
            vd = (ValueDescription) arr.next();
            dispMA += "<BR><B>" + CP.getText(6029, onlyLocale) + " </B>" + pPSglLine(vd, oManager, onlyLocale);
        }
        // Selection rows show integers 0, 1 and 2 in columns 9, 10 and 12, flag 2 in column 11 and
        // flags 0 and 1 in columns 15 and 16.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                // set the background color based on the type of element
                "<td BGCOLOR=\"#e0ffff\">" +
                pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + "<td>" + pMA.getInt(0) + "</td>" + "<td>" + pMA.getInt(1) + "</td>" + //
                "<td>" + (pMA.getBoolean(2) ? "×" : "-") + "</td>" + //
                "<td>" + pMA.getInt(2) + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + (pMA.getBoolean(0) ? "×" : "-") + "</td>" + //
                "<td>" + (pMA.getBoolean(1) ? "×" : "-") + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td>" + //
                "<td>" + "</td><td>" + //
                dispMA + "</td>" + "</tr>");// end of element line
    }

    /** Print one line representing one element of UITextInputDescription. */
    private void printGUIIntText(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {
        CaseAttributeType pCAt = null;
        String dispMA = "";
        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        SourceAttributeDescription srcAttr =
                (SourceAttributeDescription) oManager.selectRelatedObject(pUIE, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
        // The case attribute type is printed only when the element has a source attribute and that
        // attribute has a type.
        if (srcAttr != null) {
            pCAt = srcAttr.getCaseAttributeType(oManager);
            if (pCAt != null)
                dispMA = "<B>" + CP.getText(6026, onlyLocale) + " </B>" + pPSglLine(pCAt, oManager, onlyLocale);
        }

        // Text rows show integers 0 and 1 in columns 9 and 10, flag 2 in column 11, flag 1 in
        // column 16 and flag 0 in column 17.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                // set the background color based on the type of element
                "<td BGCOLOR=\"#add8e6\">" +
                pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + "<td>" + pMA.getInt(0) + "</td>" + "<td>" + pMA.getInt(1) + "</td>" + "<td>"
                + (pMA.getBoolean(2) ? "×" : "-") + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" +
                "</td>" + "<td>" + (pMA.getBoolean(1) ? "×" : "-") + "</td>" + //
                "<td>" + (pMA.getBoolean(0) ? "×" : "-") + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>"
                + "</td><td>" + //
                dispMA + "</td>" + "</tr>");// end of element line
    }

    /** Print one line representing one element of UITimeInputDescription. */
    private void printGUIIntTime(UIElementDescription pUIE, String top, QsamFileManagerPrint qsamFM) {
        DBEntry pdbe = null;
        CaseAttributeType pCAt = null;
        String dispMA = null;

        // supplement columns
        MicroAttributesContainer pMA = pUIE.getMicroAttributes();

        SourceAttributeDescription srcAttr =
                (SourceAttributeDescription) oManager.selectRelatedObject(pUIE, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
        if (srcAttr != null)
            pCAt = srcAttr.getCaseAttributeType(oManager);

        // Same two-step country code lookup as for date inputs, through the time input's own
        // relation.
        DBReferenceValue refVal = (DBReferenceValue) oManager.selectRelatedObject(pUIE, PRC.UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);
        if (refVal == null)
            pdbe = null;
        else
            pdbe = (DBEntry) oManager.selectRelatedObject(refVal, PRC.DBREFVAL_POINTSTO_DBENTRY);
        if (pdbe != null)
            dispMA = "<B>" + CP.getText(6025, onlyLocale) + "</B>" + pPSglLine(pdbe, oManager, onlyLocale);
        else
            dispMA = "";

        // new line for case attribute
        if (pCAt != null) {
            dispMA += "<BR>";
            dispMA += "<B>" + CP.getText(6026, onlyLocale) + "</B>";
            dispMA += pPSglLine(pCAt, oManager, onlyLocale);
        }

        // Time rows put flag 0, integer 0 and flag 1 in columns 11 to 13, the same places as date
        // rows.
        qsamFM.print(0, "<tr>" + //
                top +// separate reference to the parent group
                // set the background color based on the type of element
                "<td BGCOLOR=\"#fafad2\">" +
                pPSglLine(pUIE, oManager, onlyLocale) + "</td>" + //
                printGuiCreateLayoutAndApp(pUIE, pMA) + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + (pMA.getBoolean(0) ? "×" : "-") + "</td>"
                + "<td>" + pMA.getInt(0) + "</td>" + "<td>" + (pMA.getBoolean(1) ? "×" : "-") + "</td>" + "<td>" + "</td>" + "<td>" + "</td>"
                + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td>" + "<td>" + "</td><td>" + //
                dispMA + "</td>" + "</tr>");// end of element line
    }

    /** Print all IDs of a ManagedGroup in a table into a document with given title. */
    public void printIDsOnly(ManagedGroup mg, String printTitle) {

        // Ids are collected and sorted as Integer values, so the table is in numeric id order;
        // each object is fetched again by id to print its name in onlyLocale.
        DBPrintHeader header = new DBPrintHeader(getActualDate(), printTitle, onlyLocale, 6, mg.getGroupName());
        QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);
        Persistent pe = null;
        Iterator it = oManager.selectGroup(mg);

        // print table format to file
        qsamFM.print(0, "<table border=\"2\" width=\"100%\"> <col width=\"20%\"> <col width=\"80%\">");
        qsamFM.print(0, "<tr><th>" + CP.getText(2240, onlyLocale) + "</th><th>" + CP.getText(4021, onlyLocale)
                + "</th></tr>");

        // bring all elements in an ordered list
        ArrayList idonly = new ArrayList();
        while (it.hasNext()) {
            pe = (Persistent) it.next();
            idonly.add(pe.getId());
        }
        // Sorting the ids, not the objects, gives numeric order without needing an ordering on
        // Persistent.
        Collections.sort(idonly);

        String oneLine = null;
        for (int j1 = 0; j1 < idonly.size(); j1++) {
            // The id is cast back to Integer for selectId, so getId must return Integer values
            // here.
            pe = oManager.selectId(mg, (Integer) idonly.get(j1));
            oneLine = "<tr><td>" + pe.getIdInt() + "</td>" + "<td>" + pe.getName(onlyLocale) + "</td></tr>";
            qsamFM.print(0, oneLine);
        }
        qsamFM.print(0, "</table>");
        qsamFM.print(1, "");
    }

    /**
     * Prints the IDs of all groups of an iterator, one table per group.
     * @param it iterator over ManagedGroups
     * @param printTitle title of the document
     * @param kindOfAction 0: the groups are POCs, 1: maintenance databases, 2: databases.
     */
    public void printIDsOnly(Iterator it, String printTitle, int kindOfAction) {

        // kindOfAction picks the headline and how each group's caption is printed: 0 uses the
        // plain group name, 2 pretty prints it as a DBDescription, any other value as a
        // MaintDBDescription. Values other than 0, 1 and 2 leave the headline null.
        String headline = null;
        if (kindOfAction == 0) {
            headline = "POCs";
        }
        if (kindOfAction == 1) {
            headline = "Maintenance Databases";
        }
        if (kindOfAction == 2) {
            headline = "Databases";
        }
        DBPrintHeader header = new DBPrintHeader(getActualDate(), printTitle, onlyLocale, 6, headline);
        QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);
        Persistent pe = null;
        ManagedGroup mg = null;
        Iterator iter = null;

        while (it.hasNext()) {
            mg = (ManagedGroup) it.next();
            iter = oManager.selectGroup(mg);

            // print caption and title line to file
            if (kindOfAction == 0) {
                qsamFM.print(0, "<center><h2>" + mg.getGroupName() + "</h2></center>");
            } else {
                // The cast must match the group's real type; kind 1 and every other non-zero kind
                // are treated as MaintDBDescription.
                if (kindOfAction == 2) {
                    qsamFM.print(0, "<center><h2>"
                            + PrettyPrintHelper.prettyPrintSingleLine((DBDescription) mg, oManager, onlyLocale) + "</h2></center>");
                } else {
                    qsamFM.print(0, "<center><h2>"
                            + PrettyPrintHelper.prettyPrintSingleLine((MaintDBDescription) mg, oManager, onlyLocale) + "</h2></center>");
                }

            }

            qsamFM.print(0, "<table border=\"2\" width=\"100%\"> <col width=\"20%\"> <col width=\"80%\">");
            qsamFM.print(0, "<tr><th>" + CP.getText(2240, onlyLocale) + "</th><th>" + CP.getText(4021, onlyLocale)
                    + "</th></tr>");

            // bring all elements in an ordered list
            ArrayList idonly = new ArrayList();
            while (iter.hasNext()) {
                pe = (Persistent) iter.next();
                idonly.add(pe.getId());
            }
            Collections.sort(idonly);

            String oneLine = null;
            for (int j1 = 0; j1 < idonly.size(); j1++) {
                pe = oManager.selectId(mg, (Integer) idonly.get(j1));
                oneLine = "<tr><td>" + pe.getIdInt() + "</td>" + "<td>" + pe.getName(onlyLocale) + "</td></tr>";
                qsamFM.print(0, oneLine);
            }


            // newline for next table
            qsamFM.print(0, "</table>");
            qsamFM.print(0, "<hr><br>");
        }
        // the document is closed
        qsamFM.print(1, "");
    }

    /**
     * Prints all Composed Formulas that have a valid name.
     */
    public void printNamedFormulas() {
        // Only formulas with at least one valid name are printed; they are copied into a list
        // first so the monitor's maximum is known before the runnable starts.
        Iterator itObs = oManager.selectGroup(POC.COMPEXPR);
        ArrayList frml = new ArrayList();
        ComposedExpression nfml = null;
        int j = 0;

        while (itObs.hasNext()) {
            nfml = (ComposedExpression) itObs.next();
            if (nfml.hasAtLeastOneValidName()) {
                frml.add(nfml);
                j++;
            }
        }
        itObs = frml.iterator();

        final MaintArrayList formulae = new MaintArrayList(itObs);
        final ProgressMonitor pbar =
                new ProgressMonitor(Session.instance().getMainFrame(), CP.getText(2510) + " " + CP.getText(2294) + " "
                        + CP.getText(5362), CP.getText(5363), 0, formulae.size() - 1);
        pbar.setMillisToPopup(100);

        // Writing happens on the Swing event thread; a cancel stops before the next formula and
        // then the final print and showReady are skipped.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DBPrintHeader header =
                        new DBPrintHeader(getActualDate(), CP.getText(2510, onlyLocale), onlyLocale, 11, "");

                QsamFileManagerPrint qsamFM = new QsamFileManagerPrint(header);
                boolean canceled = pbar.isCanceled();
                // The cancel flag is read after each formula, so at most one more formula is
                // written after the user cancels.
                for (int i = 0; i < formulae.size() && !canceled; i++) {
                    pbar.setProgress(i + 1);
                    ComposedExpression printThisFormula = (ComposedExpression) formulae.get(i);
                    pbar.setNote(CP.getText(2294) + " " + CP.getText(2510) + " " + printThisFormula.getName());
                    printOneFormula(qsamFM, printThisFormula);
                    canceled = pbar.isCanceled();
                }
                if (!canceled) {
                    qsamFM.print(1, "");
                    PrintAction.showReady(header.getFileName());
                }
            } // RUN
        });
    }

    /**
     * Writes the id, each named locale with its display language, then the formula's multi-line
     * pretty print, each line in its own table row inside a pre block after convertNicely.
     */
    private void printOneFormula(QsamFileManagerPrint qsamFM, ComposedExpression formulaToPrint) {
        qsamFM.print(0, "<b>ID: </b>" + formulaToPrint.getIdInt() + "<br>");

        //write names
        Iterator itForNames = formulaToPrint.getNames();
        LocaleValueTuple currentTuple = null;
        while (itForNames.hasNext()) {
            currentTuple = (LocaleValueTuple) itForNames.next();
            // Locales whose name value is null are left out.
            if (currentTuple.getValue() != null) {
                qsamFM.print(0, "<b>" + currentTuple.getLocaleValue().getDisplayLanguage() + ": </b>"
                        + currentTuple.getValue() + "<br>");
            }
        }

        qsamFM.print(0, "<BR>");

        //write formula
        qsamFM.print(0, "<table width=\"100%\">");
        // The multi-line form is built with depth argument 5, as for the event assessments above.
        Iterator thisCompExprMStrings =
                PrettyPrintHelper.prettyPrintMultiLineIterator(formulaToPrint, oManager, onlyLocale, 5);
        StringBuilder sB = new StringBuilder("");
        String aLine = null;
        while (thisCompExprMStrings.hasNext()) {
            aLine = (String) thisCompExprMStrings.next();
            sB = sB.append("<tr><td><pre>" + PrintDB.convertNicely(aLine) + "</pre></td></tr>");
        }
        qsamFM.print(0, sB.toString());

        qsamFM.print(0, "</table><HR>");
    }
}
