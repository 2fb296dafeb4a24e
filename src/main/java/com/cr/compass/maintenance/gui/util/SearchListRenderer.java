/*
 * Draws each search candidate as a label with its data text, alternating white and light-gray
 * rows; a selected row swaps colors, giving row-colored text on black.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.ffs.external.ICandidate;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Class to render a search result. 
 */

public class SearchListRenderer extends JLabel implements ListCellRenderer
{
	private static Color someGrayColor = new Color(236,238,236);

	public SearchListRenderer()
	{
		super();
		// A JLabel is transparent by default, so without this the row backgrounds would not be
		// painted.
		setOpaque(true);
	}
	
	public Component getListCellRendererComponent(JList list, Object obj,int row,boolean isSelected,boolean isDefaultCell)
	{
		ICandidate candidate = (ICandidate)obj;
		Color foregroundColor = Color.black;
		Color backgroundColor = null;
				
		// Even rows are white and odd rows gray, e.g. row 0 white, row 1 gray.
		if ((row % 2) == 0)
		{
			backgroundColor = Color.white;
		}
		else
		{
			backgroundColor = someGrayColor;
		}
				
		if (isSelected)
		{
			// Swapped on purpose, so the selection shows black behind the row color.
			setBackground(foregroundColor);
			setForeground(backgroundColor);
		}
		else
		{
			setBackground(backgroundColor);
			setForeground(foregroundColor);
		}
		setText(candidate.getData().getText());
		return(this);
	}
}
