/*
 * Stores the system ID picked in the combo box into the Settings singleton on each action event,
 * which ApplySystemIdActionListener later reads.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.model.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JList;

public class ComboboxSystemIdActionListener implements ActionListener {
	
	private static ComboboxSystemIdActionListener systemIdListener = null;
	private JList databaseList = null;
	
	private ComboboxSystemIdActionListener() {
		super();
	}

	public void actionPerformed(ActionEvent event) {
        System.out.println("jComboBoxDbSelection.actionPerformed, event="+event);
        JComboBox combo = (JComboBox)event.getSource();
        String systemId = (String)combo.getSelectedItem();
        Settings.getInstance().setSystemId(systemId);
        System.out.println(systemId); 
    }
	
	/**
	 * Lazily creates the one shared instance; the null check is not synchronized, so first calls
	 * are expected from a single thread.
	 */
	public static ComboboxSystemIdActionListener getInstance() {
		if ( systemIdListener == null ) {
			systemIdListener = new ComboboxSystemIdActionListener();
		}
		return systemIdListener;
	}
	

}
