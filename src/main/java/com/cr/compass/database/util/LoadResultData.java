package com.cr.compass.database.util;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads result data from a file into the selected system.
 * java -cp <classpath> com.cr.compass.database.util.LoadResultData -s <dbsystem>
 */
public class LoadResultData {
	
	/* ---------------------- C-style Main-Method ------------------------ */
	
	public static void main(String[] args) {
		String	targetID;
		ArrayList<Object> systemList;
		
		// A non-empty id after -s is used without checking it against the valid system ids.
		if(args!=null && args.length==2 && args[0].equalsIgnoreCase("-s") && args[1].equals("")==false ){
			targetID = args[1];
		} else {
			systemList = new ArrayList<Object>();
			for (Iterator<String> e = ObjectManager.getValidSystemIDs();  e.hasNext(); ){
				systemList.add(e.next());
			}
			targetID = (String)POHelper.promptForSelection(null, "Select a System for which the Result-data will be loaded", "Please choose...", systemList.toArray());
		}

		// A null targetID from a cancelled dialog ends the program without loading.
		if (targetID == null) {
			System.exit(0);
		}
		DatabaseCaseManager.getDatabaseCaseManager(targetID).writeResultsFromQsamFile();
		System.out.println("Done");
		System.exit(0);

	}
}
