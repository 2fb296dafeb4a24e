/*
 * Stores the IDs of the selected relation rows in Settings, after clearing the error label.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.model.RelationTypeListModel;
import com.cr.compass.util.dbextract2.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RelationListSelectionListener
    implements ListSelectionListener
{
    public RelationListSelectionListener()
    {
        super();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        Settings.getFrame().getJLabelError().setText("");
        if(e.getFirstIndex() == -1) { return; }
         
        int index[] = ((JList)e.getSource()).getSelectedIndices();
        
        int selectedIDs[] = new int[index.length];
        
        for (int i = 0; i < index.length; i++)
        {
            // orderedRelTypeIDs is parallel to the list rows, so row position i gives the
            // relation-type ID at index i.
            selectedIDs[i] =
                RelationTypeListModel.orderedRelTypeIDs[index[i]];
        }
        
        Settings.setSelectedRelationTypeIDs(selectedIDs);
    }
}
