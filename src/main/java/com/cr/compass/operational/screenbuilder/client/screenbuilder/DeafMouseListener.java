/*
 * A mouse listener whose click handler does nothing, so clicks it receives have no effect.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class DeafMouseListener extends MouseAdapter {

	// Mouse clicks are ignored.
	public void mouseClicked(MouseEvent e) {

	}

}
