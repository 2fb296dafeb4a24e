/*
 * Compares stored results case by case between two sub IDs of one system. main takes the system
 * and the older sub ID from "-s <system> <subId>" or from selection dialogs, and fixes the newer
 * sub ID to "LoOp". It lists the older sub ID's case IDs and passes each one to compareResult.
 * compareResult loads both result XML strings, parses each into an OverallCaseResult with its own
 * Proposal, compares them with ResultCompare and prints the outcome. It returns OK only when the
 * results are equal.
 */
package com.cr.compass.looper;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.result.compare.CompareResult;
import com.cr.compass.operational.result.compare.ResultCompare;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.resultinterface.OverallCaseResult;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Compare two CaseResults with each other
 * Given two sub-systems both existing in the database the results of each case are compared.
 */

public class ResultCheck {

    /*
     * The first resultID was the older result and the second was gained with a newer version of the
     * calculation core.
     * The compare results are printed in detail on console and a LooperCompareResult is returned
     */
    public static LooperCompareResult compareResult(String systemID, String resultID0, String resultID1, String caseID,
            boolean printEqual) {

        // Stays DIFFERENT unless the equal branch below is reached, so a missing result or any
        // exception also returns DIFFERENT.
        LooperCompareResult compareResult = LooperCompareResult.DIFFERENT;

        try {

            String prefixLine = "*********************************\n";

            // A null string means no stored result exists for that case under that result ID. Both
            // reads go through the same system's case manager.
            String resultString0 = DatabaseCaseManager.getDatabaseCaseManager(systemID).getOneResult(caseID, resultID0);
            String resultString1 = DatabaseCaseManager.getDatabaseCaseManager(systemID).getOneResult(caseID, resultID1);

            // Each result is parsed with its own Proposal and DOM parser. Both are created before
            // the null checks, so they exist even when a result is missing.
            Proposal proposalA = Proposal.create(systemID);
            Proposal proposalB = Proposal.create(systemID);

            // Each missing-result branch prints a header and a message, and skips parsing
            // entirely.
            if (resultString0 == null && resultString1 == null) {
                System.out.println(prefixLine + "comparing " + caseID);
                System.out.println("The two results are empty !!!");

            } else if (resultString0 == null) {

                System.out.println(prefixLine + "comparing " + caseID);
                System.out.println("The first result is empty !!!");

            } else if (resultString1 == null) {

                System.out.println(prefixLine + "comparing " + caseID);
                System.out.println("The second result is empty !!!");

            } else {

                if (JLog.isTraceInfo()) {
                    JLog.info(new LogText("Start reading old version of " + caseID));
                }
                OverallCaseResult caseResult0 = OverallCaseResult.createFromXmlDescription(proposalA, resultString0,
                        proposalA.getDomParser());
                // After each parse, log area 32768 is entered again, which is the same area that
                // main opens when logging starts.
                JLog.enterArea(32768);
                if (JLog.isTraceInfo()) {
                    JLog.info(new LogText("Start reading new version of " + caseID));
                }
                OverallCaseResult caseResult1 = OverallCaseResult.createFromXmlDescription(proposalB, resultString1,
                        proposalB.getDomParser());
                JLog.enterArea(32768);
                if (JLog.isTraceInfo()) {
                    JLog.info(new LogText("Cases read " + caseID));
                }

                ResultCompare compareResults = new ResultCompare();
                CompareResult compRes = compareResults.compareTwoResults(caseResult0, caseResult1);

                // Equal results are printed only when printEqual is set. Unequal ones are always
                // printed together with the textual difference.
                if (compRes.resultsAreEqual()) {
                    if (printEqual) {
                        System.out.println(prefixLine + "comparing " + caseID);
                        System.out.println("The two results are equal !");
                    }

                    compareResult = LooperCompareResult.OK;

                } else {

                    System.out.println(prefixLine + "comparing " + caseID);
                    System.out.println("The two results are not equal !");
                    System.out.println(compRes.getTextualCompareResult(""));
                }
            }
        } catch (Exception exc) {

            JLog.exception(exc);
            System.out.println("Compare operation failed !");
            exc.printStackTrace(System.out);
        }
        return compareResult;
    }

    public static void main(String[] args) {

        JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("ResultCheck.log"), false, 32768, false);

        JLog.enterArea(32768);

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("ResultCheck started"));
        }

        String system = null;
        DatabaseCaseManager cadm = null;

        String subSystemOld = null;
        String subSystemNew = null;

        Iterator subSystems = null;

        if (args != null) {

            // Arguments are used only when there are exactly three: "-s" in any case, a non-empty
            // system and a sub ID of 1 to 4 characters. For example, "-s SYS AB" is accepted,
            // while "-s SYS ABCDE" falls through to the dialogs.
            if (args.length == 3) {

                if (args[0].equalsIgnoreCase("-s")) {

                    if (args[1].length() != 0) {

                        if ((args[2].length() == 0) || (args[2].length() > 4)) {

                            // nothing
                        } else {

                            system = args[1];
                            subSystemOld = args[2];
                            // The newer results are always read from the fixed sub ID "LoOp".
                            subSystemNew = "LoOp";

                            cadm = DatabaseCaseManager.getDatabaseCaseManager(system);
                        }
                    }
                }
            }
        }

        // Reached when the arguments were missing or rejected. The user picks a system from the
        // valid system IDs, then a sub ID from that system's database.
        if (system == null) {
            Iterator systems = ObjectManager.getValidSystemIDs();
            java.util.List systemList = new ArrayList();
            while (systems.hasNext()) {
                systemList.add(systems.next());
            }

            Object systemChoice = POHelper.promptForSelection(null, "Select a System for the ResultCheck",
                    "Please choose...", systemList.toArray());
            system = (String) systemChoice;

            cadm = DatabaseCaseManager.getDatabaseCaseManager(system);

            subSystems = cadm.getAllSubIDsSQL();
            java.util.List subList = new ArrayList();
            while (subSystems.hasNext()) {
                subList.add(subSystems.next());
            }

            Object subSelected = POHelper.promptForSelection(null, "Select a Subsystem to be compared",
                    "Please choose...", subList.toArray());
            Object caseChoice = null;
            if (subSelected != null) {
                caseChoice = subSelected;
            }
            subSystemOld = (String) caseChoice;
            subSystemNew = "LoOp";
        }

        Iterator cases = null;

        System.out.println("Comparing System: " + system);
        System.out.println("1. SubSystem    : " + subSystemOld);
        System.out.println("2. SubSystem    : " + subSystemNew);

        // Only the older sub ID's cases are enumerated, so a case stored only under "LoOp" is
        // never compared.
        cases = cadm.getAllCaseIDsSQL(subSystemOld);

        while (cases.hasNext()) {

            String caseID = (String) cases.next();

            // printEqual is true here, so every case gets a console line, equal or not.
            ResultCheck.compareResult(system, subSystemOld, subSystemNew, caseID, true);
        }

        System.out.println("ResultCheck done");

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText(" ResultCheck done "));
        }
    }
}
