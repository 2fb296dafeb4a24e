/*
 * Reacts to a window-closing request on a SwingScreenImpl frame by telling the user action
 * observer. If that call throws NullPointerException, the frame is just hidden.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SwingScreenListener extends WindowAdapter {

    private SwingScreenImpl screen;

    public SwingScreenListener(SwingScreenImpl screen) {
        this.screen = screen;
    }

    public void windowClosing(WindowEvent we) {
        try {
            AbstractUserActionObserver.getReference().userActionPerformed();
        } catch (NullPointerException npe) {
            screen.getFrame().setVisible(false);
        }
    }
}
