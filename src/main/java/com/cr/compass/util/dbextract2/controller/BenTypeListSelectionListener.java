/*
 * Copies the benefit rows selected in the list into Settings as benefit-type IDs. It clears the
 * error label first and ignores events whose first index is -1.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.model.BenefitTypeListModel;
import com.cr.compass.util.dbextract2.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BenTypeListSelectionListener implements ListSelectionListener
{

    public BenTypeListSelectionListener()
    {
        super();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        Settings.getFrame().getJLabelError().setText("");
        if(e.getFirstIndex() == -1) {return;}
        int index[] = ((JList)e.getSource()).getSelectedIndices();
        
        int selectedIDs[] = new int[index.length];
        
        for (int i = 0; i < index.length; i++)
        {
            // orderedBenefitIDs is parallel to the list rows, so selecting rows 0 and 2 stores the
            // IDs at positions 0 and 2.
            selectedIDs[i] = BenefitTypeListModel.orderedBenefitIDs[index[i]];
        }
        Settings.setSelectedBenefitTypeIDs(selectedIDs);
    }
}
