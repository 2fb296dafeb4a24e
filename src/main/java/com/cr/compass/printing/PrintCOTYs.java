package com.cr.compass.printing;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * Command line entry point that prints all COTYs of one system, with optional language and
 * two-table arguments.
 */
public class PrintCOTYs {

    ObjectManager oManager;
    PrintOneCOTY printCOTY;

    Locale localeForPrint;
    boolean printTwoTables;

    // ======================= Constructor
    private PrintCOTYs(String passedSystemID, Locale passedLocale, boolean passedBool) {

        // create ObjectManager
        this.oManager = ObjectManager.create(passedSystemID);

        this.localeForPrint = passedLocale;

        this.printTwoTables = passedBool;

        // The print locale and the two-table flag are fixed here for the whole run; PrintOneCOTY
        // gets its own copy of both.
        printCOTY = new PrintOneCOTY(passedSystemID, this.localeForPrint, this.printTwoTables);

        // set general default Locale
        Locale.setDefault(Locale.ENGLISH);

    }
    // end-Constructor

    // ======================= main
    public static void main(String[] args) {

        // ================ Procedure
        // select system or see if passed system id is valid
        // initialize CP through the ObjectManager of the selected System
        // print all COTYs of the selected System
        // end-main
        Iterator systemIDiterator = ObjectManager.getValidSystemIDs();
        ArrayList systemIDarray = new ArrayList();
        String SystemIDofPassedArgument = null;
        Locale localeForPrint = Locale.ENGLISH;
        boolean printTwoTables = false;

        while (systemIDiterator.hasNext()) {
            systemIDarray.add(systemIDiterator.next());
        }

        // The sorted order is what the selection prompt shows; the contains check below does not
        // depend on it.
        Collections.sort(systemIDarray);

        if (args.length == 0)    // Situation -> No argument passed
        {
            // prompt for and select the system at the command prompt
            SystemIDofPassedArgument =
                ((String)(POHelper.promptForSelection(null, "Select a System", "Please choose...",
                                                      systemIDarray.toArray())));
            if (SystemIDofPassedArgument != null) {
                CP.init(ObjectManager.create(SystemIDofPassedArgument));
            } else    // else ->  TRANSACTION cancelled
            {
                System.out.println("No System selected");
                System.exit(1);
            }
        }    // end-Situation -> No argument passed
        else if (args.length > 3)    // Situation -> too many arguments
        {
            System.out.println("No more than three arguments for the main method allowed.");
            System.exit(1);
        }    // end-Situation -> too many arguments
        else    // Situation -> One (1) OR two(2) OR three (3) arguments passed
        {
            SystemIDofPassedArgument = args[0];
            if (!systemIDarray.contains(SystemIDofPassedArgument)) {
                System.out.println("Passed SystemID is not valid!");
                System.exit(1);
            }

            if (args.length > 1) {
                if (args[1].length() != 2) {
                    System.out.println(
                        "Second argument should be a language like \"de\" for German, or \"en\" for English!");
                    System.exit(1);
                }
                // Only the two-letter length is checked here; the letters themselves are passed
                // through to the Locale unchecked, so "xx" is accepted.
                localeForPrint = new Locale(args[1] + "", "");
            }

            if (args.length == 3) {
                // Any third argument other than "0" or "1" ends the run with exit code 1; with
                // only two arguments the flag stays false.
                if (args[2].equalsIgnoreCase("1")) {
                    printTwoTables = true;
                } else if (args[2].equalsIgnoreCase("0")) {
                    printTwoTables = false;
                } else {
                    System.out.println(
                        "Third argument should be a either \"0\" (prints per COTY), or \"1\" (prints all information in 2 tables)");
                    System.exit(1);
                }
            }

        }    // end-Situation -> One (1) OR two(2) OR three (3) arguments passed

        // initialize CP through the ObjectManager of the selected System (executed in ALL Situations)
        CP.init(ObjectManager.create(SystemIDofPassedArgument));

        PrintCOTYs masterInstance =
            new PrintCOTYs(SystemIDofPassedArgument, localeForPrint, printTwoTables);

        masterInstance.utilPrintCOTYs();
        System.exit(0);

    }
    // end-main

    private void utilPrintCOTYs() {

        // If the system has no COTYs, nothing is printed and the program still exits with status
        // 0.
        Iterator COTYsIterator = oManager.selectGroup(POC.CASEOBJTY);
        if (COTYsIterator.hasNext()) {
            printCOTY.printAllCOTYs(COTYsIterator, "COTYsAndCATYs");
        }

    }

}
