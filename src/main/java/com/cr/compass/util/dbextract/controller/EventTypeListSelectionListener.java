/*
 * Forwards the event type list's selection to Settings.initSelectedEventTypes once a selection
 * change has settled.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.util.dbextract.model.Settings;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EventTypeListSelectionListener implements
		ListSelectionListener {

	/**
     * Passes the selected indices of the event type list on to the settings.
     */
    public void valueChanged(ListSelectionEvent event) {
        System.out.println("jListEventTypes.valueChanged, event="+event);
        // Adjusting events arrive while the selection is still being dragged, so only the final
        // one is forwarded. A first index of -1 carries no range and is ignored.
        if (!event.getValueIsAdjusting()) {
            if (event.getFirstIndex() == -1)
                return;
            JList list = (JList)event.getSource();
            Settings.getInstance().initSelectedEventTypes(list.getSelectedIndices());
        }
   }

}
