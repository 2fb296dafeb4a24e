/*
 * Paints each cell of a list whose entries are AbstractListElementContainer objects, choosing text
 * colour, background and icon from the entry's renderer type. One label is configured and returned
 * for every cell, so each call resets text, colours and icon. An optional notes style overrides
 * the colours with black text on alternating white and light grey rows. Selection swaps the
 * foreground and background.
 */
package com.cr.compass.maintenance.widgets;

import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.util.CP;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class GenericListRenderer extends JLabel implements ListCellRenderer
{
	/**
	 * When true, colour choice ignores the renderer type; the icon still follows it.
	 */
	private boolean notesStyle;

	public GenericListRenderer()
	{
		setOpaque(true);
	}

	public GenericListRenderer(boolean notesStyle)
	{
		setOpaque(true);
		setNotesStyle(notesStyle);
	}

	/**
	 * This is the only method defined by ListCellRenderer. We just
	 * reconfigure the Jlabel each time we're called.
	 */
	public Component getListCellRendererComponent(JList list, // the list
	        Object value, // value to display
	        int index, // cell index
	        boolean isSelected, // is the cell selected
	        boolean cellHasFocus) // the list and the cell have the focus
	{
		Color fg = null;
		Color bg = null;
		ImageIcon icon = null;

		// Any other value type throws ClassCastException here; the entry's toString gives the
		// default text.
		AbstractListElementContainer cont = (AbstractListElementContainer) value;
		String description = cont.toString();
		int type = cont.getRenderer();
		setText(description);
		// the renderer type selects colours and icon of the cell
		switch (type)
		{
		// Any type not listed falls through to default, leaving colours and icon null, so the cell
		// shows no icon.
		case 0:
			bg = Color.white;
			fg = Color.black;
			icon = CP.getIcon(207);
			break;
		case 1:
			fg = Color.red;
			bg = Color.white;
			icon = CP.getIcon(202);
			break;
		case 2:
			fg = Color.red;
			bg = Color.white;
			icon = CP.getIcon(278);
			break;
		case 3:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(207);
			break;
		case 4:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(279);
			break;
		case 5:
			fg = Color.magenta;
			bg = Color.white;
			icon = CP.getIcon(202);
			break;
		case 6:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(209);
			break;
		case 7:
			bg = Color.white;
			fg = Color.black;
			icon = CP.getIcon(286);
			break;
		case 8:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(287);
			break;
		case 10:
			fg = Color.black;
			bg = Color.white;
			icon = CP.getIcon(285);
			break;
		case 11:
			fg = Color.black;
			bg = Color.white;
			icon = CP.getIcon(283);
			// Types 11, 12, 21 and 22 replace the text with the persistent object's English or
			// German name, and need the value to be a POElementContainer.
			setText(((POElementContainer) value).getPersistentObject().getName(Locale.ENGLISH));
			break;
		case 12:
			fg = Color.black;
			bg = Color.white;
			icon = CP.getIcon(282);
			setText(((POElementContainer) value).getPersistentObject().getName(Locale.GERMAN));
			break;
		case 20:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(285);
			break;
		case 21:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(283);
			setText(((POElementContainer) value).getPersistentObject().getName(Locale.ENGLISH));
			break;
		case 22:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(282);
			setText(((POElementContainer) value).getPersistentObject().getName(Locale.GERMAN));
			break;
		case 23:
			fg = Color.blue;
			bg = Color.white;
			icon = CP.getIcon(287);
			break;
		default:
			break;
		}

		if (isNotesStyle())
		{
			fg = Color.black;
			bg = null;
			// Even rows are white and odd rows light grey, so index 3 gets (236, 238, 236)
			// whatever its renderer type.
			if (index % 2 == 0)
				bg = Color.white;
			else
				bg = new Color(236, 238, 236);
		}

		// Selection swaps the two colours: in notes style a selected row is painted black with
		// white or grey text.
		if (isSelected)
		{
			setBackground(fg);
			setForeground(bg);
		}
		else
		{
			setBackground(bg);
			setForeground(fg);
		}
		// Set even when null, so an icon from the previously rendered cell does not carry over.
		setIcon(icon);
		return this;
	}

	public boolean isNotesStyle()
	{
		return notesStyle;
	}

	public void setNotesStyle(boolean notesStyle)
	{
		this.notesStyle = notesStyle;
	}
}
