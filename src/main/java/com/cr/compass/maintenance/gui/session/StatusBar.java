/*
 * Provides a read-only text field whose height is pinned to HEIGHT. Every size getter and both
 * setSize overloads keep the width given by the caller or the superclass but replace the height
 * with 30. Each constructor passes its arguments to the matching JTextField constructor and then
 * runs init, which sets the colors, makes the field non-editable and gives it an initial size of
 * 800 by 30.
 */
package com.cr.compass.maintenance.gui.session;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * a read-only status line with a fixed height
 *
 */
public class StatusBar
    extends JTextField
{
  public static final int HEIGHT = 30;

    public StatusBar() {
        super();
        init();
    }

    /**
     * @param columns
     */
    public StatusBar(int columns) {
        super(columns);
        init();
    }

    /**
     * @param text
     */
    public StatusBar(String text) {
        super(text);
        init();
    }

    /**
     * @param text
     * @param columns
     */
    public StatusBar(String text, int columns) {
        super(text, columns);
        init();
    }

    /**
     * @param doc
     * @param text
     * @param columns
     */
    public StatusBar(
            Document doc,
            String text,
            int columns) {
        super(doc, text, columns);
        init();
    }

/**
     * @see javax.swing.JComponent#getMaximumSize()
     */
    public Dimension getMaximumSize() {
        // Only the height is overridden, so a layout manager can stretch the bar horizontally but
        // never vertically.
        return new Dimension((int)super.getMaximumSize().getWidth(), HEIGHT); 
    }

  /**
   * @see javax.swing.JComponent#getMinimumSize()
   */
  public Dimension getMinimumSize()
  {
    return new Dimension( (int)super.getMinimumSize().getWidth(), HEIGHT);
  }

  /**
   * @see javax.swing.JComponent#getPreferredSize()
   */
  public Dimension getPreferredSize()
  {
    return new Dimension( (int) super.getPreferredSize().getWidth(), HEIGHT);
  }

  private void init()
  {
    setEditable(false);
    setBackground(Color.lightGray);
	setForeground(Color.red);
    setPreferredSize(new Dimension(800, HEIGHT));
    // This call goes through the overridden setSize(Dimension), so the height stays 30 whatever is
    // passed.
    setSize(new Dimension(800, HEIGHT));
    // Runs after the superclass constructor, so text given to the String constructors is replaced
    // by an empty string.
    setText("");
  }

    /**
     * @see java.awt.Component#setSize(int, int)
     */
    public void setSize(int width, int height) {
        // The requested height is ignored: setSize(500, 100) gives a bar 500 wide and 30 high.
        super.setSize(width, HEIGHT);
    }

    /**
     * @see java.awt.Component#setSize(java.awt.Dimension)
     */
    public void setSize(Dimension d) {
        super.setSize(new Dimension( (int)d.getWidth(), HEIGHT));
    }
}
