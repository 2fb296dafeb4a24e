package com.cr.compass.maintenance.browser;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Listens to the close button and the window of a dialog: both close the dialog.
 */
public class CloseDialogListener extends WindowAdapter implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		// Only a component can have a window ancestor. A source that is not a component, or that
		// sits in no window, closes nothing.
		if (e.getSource() instanceof java.awt.Component) {
			Window window = SwingUtilities.getWindowAncestor((java.awt.Component) e.getSource());
			if (window != null) {
				window.dispose();
			}
		}
	}

	public void windowClosing(WindowEvent e) {
		e.getWindow().dispose();
	}
}
