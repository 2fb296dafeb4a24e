/*
 * Routes button clicks to the selection frame: the action command, which is the button text unless
 * set otherwise, picks buttonActionExit for "Exit" or buttonActionStart for "Start", and ignores
 * anything else.
 */
package com.cr.compass.util.systemIdSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SystemIdSelectionButtonAction implements ActionListener {

    SystemIdSelectionFrame frame = null;

    SystemIdSelectionButtonAction(SystemIdSelectionFrame frame) {

        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae) {

        String cmd = ae.getActionCommand();

        if ("Exit".equals(cmd))
            frame.buttonActionExit();

        if ("Start".equals(cmd))
            frame.buttonActionStart();

    }

}
