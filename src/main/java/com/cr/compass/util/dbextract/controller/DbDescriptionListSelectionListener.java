package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.model.BenefitTypeListModel;
import com.cr.compass.util.dbextract.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DbDescriptionListSelectionListener implements
		ListSelectionListener {

	/**
     * Passes the selected database descriptions on to the settings and
     * refreshes the benefit type list accordingly.
     */
    public void valueChanged(ListSelectionEvent event) {
        System.out.println("jListDatabase.valueChanged, event="+event);
        if (!event.getValueIsAdjusting()) {
            if (event.getFirstIndex() == -1)
                return;
            JList list = (JList)event.getSource();
            int[] selectedIndices = list.getSelectedIndices();
            Settings.getInstance().setSelectedDbDescriptions(selectedIndices);
            // remove old BenefitTypes or show tether BT´s due to selected DbDescriptions
            BenefitTypeListModel btl = BenefitTypeListModel.getInstance();
            // A non-empty selection rebuilds the benefit types for the chosen descriptions; an
            // empty one clears them.
            if ( selectedIndices.length > 0 ) { // was selected
            	btl.init();
            }
            else { // nothing selected
            	btl.removeAllElements();
            }
        }
   }	
}
