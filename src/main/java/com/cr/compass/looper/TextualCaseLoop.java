/*
 * Command-line entry point that writes the textual form of every case in one sub ID of a system.
 * The system and sub ID come from "-s <system> <subId>" or, failing that, from two selection
 * dialogs. It fixes the user type, language, settings and flags, and calls the inherited
 * loopAllCasesInSubsystem with case writing on and result writing off. The process then exits.
 */
package com.cr.compass.looper;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public class TextualCaseLoop extends LooperStart {

    public static void main(String[] args) {

        String subSystem = null;
        String system = null;

        DatabaseCaseManager cadm = null;

        if (args != null) {

            // Arguments count only when there are exactly three: "-s" in any case, a non-empty
            // system and a sub ID of 1 to 4 characters. Any other input leads to the dialogs
            // below.
            if (args.length == 3) {

                if (args[0].equalsIgnoreCase("-s")) {

                    if (args[1].length() != 0) {

                        if ((args[2].length() == 0) || (args[2].length() > 4)) {

                            // nothing
                        } else {

                            system = args[1];
                            subSystem = args[2];
                            cadm = DatabaseCaseManager.getDatabaseCaseManager(system);
                        }
                    }
                }
            }
        }

        // no valid parameters given then prompt user for selecting a system
        if (system == null) {
            Iterator systems = ObjectManager.getValidSystemIDs();
            java.util.List systemList = new ArrayList();
            while (systems.hasNext()) {
                systemList.add(systems.next());
            }

            Object systemChoice = POHelper.promptForSelection(null, "Select a System for the LOOPER-operations",
                    "Please choose...", systemList.toArray());
            system = (String) systemChoice;

            cadm = DatabaseCaseManager.getDatabaseCaseManager(system);

            // ask for subsystem
            Iterator subSystems = cadm.getAllSubIDsSQL();
            java.util.List subList = new ArrayList();
            while (subSystems.hasNext()) {
                subList.add(subSystems.next());
            }

            Object subSelected = POHelper.promptForSelection(null, "Select a Subsystem to be analysed",
                    "Please choose...", subList.toArray());
            subSystem = (String) subSelected;
        }
        // ----------------------------------------------------------------------
        // set some parameters
        // ----------------------------------------------------------------------
        LanguageManager.init();
        // Fixed run parameters; LanguageManager.init runs before the main locale is read.
        String userType = "1001";
        String requestLanguage = LanguageManager.getMainLocale().toString();
        String cspSettings = "1";
        boolean writeTextualResult = false;
        // These two flags are the only settings that differ from TextualResultLoop: here cases are
        // written and results are not.
        boolean writeTextualCase = true;
        String loggingArea = "0";
        int runs = 0;
        int lastRunID = 0;
        boolean logTime = false;
        boolean singleCase = false;

        // The selected sub ID is passed for both sub-ID parameters.
        loopAllCasesInSubsystem(system, subSystem, subSystem, cadm, requestLanguage, userType, loggingArea, runs,
                lastRunID, cspSettings, singleCase, writeTextualResult, logTime, writeTextualCase);

        // Ends the JVM even if other non-daemon threads are still running.
        System.exit(0);
    }
}
