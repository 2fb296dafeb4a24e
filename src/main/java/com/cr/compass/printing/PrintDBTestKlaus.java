/*
 * Offers the same print menu as an embeddable component: the public constructor takes an existing
 * ObjectManager, and init() runs the menu loop and returns once the menu is cancelled, so a caller
 * continues afterwards. main only prompts for a system, initialises CP, builds an instance through
 * the private system-ID constructor, calls init and then exits. Both constructors set the
 * selection locale and the JVM default locale to German. Cancelling a database or entry prompt
 * goes back to the menu instead of ending the program, and the menu has no ID-printing item.
 */
package com.cr.compass.printing;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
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
public class PrintDBTestKlaus {

    /**
     * When the public constructor is used, this is the caller's ObjectManager; its system ID is
     * also used to build the PrintDB.
     */
    ObjectManager oManager;
    PrintDB printDB;

    Locale localeForSelectionOfDBDescAndDBEntry;

    // ======================= Constructor
    public PrintDBTestKlaus(ObjectManager passedObjectManager) {
        // use the passed ObjectManager
        this.oManager = passedObjectManager;

        // Set to German for both the rendering of the selection lines and the PrintDB.
        localeForSelectionOfDBDescAndDBEntry = Locale.GERMAN;
        printDB = new PrintDB(this.oManager.getSystemId(), localeForSelectionOfDBDescAndDBEntry);

        // set general default Locale
        Locale.setDefault(Locale.GERMAN);
    }
    // end-Constructor

    // ======================= Constructor for Main
    private PrintDBTestKlaus(String passedSystemID) {
        // create ObjectManager
        this.oManager = ObjectManager.create(passedSystemID);

        // The same setup as the public constructor, except that a new ObjectManager is created
        // from the system ID.
        localeForSelectionOfDBDescAndDBEntry = Locale.GERMAN;
        printDB = new PrintDB(passedSystemID, localeForSelectionOfDBDescAndDBEntry);

        // set general default Locale
        Locale.setDefault(Locale.GERMAN);
    }
    // end-Constructor for Main

    public void init() {

        // select the print method
        Locale localeForPrint = Locale.GERMAN;

        // Four menu items, all German CP texts; CP must already be initialised for the system, as
        // main does before calling init.
        ArrayList printMasterList = new ArrayList(5);
        printMasterList.add(CP.getText(6005, localeForPrint));
        printMasterList.add(CP.getText(6006, localeForPrint));
        printMasterList.add(CP.getText(6007, localeForPrint));
        printMasterList.add(CP.getText(6009, localeForPrint));

        Collections.sort(printMasterList);

        // A cancel at this first prompt skips the loop and returns from init at once.
        String promptForPrint = ((String)(POHelper.promptForSelection(null,
                                                                      "Select what you want to Print",
                                                                      "Please choose...",
                                                                      printMasterList.toArray())));

        // If null ->  TRANSACTION cancelled
        while (promptForPrint != null) {
            // Separate ifs compare the choice with each freshly fetched label; none of the actions
            // exits the program.
            if (promptForPrint.equals(CP.getText(6005, localeForPrint))) {
                printDB.printCSPs();
            }    // all CSPs
            if (promptForPrint.equals(CP.getText(6006, localeForPrint))) {
                utilPrintGUI();
            }    // complete GUI
            if (promptForPrint.equals(CP.getText(6009, localeForPrint))) {
                utilPrintDBDESCOne();
            }    // single DB Entry
            if (promptForPrint.equals(CP.getText(6007, localeForPrint))) {
                utilPrintDBDESCAll();
            }    // complete DB

            promptForPrint =
                ((String)(POHelper.promptForSelection(null,
                                                      "Select what you want to Print",
                                                      "Please choose...",
                                                      printMasterList.toArray())));
            // end-While
        }


    }

    /**
     * Procedure:
     *   - select system
     *   - initialize CP through the ObjectManager of the selected System
     *   - create the instance and prompt for what to print
     */
    public static void main(String[] args) {

        // Get Names of all valid Systems and Prompt for System.
        // Select the System
        Iterator systemIDiterator = ObjectManager.getValidSystemIDs();
        ArrayList systemIDarray = new ArrayList();
        while (systemIDiterator.hasNext()) {
            systemIDarray.add(systemIDiterator.next());
        }
        Collections.sort(systemIDarray);

        // The selected ID is cast to String because only the system IDs from getValidSystemIDs are
        // offered.
        String SystemIDofPassedArgument = ((String)(POHelper.promptForSelection(null,
                                                                                "Select a System",
                                                                                "Please choose...",
                                                                                systemIDarray.toArray())));
        // On a cancel the program exits with status 0 before any instance is built.
        if (SystemIDofPassedArgument != null) {
            CP.init(ObjectManager.create(SystemIDofPassedArgument));
        } else { // else ->  TRANSACTION cancelled
            System.out.println("Au revoir");
            System.exit(0);
        }

        // The private constructor is used here; the public one expects an ObjectManager that the
        // caller already has.
        PrintDBTestKlaus masterInstance = new PrintDBTestKlaus(SystemIDofPassedArgument);
        // init blocks until the menu is cancelled, after which main ends the process.
        masterInstance.init();

        // end-main
        System.exit(0);
    }

    // end-main

    private void utilPrintDBDESCAll() {

        DBDescription helperDBdesc = utilSelectDBDescription();
        // Cancelling here returns to the print menu.
        if (helperDBdesc == null) {
            return;
        } // If null ->  TRANSACTION cancelled

        printDB.printDBDESCAll(helperDBdesc, "Complete DB");
    }

    private void utilPrintDBDESCOne() {

        // Returning on a cancel at either prompt goes back to the menu loop in init.
        DBDescription helperDBdesc = utilSelectDBDescription();
        if (helperDBdesc == null) {
            return;
        } // If null ->  TRANSACTION cancelled

        // The entries offered come from the chosen description's group, so this prompt must follow
        // the database prompt.
        DBEntry helperDBEntry = utilSelectDBEntry(helperDBdesc);
        if (helperDBEntry == null) {
            return;
        } // If null ->  TRANSACTION cancelled

        printDB.printDBDESCOne(helperDBEntry, "One DB-Entry");
    }

    private void utilPrintGUI() {

        // Yes gives false and No or a closed dialog gives true, the same mapping as in the menu
        // tool above.
        if (JOptionPane.showConfirmDialog(null,
                                          "Screens with description of their elements?",
                                          "Print Screens",
                                          JOptionPane.YES_NO_OPTION) ==
            JOptionPane.YES_OPTION) {
            printDB.printGUI(false, new TransactionObjectManager(oManager));
        } else {
            printDB.printGUI(true, new TransactionObjectManager(oManager));
        }

    }

    /**
     * Renders every description in the DBDESCR group, sorts the lines and returns the chosen
     * description, or null on cancel. The prompt is shown once, because the loop either returns or
     * ends on null.
     */
    private DBDescription utilSelectDBDescription() {

        DBDescription dbDesc = null;

        Iterator dbDescIterator = oManager.selectGroup(POC.DBDESCR);

        ArrayList dbDescArray = new ArrayList(45);
        HashMap dbDescHashMap = new HashMap(44);

        String currentDBDescPrintLine = null;

        while (dbDescIterator.hasNext()) {
            dbDesc = (DBDescription)dbDescIterator.next();

            currentDBDescPrintLine =
                    PrettyPrintHelper.prettyPrintSingleLine(dbDesc, oManager, localeForSelectionOfDBDescAndDBEntry);

            dbDescArray.add(currentDBDescPrintLine);
            // The rendered line is the map key, so descriptions that render the same resolve to
            // the one stored last.
            dbDescHashMap.put(currentDBDescPrintLine, dbDesc);
        }

        Collections.sort(dbDescArray);

        String promptForSelectionResult = "";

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
     * Multi-pick prompt: it repeats until CANCEL, removes each picked line from the choices, and
     * returns the picks in order, or null if nothing was picked.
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

        while (promptForSelectionResult != null) {
            promptForSelectionResult =
                    ((String)(POHelper.promptForSelection(null,
                                                          "Select the Entry to print - Press CANCEL if selection is complete",
                                                          "Please choose...",
                                                          dbEntryArray.toArray())));
            if (promptForSelectionResult != null) {
                dbEntryArrayList.add(dbEntryHashMap.get(promptForSelectionResult));
                // Only the displayed list shrinks; the map still holds every entry, so lookups of
                // earlier picks are unaffected.
                dbEntryArray.remove(promptForSelectionResult);
                isAtLeastOneSelected = true;
            } //  otherwise promptForSelectionResult == null ->  TRANSACTION cancelled
        }

        if (isAtLeastOneSelected) {
            return dbEntryArrayList.iterator();
        } else {
            return null;
        }

    }

    /**
     * Renders the entries of the given description, sorted by their German lines, and returns the
     * one the user picks, or null on cancel.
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
