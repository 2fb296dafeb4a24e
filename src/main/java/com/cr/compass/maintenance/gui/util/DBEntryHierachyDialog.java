/*
 * Two static helpers each collect the entries related to a given DBEntry (its analogs, or its
 * individuals), wrap each one with the transaction object manager, and let the user pick one in
 * the object selection dialog. The wait cursor is shown only while the list is built. An empty
 * list brings up a warning box instead of the dialog. Both helpers return null when the list is
 * empty, the user cancels, or nothing is selected.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class DBEntryHierachyDialog {

	public static DBEntry showAnalogsInHierarchy(DBEntry dbEntryIn, TransactionObjectManager tom)
	{
		Session session = Session.instance();
		session.setWaitCursor4Application();
		// The selection dialog is obtained through getInstance rather than created here. Its
		// result set is read right after the modal call returns, so no other use of it may come in
		// between.
		ObjectSelectionDialog objSelectD = ObjectSelectionDialog.getInstance();

		Iterator iterator = dbEntryIn.getAnalogsInHierarchy(tom).iterator();

		ArrayList wrappedList = new ArrayList();
		DBEntry dbEntry = null;
		while (iterator.hasNext()) {
			dbEntry = (DBEntry) iterator.next();
			wrappedList.add(new GenericObjectWrapper(tom, dbEntry));
		}

		// The cursor is reset before either dialog opens, so the wait cursor is never left on
		// while the user chooses or reads the warning.
		session.setDefaultCursor4Application();
		if (wrappedList.size() > 0) {
			int action =
				objSelectD.showDialogWithWrappedObjects(CP.getText(2464),
				tom,
				wrappedList,
				ObjectSelectionDialog.OK_CANCEL_MODE,
				ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);

			// Only OK_PRESSED counts as a confirmed choice. Only the first element of the result set
			// is returned.
			if (action == ObjectSelectionDialog.OK_PRESSED) {
				Iterator resultIT = objSelectD.getResultSet().iterator();
				if (resultIT.hasNext()) {
					return (DBEntry) resultIT.next();
				}
			}
		} else {
			JOptionPane.showMessageDialog(
					session.getMainFrame(),
					CP.getText(15044),
					CP.getText(15045),
					JOptionPane.WARNING_MESSAGE);
		}
		return null;
	}

	/**
	 * Displays all DBEntries in hierarchy
	 * @param dbEntryIn DBEntry
	 * @return DBEntry
	 */
	public static DBEntry showIndividualsInHierarchy(DBEntry dbEntryIn, TransactionObjectManager tom)
	{
		// Same flow as showAnalogsInHierarchy. Only the source list (individuals, fetched with the
		// flag true) and the dialog title differ.
		Session session = Session.instance();
		session.setWaitCursor4Application();
		ObjectSelectionDialog objSelectD = ObjectSelectionDialog.getInstance();
		Iterator iterator = dbEntryIn.getIndividualsInHierarchy(tom, true).iterator();

		ArrayList wrappedList = new ArrayList();
		DBEntry dbEntry = null;
		while (iterator.hasNext()) {
			dbEntry = (DBEntry) iterator.next();
			wrappedList.add(new GenericObjectWrapper(tom, dbEntry));
		}

		session.setDefaultCursor4Application();
		if (wrappedList.size() > 0) {
			int action =
				objSelectD.showDialogWithWrappedObjects(CP.getText(2465),
				tom,
				wrappedList,
				ObjectSelectionDialog.OK_CANCEL_MODE,
				ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);

			if (action == ObjectSelectionDialog.OK_PRESSED) {
				Iterator resultIT = objSelectD.getResultSet().iterator();
				if (resultIT.hasNext()) {
					return (DBEntry) resultIT.next();
				}
			}
		} else {
			JOptionPane.showMessageDialog(
					session.getMainFrame(),
					CP.getText(15044),
					CP.getText(15045),
					JOptionPane.WARNING_MESSAGE);
		}
		return null;
	}

}
