/*
 * Read-only Swing table model with one row per service portal and five columns: id, availability,
 * last command, start time and API. It reads the given list on every call, so the view shows
 * current portal state whenever the broker fires a table change.
 */
package com.cr.compass.server.sockets;

import com.cr.compass.server.ServicePortal;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SocketsPortalBrokerModel extends AbstractTableModel
{
    private static String[] columnNames = new String[]
    { "Id", "Available", "Command", "Start Time", "Api" };

    private List<ServicePortal> portals;

    public SocketsPortalBrokerModel(List<ServicePortal> portals)
    {
        this.portals = portals;
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col)
    {
        // col must be 0 to 4; anything else throws ArrayIndexOutOfBoundsException.
        return columnNames[col].toString();
    }

    @Override
    public int getRowCount()
    {
        return portals.size();
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        Object value = null;
        // Columns in the switch follow the order of columnNames; a column outside 0 to 4 falls
        // through and yields null.
        ServicePortal portal = portals.get(row);
        switch(col)
        {
            case 0:
                value = portal.getID();
                break;

            case 1:
                value = new Boolean(portal.isAvailable());
                break;

            case 2:
                value = portal.getCommand();
                break;

            case 3:
                value = portal.getStartTime();
                break;

            case 4:
                value = portal.getApi();
                break;
        }
        return value;
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }
}
