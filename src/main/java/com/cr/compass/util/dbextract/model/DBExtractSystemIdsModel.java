/*
 * Combo box model that loads the valid system IDs once, in its constructor, and keeps them sorted
 * in its own list rather than among the combo box elements.
 */
package com.cr.compass.util.dbextract.model;

import com.cr.compass.pool.ObjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

public class DBExtractSystemIdsModel extends DefaultComboBoxModel {
	private ArrayList sysIds = new ArrayList();		// system IDs
	
	public DBExtractSystemIdsModel() {
		initExistingSystemIds();
	}
	
	/**
	 * Returns the smallest ID in sort order, or null when no system IDs were found.
	 */
	public String getFirstItem() {
		String firstSysId = null;
		if ( sysIds.size()>0 ) {
			firstSysId = (String)sysIds.get(0);
		}
		return firstSysId;
	}
	/** 
	 * @return the sysIds   
	 */
	public ArrayList getSysIds() {
		// Returns the model's own list, so changes made by a caller change the IDs this model
		// reports.
		return sysIds;
	}
	public String[] getSysIdsArray() {
		String[] test = {"A", "B", "C"};
		return test;
	}
	
	private  void  initExistingSystemIds() {
		// Liefert eine Liste aller gueltigen Systemkennungen zurueck.
	   Object sysId = null;
	   Iterator everyID = ObjectManager.getValidSystemIDs();
	   ArrayList sysIDs = new ArrayList();
	   while ( everyID.hasNext() ) {
		   sysId = everyID.next();
       sysIDs.add(sysId);	     
     }
	   // for sorting System IDs 
	   Collections.sort(sysIDs);
	   Iterator iter = sysIDs.iterator();
	   while ( iter.hasNext() ) {
		 // Entries are appended, which gives each ID once only because the constructor is the only
		 // caller.
		 this.sysIds.add( iter.next() );
		}
	}

}//class DBExtractSystemIdsModel
