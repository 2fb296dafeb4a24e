package com.cr.compass.maintenance.gui.controller;


import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * Controller of the persistent object editor tab of the maintenance session. The editor panel
 * commits each change in its own dialogs, so the tab holds nothing to save or roll back.
 */
public class POPREditorCtrl extends AbstractUIEditorController {

    public static final String ID = "POPREditor";

    public String getName() {
        return ID;
    }

    public void init() {
    }

    /**
     * Puts the editor's view into the session's tabs and shows it.
     */
    public void doIt() {
        // The view is added and then selected, so opening the editor brings it to the front.
        session.addTab(getView());
        session.selectTab(getView());
    }

    /**
     * Nothing is held here to save or roll back.
     */
    public void onSave() {
    }

    public void onRollBack() {
    }

    /**
     * It never vetoes, so closing the tab always goes ahead.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
