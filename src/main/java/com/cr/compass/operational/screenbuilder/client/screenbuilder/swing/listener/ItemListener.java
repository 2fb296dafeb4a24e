package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the ID of a pressed button or chosen menu item as the user action.
 */
public class ItemListener extends AbstractWidgetListener implements ActionListener {

    /**
     * Sends on every action, without the isHasEvent check that the other listeners make.
     */
    public void actionPerformed(ActionEvent e) {
        userActionPerformed();
    }
}
