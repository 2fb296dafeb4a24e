/*
 * Reacts to a change in the database selection, which drives the other four lists. It stores the
 * selected database IDs in Settings, then rebuilds the event, relation, attribute and benefit
 * models when any database is selected, or empties all four when none is.
 */
package com.cr.compass.util.dbextract2.controller;

import com.cr.compass.util.dbextract2.model.AttributeTypeListModel;
import com.cr.compass.util.dbextract2.model.BenefitTypeListModel;
import com.cr.compass.util.dbextract2.model.DatabaseListModel;
import com.cr.compass.util.dbextract2.model.EventTypeListModel;
import com.cr.compass.util.dbextract2.model.RelationTypeListModel;
import com.cr.compass.util.dbextract2.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DbDescriptionListSelectionListener
    implements ListSelectionListener
{

    public DbDescriptionListSelectionListener()
    {
        super();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        Settings.getFrame().getJLabelError().setText("");
        if (e.getFirstIndex() == -1)
        {
            return;
        }
        
        int index[] = ((JList) e.getSource()).getSelectedIndices();

        int selectedIDs[] = new int[index.length];

        for (int i = 0; i < index.length; i++)
        {
            // orderedDbDescriptionIDs is parallel to the list rows, turning row positions into
            // database IDs.
            selectedIDs[i] =
                DatabaseListModel.orderedDbDescriptionIDs[index[i]];
        }

        Settings.setSelectedDbDescriptionIDs(selectedIDs);

        AttributeTypeListModel   attrModel     = AttributeTypeListModel.getInstance();
        RelationTypeListModel    relModel      = RelationTypeListModel.getInstance();
        EventTypeListModel       evModel       = EventTypeListModel.getInstance();
        BenefitTypeListModel     benModel      = BenefitTypeListModel.getInstance();
 
        int   selectedBenVector[] = Settings.getSelectedBenefitTypeIDs();
        // Guarantees a non-null benefit selection, so later readers of Settings get an empty array
        // rather than null.
        if (selectedBenVector == null)
        {
          selectedBenVector = new int[0];
          Settings.setSelectedBenefitTypeIDs(selectedBenVector);
        } 

        // update the event, relation, attribute and benefit lists
        if (index.length > 0)
        {
            evModel.initEvModel();
            relModel.initRelModel();
            attrModel.initAttrModel();
            // Restores the benefit IDs captured before the other lists were rebuilt, so
            // initBenModel works from that earlier selection. Benefits come last, after
            // attributes, matching the attribute listener that rebuilds benefits from the
            // attribute selection.
            Settings.setSelectedBenefitTypeIDs(selectedBenVector);
            benModel.initBenModel();
        }
        else
        {
            evModel.removeAllElements();
            relModel.removeAllElements();
            attrModel.removeAllElements();
            benModel.removeAllElements();
        }
    }
}
