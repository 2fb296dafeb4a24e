package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.maintenance.poseditor.POSEditor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * Controller of the POS editor tab of the maintenance session. Saving, rolling back and the close
 * veto are handed to the editor's own controller.
 */
public class POSEditorCtrl extends AbstractUIEditorController {

    public static final String ID = "POSEditor";

    private POSEditor editor;

    public POSEditorCtrl(POSEditor editor) {
        super();
        this.editor = editor;
        // This is done in the constructor, so the editor's model knows this controller before init
        // or doIt run.
        editor.getModel().setMaintController(this);
    }

    public String getName() {
        return ID;
    }

    public void init() {
    }

    /**
     * Puts the editor's view into the session's tabs.
     */
    public void doIt() {
        // Unlike the persistent object editor, the tab is added without being selected.
        session.addTab(getView());
    }

    public void onSave() {
        // Only a save the editor reports as done clears the modified state. A failed save leaves
        // the tab modified.
        if (editor.getController().onSave()) {
            setModified(false);
        }
    }

    public void onRollBack() {
        // A rollback always clears the modified state.
        editor.getController().onRollBack();
        setModified(false);
    }

    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        // A veto from the editor passes through unchanged and stops the close.
        editor.getController().vetoableChange(evt);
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
