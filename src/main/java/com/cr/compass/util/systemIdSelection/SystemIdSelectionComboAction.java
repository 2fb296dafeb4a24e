/*
 * Forwards every action event from the system-id combo box to the frame's comboAction, which
 * stores the current selection as the system id.
 */
package com.cr.compass.util.systemIdSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SystemIdSelectionComboAction implements ActionListener {

    SystemIdSelectionFrame frame = null;

    SystemIdSelectionComboAction(SystemIdSelectionFrame frame) {

        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae) {

        frame.comboAction();

    }

}
