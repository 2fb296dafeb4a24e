/*
 * Motif-based version of the per-tab error styling. It lays out labels with the text to the right
 * of the icon and fills each tab red when its index is flagged, otherwise with the configured
 * selected or normal color. It draws titles with configured fonts and colors. For top and bottom
 * tabs the fill is a rectangle plus two progressively shorter lines, which tapers the outer
 * corners. The pane must implement IErrorTabPane, since the background step casts to it.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.gui.view.IErrorTabPane;
import com.cr.compass.properties.PropertyLoader;
import com.sun.java.swing.plaf.motif.MotifTabbedPaneUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AdjustableMotifTabbedPaneUI extends MotifTabbedPaneUI {

  /**
   * Public no-argument constructor that AdjustableTabbedPane uses when Motif is the active look
   * and feel.
   */
  public AdjustableMotifTabbedPaneUI() {
  }

  protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon, Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {
    // Cleared because the same rectangles are reused for every tab.
    iconRect.y = 0;
    iconRect.x = 0;
    textRect.y = 0;
    textRect.x = 0;
    int h = 0;
    if (tabPlacement == SwingConstants.RIGHT) {
      h = SwingConstants.LEFT;
    }
    // Vertical alignment and vertical text position are centered; horizontal text position 4 puts
    // the text right of the icon.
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
    // The error flag is checked first, so it overrides the selection color.
    if (((IErrorTabPane)tabPane).hasError(tabIndex))
      g.setColor(Color.red);
    else
    if (tabIndex == selectedIndex)
      g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.background.selected"));
    else
      g.setColor(PropertyLoader.getColor("maint.tabbedpane.color.background"));
    switch (tabPlacement) {
      case 2:
        g.fillRect(x + 1, y + 1, w - 1, h - 2);
        break;

      // Bottom tabs: the body stops three pixels short, then lines at h-3 and h-2 shrink by one
      // pixel on each side. With x=0 and w=40 they span 2 to 37 and 3 to 36.
      case 3:
        g.fillRect(x + 1, y, w - 2, h - 3);
        g.drawLine(x + 2, (y + h) - 3, (x + w) - 3, (y + h) - 3);
        g.drawLine(x + 3, (y + h) - 2, (x + w) - 4, (y + h) - 2);
        break;

      case 4:
        g.fillRect(x, y + 1, w - 1, h - 2);
        break;

      // Top tabs and any other placement: the body starts three pixels down, and the two lines
      // above it taper the top corners.
      default:
        g.fillRect(x + 1, y + 3, w - 2, h - 3);
        g.drawLine(x + 2, y + 2, (x + w) - 3, y + 2);
        g.drawLine(x + 3, y + 1, (x + w) - 4, y + 1);
        break;
    }
  }

  protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect, boolean isSelected) {
    if (tabIndex == tabPane.getSelectedIndex())
      g.setFont(PropertyLoader.getFont(font, "maint.tabbedpane.font.style.selected"));
    else
      g.setFont(PropertyLoader.getFont(font, "maint.tabbedpane.font.style.deselected"));
    // Selection is taken from the pane, not from the isSelected argument.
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
