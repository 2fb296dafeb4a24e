/*
 * Coordinates the point-of-sale editor window: it builds four sub-controllers over one shared
 * POSEditorModel, hands each the same view, and handles window closing, save and rollback. The
 * model must be present before init() and init() must run before setView(), because setView()
 * forwards the view to the sub-controllers that init() creates. On closing, an inconsistent model
 * whose modified node leads to a module node is checked for errors; the user may then save,
 * otherwise changes are undone. Afterwards the view is hidden, and either the JVM exits or the
 * editor state is reset. onSave and onRollBack run the save and undo actions against the node
 * currently being modified.
 */
package com.cr.compass.maintenance.poseditor.controller;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.controller.actions.SilentCheckPOSModuleConsistency;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.ScreenDescriptionViewController;
import com.cr.compass.maintenance.uieditor.controller.actions.RexAction;
import com.cr.compass.maintenance.uieditor.controller.actions.SavePOSModel;
import com.cr.compass.maintenance.uieditor.controller.actions.Undo;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * The controller for the overall layout.
 * Use sub controllers for more accurate events and actions.
 */
public class POSEditorController extends WindowAdapter implements MouseListener, KeyListener {
    /**
     * Set only by setView(); windowClosing, onSave and onRollBack pass it to the actions they
     * create.
     */
    private POSEditorView view;
    private POSEditorModel model;

    /**
     * The four sub-controllers share this controller's model and are recreated together by init().
     */
    private POSStructureViewController structureViewController;
    private POSNodeController posNodeController;
    private POSModuleController posModuleController;
    private ScreenDescriptionViewController screenDescriptionViewController;

    /**
     * Leaves the model and all sub-controllers null, so setModel() and init() must be called
     * before setView(), or setView() throws a NullPointerException.
     */
    public POSEditorController() {
    }

    public POSEditorController(POSEditorModel model) {
        this.model = model;
        init();
    }

    public POSEditorModel getModel() {
        return model;
    }

    public POSModuleController getPosModuleController() {
        return posModuleController;
    }

    public POSNodeController getPosNodeController() {
        return posNodeController;
    }

    public ScreenDescriptionViewController getScreenDescriptionViewController() {
        return screenDescriptionViewController;
    }

    public POSStructureViewController getStructureViewController() {
        return structureViewController;
    }

    /**
     * Each call replaces all four sub-controllers; the new ones have no view until setView() is
     * called again.
     */
    public void init() {
        structureViewController = new POSStructureViewController(model, this);
        posNodeController = new POSNodeController(model);
        posModuleController = new POSModuleController(model);
        screenDescriptionViewController = new ScreenDescriptionViewController(model);
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public void keyTyped(KeyEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {

    }

    public void setModel(POSEditorModel model) {
        this.model = model;
    }

    /**
     * Registers this controller for window events and gives the same view to every sub-controller,
     * so all of them must already exist.
     */
    public void setView(POSEditorView view) {
        this.view = view;
        view.addWindowListener(this);

        structureViewController.setView(view);
        posNodeController.setView(view);
        posModuleController.setView(view);
        screenDescriptionViewController.setView(view);
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
     */
    @Override
    public void windowClosing(WindowEvent e) {
        // The warning is logged on every call; the close sequence below still runs.
        JLog.warning("should never be called", true);
        // Still null when the check below is reached, so on this path the consistency check always
        // runs.
        String question = null;
        // wenn inconsistent, ask for saving
        if (!model.isConsistent()) {
            // Keeps -1 when the check finds errors or the dialog is skipped; -1 is not YES_OPTION,
            // so the changes are then undone rather than saved.
            int answer = -1;
            // try to save before closing
            AbstractUINode modNode = model.getModificationNode();
            UIPOSModuleNode uiPOSModuleNode = null;
            if (modNode instanceof UIPOSModuleNode) {
                uiPOSModuleNode = (UIPOSModuleNode) modNode;
            } else if (modNode instanceof UIPosNodeImpl) {
                uiPOSModuleNode = ((UIPosNodeImpl) modNode).getUIPOSModuleNode();
            }
            
            if (uiPOSModuleNode != null) {
                SilentCheckPOSModuleConsistency checkPOSModuleConsistency = null;
                if (question == null) {
                    checkPOSModuleConsistency = new SilentCheckPOSModuleConsistency(view, model);
                    ActionEvent checkAE = new ActionEvent(uiPOSModuleNode, uiPOSModuleNode.hashCode(), "");
                    // The action's thread flag is off only for this call and is switched back on
                    // afterwards; the check result is read right after actionPerformed returns.
                    checkPOSModuleConsistency.setThread(false);
                    checkPOSModuleConsistency.actionPerformed(checkAE);
                    checkPOSModuleConsistency.setThread(true);

                    // The save question appears only when the check found no errors.
                    if (!checkPOSModuleConsistency.getTreeCheckResult().isErrorFound()) {
                        question = CP.getMaintenanceText(1002, 16014, LanguageManager.getMainLocale());

                        answer = JOptionPane.showConfirmDialog(view, question, CP.getMaintenanceText(1002, 16015,
                                LanguageManager.getMainLocale()), JOptionPane.YES_NO_OPTION);
                    }
                }

                // Anything but YES, including closing the dialog without answering, leads to Undo.
                boolean save = answer == JOptionPane.YES_OPTION;
                if (save) {
                    // save because of built children
                    new SavePOSModel(view, model).run();
                } else {
                    // undo built children
                    new Undo(view, model).run();
                }
            }
        }
        // first close view
        view.setVisible(false);

        // without status bar dispose view and exit, otherwise reset the editor state
        if (view.getStatusBar() == null) {
            // dispose() followed by System.exit(0) ends the whole process, so nothing after this
            // branch runs.
            view.dispose();
            System.exit(0);
        } else {
            // Resets the editor for reuse: the model is marked consistent, the clipboard is
            // cleared, the shared transaction is rolled back and the static NODE_LOCKED flag
            // shared by all nodes is cleared.
            model.setConsistent();
            model.deleteClipboard();
            POSEditor.getTransactionObjectManager().rollback();
            AbstractUINode.NODE_LOCKED = false;
        }
    }

    /**
     * Refuses any property change while the model is inconsistent; a consistent model lets it
     * pass.
     */
    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
        if (!model.isConsistent()) {
            throw new PropertyVetoException("ASDASDASD", event);
        }
    }

    /**
     * Returns true without saving when there is no modification node, logging a warning; otherwise
     * returns what SavePOSModel reports as saved after running with its thread flag off.
     */
    public boolean onSave() {
        boolean ok = true;
        AbstractUINode modNode = model.getModificationNode();
        if (modNode != null) {
            // Save
            SavePOSModel save = new SavePOSModel(view, model);
            save.setThread(false);
            // The event carries the modified node as source, the action's hash code as id and the
            // action's name as command.
            save.actionPerformed(new ActionEvent(modNode, save.hashCode(), (String) save.getValue(Action.NAME)));
            ok = save.isSaved();
        } else
            JLog.warning("ModificationNode is null", true);
        return ok;
    }

    /**
     * Undoes the current modification through an Undo built with false as third argument; with no
     * modification node it only logs a warning.
     */
    public void onRollBack() {
        AbstractUINode modNode = model.getModificationNode();
        if (modNode != null) {
            // Undo
            RexAction undo = new Undo(view, model, false);
            undo.actionPerformed(new ActionEvent(modNode, undo.hashCode(), (String) undo.getValue(Action.NAME)));
        } else
            JLog.warning("ModificationNode is null", true);
    }

    /**
     * Only the node controller's score flag is consulted; the module controller is not.
     */
    public boolean editorsAreConsistent() {
        return posNodeController.isConsistent();
    }
}
