/*
 * Deletes unused persistent objects of one system, for the group lists of both DeleteUnusedGroups
 * and DeleteUnusedUIGroups, in one AssessmentGenerator pass. The constructor gets the system ID
 * and the keep flag from the arguments, prompts for a system if none is given, and sets up the
 * generator for it. main must then fill the static pocsToDelete by joining both lists before
 * deleteAllUnusedGroups passes it to delUnusedStuff.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Class DeleteUnusedAll
 *  
 */
public class DeleteUnusedAll {

    private String SYSTEM_ID = null;

    private static PersistentGroup[] pocsToDelete = null;

    private AssessmentGenerator assessGenerator;

    /**
     * Static so that main can read it after the constructor has parsed -force. It defaults to true
     * and is passed to DeleteUnusedGroups.getPocsToDelete.
     */
    private static boolean keep;

    /**
     * DeleteUnusedAll 
     * @param args
     * 
     * 
     */
    public DeleteUnusedAll(String[] args) {

        // get the system id and check keep option
        initArgs(args);

        // create the executing object
        initAssessmentGenerator();

    }

    /**
     * @return boolean successful
     * 
     */
    public boolean deleteAllUnusedGroups() {

        int groupsBefore = 0;
        int groupsAfter = 0;

        AssessmentGenerator ag = getAssessGenerator();

        System.out.println("Delete all unused persistent objects ...");

        // Returns true only when delUnusedStuff yields more than 1, so a result of 0 or 1 reports
        // false.
        if (ag.delUnusedStuff(pocsToDelete, true) > 1) {
            return true;
        }
        else {
            return false;
        }

    }
    /**
     * @return AssessmentGenerator
     * 
     */
    private AssessmentGenerator getAssessGenerator() {
        return assessGenerator;
    }

    private void initArgs(String[] args) {

        keep = true;

        // Any non-empty argument list is scanned, so a lone -force is honoured here. -s takes the
        // next argument as the system ID, and the last -s wins.
        if (args.length > 0) {

            for (int i = 0; i < args.length; i++) {

                if (args[i].equalsIgnoreCase("-s") && (i + 1 < args.length)) {
                    SYSTEM_ID = args[i + 1];
                }
                if (args[i].equalsIgnoreCase("-force")) {
                    keep = false;
                }

            }
        }
        if (SYSTEM_ID == null) {
            Iterator ids = ObjectManager.getValidSystemIDs();
            ArrayList sysids = new ArrayList();
            while (ids.hasNext()) {
                Object id = ids.next();
                sysids.add(id);
            }
            SYSTEM_ID = (String) POHelper.promptForSelection(null, "Select a System for DeleteUnusedAll", "Please choose...", sysids.toArray());
            // A null selection ends the process with status 0 before any generator is created.
            if (SYSTEM_ID == null) {
                System.out.println("no SystemId specified. Operation aborted");
                System.exit(0);
            }
        }

    }

    private void initAssessmentGenerator() {

        AssessmentGenerator assGen = new AssessmentGenerator();

        assGen.init(SYSTEM_ID);

        setAssessGenerator(assGen);

    }

    public static void main(String args[]) {

        Locale.setDefault(Locale.GERMAN);

        JLog.startLog("DeleteUnusedAllThread", JLog.makeAbsoluteLogFileName("DeleteUnusedAll.log"), false, 32768, false);

        JLog.enterArea(32768);

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("DeleteUnusedAll started"));
        }

        System.out.println("DeleteUnusedAll started. See also the DeleteUnusedAll.log");

        DeleteUnusedAll delAll = new DeleteUnusedAll(args);

        // The constructor must already have run, because it sets the static keep read here.
        int len1 = DeleteUnusedGroups.getPocsToDelete(keep).length;
        int len2 = DeleteUnusedUIGroups.getPocsToDelete().length;

        pocsToDelete = new PersistentGroup[len1 + len2];

        // getPocsToDelete is called again for the copy. It re-applies the same in-place
        // replacement, so the contents still match len1. The UI groups follow at offset len1.
        System.arraycopy(DeleteUnusedGroups.getPocsToDelete(keep), 0, pocsToDelete, 0, len1);
        System.arraycopy(DeleteUnusedUIGroups.getPocsToDelete(), 0, pocsToDelete, len1, len2);

        delAll.deleteAllUnusedGroups();
        JLog.stopLog();

    }

    private void setAssessGenerator(AssessmentGenerator assessmentGenerator) {
        assessGenerator = assessmentGenerator;
    }
}
