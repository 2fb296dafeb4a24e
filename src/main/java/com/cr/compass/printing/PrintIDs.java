package com.cr.compass.printing;

import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * Command line entry point that prints the IDs of persistent groups, maintenance databases and
 * databases for one system.
 */
public class PrintIDs {

    ObjectManager oManager;
    PrintDB printDB;

    Locale localeForSelectionOfDBDescAndDBEntry;

    // ======================= Constructor
    private PrintIDs(String passedSystemID, Locale passedlocaleForSelectionOfDBDescAndDBEntry) {

        // create ObjectManager
        this.oManager = ObjectManager.create(passedSystemID);

        this.localeForSelectionOfDBDescAndDBEntry = passedlocaleForSelectionOfDBDescAndDBEntry;

        printDB = new PrintDB(passedSystemID, this.localeForSelectionOfDBDescAndDBEntry);

        // set general default Locale
        Locale.setDefault(Locale.ENGLISH);

    }
    // end-Constructor


    // ======================= Utilities
    private Iterator<DBDescription> getAllIDableDBDescriptions() {

        return DBDescription.dBDescriptions(oManager);
    }

    private Iterator<ManagedGroup> getAllIDableMaintDBDescriptions() {

        ManagedGroup maintDBDescription = null;
        ArrayList temp = new ArrayList();

        for (int i = 0; i < PConst.MAINTDBDESCS_WITH_IMPORTANT_IDS.length; i++) {
            maintDBDescription =
                    (ManagedGroup)(oManager.selectId(POC.MAINTDBDESC, PConst.MAINTDBDESCS_WITH_IMPORTANT_IDS[i]));
            temp.add(maintDBDescription);
        }
        return temp.iterator();
    }

    private Iterator<ManagedGroup> getAllIDablePersistentGroups() {

        ManagedGroup persistentGroup = null;
        ArrayList temp = new ArrayList();

        for (int i = 0; i < PConst.POCS_WITH_IMPORTANT_IDS.length; i++) {
            persistentGroup = (ManagedGroup)(PersistentGroup.getGroup(PConst.POCS_WITH_IMPORTANT_IDS[i]));
            temp.add(persistentGroup);
        }
        return temp.iterator();
    }

    // ======================= main
    public static void main(String[] args) {

        // ================ Procedure
        // select system or see if passed system id is valid
        // initialize CP through the ObjectManager of the selected System
        // set general Default Locale
        // retrieve ObjectManager
        // get the PrintDB Object
        // print the IDs of all POCs, maintenance DBs and databases
        // end-main
        Iterator systemIDiterator = ObjectManager.getValidSystemIDs();
        ArrayList systemIDarray = new ArrayList();
        String SystemIDofPassedArgument = null;

        Locale helperlocale = Locale.ENGLISH;

        while (systemIDiterator.hasNext()) {
            systemIDarray.add(systemIDiterator.next());
        }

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
        else if (args.length > 2)    // Situation -> too many arguments
        {
            System.out.println("No more than two arguments for the main method allowed.");
            System.exit(1);
        }    // end-Situation -> too many arguments
        else    // Situation -> One (1) OR two(2) arguments passed
        {
            SystemIDofPassedArgument = args[0];
            if (!systemIDarray.contains(SystemIDofPassedArgument)) {
                System.out.println("Passed SystemID is not valid!");
                System.exit(1);
            }

            if (args.length == 2) {
                // Accepts a language code ("de") or language plus country ("nlBE"); the
                // four-letter form is split into two letters each, e.g. "nlBE" gives language "nl"
                // and country "BE".
                if (args[1].length() != 2 && args[1].length() != 4) {
                    System.out.println("Second argument should be a language like \"de\" for German, \"en\" for English," +
                                       "  or \"nlBE\" for Flemish!");
                    System.exit(1);
                }
                if (args[1].length() == 2) {
                    helperlocale = new Locale(args[1] + "", "");
                } else {
                    String languageTemp = args[1].substring(0, 2);
                    String countryTemp = args[1].substring(2, 4);
                    helperlocale = new Locale(languageTemp, countryTemp);
                }
            }

        }    // end-Situation -> One (1) OR two(2) arguments passed

        // initialize CP through the ObjectManager of the selected System (executed in ALL Situations)
        CP.init(ObjectManager.create(SystemIDofPassedArgument));

        PrintIDs masterInstance = new PrintIDs(SystemIDofPassedArgument, helperlocale);
        masterInstance.utilPrintIDs();
        System.exit(0);

    }

    // end-main


    private void utilPrintIDs() {

        // FIRST ... Persistent Groups or Objects stored there
        Iterator dbDescIterator;
        dbDescIterator = getAllIDablePersistentGroups();
        if (dbDescIterator.hasNext()) {
            // The third argument differs for each of the three groups (0, 1 and 2), and the order
            // of the three blocks sets the print order; a group with no members is skipped.
            printDB.printIDsOnly(dbDescIterator, "IDsForPOCs", 0);
        }
        // SECOND ... MaintDBDescription or Objects stored there
        dbDescIterator = getAllIDableMaintDBDescriptions();
        if (dbDescIterator.hasNext()) {
            printDB.printIDsOnly(dbDescIterator, "IDsForMaintenanceDBs", 1);
        }
        // THIRD ... DB or DB Entry that have an ID stored there
        dbDescIterator = getAllIDableDBDescriptions();
        if (dbDescIterator.hasNext()) {
            printDB.printIDsOnly(dbDescIterator, "IDsForDatabases", 2);
        }

    }

}
