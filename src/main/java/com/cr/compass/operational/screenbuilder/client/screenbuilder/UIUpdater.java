/*
 * Runnable that blocks or releases user input on a glass pane. It is built with a fixed responsive
 * flag and listeners. When not responsive, run adds the listeners, shows the pane and sets a wait
 * cursor; otherwise it undoes each of those steps.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

public class UIUpdater implements Runnable {

	private boolean responsive = false;

	private Component glassPane;

	private MouseListener mouseListener;

	private KeyListener keyListener;

	// prevent user from using default constructor
	@SuppressWarnings("unused")
	private UIUpdater() { }

	public UIUpdater(Component glassPane, boolean responsive, MouseListener mouseListener, KeyListener keyListener) {

		this.glassPane = glassPane;
		this.responsive = responsive;
		this.keyListener = keyListener;
		this.mouseListener = mouseListener;

	}

	public void run() {

		// Block or release user input on the glass pane
		if (!responsive) {

			glassPane.addMouseListener(mouseListener);
			glassPane.addKeyListener(keyListener);
			glassPane.setVisible(true);
			glassPane.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		} else {

			glassPane.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
			// Removal only works if the same listener instances are passed as when blocking, so
			// the blocking and the releasing updaters must share them.
			glassPane.removeMouseListener(mouseListener);
			glassPane.removeKeyListener(keyListener);
			glassPane.setVisible(false);

		}

	}
}
