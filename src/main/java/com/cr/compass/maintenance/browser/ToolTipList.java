/*
 * A JList that picks its tooltip by checking which of the interactor's three lists it is, using
 * identity comparison. It shows the POC name for the POC list, every localized name of the object
 * for the object list, and the entry text for the relation list. Any other instance, or a point
 * with no cell, yields null, and a null tooltip shows nothing.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.PersistentObject;

import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JList;

public class ToolTipList extends JList {
	private ListInteractor interactor; 
	/**
	 * Constructor for ToolTipList.
	 */
	public ToolTipList(ListInteractor interactor_) {
		super();
		this.interactor = interactor_;
	}

	public ListInteractor getInteractor() {
		return interactor;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
	 */
	public String getToolTipText(MouseEvent arg0) {
		// locationToIndex returns -1 only for an empty list; for other points it gives the nearest
		// cell, so the tip is for the closest element.
		int index = this.locationToIndex(arg0.getPoint());
		if(-1 < index){
		String tip = null;
		if(this == interactor.getPocList()){
			POCListElement pocListElement = (POCListElement) this.getModel().getElementAt(index);
			tip = pocListElement.getPocName();
		}else if(this == interactor.getPersistentObjectList()){
			// The element's object must be a PersistentObject, because its names are read through
			// that type.
			PersistentObject persistent = (PersistentObject) ((PersistentObjectElement)this.getModel().getElementAt(index)).getPersistentObject();
			for (Iterator localeValueTuples = persistent.getNames(); localeValueTuples.hasNext();) {
				LocaleValueTuple tuple = (LocaleValueTuple) localeValueTuples.next();
				// The first tuple starts the tip and later ones are joined with a backslash.
				// Tuples (de, A) and (en, B) give "[de]A\[en]B", and an object with no names
				// leaves the tip null.
				if(tip == null){
					tip = "[" + tuple.getLocaleValue().toString() + "]" + tuple.getValue();
				}else{
					tip = tip + '\\' + "[" + tuple.getLocaleValue().toString() + "]" + tuple.getValue();
				}
			}
		}else if(this == interactor.getPersistentRelationList()){
			PersistentRelationListElement persistentRelationListElement = (PersistentRelationListElement) this.getModel().getElementAt(index);
			tip = persistentRelationListElement.toString();
		}
		return tip;
		} else {
			return null;
		}
	}
	
	public void setInteractor(ListInteractor interactor) {
		this.interactor = interactor;
	}

}
