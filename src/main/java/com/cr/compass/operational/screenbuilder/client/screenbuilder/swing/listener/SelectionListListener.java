package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Marks the values selected in the list (its model holds the widget's values) and, once the
 * selection has settled, sends the widget's ID as the user action if the widget has an event.
 */
public class SelectionListListener extends AbstractWidgetListener implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
        JList list = (JList) e.getSource();
        ListModel model = list.getModel();
        // Every value is set from the list on every event, even while the selection is still
        // adjusting. The model must hold only SelectionValues.
        for (int i = 0; i < model.getSize(); i++) {
            ((SelectionValue) model.getElementAt(i)).setSelected(list.isSelectedIndex(i));
        }
        // Sends once, when a drag or other multi-step change is over.
        if (!e.getValueIsAdjusting() && ((Selection) widget).isHasEvent()) {
            userActionPerformed();
        }
    }
}
