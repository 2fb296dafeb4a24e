/*
 * Runs an interactive print tool: the user picks a system, then a menu item, and a PrintDB
 * instance prints CSPs, screens, a whole database, one entry, or the IDs of a chosen database or
 * group. main initialises CP for the chosen system, builds one instance that holds an
 * ObjectManager and a PrintDB for that system, and shows the menu again after each job until the
 * menu is cancelled. Each selection helper renders its candidates with PrettyPrintHelper, sorts
 * the rendered lines, shows them through POHelper.promptForSelection and maps the chosen line back
 * to its object through a HashMap keyed by that line. Cancelling the database, entry or group
 * prompt ends the whole program with status 0.
 */
package com.cr.compass.printing;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Test class for the print utilities
 *
 */
public class PrintDBTest {

    /**
     * Created in the constructor from the system ID; every group and ID lookup in the selection
     * helpers goes through it.
     */
    ObjectManager oManager;
    PrintDB printDB;

    /**
     * Locale passed to PrettyPrintHelper when the selection lines are rendered, and to PrintDB at
     * construction.
     */
    Locale localeForSelectionOfDBDescAndDBEntry;

    // ======================= Constructor
    private PrintDBTest(String passedSystemID) {
        // create ObjectManager
        this.oManager = ObjectManager.create(passedSystemID);

        // Fixed to English here, so the selection lists are rendered in English while the menu
        // texts below are looked up in German.
        localeForSelectionOfDBDescAndDBEntry = Locale.ENGLISH;
        printDB = new PrintDB(passedSystemID, localeForSelectionOfDBDescAndDBEntry);

        // set general default Locale
        Locale.setDefault(Locale.ENGLISH);
    }
    // end-Constructor

    /**
     * Procedure:
     *   - select system and initialize CP through the ObjectManager of the selected System
     *   - get the PrintDB Object
     *   - prompt repeatedly for what to print until the selection is cancelled
     */
    public static void main(String[] args) {
        // select system and
        // initialize CP through the ObjectManager of the selected System

        Iterator systemIDiterator = ObjectManager.getValidSystemIDs();
        // Copies the iterator into a list so the IDs can be sorted and shown alphabetically in the
        // prompt.
        ArrayList systemIDarray = new ArrayList();
        while (systemIDiterator.hasNext()) {
            systemIDarray.add(systemIDiterator.next());
        }
        Collections.sort(systemIDarray);

        // promptForSelection returns the chosen element or null on cancel; the cast to String
        // holds because only system IDs are offered.
        String SystemIDofPassedArgument = ((String)(POHelper.promptForSelection(null,
                                                                                "Select a System",
                                                                                "Please choose...",
                                                                                systemIDarray.toArray())));
        // CP must be initialised before the constructor and the menu run, because the menu labels
        // come from CP.getText.
        if (SystemIDofPassedArgument != null) {
            CP.init(ObjectManager.create(SystemIDofPassedArgument));
        } else { // else ->  TRANSACTION cancelled
            System.out.println("Au revoir");
            System.exit(0);
        }

        // The constructor also sets the JVM default locale to English, which affects any later
        // locale-dependent formatting in this process.
        PrintDBTest masterInstance = new PrintDBTest(SystemIDofPassedArgument);

        // select the print method

        Locale localeForPrint = Locale.GERMAN;

        // The capacity of 5 matches the five menu items; four of the labels are CP texts 6005,
        // 6006, 6007 and 6009 in German, and the ID item is a fixed English string.
        ArrayList printMasterList = new ArrayList(5);
        printMasterList.add("Managed Group for identification of IDs");
        printMasterList.add(CP.getText(6005, localeForPrint));
        printMasterList.add(CP.getText(6006, localeForPrint));
        printMasterList.add(CP.getText(6007, localeForPrint));
        printMasterList.add(CP.getText(6009, localeForPrint));

        // Sorting reorders the items alphabetically, so the menu order depends on the CP texts and
        // not on the order they were added in.
        Collections.sort(printMasterList);

        String promptForPrint = ((String)(POHelper.promptForSelection(null,
                                                                      "Select what you want to Print",
                                                                      "Please choose...",
                                                                      printMasterList.toArray())));
        // If null ->  TRANSACTION cancelled
        while (promptForPrint != null) {
            // The checks are separate ifs, so the chosen string is compared against every label in
            // turn; each comparison fetches the CP text again instead of reusing the list entries.
            if (promptForPrint.equals("Managed Group for identification of IDs")) {
                masterInstance.utilPrintIDs();
            }    // all IDs for all POCs
            if (promptForPrint.equals(CP.getText(6005, localeForPrint))) {
                masterInstance.printDB.printCSPs();
            }    // all CSPs
            if (promptForPrint.equals(CP.getText(6006, localeForPrint))) {
                masterInstance.utilPrintGUI();
            }    // complete GUI
            if (promptForPrint.equals(CP.getText(6009, localeForPrint))) {
                masterInstance.utilPrintDBDESCOne();
            }    // single DB Entry
            if (promptForPrint.equals(CP.getText(6007, localeForPrint))) {
                masterInstance.utilPrintDBDESCAll();
            }    // complete DB

            // Showing the menu again after each job keeps the loop going; only a cancel (null)
            // lets main reach System.exit(0).
            promptForPrint =
                ((String)(POHelper.promptForSelection(null,
                                                      "Select what you want to Print",
                                                      "Please choose...",
                                                      printMasterList.toArray())));
            // end-While
        }

        // end-main
        System.exit(0);
    }

    // end-main

    private void utilPrintDBDESCAll() {

        // A cancel ends the process here instead of returning to the menu.
        DBDescription helperDBdesc = utilSelectDBDescription();
        if (helperDBdesc == null) {
            System.exit(0);
        } // If null ->  TRANSACTION cancelled

        // The string argument is passed straight to PrintDB; what it is used for is decided there.
        printDB.printDBDESCAll(helperDBdesc, "completeDB");
    }

    private void utilPrintDBDESCOne() {

        // Two prompts run in order: first the database, then an entry of that database, because
        // the entry list comes from the chosen description.
        DBDescription helperDBdesc = utilSelectDBDescription();
        if (helperDBdesc == null) {
            System.exit(0);
        } // If null ->  TRANSACTION cancelled

        // A cancel at either prompt exits the program, so nothing is printed for a half-finished
        // choice.
        DBEntry helperDBEntry = utilSelectDBEntry(helperDBdesc);
        if (helperDBEntry == null) {
            System.exit(0);
        } // If null ->  TRANSACTION cancelled

        printDB.printDBDESCOne(helperDBEntry, "One DB-Entry");
    }

    private void utilPrintGUI() {

        // Choosing Yes passes false and anything else passes true, including closing the dialog,
        // which returns CLOSED_OPTION and not YES_OPTION.
        if (JOptionPane.showConfirmDialog(null,
                                          "Screens with description of their elements?",
                                          "Print Screens",
                                          JOptionPane.YES_NO_OPTION) ==
            JOptionPane.YES_OPTION) {
            // Each print gets a new TransactionObjectManager wrapped around the shared
            // ObjectManager.
            printDB.printGUI(false, new TransactionObjectManager(oManager));
        } else {
            printDB.printGUI(true, new TransactionObjectManager(oManager));
        }

    }

    private void utilPrintIDs() {

        // The returned group may be a DBDescription, a persistent group or a maintenance DB
        // description; PrintDB gets it only as a ManagedGroup.
        ManagedGroup helperDBdescOrPOCorMaintDBdesc = utilSelectDBDescriptionOrPOCorMaintDBDescription();
        if (helperDBdescOrPOCorMaintDBdesc == null) {
            System.exit(0);
        } // If null ->  TRANSACTION cancelled

        printDB.printIDsOnly(helperDBdescOrPOCorMaintDBdesc, "IDsOnly");
    }


    /**
     * Returns the database description the user picks, or null if the prompt is cancelled.
     */
    private DBDescription utilSelectDBDescription() {

        DBDescription dbDesc = null;

        Iterator dbDescIterator = oManager.selectGroup(POC.DBDESCR);

        ArrayList dbDescArray = new ArrayList(45);
        // The numbers given to the list and map constructors are only initial capacities; both
        // grow if there are more descriptions.
        HashMap dbDescHashMap = new HashMap(44);

        String currentDBDescPrintLine = null;

        // Each description is rendered once; the same string goes into the list for display and
        // into the map as the key back to the object. If two descriptions render to the same line,
        // the map keeps the later one, so both list rows resolve to it.
        while (dbDescIterator.hasNext()) {
            dbDesc = (DBDescription)dbDescIterator.next();

            currentDBDescPrintLine =
                    PrettyPrintHelper.prettyPrintSingleLine(dbDesc, oManager, localeForSelectionOfDBDescAndDBEntry);

            dbDescArray.add(currentDBDescPrintLine);
            dbDescHashMap.put(currentDBDescPrintLine, dbDesc);
        }

        Collections.sort(dbDescArray);

        String promptForSelectionResult = "";

        // Seeding with the empty string enters the loop once; it then either returns the choice or
        // ends on null, so the prompt is shown only once.
        while (promptForSelectionResult != null) {
            promptForSelectionResult =
                    ((String)(POHelper.promptForSelection(null,
                                                          "Select the Database",
                                                          "Please choose...",
                                                          dbDescArray.toArray())));
            if (promptForSelectionResult != null) {
                return (DBDescription)dbDescHashMap.get(promptForSelectionResult);
            } //  otherwise promptForSelectionResult == null ->  TRANSACTION cancelled
        }

        return null;

    }

    /**
     * Builds one list with three sources in this order: the sorted database descriptions, the
     * persistent groups named in PConst.POCS_WITH_IMPORTANT_IDS, then the maintenance DB
     * descriptions looked up by the IDs in PConst.MAINTDBDESCS_WITH_IMPORTANT_IDS. The labels of
     * the last two come from getGroupName.
     */
    private ManagedGroup utilSelectDBDescriptionOrPOCorMaintDBDescription() {

        DBDescription dbDesc = null;

        Iterator dbDescIterator = null;

        ArrayList dbDescOrPOCarray = new ArrayList(85);
        HashMap dbDescOrPOChashMap = new HashMap(44);

        String currentDBDescOrPOCPrintLine = null;

        dbDescIterator = oManager.selectGroup(POC.DBDESCR);

        while (dbDescIterator.hasNext()) {
            dbDesc = (DBDescription)dbDescIterator.next();

            currentDBDescOrPOCPrintLine =
                    PrettyPrintHelper.prettyPrintSingleLine(dbDesc, oManager, localeForSelectionOfDBDescAndDBEntry);

            dbDescOrPOCarray.add(currentDBDescOrPOCPrintLine);
            dbDescOrPOChashMap.put(currentDBDescOrPOCPrintLine, dbDesc);
        }

        // only the DB descriptions are sorted, the groups are appended in their given order
        Collections.sort(dbDescOrPOCarray);

        // A group whose name equals an earlier line replaces that line's map target, while both
        // rows stay in the list.
        ManagedGroup persistentGroup;
        for (int i = 0; i < PConst.POCS_WITH_IMPORTANT_IDS.length; i++) {
            persistentGroup = (ManagedGroup)(PersistentGroup.getGroup(PConst.POCS_WITH_IMPORTANT_IDS[i]));
            currentDBDescOrPOCPrintLine = persistentGroup.getGroupName();
            dbDescOrPOCarray.add(currentDBDescOrPOCPrintLine);
            dbDescOrPOChashMap.put(currentDBDescOrPOCPrintLine, persistentGroup);
        }

        ManagedGroup maintDBDescription;
        // selectId fetches each maintenance description from the MAINTDBDESC group by its ID.
        for (int i = 0; i < PConst.MAINTDBDESCS_WITH_IMPORTANT_IDS.length; i++) {
            maintDBDescription =
                    (ManagedGroup)(oManager.selectId(POC.MAINTDBDESC, PConst.MAINTDBDESCS_WITH_IMPORTANT_IDS[i]));
            currentDBDescOrPOCPrintLine = maintDBDescription.getGroupName();
            dbDescOrPOCarray.add(currentDBDescOrPOCPrintLine);
            dbDescOrPOChashMap.put(currentDBDescOrPOCPrintLine, maintDBDescription);
        }

        String promptForSelectionResult = "";

        while (promptForSelectionResult != null) {
            promptForSelectionResult =
                    ((String)(POHelper.promptForSelection(null,
                                                          "Select the Database or Group",
                                                          "Please choose...",
                                                          dbDescOrPOCarray.toArray())));
            if (promptForSelectionResult != null) {
                return (ManagedGroup)dbDescOrPOChashMap.get(promptForSelectionResult);
            } //  otherwise promptForSelectionResult == null ->  TRANSACTION cancelled
        }

        return null;

    }

    /**
     * Lets the user pick several entries one after another; the returned iterator gives them in
     * the order they were picked, or is null if none was picked.
     */
    private Iterator<DBEntry> utilSelectDBEntries(DBDescription passedDBDescription) {

        DBEntry dbEntry = null;

        ArrayList dbEntryArrayList = new ArrayList();
        Iterator dbEntryIterator = oManager.selectGroup(passedDBDescription);

        ArrayList dbEntryArray = new ArrayList(45);
        HashMap dbEntryHashMap = new HashMap(444);

        String currentDBEntryPrintLine = null;
        String promptForSelectionResult = "";

        boolean isAtLeastOneSelected = false;

        while (dbEntryIterator.hasNext()) {
            dbEntry = (DBEntry)dbEntryIterator.next();

            currentDBEntryPrintLine =
                    PrettyPrintHelper.prettyPrintSingleLine(dbEntry, oManager, localeForSelectionOfDBDescAndDBEntry);

            dbEntryArray.add(currentDBEntryPrintLine);
            dbEntryHashMap.put(currentDBEntryPrintLine, dbEntry);
        }

        Collections.sort(dbEntryArray);

        // Here a selection does not end the loop: the prompt repeats after each pick, and only
        // CANCEL (null) finishes it.
        while (promptForSelectionResult != null) {
            promptForSelectionResult =
                    ((String)(POHelper.promptForSelection(null,
                                                          "Select the Entry to print - Press CANCEL if selection is complete",
                                                          "Please choose...",
                                                          dbEntryArray.toArray())));
            if (promptForSelectionResult != null) {
                dbEntryArrayList.add(dbEntryHashMap.get(promptForSelectionResult));
                // Removing the picked line from the shown list keeps an entry from being picked
                // twice; the map is left unchanged.
                dbEntryArray.remove(promptForSelectionResult);
                isAtLeastOneSelected = true;
            } //  otherwise promptForSelectionResult == null ->  TRANSACTION cancelled
        }

        // Returns null rather than an empty iterator, so callers can test for no selection.
        if (isAtLeastOneSelected) {
            return dbEntryArrayList.iterator();
        } else {
            return null;
        }

    }

    /**
     * Single-pick version of the entry prompt: returns the first chosen entry, or null on cancel.
     */
    private DBEntry utilSelectDBEntry(DBDescription passedDBDescription) {

        DBEntry dbEntry = null;

        Iterator dbEntryIterator = oManager.selectGroup(passedDBDescription);

        ArrayList dbEntryArray = new ArrayList(45);
        HashMap dbEntryHashMap = new HashMap(444);

        String currentDBEntryPrintLine = null;

        while (dbEntryIterator.hasNext()) {
            dbEntry = (DBEntry)dbEntryIterator.next();

            currentDBEntryPrintLine =
                    PrettyPrintHelper.prettyPrintSingleLine(dbEntry, oManager, localeForSelectionOfDBDescAndDBEntry);

            dbEntryArray.add(currentDBEntryPrintLine);
            dbEntryHashMap.put(currentDBEntryPrintLine, dbEntry);
        }

        Collections.sort(dbEntryArray);

        String promptForSelectionResult = "";

        while (promptForSelectionResult != null) {
            promptForSelectionResult =
                    ((String)(POHelper.promptForSelection(null,
                                                          "Select the Entry to print",
                                                          "Please choose...",
                                                          dbEntryArray.toArray())));
            if (promptForSelectionResult != null) {
                return (DBEntry)dbEntryHashMap.get(promptForSelectionResult);
            } //  otherwise promptForSelectionResult == null ->  TRANSACTION cancelled
        }

        return null;

    }


}
