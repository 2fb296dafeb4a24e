/*
 * Lays out FixedSizeButtons by hand at their preferred sizes, in one horizontal row centred both
 * ways in the panel, with a configurable gap between neighbours. The layout manager is switched
 * off. refresh recomputes every button's bounds each time buttons are added and on every
 * invalidate, so a change in the panel's size repositions the row.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.maintenance.gui.session.DefaultView;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class CenteredButtonPanel extends DefaultView {

  /**
   * Kept in insertion order, which is also the left-to-right order of the row.
   */
  Vector<FixedSizeButton> buttons = new Vector<FixedSizeButton>();
  // der Abstand zwischen zwei Buttons
  int spaceSize = 0;

  public CenteredButtonPanel() {
    super();
    setLayout(null);
  }

  public void addButton(FixedSizeButton b, ActionListener viewControl) {
    b.addActionListener(viewControl);
    buttons.add(b);
    add(b);
    refresh();
  }

  public void addButton(FixedSizeButton b, ActionListener viewControl,
      int spaceSize) {
    addButton(b, viewControl);
    // The gap is set after addButton has already laid out the row, so it applies from the next
    // refresh, for example the next invalidate.
    this.spaceSize = spaceSize;
  }

  /**
   * Unlike the other adding methods, this one attaches no listener, so the buttons must already
   * carry one for clicks to be handled.
   */
  public void addButtons(Vector<FixedSizeButton> buttonVector) {
    Enumeration enumeration = buttonVector.elements();
    FixedSizeButton button;
    while (enumeration.hasMoreElements()) {
      button = (FixedSizeButton) enumeration.nextElement();
      add(button);
      buttons.addElement(button);
    }
    refresh();
  }

  public void addButtons(Vector buttonVector, ActionListener viewControl) {
    Enumeration enumeration = buttonVector.elements();
    FixedSizeButton button;
    while (enumeration.hasMoreElements()) {
      // Every element must be a FixedSizeButton. Otherwise the cast throws a ClassCastException
      // partway through, and the buttons added before it stay in the panel.
      button = (FixedSizeButton) enumeration.nextElement();
      button.addActionListener(viewControl);
      add(button);
      buttons.addElement(button);
    }
    refresh();
  }

  public void addButtons(Vector buttonVector, ActionListener viewControl,
      int spaceSize) {
    addButtons(buttonVector, viewControl);
    this.spaceSize = spaceSize;
  }

  public Dimension getMinimumSize() {
    int min_height = (int) super.getMinimumSize().getHeight();
    // Reserves at least 70 pixels of height for the row even when the superclass asks for less.
    if (min_height < 70)
      min_height = 70;
    int min_width = (int) super.getMinimumSize().getWidth();
    return new Dimension(min_width, min_height);
  }

  public String getName() {
    return Integer.toString(hashCode());
  }

  public void invalidate() {
    refresh();
    super.invalidate();
  }

  private void refresh() {

    int buttons_width = 0;
    int max_button_height = 0;
    int button_height;
    int button_width;
    int panel_width = getWidth();
    int panel_wo_buttons = 0;
    int inset = 0;
    int x = 0;
    int y = 0;

    // buttons is still null while the superclass constructor runs
    if (buttons != null) {

      // Gesamtbreite der Buttons mit den Zwischen"raeumen"
      Enumeration enumeration = buttons.elements();
      FixedSizeButton button;
      while (enumeration.hasMoreElements()) {
        button = (FixedSizeButton) enumeration.nextElement();
        // Adds each width plus one gap; the subtraction after the loop removes the gap counted
        // after the last button. With two 100-pixel buttons and a gap of 20, the row is 120 + 120
        // - 20 = 220 wide.
        buttons_width += button.getPreferredSize().getWidth() + spaceSize;
        button_height = (int) button.getPreferredSize().getHeight();
        max_button_height = (max_button_height >= button_height ? max_button_height
            : button_height);
      }
      buttons_width -= spaceSize;

      // Positionierung der Buttons
      panel_wo_buttons = (panel_width - buttons_width);
      // Half the leftover width is the left margin, so a 400-pixel panel and a 220-pixel row start
      // at x = 90. A row wider than the panel gets a negative start and is cut off on both sides.
      x = y = inset = panel_wo_buttons / 2;
      // Centres the row on the tallest button: a panel height of 70 with a 30-pixel tallest button
      // gives y = 20. A panel lower than that puts the row at the top.
      if (getHeight() >= max_button_height) {
        y = ((getHeight() - max_button_height) / 2);
      } else {
        y = 0;
      }
      enumeration = buttons.elements();
      while (enumeration.hasMoreElements()) {
        button = (FixedSizeButton) enumeration.nextElement();
        button_width = (int) button.getPreferredSize().getWidth();
        button_height = (int) button.getPreferredSize().getHeight();
        // A button taller than the panel is shrunk to the panel's height.
        button_height = button_height > getHeight() ? getHeight()
            : button_height;
        button.setBounds(x, y, button_width, button_height);
        x += (button_width + spaceSize);
      }
    }
  }

  public void setSpaceSize(int spaceSize) {
    // Does not lay the row out again; the new gap applies at the next refresh.
    this.spaceSize = spaceSize;
  }

}
