/*
 * Command-line tool that fills in missing names for one group's objects. For each object with a
 * non-empty name in the source locale and a null or empty name in the target locale, it writes the
 * source name into the target locale. main checks and parses the arguments, then opens an
 * ObjectManager. The constructor turns the group ID into a ManagedGroup and fetches its member
 * iterator. copyNames walks that iterator, makes its changes through a TransactionObjectManager
 * and commits once at the end.
 */
package com.cr.compass.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

/**
 * Copies the names of all objects of a group from one locale to another,
 * where the name in the target locale is missing.
 */
public class CopyNames {

	private int groupID;
	private Locale localeFr;
	private Locale localeTo;

	private TransactionObjectManager tom;
	/**
	 * Members of the resolved group. This stays null when the group ID resolves to nothing, and
	 * then copyNames goes straight to the commit.
	 */
	private Iterator it;

//******************************************************************************************

	private static CopyNames thisClass = null;

	/**
	 * @param om ObjectManager
	 * @param newGroupID int
	 * @param newLocaleFr java.util.Locale
	 * @param newLocaleTo java.util.Locale
	 */
	public CopyNames(ObjectManager om, int newGroupID, Locale newLocaleFr, Locale newLocaleTo) {
		localeFr = newLocaleFr;
		localeTo = newLocaleTo;
		groupID = newGroupID;
		tom = new TransactionObjectManager(om);

		// The ID range picks the lookup. Below 1000, negatives included, it uses a static
		// PersistentGroup. From 1000 to 1999 it looks up a MAINTDBDESC object, and from 2000 up a
		// DBDESCR object. For example, 81 goes to PersistentGroup.getGroup(81).
		ManagedGroup mg = null;

		// check whether the groupID is a TechGroup or a StructuralGroup
		if (groupID < 1000) {										// TechGroup
			mg = PersistentGroup.getGroup(groupID);
		} else if (groupID < 2000) {								// MaintCrossTab
			mg = (ManagedGroup) om.selectId(POC.MAINTDBDESC, groupID);
		} else {													// DB-Catalog
			mg = (ManagedGroup) om.selectId(POC.DBDESCR, groupID);
		}

		if (mg != null) {
			it = om.selectGroup(mg);
		} else {
			it = null;
		}
	}

//******************************************************************************************

	/**
	 * 
	 * @param argv 5 or 6 arguments required: <br>
	 * 		systemName groupID fromLocale toLocale userID [password]
	 */
	public static void main(String[] argv) {
		// parameters available
		if ((argv == null) || (argv.length > 6) || (argv.length < 5)) {
			System.out.println("5 or 6 arguments required: Systemname, Group-ID, Locale From, Locale To, User-ID, Password");
			System.out.println("                       or: Systemname, Group-ID, Locale From, Locale To, User-ID");
			System.out.println("E.g. MySQLUK 81 en iw UW_STD PASSWORD");
			System.out.println("or   MySQLUK 81 en iw UW_STD");
			System.exit(-2);
		}

		// Each locale argument is either two letters (language only) or four (language plus
		// country), so "zhCN" becomes language "zh" and country "CN". Any other length exits with
		// -3.
		if ((argv[2].length() != 2) && (argv[2].length() != 4)) {
			System.out.println("Length of third argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
			System.exit(-3);
		}

		if ((argv[3].length() != 2) && (argv[3].length() != 4)) {
			System.out.println("Length of fourth argument either 2 or 4; e.g. \"en\" or \"zhCN\"");
			System.exit(-3);
		}

		String country = "";
		if (argv[2].length() == 4) {
			country = argv[2].substring(2, 4);
		}

		Locale localeFr = new Locale(argv[2].substring(0, 2), country);

		country = "";
		if (argv[3].length() == 4) {
			country = argv[3].substring(2, 4);
		}
		Locale localeTo = new Locale(argv[3].substring(0, 2), country);

		ObjectManager om;
		// With five arguments the user ID is passed with an empty password.
		if (argv.length == 6) {
			om = ObjectManager.create(argv[0], false, false, false, argv[4], argv[5], false);
		} else {
			om = ObjectManager.create(argv[0], false, false, false, argv[4], "", false);
		}
		if (om != null) {
			// Integer.parseInt throws NumberFormatException on a non-numeric group ID, which ends
			// the run before anything is modified.
			thisClass = new CopyNames(om, Integer.parseInt(argv[1]), localeFr, localeTo);
			thisClass.copyNames();
			
			System.out.println("Done!!");
		} else {						// ERROR
			System.out.println("ERROR: ObjectManager null!!");
		}

		// Exit code 0 is also returned when the ObjectManager could not be created.
		System.exit(0);
	}

//******************************************************************************************

	/**
	 * Copies the source-locale name into the target locale where the target name is empty.
	 */
	private void copyNames() {
		if (it != null) {
			while (it.hasNext()) {
				Persistent p = (Persistent) it.next();
				// Only a non-null, non-empty source name is copied, and only into a target name
				// that is null or empty, so names already present in the target locale are left as
				// they are.
				if ((p.getName(localeFr) != null) && !"".equals(p.getName(localeFr))) {
					if ((p.getName(localeTo) == null) || "".equals(p.getName(localeTo))) {
						try {
							// Changes go through the transaction copy returned here, not through
							// p, and the source name is read again from that copy before it is
							// written.
							Persistent modify = tom.modifyPersistentObject(p);

							modify.setName(modify.getName(localeFr), localeTo);
						} catch (PersistentObjectIsLockedException e) {
							System.out.println("PersistentObjectIsLockedException!!");
						}
					}
				}
			}
		}

		// One commit covers every modified object. It also runs when the iterator is null.
		tom.commit();
	}

//******************************************************************************************

}
