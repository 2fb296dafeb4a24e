/*
 * Command-line tool that prints, for each database in DB_LIST, the entries of a chosen system,
 * each matched by id against the GCR_POS system. main starts logging, then initArgs reads -s
 * (system) and -t (output type), asks for a system if none was given, and opens one ObjectManager
 * for that system and one for GCR_POS. generateFiles then runs generateMarcoFile or
 * generateFixFile for every database. Each of these walks the chosen system's entries and reads
 * the key value from the GCR_POS counterpart. initArgs must run first, since it sets TYPE and both
 * managers.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.general.StringValue;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * This program prints the entries of a set of databases of a system,
 * using the key values of the GCR_POS system. <br>
 */
public class ConvFileGenerator {

    /**
     * Set by -s or by the selection dialog; if it is still null after the dialog, the program
     * exits.
     */
    private String SYSTEM_ID = null;
    /**
     * Reference system whose entries supply the printed key values and names.
     */
    private String ORI_SYSTEM_ID = "GCR_POS";
    /**
     * After initArgs this is either FIXFILEINFO or DBENTRIES; any other value stops the program.
     */
    private String TYPE = null;

    private ObjectManager om = null;
    private ObjectManager oriOm = null;

    /**
     * Pairs of a database description id and the name printed on each line; the id is read with
     * Integer.parseInt.
     */
    private static String[][] DB_LIST = {
        {"2108", "sportDB"},
        {"2109", "unterlagenDB"},
        {"2111", "berufsklassenDB"},
        {"2115", "familienstandDB"},
        {"2116", "besondereVereinbarungDB"},
        {"2123", "branchenDB"},
        {"2126", "endalterKategorienSchluesselDB"},
        {"2127", "gesellschaftsDB"},
        {"2128", "erkrankungsDB"},
        {"2137", "beruflicheGefahrenDB"},
        {"2138", "endalterKategorienDB"},
        {"2139", "berufeDB"},
        {"2141", "landDB"},
        {"2148", "klauselDB"},
        {"2158", "medikamentenDB"},
        {"2159", "vermittlerDB"}
    };

    /**
     * Print the lists for all databases in DB_LIST.
     */
    private void generateFiles() {
        String name = null;
        String message = "Generate list of " + TYPE;
        System.out.println(message);
        // first the MARCO type
        if (TYPE.equalsIgnoreCase("DBENTRIES")) {
            // Each database has its own try, so a failure prints the exception with the database
            // name and the loop moves on to the next one.
            for (int i = 0; i < DB_LIST.length; i++) {
                try {
                    String[] s = DB_LIST[i];
                    String id = s[0];
                    name = s[1];
                    generateMarcoFile(Integer.parseInt(id), name);
                }
                catch (Exception e) {
                    System.out.println(e + " " + name);
                    e.printStackTrace();
                }
            }
        }
        // Then the fix file type
        if (TYPE.equalsIgnoreCase("FIXFILEINFO")) {
            for (int i = 0; i < DB_LIST.length; i++) {
                try {
                    String[] s = DB_LIST[i];
                    String id = s[0];
                    name = s[1];
                    generateFixFile(Integer.parseInt(id), name);
                }
                catch (Exception e) {
                    System.out.println(e + " " + name);
                    e.printStackTrace();
                }
            }
        }

        System.out.println(message + " - done");
    }

    /**
     * Print key value, database name, entry id and database id of each entry.
     */
    private void generateFixFile(int id, String name) {
        int count = 0;

        // The description comes from the chosen system, and the same description object is then
        // used to query GCR_POS.
        DBDescription dd
            = (DBDescription) om
            .selectId(POC.DBDESCR, id);
        // The returned iterator is not used; the group is selected in oriOm before the selectId
        // lookups below.
        oriOm.selectGroup(dd);
        Iterator it = om.selectGroup(dd);
        // Without a key attribute type, the entry's id string is printed in place of the key
        // value.
        DBKeyAttributeType dbKey = dd.getDBKeyAttributeType(oriOm);
        while (it.hasNext()) {
            DBEntry entry = (DBEntry) it.next();
            // The counterpart is found by the same numeric id; if GCR_POS lacks it, e1 is null,
            // the next call throws, and generateFiles reports the error and goes on to the next
            // database.
            DBEntry e1 = (DBEntry) oriOm.selectId(dd, entry.getIdInt());
            StringValue value = null;
            String sv = null;

            // get the Id used by the value
            if (dbKey != null) {
                value = (StringValue)e1.getDBAttribute(dbKey, oriOm).getValueDescription(oriOm);
                sv = value.getValue();
            }
            else {
                sv = e1.getIdString();
            }
            // One space-separated line per entry, for example "K7 sportDB 15 2108" for key K7 and
            // entry id 15.
            System.out.println(sv + " " + name + " " + e1.getIdString() + " " +
                               id);
        }

    }

    /**
     * Print a numbered, tab separated list of the database entries.
     */
    private void generateMarcoFile(int id, String name) {
        // Numbering starts at 1 and rises by one for each entry of this database.
        int count = 1;

        DBDescription dd
            = (DBDescription) om
            .selectId(POC.DBDESCR, id);
        oriOm.selectGroup(dd);
        Iterator it = om.selectGroup(dd);
        DBKeyAttributeType dbKey = dd.getDBKeyAttributeType(oriOm);
        while (it.hasNext()) {
            DBEntry entry = (DBEntry) it.next();
            DBEntry e1 = (DBEntry) oriOm.selectId(dd, entry.getIdInt());
            StringValue value = null;
            String sv = null;

            // get the Id used by the value
            if (dbKey != null) {
                value = (StringValue)e1.getDBAttribute(dbKey, oriOm).getValueDescription(oriOm);
                sv = value.getValue();
            }
            else {
                sv = e1.getIdString();
            }

            // Tab-separated columns: number, the name twice, key value and GCR_POS entry name; for
            // example 1, sportDB, sportDB, K7, then the name.
            System.out.println(count + "\t" + name + "\t" + name + "\t" + sv
                               + "\t" + e1.getName());
            count++;

        }

    }

    private void initArgs(String[] args) {
        // Flags are read only when there are at least two arguments; matching ignores case, a
        // later occurrence overrides an earlier one, and a flag in last position without a value
        // is ignored.
        if (args.length > 1) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-s")) {
                    if (i + 1 < args.length) {
                        SYSTEM_ID = args[i + 1];
                    }
                }
                if (args[i].equalsIgnoreCase("-t")) {
                    if (i + 1 < args.length) {
                        TYPE = args[i + 1];
                    }
                }
            }
        }

        // Without -s the user picks from the valid system ids; cancelling leaves null, and the
        // program exits with status 0.
        if (SYSTEM_ID == null) {
            Iterator it = ObjectManager.getValidSystemIDs();
            ArrayList al = new ArrayList();
            while (it.hasNext()) {
                al.add(it.next());
            }

            SYSTEM_ID = (String) POHelper.promptForSelection(null,
                "Select a System for ConvFileGenerator",
                "Please choose...",
                al.toArray());
            if (SYSTEM_ID == null) {
                System.out.println(
                    "no SystemId specified. Operation aborted");
                System.exit(0);
            }
        }

        // No -t gives FIXFILEINFO; a recognised value is upper-cased, and anything else exits with
        // status 0.
        if (TYPE == null)
            TYPE = "FIXFILEINFO";
        else {
            if (TYPE.equalsIgnoreCase("FIXFILEINFO") ||
                TYPE.equalsIgnoreCase("DBENTRIES")) {
                TYPE = TYPE.toUpperCase();
            }
            else {
                System.out.println(
                    "wrong type of generating specified. Operation aborted");
                System.exit(0);
            }

        }
        System.out.println("generating: " + TYPE);

        // open all the DBs
        om = ObjectManager.create(SYSTEM_ID, false, false, false);
        // The GCR_POS manager is opened alongside the chosen system's, so every entry can be
        // looked up in both.
        oriOm = ObjectManager.create(ORI_SYSTEM_ID, false, false, false);
    }

    private void initDB(ObjectManager om) {
        om.selectGroup(POC.STRVAL);
        om.selectGroup(POC.DBKEYATTR);
        om.selectGroup(POC.DBKEYATTRTY);
        // read the Descriptions
        Iterator it = om.selectGroup(POC.DBDESCR);
        while (it.hasNext()) {
            DBDescription d = (DBDescription) it.next();
            // read the entries of the Description
            om.selectGroup(d);
        }
    }

    public static void main(String[] args) {

        Locale.setDefault(Locale.GERMAN);
        JLog.startLog("ConvFileGeneratorThread",
                      JLog.makeAbsoluteLogFileName("ConvFileGenerator.log"),
                      false,
                      32768,
                      false);
        JLog.enterArea(32768);
        if (JLog.isTraceInfo()) {
            JLog.info(new LogText("ConvFileGenerator started"));
        }
        System.out.println(
            "ConvFileGenerator started. See also the ConvFileGenerator.log");

        // initArgs has to run before generateFiles, which reads TYPE and both managers set there.
        ConvFileGenerator conv = new ConvFileGenerator();
        conv.initArgs(args);
        conv.generateFiles();

    }

}
