package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.SelectionValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Marks the value chosen in the combo box as the selected one and, for a widget with an event,
 * sends its ID as the user action.
 */
public class SelectionComboBoxListener extends AbstractWidgetListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        Selection selection = (Selection) widget;
        Object item = ((JComboBox) e.getSource()).getSelectedItem();
        // A null item, as when the box has no selection, clears all values.
        select(selection, item == null ? null : item.toString());
        if (selection.isHasEvent()) {
            userActionPerformed();
        }
    }

    /**
     * Selects the one value with the given text; no value is selected when none has it.
     */
    static void select(Selection selection, String text) {
        // Static so that the radio button and text document listeners select by text in the same
        // way.
        SelectionValue value = text == null ? null : selection.getSelectionValue(text);
        if (value != null) {
            selection.setSelectedValue(value);
        } else {
            // With no match, every value is left unselected, so a typed text that names no value
            // clears the choice.
            for (SelectionValue other : selection.getSelectionValues()) {
                other.setSelected(false);
            }
        }
    }
}
