/*
 * Maps the selected rows of the attribute list to attribute-type IDs, stores them in Settings, and
 * then refreshes the benefit list from that selection.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.model.AttributeTypeListModel;
import com.cr.compass.util.dbextract2.model.BenefitTypeListModel;
import com.cr.compass.util.dbextract2.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AttributeListSelectionListener
    implements ListSelectionListener
{
    public void valueChanged(ListSelectionEvent e)
    {
        Settings.getFrame().getJLabelError().setText("");
        if (e.getFirstIndex() == -1)
        {
            return;
        }
        // Row positions are converted through orderedAttributeIDs, an array parallel to the list
        // rows, so row i shows the attribute whose ID sits at index i.
        int index[] = ((JList) e.getSource()).getSelectedIndices();

        int selectedIDs[] = new int[index.length];

        for (int i = 0; i < index.length; i++)
        {
            selectedIDs[i] =
                AttributeTypeListModel.orderedAttributeIDs[index[i]];
        }
        Settings.setSelectedAttributeTypeIDs(selectedIDs);
            
        // update the benefits list

        BenefitTypeListModel     benModel      = BenefitTypeListModel.getInstance();
        
        // An empty selection clears the benefits instead of rebuilding them.
        if (index.length > 0)
        {
            benModel.initBenModel();
        }
        else
        {
            benModel.removeAllElements();
            
        }
    }
}
