/*
 * Command-line fix that realigns the analog relations of entries in a list of DBDescriptions of
 * one system with their super-entry and template relations. main parses the arguments (a -s system
 * id or a selection dialog, then optional DB numbers), init opens the ObjectManager and Porca,
 * main wraps om in a TransactionObjectManager, and fixAnalogDbs then runs fixDb for each DB
 * number. fixDb sorts the entries through GenericObjectWrapper and sorts each into one of three
 * cases: topmost super entry, entry with a super entry, or leaf. Where Porca.checkEntryDependance
 * returns true the entry is logged as already ok; otherwise it is relinked. Each entry is
 * committed on its own, and exceptions are logged and rolled back.
 */
package com.cr.compass.maintenance.fix;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.Porca;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * reads a given System and checks the analog-relations of a given set of DBDescriptions
 * whether these analog relations correspond to the super entry relations
 * If necessary, the analog relation is changed/moved to reflect the super entry relation.
 */
public class AnalogRepair {
    private String SYSTEM_ID = null;

    /**
     * Read-side manager created by init; tom wraps it and is assigned in main, so both must exist
     * before fixAnalogDbs.
     */
    private ObjectManager om = null;
    private TransactionObjectManager tom = null;

    /**
     * Decides per entry whether its relations already match; a false result triggers the repair in
     * fixDb.
     */
    private Porca porca = null;
    /**
     * Default DB numbers to repair; initArgs replaces the whole array when DB numbers follow the
     * system id on the command line.
     */
    private int DBS_TO_REPAIR[] = {
        2413,
        2415,
        2139,
        2128,
        2141,
        2158
    };

    /**
     * check analog repair.
     */
    public void fixAnalogDbs() {
        // Loads all data before the DBs are processed one after another.
        om.initialLoadAll();

        for (int i : DBS_TO_REPAIR) {
            fixDb(i);
        }
    }

    /**
     * Jeder Entry wird direkt innerhalb der Schleife committet.
     */
    public void fixDb(int dbno) {
        // True when the description has an outgoing template relation type; only then are template
        // entries looked up.
        boolean isTemplateType = false;
        DBEntry entry = null;
        DBDescription db = (DBDescription) tom.selectId(POC.DBDESCR, dbno);
        // An unknown DB number is skipped without any message.
        if (db == null) {
            return;
        }
        isTemplateType = (db.getOutgoingTemplateRelationType(tom) != null);

        Iterator rows = tom.selectGroup(db);
        // 30000 is only the initial capacity; the list grows past it as needed.
        ArrayList sortedDbKeys = new ArrayList(30000);
        while (rows.hasNext()) {
            entry = (DBEntry) rows.next();
            //	Consistent SortOrder for entries of all GroupId's
            sortedDbKeys.add(new GenericObjectWrapper(tom, entry, 10));
        }
        // Sorts by the wrappers' ordering, so entries are processed in the same order whatever
        // group id they belong to.
        Collections.sort(sortedDbKeys);

        rows = sortedDbKeys.iterator();
        int count = 0;

        while (rows.hasNext()) {
            // Reset so that an entry from the previous round is not the one reported by the commit
            // log below.
            entry = null;
            try {
                // Progress is logged whenever the low ten bits are all set, that is at count 1023,
                // 2047 and so on, every 1024 entries, before count is incremented.
                if ((count & 0x3ff) == 0x3ff) {
                    println("DBNO" + dbno + "count" + count);
                }

                count++;
                entry = (DBEntry) ((GenericObjectWrapper) rows
                        .next()).getWrappedObject();

                // Topmost case: the entry has no super entry but is itself a super entry.
                if ((!entry.hasSuperEntry(tom) && entry.isSuperEntry(tom))) {
                    DBEntry template = null;

                    if (isTemplateType) {
                        //	Suche ob ein Template dazu existiert
                        template = entry.getTemplateEntry(tom);
                    }

                    // With a template, the entry is detached from its super entry, its attributes
                    // are completed, it is added to the template and its dependants are relinked,
                    // in that order.
                    if (template != null) {
                        if (!porca.checkEntryDependance(entry)) {
                            entry.removeFromSuperEntry(tom);
                            entry.ensureCompleteAttributes(tom);
                            entry.addToTemplateEntry(template, true, tom);
                            entry.relinkDependants(tom);
                            println(entry.toInternalString(false)
                                    + " (topMost) added to template "
                                    + template.toInternalString(false));
                        } else {
                            println(entry.toInternalString(false)
                                    + " (topMost) has template "
                                    + template.toInternalString(false)
                                    + "was already ok");
                        }
                    } else {
                        // Without a template the same steps run except adding to a template.
                        if (!porca.checkEntryDependance(entry)) {
                            entry.removeFromSuperEntry(tom);
                            entry.ensureCompleteAttributes(tom);
                            entry.relinkDependants(tom);
                            println(entry.toInternalString(false)
                                    + " (topMost )");
                        } else {
                            println(entry.toInternalString(false)
                                    + " (topMost ) was already ok");
                        }
                    }
                } else // entry hat Super oder nicht
                {

                    // An entry with a super entry gets its analog relation re-added to that same
                    // super entry when Porca finds a mismatch.
                    if (entry.hasSuperEntry(tom)) {
                        if (!porca.checkEntryDependance(entry)) {
                            // Analogrelation wieder so setzen, wie nach Super Entry existiert
                            entry.addToSuperEntry(entry.getSuperEntry(tom), tom);
                            // The log line reads the super entry through om, while the change
                            // above went through tom.
                            println(entry.toInternalString(false)
                                    + " added to super "
                                    + entry.getSuperEntry(om)
                                            .toInternalString(false));
                        } else {
                            println(entry.toInternalString(false)
                                    + " with super "
                                    + entry.getSuperEntry(om)
                                            .toInternalString(false)
                                    + "was already ok");
                        }
                    } else //	entry ist ein leaf besitzt aber evtl. Templates
                    {
                        // Leaf case: the entry is neither under nor above a super entry in the
                        // sense checked above.
                        if (isTemplateType) {
                            DBEntry template = entry.getTemplateEntry(tom);

                            if (template != null) {
                                if (!porca.checkEntryDependance(entry)) {
                                    // The leaf is removed from its super entry and then attached
                                    // to its template.
                                    entry.removeFromSuperEntry(tom);
                                    entry.addToTemplateEntry(template, true,
                                            tom);
                                    println(entry.toInternalString(false)
                                            + " (individual) added to template "
                                            + template.toInternalString(false));
                                } else {
                                    println(entry.toInternalString(false)
                                            + " (individual) with template "
                                            + template.toInternalString(false)
                                            + "was already ok");
                                }
                            } else {
                                // A leaf without a template is only removed from its super entry.
                                if (!porca.checkEntryDependance(entry)) {
                                    entry.removeFromSuperEntry(tom);
                                    println(entry.toInternalString(false)
                                            + " (individual )");
                                } else {
                                    println(entry.toInternalString(false)
                                            + " (individual ) was already ok");
                                }
                            }
                        } else {
                            // When the description has no template relation type, the leaf is
                            // removed from its super entry without asking Porca, and the log line
                            // is written before the change.
                            println(entry.toInternalString(false)
                                    + " (individual)");
                            entry.removeFromSuperEntry(tom);
                        }
                    }
                }
            } catch (Exception e) {
                JLog.exception(e);
                // Rolls back only this entry's pending changes; the loop then goes on with the
                // next entry.
                tom.rollback();
            }

            // Commits after every entry, whether it was changed, left as is or rolled back; a
            // non-zero return code is logged as an error.
            if (tom.commit().getReturnCode() == 0) {
                if (JLog.isTraceInfo()) {
                    JLog.info(new LogText(" commit ok "
                            + entry.toInternalString(false)));
                }
            } else {
                JLog.error(" commit error "
                        + entry.toInternalString(false));
            }
        } //while
    }

    /**
     * create ObjectManager
     * ====================
     */
    public void init() {
        // The ObjectManager is opened for the system chosen in initArgs, so initArgs must run
        // first.
        om = ObjectManager.create(SYSTEM_ID, false,
                false, false);

        CP.init(om);
        // Porca is built on om and used by fixDb for every dependence check.
        porca = new Porca(om);
    }

    /**
     *	Initialisierung der Argumente
     */
    public void initArgs(String[] args) {

        // Init SystemId,
        // ==============
        if (args.length > 1)
        {
            // The arguments are scanned only when there are at least two; if -s or -S appears more
            // than once, the last value wins.
            for (int i = 0; i < args.length; i++)
            {
                if (((args[i].equals("-s")) || (args[i].equals("-S")))
                        && ((i + 1) < args.length))
                {
                    SYSTEM_ID = args[i + 1];
                }
            }
        }

        // Without a system id on the command line, the user chooses one from the valid system ids
        // in a dialog; cancelling ends the program with status 0.
        if (SYSTEM_ID == null) {
            Iterator it = ObjectManager.getValidSystemIDs();
            java.util.List lst = new ArrayList();
            while (it.hasNext()) {
                lst.add(it.next());
            }
            SYSTEM_ID = (String) POHelper
                    .promptForSelection(null,
                            "Select a System for "+
                            "analog repair", "Please choose...",
                            lst.toArray());
            if (SYSTEM_ID == null) {
                System.out.println("no SystemId specified. Operation aborted");
                System.exit(0);
            }
        }

        // further arguments replace the DB numbers to repair
        if (args.length > 2) {
            // Arguments from the third on are read as DB numbers, so the system option must come
            // first: "-s SYS 2413 2128" gives {2413, 2128}.
            DBS_TO_REPAIR = new int[args.length - 2];
            for (int i = 0; i < DBS_TO_REPAIR.length; i++) {
                // A non-numeric DB number makes Integer.parseInt throw NumberFormatException
                // before any processing.
                DBS_TO_REPAIR[i] = Integer.parseInt(args[i + 2]);
            }
        }
    }

    /**
     * usage: AnalogRepair [-s SystemId [dbno ...]]
     */
    public static void main(String[] args) {

        // prepare the logging mechanism
        // ================================

        JLog.startLog("AnalogRepair", JLog.makeAbsoluteLogFileName("AnalogRepair.log"), false,
                32768, true);

        // Enters the log area with the same value passed to startLog.
        JLog.enterArea(32768);

        System.out.println("AnalogRepair started");

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("AnalogRepair started"));
        }

        AnalogRepair plausi = new AnalogRepair();
        // Order matters: initArgs sets the system id, init opens om and Porca, then tom is built
        // on om before the DBs are processed.
        plausi.initArgs(args);
        plausi.init();
        plausi.tom = new TransactionObjectManager(plausi.om);
        plausi.fixAnalogDbs();
        // Final commit once all DBs are done; fixDb has already committed after each entry.
        plausi.tom.commit();
        System.out.println("AnalogRepair done");

        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("AnalogRepair done"));
        }

        // Ends the JVM explicitly with status 0 after the run.
        System.exit(0);
    }

    /**
     * Writes only to the log, and only when trace info is enabled; nothing goes to standard
     * output.
     */
    public void println(String msg) {
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText(msg));
        }
    }

}
