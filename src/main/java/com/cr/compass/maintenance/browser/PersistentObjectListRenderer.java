/*
 * Cell renderer shared by the browser's lists. It shows each entry's toString text and picks
 * colours and an icon from the entry's renderer code, 0 to 6. A selected cell swaps foreground and
 * background, so code 1 shows white text on red instead of red on white.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.maintenance.util.CP;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class PersistentObjectListRenderer extends JLabel implements ListCellRenderer {
public PersistentObjectListRenderer() {
  // Opaque so that the background colour set for each cell is actually painted.
  setOpaque(true);
}
public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {  
  ListElement le = (ListElement) value;
  String s = le.toString();
  int renderer = le.getRenderer();
  setText(s);
  Color foreground = null;
  Color background = null;
  ImageIcon  icon = null;
  switch ( renderer ) {
    case 0:
      background = Color.white;
      foreground = Color.black;
      icon = CP.getIcon( 207 );
      break;
    case 1:
      foreground = Color.red;
      background = Color.white;
      icon = CP.getIcon( 202 );
      break;
    case 2:
      foreground = Color.red;
      background = Color.white;
      icon = CP.getIcon( 278 );
      break;
    case 3:
      foreground = Color.blue;
      background = Color.white;
      icon = CP.getIcon( 207 );
      break;
    case 4:
      foreground = Color.blue;
      background = Color.white;
      icon = CP.getIcon( 279 );
      break;
    case 5:
      foreground = Color.magenta;
      background = Color.white;
      icon = CP.getIcon( 202 );
      break;
    case 6:
      foreground = Color.blue;
      background = Color.white;
      icon = CP.getIcon( 209 );
      break;
    // Any other code leaves both colours and the icon null.
    default:
      break;
  }
  if (isSelected) {
    setBackground(foreground);
    setForeground(background);
  }
  else {
    setBackground(background);
    setForeground(foreground);
  }
  setIcon( icon );
  // The same label is reconfigured and returned for every cell, so each call sets text, colours
  // and icon anew.
  return this;
}
}
