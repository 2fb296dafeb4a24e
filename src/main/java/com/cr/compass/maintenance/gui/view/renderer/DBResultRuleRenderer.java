/*
 * Renders result rules in a list and changes only the font: the configured selected font for the
 * selected cell, plain style otherwise, while the colours stay as the superclass set them.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.gui.model.ResultRuleListModel;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;

public class DBResultRuleRenderer extends DBListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, 
								int index, boolean isSelected, boolean cellHasFocus) 
	{

    	Component componentList = super.getListCellRendererComponent
    			( list, value, index, isSelected, cellHasFocus );

		Font componentFont = componentList.getFont();

		Font selectedFont = PropertyLoader.getFont(componentFont, 
												   "maint.list.font.style.selected");

		// Requires the list model to be a ResultRuleListModel; any other model makes this cast
		// throw.
		ResultRuleListModel model = (ResultRuleListModel)list.getModel();

    	if (isSelected) {
	    	componentList.setFont(selectedFont);
	    } else {
	    	componentList.setFont(componentFont.deriveFont(Font.PLAIN));	    			
	    }

    	return componentList;
	}
}
