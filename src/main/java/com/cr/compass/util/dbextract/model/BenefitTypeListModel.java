/*
 * Fills the shared list with the sorted objects of the managed group of the database description
 * whose id is held in dbId. Entries are appended, never duplicated, and the event type list is
 * rebuilt after a refresh if it already has entries. Emptying this list also clears the stored
 * benefit selection and empties the event, attribute and relation type lists.
 */
package com.cr.compass.util.dbextract.model;

import com.cr.compass.util.objectmanagement.LocalDbDescription;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

public class BenefitTypeListModel extends DefaultListModel {
	private static BenefitTypeListModel typeListModel = null;	
	/**
	 * Id given to LocalDbDescription to find the group whose objects make up this list.
	 */
	private int dbId = 2001;
	
	private BenefitTypeListModel() {
	}
	public static BenefitTypeListModel getInstance() {
		if (typeListModel == null) {
			typeListModel = new BenefitTypeListModel();
		}	
		return typeListModel;
	}

	
	public void init() {
		
		Iterator iterator = null;
		ArrayList benefitList = null;
		Object obj = null;
		try {
			LocalDbDescription db = new LocalDbDescription(dbId);
			iterator = LocalObjectManager.getObjectManager().selectGroup(db.getManagedGroup());
		}
		catch (LocalException e) {
			e.noteError();
		}				
		// The objects are copied into a list so Collections.sort can order them, so they must be
		// mutually Comparable or sort throws ClassCastException.
		benefitList = new ArrayList();	// for sorting
		obj = null;
		while ( iterator.hasNext() ) {
			obj = iterator.next();			
			benefitList.add(obj);
		}
		Collections.sort(benefitList);
		Iterator iter = benefitList.iterator();
		while ( iter.hasNext() ) {
			obj = iter.next();
			// init does not clear the list first, so a repeated call keeps the existing entries
			// and only appends objects not yet contained.
			if((contains(obj)) == false) {
				addElement(obj);
			}
		}
		// The event type list is refreshed only if it already has entries; an empty one stays
		// empty until its own init is called.
		if (EventTypeListModel.getInstance().getSize() > 0) {
			EventTypeListModel.getInstance().init();
		}
		
	}
	public void removeAllElements() {
		super.removeAllElements();
		// The benefit selection is cleared along with the entries, and the dependent lists are
		// emptied, because AttributeTypeListModel.init keeps attribute types only for the selected
		// benefit types.
		Settings.getInstance().getSelectedBenefitTypes().clear();
		// reset event, attribute and relation Type ListModels
		EventTypeListModel.getInstance().removeAllElements();
		AttributeTypeListModel.getInstance().removeAllElements();
		RelationTypeListModel.getInstance().removeAllElements();
	}
}
