package com.cr.compass.maintenance.uieditor.views;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The Canvas is used to display a text message.
 *
 */
public class Canvas extends JPanel
{
    private String message;

    private Font font;

    /**
     * Creates a new instance of Canvas.
     */
    public Canvas(String msg)
    {
        message = msg;
    }

    /**
     * Paints the component. Relocates and centers the text.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // Set the font
        g.setFont(font);

        // Get the font metrics and this components current size
        FontMetrics fm = g.getFontMetrics();
        Dimension d = getSize();
        int x = (d.width - fm.stringWidth(message)) / 2;
        int height = fm.getHeight();
        int y = (d.height + height) / 2;

        // Draw String
        g.drawString(message, x, y);
    }

    /**
     * Sets a new font.
     */
    public void setFont(String name, int style, int size)
    {
        this.font = new Font(name, style, size);
    }
}
