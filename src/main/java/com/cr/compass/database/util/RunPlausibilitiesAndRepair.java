package com.cr.compass.database.util;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class is used to run the plausibility checks on the DB-tables of a system.
 * 
 * It can also perform a repair of the tables.
 * 
 * @see com.cr.compass.database.DatabaseAccessManager
 *
 */
public class RunPlausibilitiesAndRepair {

	public static void main(String[] args) {
		// With no arguments the user picks the system interactively; otherwise the first argument
		// is taken as the system ID.
		if (args.length==0) {
			//if no system is given show dialog for choosing:
			Iterator validSystemIDs = ObjectManager.getValidSystemIDs();
			List systems = new ArrayList();
			while (validSystemIDs.hasNext()) {
				systems.add(validSystemIDs.next());
			}
			
			Object[] availableSystem = systems.toArray();
			
			String selectedSystem = (String) POHelper.promptForSelection(null, 
					"Select a System for plausibilities and/or repair of DB-tables",
					"Please choose...", availableSystem);
			
			// A cancelled selection gives null here, and dbMan is checked as in the
			// command-line branch.
			DatabaseAccessManager dbMan = DatabaseAccessManager.getDatabaseAccessManager(selectedSystem);
			if (dbMan == null) {
				System.out.println("Could not create connection for system >"+selectedSystem+"<");
				System.exit(0);//stop JVM
			}
			
			//now perform the small plausibility checks:
			if( JOptionPane.showConfirmDialog(null, "Perform Plausibility check for System >"+selectedSystem+"< ?", "Plausibility Check for DB", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
				System.out.println("Will perform the plausibility Check for the DB-tables.");
				dbMan.plausibilityCheck();
				System.out.println("Done");
				System.out.println("");
			}

			if( JOptionPane.showConfirmDialog(null, "Perform repair-utility for System >"+selectedSystem+"< ?", "Repair DB?", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
				System.out.println("Will perform the repair for the DB-tables.");
				// Repair changes only take effect through the commit that follows.
				dbMan.repairDB();
				dbMan.commit();
				System.out.println("Changes Commited");
			}

			System.exit(0);//stop JVM
			
			
		//more than 2 parameters: print the usage
		}else if ( args.length>2 ){
			System.out.println("1 or 2 arguments required: ");
			System.out.println("First argument   SystemID   (mandatory)");
			System.out.println("Second argument  if 2nd argument exists, repair activities are done after plausibility check");
		}else {
			//1st parameter is the systemID, a 2nd parameter additionally executes a "repair" of the tables
			DatabaseAccessManager dbMan;
			String systemId = args[0];
			
			dbMan = DatabaseAccessManager.getDatabaseAccessManager(systemId);
			if (dbMan == null) {
				System.out.println("Could not create connection for system >"+systemId+"<");
			} else {
				dbMan.plausibilityCheck();
			
				// The content of the second argument is ignored; only its presence turns on the
				// repair.
				if (args.length == 2) {
					dbMan.repairDB();
					dbMan.commit();
				}
		
				System.out.println("Done!");
			}
		}
		
	}	

}
