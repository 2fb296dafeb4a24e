package com.cr.compass.database.util;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is called from the Command-Line.
 * Just after loading of the Database, run this class to create the tables in
 * the database: Keys-table will be filled with keys, the GroupID-table will be
 * filled with the highest objectgroupIDs and the Index-table will be generated.
 * 
 * A small dialog-box will be shown to select the System, for which the commands
 * should be run.
 *  
 */
public class RunAfterLoadDB {

	public static void main(String[] args) {
		String selectedSystem = null;
		//if 2 parameters are given and the parameter1 is "-s" then the parameter2 contains the systemID
		if (args != null && args.length==2 && args[0].equalsIgnoreCase("-s") && !args[1].equals("")) {
			selectedSystem = args[1];
		} else {
			
			//if no system is given as parameter show dialog for choosing:
			Iterator validSystemIDs = ObjectManager.getValidSystemIDs();
			List systems = new ArrayList();
			while (validSystemIDs.hasNext()) {
				systems.add(validSystemIDs.next());
			}
			
			Object[] availableSystem = systems.toArray();
			
			selectedSystem = (String) POHelper.promptForSelection(null, 
					"Select a System for which Tables should be updated",
					"Please choose...", availableSystem);
		}
		// A null selection, for example from a cancelled dialog, skips all table generation.
		if (selectedSystem != null) {
			System.out.println("Generating Keys in the Keys-table.");
			DatabaseAccessManager dbMan  = DatabaseAccessManager.getDatabaseAccessManager(selectedSystem);
			if (dbMan == null) {
				System.out.println("System unknown.");
				System.exit(0);
			}
			//fill the Key-table:
			dbMan.createKeysWithCommit(ObjectManager.create(selectedSystem).getPersistentObjectManager(),
					ObjectManager.create(selectedSystem).getPersistentRelationManager());
			dbMan.commit();
			System.out.println("Generating highest IDs in the GroupID-table.");
			//put the highest GrouIDs in the GroupID-table:
			dbMan.updateTableWithHighestGroupIDs();
			dbMan.commit();
			System.out.println("Generating Indexes in the Index-table.");
			//generate indexes for all objects
			dbMan.generateIndex(ObjectManager.create(selectedSystem).getPersistentObjectManager());
			dbMan.commit();
		} else {
			System.out.println("System unknown.");
		}
		System.out.println("Done");
		// System.exit is required to end the JVM, because the Swing dialog keeps the event thread
		// alive.
		System.exit(0);
	}//main
}//class
