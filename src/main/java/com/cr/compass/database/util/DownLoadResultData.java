/*
 * Chooses a system ID, from a "-s <id>" argument matched against ObjectManager's valid IDs or else
 * from a selection dialog over them, and then asks that system's DatabaseCaseManager to write all
 * result data to a file before exiting.
 */
package com.cr.compass.database.util;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes all result data of a system to a file.
 * java -cp <classpath> com.cr.compass.database.util.DownLoadResultData -s <dbsystem>
 */
public class DownLoadResultData {
	
	/* ---------------------- C-style Main-Method ------------------------ */
	public static void main(String[] args) {
		String	caseDBSystemId = null;
		String dbSystemStoredId = null;
		ArrayList<Object> dbapals;
		
		Iterator<String> e = ObjectManager.getValidSystemIDs();
		String dbsysid = null;
		if(args!=null && args.length==2 && args[0].equalsIgnoreCase("-s")) {
			dbsysid = args[1];
			// Only an exact, case-sensitive match sets caseDBSystemId; an ID missing from the list
			// leaves it null.
			while(e.hasNext()) {
				dbSystemStoredId = e.next();
				if(dbsysid.equals(dbSystemStoredId)) {
					caseDBSystemId = dbsysid;
				}
			}
		} else {
			dbapals = new ArrayList<Object>();
			while(e.hasNext()) {
				dbapals.add(e.next());
			}
			caseDBSystemId = (String)POHelper.promptForSelection(null, "Select a System for which the ResultData will be downloaded to a file", "Please choose...", dbapals.toArray());
		}
		// Reached with null either from an unmatched -s value or from a dialog that returned no
		// choice; exit status is 0 in both cases and nothing is written.
		if(caseDBSystemId == null) {
			System.out.println(dbsysid + " is no valid System-ID. The program shuts down!");
			System.exit(0);
		}

		System.out.println("Downloading ResultData ...");
			DatabaseCaseManager.getDatabaseCaseManager(caseDBSystemId).writeAllResultsToQsamFile();
			System.out.println("Done");
		System.exit(0);

	}
}
