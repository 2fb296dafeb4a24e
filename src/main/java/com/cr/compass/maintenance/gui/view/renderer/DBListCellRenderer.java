/*
 * Common base for this package's list renderers; rendering goes straight to
 * DefaultListCellRenderer, which sets the text, colours and font from the list and value.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public abstract class DBListCellRenderer extends DefaultListCellRenderer {
	
	private boolean renderAllItems = false;

	
	public DBListCellRenderer() {
	}

	public DBListCellRenderer( boolean renderAll ) {
		renderAllItems = !renderAll;
	}
	
	public Component getListCellRendererComponent(JList list, Object value, 
								int index, boolean isSelected, boolean cellHasFocus) 
	{
    	Component componentList = super.getListCellRendererComponent(list, value, index, 
	                                          isSelected, cellHasFocus);
    	return componentList;
	}
}
