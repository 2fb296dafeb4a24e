/*
 * Lists the persistent relation types that RelationHelper has no description for. It opens a log
 * and takes every name from PersistentRelationType.getNames(). It resolves each name to its type
 * and prints the name under the heading when getDescriptionForRelation returns null. Any other
 * findings are left to the log.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.PersistentRelationType;

import java.util.Iterator;

public class CheckRelationHelper {

    public static void main(String[] args) {
        JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("relhelpcheck.log"), false, 32768, false);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("relhelp check started"));
        }

        //call the plausi check
        Iterator prcs = PersistentRelationType.getNames().iterator();
        System.out.println("Redundant PRCs:");
        while (prcs.hasNext()) {
            String prcName = (String) prcs.next();
            PersistentRelationType prc = PersistentRelationType.getPersistentRelationTypeByName(prcName);
            // A null description is the only condition that prints a name. Types that have any
            // description are skipped silently.
            if (RelationHelper.getDescriptionForRelation(prc) == null)
                System.out.println(prcName);
        }
        System.out.println("---------------------");
        System.out.println("Check log for other problems too");

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("relhelp check done"));
        }
    }

}
