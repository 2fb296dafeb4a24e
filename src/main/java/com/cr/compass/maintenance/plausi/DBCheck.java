package com.cr.compass.maintenance.plausi;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;

public class DBCheck {

    public static void main(String[] args) {
        JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("dbcheck.log"), false, 32770, false);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("dbcheck started"));
        }

        // Default system id when no argument is given.
        String systemId = "DABHM1";
        if (args.length > 0) {
            systemId = args[0];
        }
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("checking system: " + systemId));
        }

        //	call the plausi check
        DatabaseAccessManager.getDatabaseAccessManager(systemId).plausibilityCheck();
        // Any second argument, whatever its value, turns on repair, commit and a second check.
        if (args.length > 1) { // parameter 2 does not matter
            //	call the repair function
            DatabaseAccessManager.getDatabaseAccessManager(systemId).repairDB();
            //	need to commit
            DatabaseAccessManager.getDatabaseAccessManager(systemId).commit();
            //	run the plausi once again (should be okay now)
            DatabaseAccessManager.getDatabaseAccessManager(systemId).plausibilityCheck();
        }

    }

}
