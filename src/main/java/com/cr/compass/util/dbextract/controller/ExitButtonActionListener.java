/*
 * Ends the JVM with status 0 when the exit button fires, without saving settings or closing the
 * frame first.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.view.DBExtractJFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExitButtonActionListener implements ActionListener {
	
	private final DBExtractJFrame myFrame;


	public ExitButtonActionListener(DBExtractJFrame frame) {
		super();
		myFrame = frame;
	}
	
	public void actionPerformed(ActionEvent event) {
        System.out.println("jButtonExit.actionPerformed, event="+event);
        System.exit(0);
	}

}
