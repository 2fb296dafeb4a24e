/*
 * Presents the broker's portal list as a read-only Swing table with six columns and one row per
 * portal. The model keeps a reference to the list it was given, so row count and values follow
 * that list. The table redraws when the broker fires a change event.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.server.ServicePortal;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with the gui infos about the service portals.
 */

public class RMIPortalBrokerModel extends AbstractTableModel {

    private static String[] columnNames = { "Id", "Available", "Command",
            "ClientIP", "Start Time", "Api" };

    private List<ServicePortal> portals; 
    
    public RMIPortalBrokerModel(List<ServicePortal> thePortals) {
        portals = thePortals; 
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex].toString();
    }

    public int getRowCount() {
        return portals.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        // Every entry must be an RMIServicePortalImpl; any other ServicePortal in the list fails
        // this cast with a ClassCastException.
        RMIServicePortalImpl servicePortal = (RMIServicePortalImpl)portals.get(rowIndex);
        // Column indexes follow the order of columnNames; an index outside 0 to 5 leaves the value
        // null.
        switch (columnIndex) {
            case 0 :
                value = servicePortal.getID();
                break;
            case 1 :
                value = new Boolean(servicePortal.isAvailable());
                break;
            case 2 :
                value = servicePortal.getCommand();
                break;
            case 3 :
                value = servicePortal.getClientIP();
                break;
            case 4 :
                value = servicePortal.getStartTime();
                break;
            case 5 :
                value = servicePortal.getApi();
        }
        return value;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Kann Zellwerte nicht aendern
        return false;
    }

}
