/*
 * Ends the whole JVM from a browser dialog: the action handler exits with status 0, closing the
 * window exits with status -1, and windowClosed only prints a message.
 */
package com.cr.compass.maintenance.browser;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public class CloseBrowserDialogListener extends CloseDialogListener {
	/* (non-Javadoc)
	 * @see com.cr.compass.maintenance.browser.CloseDialogListener#actionPerformed(java.awt.event.ActionEvent)
	 */

	public void actionPerformed(ActionEvent e) {
		System.exit(0);
	}
	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */

	public void windowClosed(WindowEvent event) {
		System.out.println("CloseBrowseDialogListener:WindowClosed");
	}

	public void windowClosing(WindowEvent event) {
		System.out.println("CloseBrowseDialogListener:WindowClosing");
		System.exit(-1);
	}
}
