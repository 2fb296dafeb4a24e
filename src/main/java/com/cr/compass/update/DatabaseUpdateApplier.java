/*
 * Reads a CSV of requested assessment changes, brings the referenced assessment objects from a
 * reference system into the target system, then relinks each matching entry's standard assessment
 * rule to the brought-over assessment for a given event type. main builds the applier and calls
 * doDatabase, which fills the maps from the CSV, runs the inherited apply, pairs source
 * assessments with their target counterparts, and then walks the sorted target entries, calling
 * doEntry per CSV row. doEntry may call makeIndividual first, and each of the two commits after
 * every change attempt. The maps must be filled before apply, and referenceObjectMap is read only
 * after it.
 */
package com.cr.compass.update;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DatabaseUpdateApplier extends UpdateApplier{
    /**
     * Maps the CSV's column 5 string to the source-system object it names; a later row with the
     * same string overwrites the earlier object.
     */
    private HashMap<String, Persistent> eventAssessDescriptionPersistent
               = new HashMap<String, Persistent>();
    /**
     * Maps a source assessment to its target-system counterpart; only filled for source objects
     * named in the CSV.
     */
    private HashMap<Persistent, Persistent> eventAssessMap
               = new HashMap<Persistent, Persistent>();
    private String fileName = null;
    private DatabaseUpdateApplier() {
        super();
    }
    private DatabaseUpdateApplier(String systemName) {
        super(systemName);
    }
    private void doDatabase(String args []) {
        System.out.println("read csv file with update description");
        DirectUpateGenerator dg =
                new DirectUpateGenerator(args[1], args[2]);
        ObjectManager srcOm = dg.srcOm;
        HashMap<String, ArrayList<CSVObject>> disOrMap
           = new HashMap<String, ArrayList<CSVObject>>();

        HashSet<Persistent> referencedEASet = new HashSet<Persistent>();
        DBDescription dbdpac = (DBDescription)
            tom.selectId(POC.DBDESCR, 2128);
        DBDescription dbdpet = tom.getREXSystem().getDBDescriptionEventType();
        fileName = args[3];
        CSVObjectTable table = new CSVObjectTable(fileName, "ISO8859_1");
        CSVObject o = null;
        for (int i = 0; i < table.getObjectCount(); i++) {
            o = table.getObjectAt(i);
            // Column layout as read here: 0 is the entry key, 2 the event type id, 3 the group
            // number, 4 the source id, and 5 the assessment key. For example, a row with 3 and 42
            // selects object 42 of group 3 in the source system.
            int refTableGroup = Integer.parseInt(o.getElementAt(3));
            int idSrc = Integer.parseInt(o.getElementAt(4));
            Persistent refEAffSrc = srcOm.selectId(
                PersistentGroup.getGroup(refTableGroup), idSrc);
            referencedEASet.add(refEAffSrc);
            String diagnosisCode = o.getElementAt(0);
            // Rows are grouped by entry key in file order, so one entry can receive several
            // changes, for example one per event type.
            ArrayList<CSVObject> al = disOrMap.get(diagnosisCode);
            if(al == null) {
                al = new ArrayList<CSVObject>();
                disOrMap.put(diagnosisCode, al);
                System.out.println("created disormap for " + diagnosisCode);
            }
            al.add(o);
            System.out.println("added " + o + " to  " + diagnosisCode);
            String refEAString = o.getElementAt(5);
            eventAssessDescriptionPersistent.put(refEAString, refEAffSrc);
            System.out.println("ea= " + refEAffSrc.toInternalString(false));
        }
        System.out.println("apply update");
        Collection<Persistent> persistentCol
           = eventAssessDescriptionPersistent.values();
        // Passes the distinct source objects from the CSV to the generator before apply runs.
        dg.startAnalysis(persistentCol);
        JLog.enterArea(32768);
        apply(dg);
        System.out.println("establish mappings");
        // Keeps only pairs whose source object was named in the CSV; all other copied objects are
        // ignored for relinking.
        for (ObjectReferenceDescription orid : referenceObjectMap.keySet()) {
             Persistent refOid = referenceObjectMap.get(orid);
             Persistent orip = orid.getPersistentObject();
             System.out.println("orip " + orip.toInternalString(false));
             if (referencedEASet.contains(orip)) {
                 eventAssessMap.put(orip, refOid);
                 System.out.println("establish mapping" +
                                    orip.toInternalString(false) + " -> "
                                    + refOid.toInternalString(false));

             }
        }
        System.out.println("start loop");
        // The results of these three selects are discarded; they run once, before the per-entry
        // loop reads key attributes and rules.
        tom.selectGroup( POC.STRVAL);
        tom.selectGroup( POC.DBKEYATTR);
        tom.selectGroup( POC.STDASSESSRULE);
        ArrayList<GenericObjectWrapper> disaggSortAL =
            new ArrayList<GenericObjectWrapper>(20000);
        Iterator disoriIt = tom.selectGroup(dbdpac);
        DBEntry disor = null;
        while (disoriIt.hasNext()) {
              disor = (DBEntry) disoriIt.next();
              disaggSortAL.add(new GenericObjectWrapper(tom, disor, 10));
        }
        System.out.println("sort disors");
        // Sorting uses the wrapper's own ordering, which fixes the order in which entries are
        // changed and committed.
        Collections.sort(disaggSortAL);
        DBEntry disor2 = null;
        for (GenericObjectWrapper disorWrapper : disaggSortAL) {
            disor2 = (DBEntry) disorWrapper.getWrappedObject();
            // Entries whose key string has no CSV rows get al == null and are skipped.
            String disId = disor2.getDBKeyAttributeString(tom);
            ArrayList<CSVObject> al = disOrMap.get(disId);
            System.out.println("Testing " + disor2 + " " + disId
                               + "al" + al);
            if (al != null) {
                for (CSVObject o2 : al) {
                     if (o2 != null) {
                         System.out.println("Trying " + disor2 + " " + disId);
                         String refEAString = o2.getElementAt(5);
                         EventAssessment refEA = (EventAssessment)
                                 eventAssessDescriptionPersistent.get(
                            refEAString);
                         System.out.println("refEA " + refEA.toInternalString(false));
                         EventAssessment newEA = (EventAssessment)
                            eventAssessMap.get(refEA);
                         System.out.println("newEA " + newEA);
                         // The event type id from column 2 is resolved in the event-type
                         // description of the target system.
                         int eventTyp = Integer.parseInt(o2.getElementAt(2));
                         doEntry(disor2, (EventType)
                                         tom.selectId(dbdpet, eventTyp), newEA);
                     }
                }
            }
        }
    }

    /**
     * Applies one CSV-requested change to a single entry: if the entry's rule currently links a
     * different assessment for this event type, the old link is dropped and newEA linked instead;
     * a null newEA leaves the entry's link as it is.
     * A commit is always attempted afterwards, even when nothing changed or the change threw.
     */
    private void doEntry(DBEntry disor2, EventType et,
                         EventAssessment newEA) {
        try {
            System.out.println("et: " + et.toInternalString(false));
            StandardAssessmentRule sar = (StandardAssessmentRule)
                tom.selectRelatedObject(disor2,
                                        PRC.DBENTRY_HAS_STDASSESSRULE);
            System.out.println("sar: " + sar.toInternalString(false));
            EventAssessment ea = sar.getEventAssessment(tom, et);
            System.out.println("ea: " + ea.toInternalString(false));
            // When the entry already has newEA for this event type, or there is no newEA to link,
            // nothing is modified and only the commit below runs.
            if (newEA != null && !ea.equals(newEA)) {

                // An entry with a super entry is detached first, so that the following change goes
                // to the entry's own rule.
                if (disor2.hasSuperEntry(tom)) {
                    makeIndividual(disor2);
                    // The rule is looked up again after detaching, so the change is not made on
                    // the rule read before makeIndividual ran.
                    sar
                        = (StandardAssessmentRule) tom.selectRelatedObject(
                            disor2, PRC.DBENTRY_HAS_STDASSESSRULE);
                    System.out.println("sar indiv: " + sar.toInternalString(false));
                }

                // The old link is removed before the new one is created, leaving exactly one
                // assessment of this pair linked when both succeed.
                tom.deletePersistentRelation(sar,
                                             PRC.STDASSESSRULE_HAS_EVENTASSESS,
                                             ea);
                System.out.println(disor2.toInternalString(false)
                                       + " et: " + et + "deleted "
                                       + ea.toInternalString(false));
                tom.createPersistentRelation(sar,
                                             PRC.STDASSESSRULE_HAS_EVENTASSESS,
                                             newEA);
                System.out.println(disor2.toInternalString(false)
                                       + " et: " + et + "created "
                                       + newEA.toInternalString(false));
            }
        } catch (Exception e) {
            System.out.println("Exception: commit failed!!!!!!!!!!!!");
            JLog.exception(e);
            System.out.println(e);
            e.printStackTrace();
        }
        try {
            System.out.println("Info: try commit");
            // A non-zero return code is only printed; the run goes on with the next row.
            if (tom.commit(true).getReturnCode() != 0) {
                System.out.println("Error: commit failed!!!!!!!!!!!!");
            } else {
                System.out.println("Info : commit ok");
            }
        } catch (Exception e2) {
            System.out.println("Exception: commit failed!!!!!!!!!!!!");
            JLog.exception(e2);
            System.out.println(e2);
            e2.printStackTrace();
        }
    }

    public static void main(String args []) {
        // With fewer than four arguments, the usage text is printed and the process exits with
        // status 0.
        if (args.length < 4) {
            System.out.println(
                "4 Parameters are required: systemToApplyTo refSystemId "
                + "dummyrefSystemId csvFile-with-description");
            System.exit(0);
        }

        int loglevel = 32768;
        // Any fifth argument raises the log level by one; its value is not read.
        if(args.length > 4) loglevel++;
        JLog.startLog("Update",
                      JLog.makeAbsoluteLogFileName("Update.log"),
                      false, loglevel, true);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("update started"));
        }
        System.out.println("update started");
        DatabaseUpdateApplier uaa = new DatabaseUpdateApplier(args[0]);
        uaa.doDatabase(args);
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("update done"));
        }
    }

    /**
     * Detaches the entry from its super entry and commits at once; a locked entry is logged and
     * an IllegalStateException is thrown, so the caller does not change the inherited rule.
     */
    private void makeIndividual(DBEntry disor) {
        try {
            // A locked entry throws here, and the commit below is then skipped.
            disor.removeFromSuperEntry(tom);
            System.out.println(
                "made individual " + disor.toInternalString(false));
        }
        catch(PersistentObjectIsLockedException e) {
             System.out.println("cannot make individual (object is locked) "
                                + disor.toInternalString(false));
             throw new IllegalStateException("cannot make individual (object is locked) "
                                + disor.toInternalString(false), e);
        }
        try {
            System.out.println("Info: try help commit");
            // As in doEntry, a failed commit is reported but not thrown, so the caller continues
            // with the rule change.
            if (tom.commit(true).getReturnCode() != 0) {
                System.out.println("Error: help commit failed!!!!!!!!!!!!");
            } else {
                System.out.println("Info : help commit ok");
            }
        } catch (Exception e2) {
          System.out.println("Exception: help commit failed!!!!!!!!!!!!");
          JLog.exception(e2);
          System.out.println(e2);
          e2.printStackTrace();
        }
    }

}
