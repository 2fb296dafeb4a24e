/*
 * Creates a fixed batch of icon maintenance entries. For each id, a persistent object is made
 * under the icon DB description, given the matching file name as both its English and German name,
 * and logged. One commit at the end persists the whole batch.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

public class UtilCreateMissingIcons implements UtilFunctionsDescription {

	public UtilCreateMissingIcons() {
	}

	@Override
	public void doAction(ObjectManager om) {
		// Read in parallel with names: index i pairs an id with its file name. Both arrays must
		// stay the same length, because the loop bound comes from ids.length alone.
		int[] ids = new int[] { 412, 430, 518, 516, 501, 514, 515, 517, 510, 511, 512,
				519, 520 };
		String[] names = new String[] { "loop.gif", "ToString.gif", "ToSet.gif",
				"not_equal.gif", "explain.gif", "browser.gif", "Users.gif",
				"unknown_key.gif", "tb_db_editor.gif", "user.gif", "key.gif",
				"menu_delete.gif", "menu_help.gif" };

		TransactionObjectManager ttom = new TransactionObjectManager(om);
		ttom.selectGroup(POC.MAINTROLE);
		MaintDBDescription iconDBDescription = MaintDBDescription
				.getIconMaintDBDescription(om);
		for (int i = 0; i < ids.length; i++) {
			MaintDBEntry iconEntry = (MaintDBEntry) ttom.createPersistentObject(
					iconDBDescription, ids[i]);
			iconEntry.setName(names[i], Locale.ENGLISH);
			iconEntry.setName(names[i], Locale.GERMAN);
			System.out.println("Entry " + iconEntry.toString() + " created");
		}
		ttom.commit();
	}

	@Override
	public String toString() {
		return "doCreateMissingIcons";
	}
}
