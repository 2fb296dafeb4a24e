/*
 * Entry point: main accepts at most one argument, a system ID that must be in the valid list, then
 * builds the GUI on the Swing event thread. createAndShowGUI loops until it has a system ID, a
 * database manager for it and at least one sub ID, prompting for a system when none is set, then
 * initialises CP for that system and opens the report Frame. The static givenSystem is shared by
 * main, getSystemId and that loop.
 */
package com.cr.compass.util.statisticalreport;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.util.statisticalreport.calculation.ErrorCodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Selects a system and opens the statistical report window.
 */
public class StartStatisticReports implements WindowText,
                                              ErrorCodes
{
	static String givenSystem;

	private static void createAndShowGUI() {
		int state = 0;
		DatabaseCaseManager dbcm = null;
		// The default locale comes from the properties file before any dialog is shown.
		Locale.setDefault(getLocale());

		while((givenSystem == null)
		  || (dbcm == null)
		  || (!dbcm.getAllSubIDsFromResultSQL().hasNext())) {
			// The message for the previous pass's failure is shown at the top of the next pass;
			// state 1 exits with status 1 after its message, so it never falls into the next case.
			switch(state) {
				case (1):
					JOptionPane.showMessageDialog(new JFrame(), "No valid SystemID selected");
					System.exit(1);
				case (2):
					JOptionPane.showMessageDialog(new JFrame(), "Could not create a Database-Connection for this system. Please select another System");
					break;
				case (3):
					JOptionPane.showMessageDialog(new JFrame(), "No Result-Interfaces found for this system. Please select another System");
					break;
			}

			state = 0;
			givenSystem = getSystemId();

			if(givenSystem == null) {
				state = 1;
				continue;
			} else {
				dbcm = DatabaseCaseManager.getDatabaseCaseManager(givenSystem);

				if(dbcm == null) {
					state = 2;
					// Clearing the system forces getSystemId to prompt on the next pass instead of
					// returning the same ID.
					givenSystem = null;
					continue;
				}
			}

			if(!dbcm.getAllSubIDsFromResultSQL().hasNext()) {
				state = 3;
				givenSystem = null;
				continue;
			}
		}

		// CP must be set up before the Frame is built, since its constructor reads all labels
		// through CP.getText.
		CP.init(ObjectManager.create(givenSystem));
		Frame frame = new Frame(dbcm,
		                        givenSystem,
		                        getLocale());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setLocation(100,
		                  50);
		frame.pack();
		frame.doLayout();
		frame.setVisible(true);
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public static Locale getLocale() {
		Locale loc;
		PropertyLoader pg = PropertyLoader.getInstance();
		String mainlocLang = pg.getProperty("mainlocale.language");
		String mainlocCountry = pg.getProperty("mainlocale.country");

		loc = new Locale(mainlocLang,
		                 mainlocCountry);

		return loc;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public static String getSystemId() {
		Iterator sysIds = ObjectManager.getValidSystemIDs();

		// A preset ID, from the argument or an earlier pass, is returned only if it is still in
		// the valid list; otherwise the result is null, which the loop turns into state 1 and an
		// exit.
		if(givenSystem != null) {
			while(sysIds.hasNext()) {
				if(givenSystem.equals(sysIds.next())) {
					return givenSystem;
				}
			}

			return null;
		}

		sysIds = ObjectManager.getValidSystemIDs();
		ArrayList sysIdsList = new ArrayList();

		while(sysIds.hasNext()) {
			sysIdsList.add(sysIds.next());
		}

		// The chosen item is stored in givenSystem as well as returned.
		givenSystem = (String)POHelper.promptForSelection(null,
		                                                  "Select a system",
		                                                  "Please choose ...",
		                                                  sysIdsList.toArray());

		return givenSystem;
	}

	//--------------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isValidSystemId(String systemId) {
		Iterator sysIds = ObjectManager.getValidSystemIDs();

		while(sysIds.hasNext()) {
			if(givenSystem.equals(sysIds.next())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param args
	 *          the command line arguments
	 */
	public static void main(String[] args) {
		if(args.length == 1) {
			givenSystem = args[0];

			if(!isValidSystemId(givenSystem)) {
				JOptionPane.showMessageDialog(new JFrame(), "The passed SystemID is not defined in compass.properties");

				System.exit(99);
			}
		} else if(args.length > 1) {
			JOptionPane.showMessageDialog(new JFrame(), "Max. 1 argument allowed for this method");

			System.exit(99);
		} else {
			givenSystem = null;
		}

		// Swing components are created on the event dispatch thread.
		javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				public void run() {
					createAndShowGUI();
				}
			});
	}
}
