package com.cr.compass.maintenance.gui.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

/*
 * JButton that shows its border and filled content area only while the
 * mouse is over it.
 */
public class RolloverButton
        extends JButton
        implements MouseListener {
    public RolloverButton() {
        super();
    }

    public RolloverButton(String text) {
        super(text);
    }

    public RolloverButton(String text, Icon icon) {
        super(text, icon);
        initRollover();
    }

    public RolloverButton(Icon icon) {
        super(icon);
        initRollover();
    }

    /**
     * Only the constructors with an icon call this; the no-argument and text-only ones give a
     * plain JButton look.
     */
    private void initRollover() {
        addMouseListener(this);
        // Set button to be non-opaque, non-filled, and no borders.
        setOpaque(false);
        // The border is set once and only its painting is toggled on hover.
        setBorder(new BevelBorder(BevelBorder.RAISED));
        setBorderPainted(false);
    }

    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Opacity and fill are switched together so the background is painted only while hovered;
     * repaint shows the change at once.
     */
    public void mouseEntered(MouseEvent event) {
        // turn on content area fill and border when mouse is over
        // the button.
        setContentAreaFilled(true);
        setBorderPainted(true);
        setOpaque(true);
        repaint();
    }

    public void mouseExited(MouseEvent event) {
        // turn off content area fill and border when mouse
        // leaves the button.
        setContentAreaFilled(false);
        setBorderPainted(false);
        setOpaque(false);
        repaint();
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }
}
