/*
 * Renders list entries with the configured selected font and white text on dark grey when
 * selected, and a plain font with the configured foreground otherwise.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.gui.model.DBEntryListModel;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;

public class DBEntriesCellRenderer extends DBListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, 
								int index, boolean isSelected, boolean cellHasFocus) 
	{

    	Component componentList = super.getListCellRendererComponent
    			( list, value, index, isSelected, cellHasFocus );

		Font componentFont = componentList.getFont();

		Font selectedFont = PropertyLoader.getFont(componentFont, 
								"maint.list.font.style.selected");

		// The list model must be a DBEntryListModel, or this cast throws ClassCastException.
		DBEntryListModel model = (DBEntryListModel)list.getModel();

    	if (isSelected) {
	    	componentList.setFont(selectedFont);
	    	((JLabel)componentList).setForeground(Color.WHITE);
	    	((JLabel)componentList).setBackground(Color.DARK_GRAY);	    	
	    } else {
	    	// The plain font is derived from the font the superclass has just applied, so only the
	    	// style changes and the size and family stay.
	    	componentList.setFont(componentFont.deriveFont(Font.PLAIN));	    			
	    	((JLabel)componentList).setForeground
	    		(PropertyLoader.getColor("maint.list.color.forground"));
	    }		

    	return componentList;
	}
}
