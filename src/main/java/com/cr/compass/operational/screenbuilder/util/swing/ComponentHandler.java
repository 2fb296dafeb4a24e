/*
 * Window helpers: center moves a component to the middle of the screen, and setResponsive switches
 * a component's JFrame between busy and normal through its glass pane. Going busy shows the glass
 * pane with a wait cursor and attaches listeners that do nothing, so mouse events land there;
 * going normal reverses each step.
 */
package com.cr.compass.operational.screenbuilder.util.swing;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.DeafKeyListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ComponentHandler extends WindowAdapter {

    /**
     * Kept as fields so that the remove calls find the same instances that were added.
     */
    private DeafMouseListener deafMouseListener = new DeafMouseListener();

    private DeafKeyListener deafKeyListener = new DeafKeyListener();

    private class DeafMouseListener implements MouseListener {
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
    }

    public void center(Component c) {
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

	int w = dim.width;
	int h = dim.height;

	// Uses the screen size, not the parent's: a 400x300 component on a 1920x1080 screen lands at
	// (760, 390).
	c.setLocation((w/2) - (c.getSize().width/2),
		(h/2) - (c.getSize().height/2));
    }

    public void setResponsive(Component c, boolean setResponsive) {
	// Turn on/off event listeners
	Component glassPane = ((JFrame) SwingUtilities
		.getRoot(c)).getGlassPane();

	if (!setResponsive) {
	    glassPane.setVisible(true);
	    // 3 is Cursor.WAIT_CURSOR; the 0 below is Cursor.DEFAULT_CURSOR.
	    glassPane.setCursor(Cursor.getPredefinedCursor(3));
	    glassPane.addMouseListener(deafMouseListener);
	    glassPane.addKeyListener(deafKeyListener);
	} else {
	    glassPane.setCursor(Cursor.getPredefinedCursor(0));
	    glassPane.setVisible(false);
	    glassPane.removeMouseListener(deafMouseListener);
	    glassPane.removeKeyListener(deafKeyListener);
	}
    }

}
