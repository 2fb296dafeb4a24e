/*
 * Fills the shared list with the sorted objects of the managed group of the database description
 * with id dbId and skips duplicates. After a refresh it rebuilds the attribute and relation type
 * lists, but only those that already have entries. Emptying it also clears the stored event type
 * selection.
 */
package com.cr.compass.util.dbextract.model;

import com.cr.compass.util.objectmanagement.LocalDbDescription;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

public class EventTypeListModel extends DefaultListModel {
	private static EventTypeListModel typeListModel = null;	
	/**
	 * Id given to LocalDbDescription to find the group listed here.
	 */
	private int dbId = 2000;
	
	private EventTypeListModel() {
	}
	public static EventTypeListModel getInstance() {
		if (typeListModel == null) {
			typeListModel = new EventTypeListModel();
		}	
		return typeListModel;
	}

	
	public void init() {
		Iterator iterator = null;
		ArrayList evntList = null;
		Object obj = null;
		try {
			LocalDbDescription db = new LocalDbDescription(dbId);
			iterator = LocalObjectManager.getObjectManager().selectGroup(db.getManagedGroup());
		}
		catch (LocalException e) {
			e.noteError();
		}				
		// Sorting needs mutually Comparable objects, or Collections.sort throws
		// ClassCastException.
		evntList = new ArrayList();	// for sorting
		obj = null;
		while ( iterator.hasNext() ) {
			obj = iterator.next();			
			evntList.add(obj);
		}
		Collections.sort(evntList);
		Iterator iter = evntList.iterator();
		while ( iter.hasNext() ) {
			obj = iter.next();
			// The list is not cleared by init, so a repeated call only adds objects not yet shown.
			if((contains(obj)) == false) {
				addElement(obj);
			}
		}
		// Both dependent lists read the database selection from Settings, so they are rebuilt only
		// when already filled.
		if (AttributeTypeListModel.getInstance().getSize() > 0) {
			AttributeTypeListModel.getInstance().init();
		}
		if (RelationTypeListModel.getInstance().getSize() > 0) {
			RelationTypeListModel.getInstance().init();
		}
		
	}

	public void removeAllElements() {
		super.removeAllElements();
		// Unlike BenefitTypeListModel, this leaves the other lists untouched and clears only the
		// event type selection.
		Settings.getInstance().getSelectedEventTypes().clear();
	}

}
