/*
 * Session controller for the abstraction editor tab, where only init and doIt do work. init takes
 * the inherited source view as the framework view, and doIt adds that view as a tab, selects it
 * and makes it visible, so init must run before doIt or view is still null. Save, rollback and
 * every listener method are empty, and getName reports the fixed ID.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.controller;

import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.AbstractionEditorFrameworkView;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

public class AbstractionEditorFrameworkController extends DefaultController {

    public final String ID = "AbstractionEditorCtrl";

    /**
     * The session fetched when the controller is created; doIt uses it to add and select the tab.
     */
    private Session session = Session.instance();

    private AbstractionEditorFrameworkView view;

    public void doIt() {
        session.addTab(view);
        session.selectTab(view);
        view.setVisible(true);
    }

    public String getName() {
        return ID;
    }

    public void init() {
        view = (AbstractionEditorFrameworkView) sourceView;
    }

    public void onSave() {
    }

    public void onRollBack() {
    }

    public void vetoableChange(PropertyChangeEvent arg0)
            throws PropertyVetoException {
    }

    public void actionPerformed(ActionEvent arg0) {
    }

    public void mouseClicked(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

    public void mousePressed(MouseEvent arg0) {
    }

    public void mouseReleased(MouseEvent arg0) {
    }

}
