package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RelationListSelectionListener implements
		ListSelectionListener {

	/**
     * Passes the selected indices of the relation list on to the settings.
     */
    public void valueChanged(ListSelectionEvent event) {
        System.out.println("jListRelations.valueChanged, event="+event);
        // Only events with getValueIsAdjusting() false are passed on, and those with first index -1
        // are skipped.
        if (!event.getValueIsAdjusting()) {
            if (event.getFirstIndex() == -1)
                return;
            JList list = (JList)event.getSource();
            // The settings receive the list's whole current selection, not just the changed range.
            Settings.getInstance().initSelectedRelationTypes(list.getSelectedIndices());
        }
   }
}
