/*
 * Swing table model that shows the broker's portal list with one row per portal: ID, availability,
 * current command, start time, API class name and client info. It keeps a reference to the list
 * and reads it on every call, so changes the broker makes to that list are seen on the next read.
 */
package com.cr.compass.server.general;

import com.cr.compass.server.apis.Api;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GeneralPortalBrokerModel extends AbstractTableModel
{
	private static final long serialVersionUID = 312400691324934694L;
	
	private static String[] columnNames = { 
		"Id",
		"Available",
		"Command",
		"Start Time",
		"Api",
		"ClientInfo"
		};

	private List<GeneralServicePortal> portals;

	public GeneralPortalBrokerModel(List<GeneralServicePortal> portals)
	{
		super();

		this.portals = portals;
	}		

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int column)
	{
		return ((Object)columnNames[column]).toString();
	}

	public int getRowCount()
	{
		return portals.size();
	}

	/**
	 * Columns follow columnNames. The Api column shows the simple class name of the portal's API,
	 * or null when there is none, and any column index past 5 yields null.
	 */
	public Object getValueAt(int row, int column)
	{
		Object retVal = null;
		GeneralServicePortal generalServicePortal = portals.get(row);

		switch (column)
		{
			case 0:
				retVal = generalServicePortal.getID();
				break;
			case 1:
				retVal = new Boolean(generalServicePortal.isAvailable());
				break;
			case 2:
				retVal = generalServicePortal.getCommand();
				break;
			case 3:
				retVal = generalServicePortal.getStartTime();
				break;
			case 4:				
				String currentApi = null;
				Api api = generalServicePortal.getApi();
				if (api != null) {
					currentApi = api.getClass().getSimpleName();
				}
				retVal = currentApi;
				break;
			case 5:
				retVal = generalServicePortal.getClientInfo();
				break;
		}

		return retVal;
	}
	
	
	/**
	 * Every cell is read-only.
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
