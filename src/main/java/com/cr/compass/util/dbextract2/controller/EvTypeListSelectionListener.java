/*
 * Copies the event rows selected in the list into Settings as event-type IDs, through the parallel
 * orderedEventTypeIDs array.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.model.EventTypeListModel;
import com.cr.compass.util.dbextract2.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EvTypeListSelectionListener implements ListSelectionListener
{

    public EvTypeListSelectionListener()
    {
        super();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        Settings.getFrame().getJLabelError().setText("");
        // A first index of -1 ends handling before the selected indices are read.
        if(e.getFirstIndex() == -1) { return; }
        int index[] = ((JList)e.getSource()).getSelectedIndices();
        
        int selectedIDs[] = new int[index.length];
        
        for (int i = 0; i < index.length; i++)
        {
            selectedIDs[i] = EventTypeListModel.orderedEventTypeIDs[index[i]];
        }
        Settings.setSelectedEventTypeIDs(selectedIDs);
    }
}
