/*
 * Runs one extraction inside the button handler: it pushes the frame's state into Settings,
 * constructs a DBExtract and calls printRelatedDatabases, then disables the start button. The wait
 * cursor stays until the run returns.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.DBExtract;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.dbextract.view.DBExtractJFrame;
import com.cr.compass.util.objectmanagement.LocalException;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StartButtonActionListener implements ActionListener {
	
    private final DBExtractJFrame myFrame;

	public StartButtonActionListener(DBExtractJFrame frame) {
		super();
		myFrame = frame;
	}

	public void actionPerformed(ActionEvent event) {
		System.out.println("jButtonStart.actionPerformed, event="+event);
        //Setzen cursor auf "wait"
        myFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Update settings
        Settings.getInstance().applyFromGui(myFrame);
        try {
            DBExtract dbEx = new DBExtract();
            dbEx.printRelatedDatabases(); // started einmaligen Lauf
        } catch(LocalException e) {
    	    // A LocalException is only recorded through noteError, and the code then goes on, so
    	    // the start button is disabled whether or not the run succeeded.
    	    e.noteError();
    	}
        // disable the start button after the run
        myFrame.getJButtonStart().setEnabled(false);
        //Cursor zurücksetzen
        myFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        System.out.println("ready");
	}
}
