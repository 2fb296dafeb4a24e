package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.selection.Selection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Makes the value a radio button stands for (the one with its text) the only selected value and,
 * for a widget with an event, sends the widget's ID as the user action.
 */
public class SelectionRadioButtonListener extends AbstractWidgetListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        Selection selection = (Selection) widget;
        // Selects by the button's text, so a button whose text matches no value clears every value
        // of the widget.
        SelectionComboBoxListener.select(selection, ((AbstractButton) e.getSource()).getText());
        if (selection.isHasEvent()) {
            userActionPerformed();
        }
    }
}
