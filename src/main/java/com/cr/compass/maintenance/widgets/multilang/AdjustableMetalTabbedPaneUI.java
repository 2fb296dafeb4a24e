/*
 * Metal-based version of the same per-tab error styling. It lays out labels with the text right of
 * the icon and fills each tab red for flagged indices, otherwise with configured colors. It draws
 * titles with configured fonts. Unlike the basic version, each background is filled with two
 * rectangles so the fill follows a tab outline with one corner left unpainted. The pane being
 * painted must implement IErrorTabPane.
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
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class AdjustableMetalTabbedPaneUI extends MetalTabbedPaneUI {

  protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon, Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
    // Reset so the compound layout writes positions from a clean origin.
    iconRect.y = 0;
    iconRect.x = 0;
    textRect.y = 0;
    textRect.x = 0;
    int h = 0;
    // Right-placed tabs align the label left; all others center it.
    if (tabPlacement == SwingConstants.RIGHT) {
      h = SwingConstants.LEFT;
    }
    SwingUtilities.layoutCompoundLabel(tabPane, metrics, title, icon, 0, h, 0, 4, tabRect, iconRect, textRect, textIconGap);
    int shiftX = getTabLabelShiftX(tabPlacement, tabIndex, isSelected);
    int shiftY = getTabLabelShiftY(tabPlacement, tabIndex, isSelected);
    iconRect.x += shiftX;
    iconRect.y += shiftY;
    textRect.x += shiftX;
    textRect.y += shiftY;
  }

  protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
    int selectedIndex = tabPane.getSelectedIndex();
    // Red for an error takes precedence over the selected color.
    if (((IErrorTabPane)tabPane).hasError(tabIndex))
      g.setColor(Color.red);
    else
    if (tabIndex == selectedIndex)
      g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.background.selected"));
    else
      g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.background"));
    switch (tabPlacement) {
      // Left tabs: a body starting five pixels in, plus a three-pixel strip from four pixels down.
      // With x=0, y=0, w=60 and h=20, the body covers x 5 to 59 and the strip covers x 2 to 4 from
      // y 4, leaving the top-left corner unpainted.
      case 2:
        g.fillRect(x + 5, y + 1, w - 5, h - 1);
        g.fillRect(x + 2, y + 4, 3, h - 4);
        break;

      // Bottom tabs: a body plus a lower strip inset by five, leaving a bottom corner unpainted.
      case 3:
        g.fillRect(x + 2, y, w - 2, h - 3);
        g.fillRect(x + 5, (y + h - 1) - 3, w - 5, 3);
        break;

      // Right tabs mirror the left case, with the strip at the far edge.
      case 4:
        g.fillRect(x + 1, y + 1, w - 5, h - 1);
        g.fillRect((x + w - 1) - 3, y + 5, 3, h - 5);
        break;

      // Top tabs and any other placement: a body inset four from the left, plus a strip below the
      // corner.
      default:
        g.fillRect(x + 4, y + 2, (w - 1) - 3, (h - 1) - 1);
        g.fillRect(x + 2, y + 5, 2, h - 5);
        break;

    }
  }

  protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect, boolean isSelected) {
    if (tabIndex == tabPane.getSelectedIndex())
      g.setFont(PropertyLoader.getFont(font, "maint.tabbedpane.font.style.selected"));
    else
      g.setFont(PropertyLoader.getFont(font, "maint.tabbedpane.font.style.deselected"));
    // Disabled tabs draw the title twice, once brighter and then darker one pixel up-left, for an
    // embossed look.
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
