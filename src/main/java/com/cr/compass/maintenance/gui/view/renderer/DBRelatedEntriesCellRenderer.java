/*
 * Renders related entries in a list: selected cells get the configured selected font and white
 * text on dark grey, others a plain font and the configured foreground colour.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;

public class DBRelatedEntriesCellRenderer extends DBListCellRenderer {
	
	public DBRelatedEntriesCellRenderer(  ) {
		super();
	}

	/**
	 * Private, so callers outside this class can only use the no-argument constructor.
	 */
	private DBRelatedEntriesCellRenderer( boolean renderAll ) {
		super( renderAll );
	}

	public Component getListCellRendererComponent(JList list, Object value,
								int index, boolean isSelected, boolean cellHasFocus) 
	{
    	Component componentList = super.getListCellRendererComponent(list, value, index, 
	                                          isSelected, cellHasFocus);

		Font componentFont = componentList.getFont();

		// Looked up on each call from the font the superclass just applied, so the selected style
		// follows the list's own font.
		Font selectedFont = PropertyLoader.getFont(componentFont, 
								"maint.list.font.style.selected");
			
    	if (isSelected) {
	    	componentList.setFont(selectedFont);
	    	((JLabel)componentList).setForeground(Color.WHITE);
	    	((JLabel)componentList).setBackground(Color.DARK_GRAY);	    	
	    } else {
	    	componentList.setFont(componentFont.deriveFont(Font.PLAIN));	    			
	    	((JLabel)componentList).setForeground
	    		(PropertyLoader.getColor("maint.list.color.forground"));
	    }		

    	return componentList;
	}
}
