/*
 * Shows a list of service portals in a Swing table as a read-only, five-column model with one row
 * per portal, reading each cell from the portal each time the table asks for it.
 */
package com.cr.compass.server.jms;

import com.cr.compass.server.ServicePortal;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class JMSPortalBrokerModel extends AbstractTableModel {
	
	/**
	 * The order of these headings fixes the column indexes that getValueAt switches on, so index 1
	 * is availability and index 4 is the api.
	 */
	private static String[] columnNames = {"Id", "Available", "Command", "Start Time", "Api"};
	private List<ServicePortal> portals;
	
	public JMSPortalBrokerModel(List<ServicePortal> portals) {
		
		this.portals = portals;
	}
	
	public int getColumnCount() {
		
		return columnNames.length;
	}
	
	public String getColumnName(int col) {
		
		return columnNames[col].toString();
	}
	
	public int getRowCount() {
		
		return portals.size();
	}

	public Object getValueAt(int row, int column) {
		
		ServicePortal portal = null;
		Object value = null;

		// A row outside the list throws from List.get, and a column above 4 matches no case and
		// returns null.
		portal = portals.get(row);
		
		switch(column) {
			
			case 0 : 
				value = portal.getID();
				break;
	
			case 1  :
				value = new Boolean(portal.isAvailable());
				break;	
	
			case 2  :
				value = portal.getCommand();	
				break;	
	
			case 3  :
				value = portal.getStartTime();
				break;

			case 4 : 
				value = portal.getApi();
				break;					
		}
		
		return value;
	}
	
	public boolean isCellEditable(int row, int col) {
		
		return false;
	}
}
