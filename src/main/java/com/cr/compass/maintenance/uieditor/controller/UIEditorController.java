package com.cr.compass.maintenance.uieditor.controller;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.ExplicitSave;
import com.cr.compass.maintenance.uieditor.controller.actions.RexAction;
import com.cr.compass.maintenance.uieditor.controller.actions.Undo;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.UIEditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.UIEditorView;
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
 * Main Class of the UIEditorController. This is the main entry point for
 * the UIEditorController that cares about all registering
 * of controller instances for its view classes. 
 */
public class UIEditorController extends WindowAdapter
    implements MouseListener, KeyListener {
        
    private EditorView view;
    
    private EditorModel model;
    
    private SourceTypeViewController sourceTypeViewController;
    
    private ScreenDescriptionViewController screenDescriptionViewController;

    /**
     * Default constructor
     */
    public UIEditorController() {
    }
    
    /**
     * Fields filled constructor
     * @param aUIEditorView the view to be used
     * @param aUIEditorModel the model to be used
     */
    public UIEditorController(UIEditorView aUIEditorView, UIEditorModel aUIEditorModel) {
        this.view = aUIEditorView;
        this.model = aUIEditorModel;
        // init wires the sub-controllers to the given view and model; the view and model fields
        // are set first.
        init(aUIEditorView, aUIEditorModel);
    }

    /**
     * <code>EditorModel</code> which is set in constructor
     * @return
     */    
    public EditorModel getModel() {
        return model;
    }

    /**
     * <code>ScreenDescriptionViewController</code>
     * @return
     */    
    public ScreenDescriptionViewController getScreenDescriptionViewController() {
        return screenDescriptionViewController;
    }

    /**
     * <code>SourceTypeViewController</code>
     * @return
     */    
    public SourceTypeViewController getSourceTypeViewController() {
        return sourceTypeViewController;
    }

    /**
     * <code>EditorView</code> which is set in constructor
     * @return
     */    
    public EditorView getView() {
        return view;
    }
    
    public void init(UIEditorView aUIEditorView, UIEditorModel aUIEditorModel) {

        sourceTypeViewController = new SourceTypeViewController(aUIEditorView, aUIEditorModel);
        // Only the source type tree gets listeners here.
        aUIEditorView.getSourceTypeView().addTreeSelectionListener(sourceTypeViewController);
        aUIEditorView.getSourceTypeView().addMouseListener(sourceTypeViewController);               
        screenDescriptionViewController = new ScreenDescriptionViewController(aUIEditorView,
            aUIEditorModel);
    }
    
    /**
     * nothing to do
     */ 
    public void keyPressed(KeyEvent e) {

    }
    
    /**
     * nothing to do
     * @see java.awt.event.KeyListener#keyReleased(KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    }
    
    /**
     * nothing to do
     * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * nothing to do
     * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * nothing to do
     * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        
    }

    /**
     * nothing to do
     * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent e) {

    }

    /**
     * nothing to do
     * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        
    }

    /**
     * nothing to do
     * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        
    }

    /**
     * This method is used to change the model at runtime.
     * Caution: You must make appropriate changes to the view too. 
     * @param aModel
     */

    public void setModel(EditorModel aModel) {
        this.model = aModel;
    }
    
    /**
     * This method is used to change the view at runtime.
     * Caution: You must make appropriate changes to the model too.
     * @param aView
     */
    public void setView(EditorView aView) {
        this.view = aView;
    }
    
    public void windowClosing(WindowEvent e) {
        // This still proceeds after logging, asking to save or roll back unsaved changes before
        // hiding the window.
        JLog.warning("should never be called", true);
        int returnValue;
        if (!model.isConsistent()) {
            returnValue = JOptionPane.showConfirmDialog(
                view.getStructureView(),
                CP.getMaintenanceText(1002, 16014,
                    LanguageManager.getMainLocale()),
                CP.getMaintenanceText(1002, 16015,
                    LanguageManager.getMainLocale()), JOptionPane.YES_NO_OPTION);           
            if (returnValue == JOptionPane.YES_OPTION) {
                onSave();
            } else {
                // Any answer other than Yes, including closing the dialog, rolls the changes back.
                onRollBack();
            }
        }
        ((UIEditorView) view).setVisible(false);
        
        // Without a status bar the editor is treated as stand-alone and the JVM exits; otherwise
        // the lock, clipboard and transaction are reset for the host application.
        if (view.getStatusBar() == null) {
            ((UIEditorView) view).dispose();
            System.exit(0);
        } else {
            AbstractUINode.NODE_LOCKED = false;
            model.deleteClipboard();
            AbstractUINode.getTransactionObjectManager().rollback();
        }
        
    }
    
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (!model.isConsistent()) {
            // A change is vetoed while the model has unsaved changes.
            throw new PropertyVetoException("ASDASDASD", evt);
        }
    }
    
    public boolean onSave() {
        // Always true; a null modification node only logs a warning.
        boolean result = true;
        AbstractUINode modNode = model.getModificationNode();
        if (modNode != null) {
            RexAction action = new ExplicitSave(view, model);
            action.actionPerformed(new ActionEvent(modNode, action.hashCode(),
                (String) action.getValue(Action.NAME)));
        } else {
            JLog.warning("ModificationNode is null", true);
        }
        return result;
    }
    
    public void onRollBack() {
        AbstractUINode modNode = model.getModificationNode();
        if (modNode != null) {
            // The false argument is passed to Undo as given.
            RexAction action = new Undo(view, model, false);
            action.actionPerformed(new ActionEvent(modNode, action.hashCode(),
                (String) action.getValue(Action.NAME)));
        } else {
            JLog.warning("ModificationNode is null", true);
        }
    }
}
