/*
 * Applies edits made in the module property panel to the persistent POSModule behind the node
 * being modified. itemStateChanged identifies a radio button's row by its GridBagLayout gridy: row
 * 0 sets or removes the module as main module of its assessment method, row 2 sets the ask-once
 * flag, row 3 the scoring flag, and then the model is marked inconsistent. The mouse handlers open
 * the action popup on a popup trigger, telling it which row the clicked text area or list belongs
 * to. setView() must run before any main-module change, because it creates the confirmation action
 * used in row 0.
 */
package com.cr.compass.maintenance.poseditor.controller;

import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.controller.actions.ConfirmMainModuleChange;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * The controller for the {@link POSModuleView}.
 */
public class POSModuleController implements MouseListener, ItemListener {

    /**
     * Loaded once when the class is loaded, for the main locale of that moment; radio buttons are
     * told apart by comparing their caption with this text.
     */
    private static final String YES = CP.getMaintenanceText(1002, 16074, LanguageManager.getMainLocale());

    private POSEditorView view;
    private POSEditorModel model;
    /**
     * Null until setView() creates it with the current view and model.
     */
    private ConfirmMainModuleChange confirmMainModuleChange;
    /**
     * Taken from the editor once, when this controller is constructed; all relation and
     * assessment-method lookups go through it.
     */
    private TransactionObjectManager transactionObjectManager = POSEditor.getTransactionObjectManager();

    /**
     * c'tor.
     * 
     * @param model
     */
    public POSModuleController(POSEditorModel model) {
        this.model = model;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        AbstractUINode modificationNode = model.getModificationNode();
        // isInstance is false for null and for other node types, so those events change nothing
        // and leave the model's consistency alone.
        if (UIPOSModuleNode.class.isInstance(modificationNode)) {
            // get RadioButton
            JRadioButton radioButton = (JRadioButton) e.getSource();
            // get POSModule
            POSModule posModule;
            posModule = ((UIPOSModuleNode) modificationNode).getPersistentPOSModule();

            // The assessment method owning the module is needed for the main-module relation in
            // row 0.
            POSAssessmentMethod posAssessMethod = posModule.getPOSAssessMethod(transactionObjectManager);

            // The row comes from the button's constraints in its parent's GridBagLayout, so the
            // parent must use that layout or the cast fails. For example, a button placed at gridy
            // 3 toggles scoring; rows 1 and 4 and above fall through to default.
            switch (((GridBagLayout) radioButton.getParent().getLayout()).getConstraints(radioButton).gridy) {
                // MainModule/Submodul
                case 0:
                    // YES
                    if (radioButton.getText().equals(YES)) {
                        // Row 0 tests isSelected() instead of the state change, so a deselect
                        // event on a selected YES button would also ask for confirmation.
                        if (radioButton.isSelected()) {
                            // Asks the user first; only a confirmed change sets the relation,
                            // replacing any previous main module, while the module view is given
                            // the module in either case.
                            confirmMainModuleChange.run();
                            if (confirmMainModuleChange.isMainModuleChangeConfirmed())
                                UIElementDescription
                                        .setRelationAndRemovePreviousOne(transactionObjectManager, posAssessMethod,
                                                PRC.POSASSESSMD_HAS_MAINMODULE, posModule);
                            // set new Model
                            view.getPosPropertyView().getPosModuleView().setModel(posModule);
                        }
                    }
                    // NO
                    else {
                        // Selecting NO deletes the main-module relation at once, without any
                        // confirmation.
                        if (radioButton.isSelected()) {
                            // deletePersistentRelation
                            transactionObjectManager.deletePersistentRelation(posAssessMethod,
                                    PRC.POSASSESSMD_HAS_MAINMODULE, posModule);
                        }
                    }
                    break;
                // ask once
                case 2:
                    // YES
                    if (radioButton.getText().equals(YES)) {
                        // set posModule.bAskOnce : true
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            // Only SELECTED events write the flag, so the deselect event fired for
                            // the other button of the pair leaves it alone.
                            posModule.setAskOnce(true);
                        }
                    }
                    // NO
                    else {
                        // set posModule.bAskOnce : false
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            posModule.setAskOnce(false);
                        }
                    }
                    break;
                // Scoring
                case 3:
                    // YES
                    if (radioButton.getText().equals(YES)) {
                        // set posModule.bScoring : true
                        if (e.getStateChange() == ItemEvent.SELECTED)
                            posModule.setScoring(true);
                    }
                    // NO
                    else {
                        // set posModule.bScoring : false
                        if (e.getStateChange() == ItemEvent.SELECTED)
                            posModule.setScoring(false);
                    }
                    break;
                default:
                    break;
            }
            // Reached for every event on a module node, including deselect events and unhandled
            // rows, so any click here marks the node as modified.
            model.setInconsistent(modificationNode);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent event) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // The press is forwarded to mouseReleased, which checks isPopupTrigger itself, so the
        // popup opens on whichever event the platform uses as trigger.
        mouseReleased(e);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // get Component
            Component component = e.getComponent();
            // this part of code is very dirty, because you get the model
            // indirect out of the parent of the parent
            // of the component
            // this will lead to problems if there will be some change in
            // the view

            // TextArea
            if ((component instanceof JTextArea)) {
                JTextArea textArea = (JTextArea) component;
                // The component two levels up from the text area is the one laid out in the
                // panel's GridBagLayout; its gridy tells the action view which row was clicked.
                Container parent = textArea.getParent().getParent();
                int k = ((GridBagLayout) parent.getParent().getLayout()).getConstraints(parent).gridy;
                // Assumes the modification node is a module node; any other type makes this cast
                // fail.
                view.getActionView().setModel((UIPOSModuleNode) model.getModificationNode(), k);
                view.getActionView().show(textArea, e.getX(), e.getY());
            }

            // List
            if (JList.class.isInstance(component)) {
                int nIndex;
                int nXPos = e.getX();
                int nYPos = e.getY();
                JList list = (JList) component;

                Point pt = new Point(nXPos, nYPos);

                // calculate index and set the selected index
                nIndex = list.locationToIndex(pt);
                // Selects the cell nearest the click before the popup opens, so the popup's
                // actions apply to the item under the pointer.
                list.setSelectedIndex(nIndex);

                Container parent = list.getParent().getParent();

                // The row is found two levels above the list, the same way as for the text area.
                int k = ((GridBagLayout) parent.getParent().getLayout()).getConstraints(parent).gridy;

                view.getActionView().setModel((UIPOSModuleNode) model.getModificationNode(), k);
                view.getActionView().show(list, e.getX(), e.getY());
            }
        }
    }

    /**
     * Each call creates a new confirmation action bound to the given view, replacing the previous
     * one.
     */
    public void setView(POSEditorView view) {
        this.view = view;
        // must be here and not in constructor, because view is null in
        // constructor
        confirmMainModuleChange = new ConfirmMainModuleChange(view, model);
    }
}
