package com.cr.compass.operational.screenbuilder.client.screenbuilder;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Placed on the glass pane to swallow key strokes while the UI is blocked.
 */
public class DeafKeyListener implements KeyListener {

	/**
	 * All three methods are left empty, so key events that reach this listener are dropped.
	 */
	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {}

}
