/*
 * Customizes Swing tab painting for a tabbed pane that reports per-tab errors. layoutLabel places
 * each tab's icon and title, with the text to the right of the icon. paintTabBackground fills a
 * tab red when the pane flags an error at that index, and otherwise uses the configured selected
 * or normal color. paintText draws the title with configured fonts and colors. The tab pane must
 * implement IErrorTabPane, because the background step casts it without checking.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.gui.view.IErrorTabPane;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class AdjustableBasicTabbedPaneUI extends BasicTabbedPaneUI {

  protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon, Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
    // The rectangles are reused from tab to tab, so their origins are reset before
    // layoutCompoundLabel writes fresh positions into them.
    iconRect.y = 0;
    iconRect.x = 0;
    textRect.y = 0;
    textRect.x = 0;
    int h = 0;
    // Labels are centered (alignment 0) except on right-placed tabs, where they align left; the
    // argument 4 puts the text to the right of the icon.
    if (tabPlacement == SwingConstants.RIGHT) {
      h = SwingConstants.LEFT;
    }
    SwingUtilities.layoutCompoundLabel(tabPane, metrics, title, icon, 0, h, 0, 4, tabRect, iconRect, textRect, textIconGap);
    // The label shift is added after layout and moves both rectangles by the same amount, so icon
    // and text stay together.
    int shiftX = getTabLabelShiftX(tabPlacement, tabIndex, isSelected);
    int shiftY = getTabLabelShiftY(tabPlacement, tabIndex, isSelected);
    iconRect.x += shiftX;
    iconRect.y += shiftY;
    textRect.x += shiftX;
    textRect.y += shiftY;
  }

  protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
    int selectedIndex = tabPane.getSelectedIndex();
    // The error flag is checked before selection, so a selected tab with an error still paints
    // red.
    if (((IErrorTabPane)tabPane).hasError(tabIndex))
      g.setColor(Color.red);
    else
    if (tabIndex == tabPane.getSelectedIndex())
      g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.background.selected"));
    else
      g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.background"));
    // Placements 2, 3 and 4 are left, bottom and right; top and any other value use the default
    // insets.
    switch (tabPlacement) {
      case 2:
        g.fillRect(x + 1, y + 1, w - 2, h - 3);
        break;

      case 3:
        g.fillRect(x + 1, y, w - 3, h - 1);
        break;

      case 4:
        g.fillRect(x, y + 1, w - 2, h - 3);
        break;

      default:
        g.fillRect(x + 1, y + 1, w - 3, h - 1);
        break;

    }
  }

  protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect, boolean isSelected) {
    // Selection is read from the pane, not from the isSelected argument.
    if (tabIndex == tabPane.getSelectedIndex())
      g.setFont(PropertyLoader.getFont(font, "maint.tabbedpane.font.style.selected"));
    else
      g.setFont(PropertyLoader.getFont(font, "maint.tabbedpane.font.style.deselected"));
    if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
      if (tabIndex == tabPane.getSelectedIndex())
        g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.foreground.selected"));
      else
        g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.foreground"));
      g.drawString(title, textRect.x, textRect.y + metrics.getAscent());
    } else {
      g.setColor(tabPane.getBackgroundAt(tabIndex).brighter());
      g.drawString(title, textRect.x, textRect.y + metrics.getAscent());
      g.setColor(tabPane.getBackgroundAt(tabIndex).darker());
      g.drawString(title, textRect.x - 1, (textRect.y + metrics.getAscent()) - 1);
    }
  }
}
