package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.NumberInput;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On Enter in the number field or a new unit in its unit box, copies number and unit into the
 * widget's value and, for a widget with an event, sends its ID as the user action.
 */
public class NumberInputActionListener extends NumberInputDocumentListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        // Runs first so that the number and unit sent with the action are the ones on screen, even
        // when Enter came with no edit before it.
        update();
        if (((NumberInput) widget).isHasEvent()) {
            userActionPerformed();
        }
    }
}
