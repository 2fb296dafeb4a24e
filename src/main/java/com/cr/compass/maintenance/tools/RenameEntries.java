/*
 * Renames entries of one DB description from a CSV file. Each row holds a key in the first column,
 * followed by pairs of locale technical name and new name. main uses the private constructor, init
 * parses three arguments and builds a TransactionObjectManager, and then rename modifies each
 * found entry's names and commits after every row.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.Locale;

public class RenameEntries {

	String SYSTEM_ID = null;
	TransactionObjectManager tom = null;
	int dbDescId = -1;
	String filename;
	
	private RenameEntries() {
	}
	
	/**
	 * @param tom
	 */
	public RenameEntries(TransactionObjectManager tom) {
		this.tom = tom;
	}

	/**
	 * @param args
	 */
	private void init(String[] args) {
		// Exactly three arguments are required: system, DB description ID and file name; otherwise
		// the usage is printed and the program exits with status 0.
		if (args.length != 3) {
			System.out.println("RenameEntries"
					+ " "
					+ " SYSTEM"
					+ " PersistentGroupId"
					+ " Filename");
			System.exit(0);
		}
		SYSTEM_ID = args[0];
		ObjectManager om = ObjectManager.create(SYSTEM_ID, false, false, false);
		CP.init(om);
		tom = new TransactionObjectManager(om);
		dbDescId = Integer.parseInt(args[1]);
		filename = args[2];
	}

	public static void main(String[] args) {
		JLog.startLog("RenameEntries", 
								JLog.makeAbsoluteLogFileName("RenameEntries.log"),
								false,
								32768,
								true);
		JLog.enterArea(32768);
		System.out.println("RenameEntries started");
		RenameEntries re = new RenameEntries();
		re.init(args);
		re.rename();
		System.out.println("RenameEntries done");
	}
	
	public void rename() {

		DBDescription dbDescr = (DBDescription)tom.selectId(POC.DBDESCR, dbDescId);
		tom.selectGroup(dbDescr);
		
		// The CSV file is read with the "Unicode" encoding, not the platform default.
		CSVObjectTable csvtab = new CSVObjectTable(filename, "Unicode");
		for (int idx = 0, sz = csvtab.getObjectCount(); idx < sz; idx++) {
			ArrayList lvList = new ArrayList();
			CSVObject row = csvtab.getObjectAt(idx);
			String gcreCode = row.getElementAt(0);
			DBEntry entry = tom.selectByGcreKey(dbDescr, gcreCode);
			// An unknown key skips the row, so no modification or commit happens for it; the
			// message appends column 2, the first new name.
			if (entry == null) {
				System.out.println("Error: entry not found " + gcreCode + row.getElementAt(2));
				continue;
			}
			// The index also advances inside the body, so columns are read in pairs: for
			// key,en,Name,de,Name2 the pairs are (1,2) then (3,4).
			for (int i = 1, n = row.getItemCount(); i < n; i++) {
				String localeTechName = row.getElementAt(i++);
				String value = row.getElementAt(i);
				if (localeTechName == null || localeTechName.length() <= 0) continue;
				Locale lc = LanguageManager.getLocaleFromTechnicalName(localeTechName);
				// Pairs with an unknown locale or an empty value are dropped, so they do not
				// appear in the list passed to setNames.
				if (lc == null || value == null || value.length() <= 0) continue;
				lvList.add(new LocaleValueTuple(lc, value));
			}
			try {
				String oldName = entry.getName();
				// Edits go to the object returned by modifyPersistentObject, which is why entry is
				// reassigned before setNames.
				entry = tom.modifyPersistentObject(entry);
				entry.setNames(lvList.iterator());
				tom.modifyPersistentObjectsAuthorAndDate(entry);
				System.out.println("INFO:renamed:new" + entry.toStringWithKey(tom) + " oldName was " + oldName);
			} catch (PersistentObjectIsLockedException e) {
				JLog.exception(e);
				System.out.println("Error: cannot rename (object is locked)" + entry.toStringWithKey(tom));
			}
		// commit
			if (tom.commit(true).getReturnCode() == 0) {
				if (JLog.isTraceInfo()) {
					JLog.info(new LogText("INFO: commit ok "));
				}
				System.out.println("INFO: commit ok ");
			} else {
				JLog.error("ERROR: commit error ");
				System.out.println("ERROR: commit error ");
			}
		}
	}
}
