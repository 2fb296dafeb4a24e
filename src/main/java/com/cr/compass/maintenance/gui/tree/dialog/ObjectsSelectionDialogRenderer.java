/*
 * Draws each selection-list row as an opaque label with shortened text and alternating row colors,
 * and swaps the colors for selected rows.
 */
package com.cr.compass.maintenance.gui.tree.dialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * 
 * Renderer of the objectsSelectionDialog.
 *
 */
public class ObjectsSelectionDialogRenderer
	extends JLabel
	implements ListCellRenderer	
{
	public ObjectsSelectionDialogRenderer()
	{
		// Opaque is needed, or the label would not paint the background colors set below.
		this.setOpaque(true);
	}

	private static Color someGrayColor = new Color(236,238,236);
	/**
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		String text = value.toString();
		
		// Text over 80 characters is cut to its first 79 plus "...": a 100-character name shows as
		// 82 characters.
		if (text.length() > 80)
		{
			this.setText(text.substring(0, 79) + "...");
		}
		else
		{
			this.setText(text);
		}
		
		// alternating row colors; a selected row inverts them
		Color c1 = Color.black;
		Color c2 = null;
		// Even rows are white and odd rows light gray; a selected row gets a black background with
		// that row color as its text.
		if (index % 2 == 0)
		{
			c2 = Color.white;
		}
		else
			c2 = someGrayColor;
		
		if (isSelected)
		{
			this.setBackground(c1);
			this.setForeground(c2);
		}
		else
		{
			this.setBackground(c2);
			this.setForeground(c1);
		}
		
		return this;
	}

}
