/*
 * Shared list of every database description in group POC.DBDESCR, sorted. RelationTypeListModel
 * and AttributeTypeListModel read the selected descriptions from it by the index positions stored
 * in Settings.
 */
package com.cr.compass.util.dbextract.model;

import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

public class DatabaseListModel extends DefaultListModel {
	private static DatabaseListModel databaseListModel = null;
	
	private DatabaseListModel() {
		// Each constructed instance replaces the shared one, so getInstance returns whichever
		// instance was created last.
		databaseListModel = this;
	}
	public static DatabaseListModel getInstance() {
		if (databaseListModel == null) {
			databaseListModel = new DatabaseListModel();
		}	
		return databaseListModel;
	}

	public void init() {
		// Clearing first makes a repeated call rebuild the list instead of adding to it.
		this.removeAllElements();	
		Iterator mObjIter = null;
		Object mobj = null;
		mObjIter = LocalObjectManager.getObjectManager().selectGroup(POC.DBDESCR);
		ArrayList allDbDescr = new ArrayList();		// for sorting databases
		while (mObjIter.hasNext()) {
			allDbDescr.add(mObjIter.next());
		}
		// The sort order fixes the indices stored as the database selection: selected indices [0,
		// 2] mean the first and third descriptions in this order.
		Collections.sort(allDbDescr);
		Iterator iter = allDbDescr.iterator();
		while (iter.hasNext()) {
			mobj = iter.next();
			addElement(mobj);				
		}
	}

	public static void main (String[] args) {

		try {

			LocalObjectManager.init("GCR_POS_MySQL_lokal");

		} catch (LocalException le) {

			le.noteError();

		}

		// Built without calling init, so the printed model holds no descriptions, and building it
		// replaces the shared instance.
		DatabaseListModel databaseListModel = new DatabaseListModel();

		System.out.println(databaseListModel);

	}
}
