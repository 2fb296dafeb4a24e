/*
 * Reads an ISO-8859-1 CSV file whose rows hold an organisation id, an entry id and a user. For
 * each row it looks up the entry's authorisation through MaintDBDescription and prints one
 * semicolon-separated line. main stores the file name through init before calling doit.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

/**
 * processor for finished maintenance entries from file
 */

public class FinishEntries {
    /**
     * Set by init; doit reads it, so init must run first.
     */
    String filename;

    private FinishEntries() {
    }

    public void doit() {
        CSVObject csvObject;
        CSVObjectTable table = new CSVObjectTable(filename,"ISO-8859-1");
        int count  = table.getObjectCount();
        String user,entryId,orgId,status;
        for (int i = 0; i < count; i++) {
            csvObject = table.getObjectAt(i);
            // Columns 0, 1 and 2 hold organisation id, entry id and user; further columns are
            // ignored.
            orgId      = csvObject.getElementAt(0);
            entryId    = csvObject.getElementAt(1);
            user       = csvObject.getElementAt(2);
            // look up the authorisation of the entry
            try {
                status      = "";
                // Both ids are parsed as int and the user is trimmed. A non-numeric id or a
                // failing lookup falls into the catch block, which prints the exception text as
                // the status and goes on with the next row.
                status = MaintDBDescription
                        .getAuthorisation(Integer.parseInt(entryId),Integer.parseInt(orgId),user.trim());
            } catch (Exception ex) {
                status = "error";
                status = ex.toString();
            }
            System.out.println(orgId + ";" + entryId + ";" + user + ";" + status);
        }
    }

    // initialization and  main -------------------------------------------------------------
    private void init(String[] args) {
        // Exactly one argument, the file name, is accepted; otherwise usage is printed and the
        // program exits with status 0.
        if (args.length != 1) {
            System.out.println("FinishEntries   Filename");
            System.exit(0);
        }
        this.filename = args[0];
    }

    public static void main(String[] args) {
        JLog.startLog("FinishEntries", JLog.makeAbsoluteLogFileName("FinishEntries.log"),
                      false,32768,true);
        JLog.enterArea(32768);
        System.out.println("FinishEntries started");
        FinishEntries t = new FinishEntries();
        t.init(args);
        t.doit();
        System.out.println("FinishEntries done");
    }
}
