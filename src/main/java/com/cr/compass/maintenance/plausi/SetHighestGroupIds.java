/*
 * Runs updateTableWithHighestGroupIDs on one system's database and commits it. The system comes
 * from the arguments "-s <id>" or, failing that, from a selection dialog over the valid system
 * ids. If nothing is chosen, only a message is printed. The process exits with status 0 in every
 * case.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This tool generates the highest IDs in the GroupID table of a selected system.
 */
public class SetHighestGroupIds {

  public static void main(String[] args) {
    String systemId = null;

    // Exactly two arguments are needed, with the flag matched case-insensitively and a non-empty
    // id; anything else falls through to the dialog.
    if (args != null && args.length == 2 && args[0].equalsIgnoreCase("-s") && args[1].equals("") == false) {
      systemId = args[1];
    } else {
      Iterator it = ObjectManager.getValidSystemIDs();
      ArrayList systemIds = new ArrayList();
      while (it.hasNext())
        systemIds.add(it.next());
      String selectedSystem = (String) POHelper.promptForSelection(null, "Select a System for which Tables should be updated", "Please choose...", systemIds.toArray());
      
      if (selectedSystem != null) {
        systemId = selectedSystem;
      }
    }

    if (systemId == null) {
      System.out.println("System unknown.");
    } else {
      DatabaseAccessManager dbAccessManager = DatabaseAccessManager.getDatabaseAccessManager(systemId);

      System.out.println("Generating highest IDs in the GroupID-table.");
      dbAccessManager.updateTableWithHighestGroupIDs();
      dbAccessManager.commit();
    }

    System.out.println("Done");

    System.exit(0);
  }

}
