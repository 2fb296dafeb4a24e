/*
 * Command-line entry point that writes the textual result of every case in one sub ID of a system.
 * Like TextualCaseLoop, it takes the system and sub ID from "-s <system> <subId>" or from
 * selection dialogs. It fixes the run parameters and calls the inherited loopAllCasesInSubsystem,
 * here with result writing on and case writing off, then exits.
 */
package com.cr.compass.looper;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public class TextualResultLoop extends LooperStart {

    public static void main(String[] args) {

        String subSystem = null;
        String system = null;

        DatabaseCaseManager cadm = null;

        if (args != null) {

            // Exactly three arguments are needed: "-s" in any case, a non-empty system and a sub
            // ID of 1 to 4 characters. For example, "-s SYS ABCDE" is rejected and the dialogs are
            // shown.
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

        // Reached when the arguments were missing or rejected. The user selects a system, then one
        // of that system's sub IDs.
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

            Iterator subSystems = cadm.getAllSubIDsSQL();
            java.util.List subList = new ArrayList();
            while (subSystems.hasNext()) {
                subList.add(subSystems.next());
            }

            Object subSelected = POHelper.promptForSelection(null, "Select a Subsystem to be analysed",
                    "Please choose...", subList.toArray());
            subSystem = (String) subSelected;
        }
        // Initialising LanguageManager first lets the request language come from its main locale.
        LanguageManager.init();
        String userType = "1001";
        String requestLanguage = LanguageManager.getMainLocale().toString();
        String cspSettings = "1";
        // The reverse of TextualCaseLoop's flags: results are written and cases are not.
        boolean writeTextualResult = true;
        boolean writeTextualCase = false;
        String loggingArea = "0";

        int runs = 0;
        int lastRunID = 0;

        boolean logTime = false;

        boolean singleCase = false;

        // The same sub ID fills both sub-ID parameters.
        loopAllCasesInSubsystem(system, subSystem, subSystem, cadm, requestLanguage, userType, loggingArea, runs,
                lastRunID, cspSettings, singleCase, writeTextualResult, logTime, writeTextualCase);

        // Ends the JVM even if other non-daemon threads are still running.
        System.exit(0);
    }
}
