/*
 * Replaces the default table cell text with a single-line pretty print of the persistent object in
 * the cell, using the stored transaction object manager and the main locale.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DBEntryTableCellRenderer extends DefaultTableCellRenderer  {

	private TransactionObjectManager tom;

	public DBEntryTableCellRenderer() {	
	}
	   
	/**
	 * The manager is handed to the pretty printer for every cell; the no-argument constructor
	 * leaves it null.
	 */
	public DBEntryTableCellRenderer( TransactionObjectManager tom ) {	
		this.tom = tom;
	}

	public Component getTableCellRendererComponent(  JTable table,
													 Object value,
													 boolean isSelected,
													 boolean hasFocus, int row, 
													 int column ) 
	{
    	JLabel componentList = (JLabel)super.getTableCellRendererComponent
    			( table, value, isSelected, hasFocus, row, column );

		// Every cell value must be a PersistentObject, or this cast throws.
		PersistentObject entry = (PersistentObject)value;
		componentList.setText(PrettyPrintHelper.prettyPrintSingleLine((Persistent)value, 
										tom, LanguageManager.getMainLocale()));
    	return componentList;
	}
}
