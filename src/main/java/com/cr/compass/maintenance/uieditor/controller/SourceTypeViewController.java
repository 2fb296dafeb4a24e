/*
 * Reacts to the tree of source types and screens. Selecting a source type initialises it lazily
 * and hides the detail area, selecting a screen loads it into the structure tree and questions
 * table, and selecting the root hides the detail area. On each selection the previously edited
 * node is read before the new one replaces it as modification node. When the model reports itself
 * inconsistent, the user is asked to save or undo, for a screen only after it passes the checks in
 * valueChanged. Right-clicks show the shared ActionView for the current selection.
 */
package com.cr.compass.maintenance.uieditor.controller;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.StatusBar;
import com.cr.compass.maintenance.uieditor.controller.actions.RexAction;
import com.cr.compass.maintenance.uieditor.controller.actions.Save;
import com.cr.compass.maintenance.uieditor.controller.actions.Undo;
import com.cr.compass.maintenance.uieditor.model.UIEditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceTypeNode;
import com.cr.compass.maintenance.uieditor.views.ActionView;
import com.cr.compass.maintenance.uieditor.views.ScreenQuestionsView;
import com.cr.compass.maintenance.uieditor.views.ScreenStructureView;
import com.cr.compass.maintenance.uieditor.views.UIEditorView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is the Controller for the SourceTypeView
 */

public class SourceTypeViewController implements TreeSelectionListener, MouseListener, TreeExpansionListener {

    private static final String EMPTY_STRING = ""; 
    private static final String SPACE = "/s";
	private JTree sourceTypeTree;
    private ScreenStructureView screenStructureView;
    private ScreenQuestionsView screenQuestionsView;
    private ActionView actionView;
    private UIEditorModel model;
    private UIEditorView view;
    /**
     * Created once in the constructor and reused each time the user declines to save pending
     * changes.
     */
    private RexAction undo;
    
    public SourceTypeViewController(UIEditorView aView, UIEditorModel aModel) {
        this.model = aModel;
        this.view = aView;
        this.sourceTypeTree = aView.getSourceTypeView();
        this.screenStructureView = aView.getScreenStructureView();
        this.screenQuestionsView = aView.getScreenQuestionsView();
        this.actionView = aView.getActionView();
        undo = new Undo(aView, aModel);
    }
    
    /**
     * Runs init at most once per source type, since isInitialized guards it. While init runs, the
     * view is set unresponsive and the status bar, when present, shows a message followed by the
     * node's name in the main locale; both are reset afterwards. aNode must be a UISourceTypeNode
     * whose user object is a Persistent.
     */
    private void initSourceType(AbstractUINode aNode) {
        if (!((UISourceTypeNode) aNode).isInitialized()) {
            StatusBar aStatusBar = view.getStatusBar();
            view.setResponsive(false);
            if (aStatusBar != null) {
                aStatusBar.setText(CP.getMaintenanceText(1002, 16166, LanguageManager.getMainLocale()) + SPACE + 
                ((Persistent) aNode.getUserObject()).getNameOrId(LanguageManager.getMainLocale()));
            }
            ((UISourceTypeNode) aNode).init();
            if (aStatusBar != null) {
                aStatusBar.setText(EMPTY_STRING);                
            }
            view.setResponsive(true);
        }
    }
    
    public void mouseClicked(MouseEvent e) {
    	//not implemented
    }
    
    public void mouseEntered(MouseEvent e) {
    	//not implemented
    }
    
    public void mouseExited(MouseEvent e) {
    	//not implemented
    }
    
    /**
     * Only popup-trigger presses are forwarded; mouseReleased checks the trigger again, so a
     * trigger on either press or release opens the menu.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            mouseReleased(e);
        }
    }
    
    public void mouseReleased(MouseEvent e) {
        JTree tree;
        AbstractUINode node;
        
        if (e.isPopupTrigger()) {
            tree = (JTree) e.getComponent();
            // The menu acts on the tree's current selection, not on the row under the cursor, and
            // nothing is shown when nothing is selected. Screens get the flag true here, while the
            // structure tree passes false for them.
            node = (AbstractUINode) tree.getLastSelectedPathComponent();
            if (node != null) {
                if (node instanceof UIScreenNode) {
                    actionView.setModel((UIScreenNode) node, true);
                } else if (node instanceof UISourceTypeNode) {
                    actionView.setModel((UISourceTypeNode) node);
                } else if (node instanceof UIRootNode) {
                    actionView.setModel((UIRootNode) node);
                }
                actionView.show(tree, e.getX(), e.getY());
            }
        }
    }
    
    /**
     * A new Save action is built for each call and fired with the newly selected node as event
     * source, falling back to the modified node when that is null. The action's hash code serves
     * as event id and its NAME as the command.
     */
    private void saveChanges(AbstractUINode modifiedNode, AbstractUINode aNode) {
        RexAction save = new Save(view, model);
        AbstractUINode node = aNode;
        if (node == null) {
            node = modifiedNode;
        }
        save.actionPerformed(new ActionEvent(node, save.hashCode(), (String) save.getValue(Action.NAME)));
    }
    
    /**
     * Prompts only when an earlier modification node exists and differs from the newly selected
     * one. Yes saves, No undoes the changes on the earlier node, and closing the dialog
     * (CLOSED_OPTION) runs neither action.
     */
    private void screenHasBeenModified(AbstractUINode modifiedNode, AbstractUINode aNode) {
        if ((modifiedNode != null) && !modifiedNode.equals(aNode)) {
            int returnValue = JOptionPane.showConfirmDialog(view, 
            		CP.getMaintenanceText(1002, 16014, LanguageManager.getMainLocale()), 
					CP.getMaintenanceText(1002, 16015, LanguageManager.getMainLocale()), 
					JOptionPane.YES_NO_OPTION);
            if (returnValue == JOptionPane.NO_OPTION) {
                undo.actionPerformed(new ActionEvent(modifiedNode, undo.hashCode(), (String) undo.getValue(Action.NAME)));
            }
            if (returnValue == JOptionPane.YES_OPTION) {
              this.saveChanges(modifiedNode, aNode);
            }
        }
    }
    
    /**
     * Ignores anything but a UIScreenNode. The screen's questions are initialised before the
     * screen becomes the modification node, the root of the structure tree and the questions
     * table's model, and the attributes panel is hidden. The local model is the tree model and
     * shadows the field, hence this.model.
     */
    private void screenSelectionChanged(AbstractUINode aNode) {
        if (aNode instanceof UIScreenNode) {
            UIScreenNode node = (UIScreenNode) aNode; 
            node.initQuestions();
            DefaultTreeModel model = ((DefaultTreeModel) screenStructureView.getModel());
                        
            view.getScreenAttributesView().setVisible(false);
            this.model.setModificationNode(node);
            model.setRoot(node);
            screenQuestionsView.setTableModel(node);
            screenStructureView.setVisible(true);            
            
        }
    }
    
    /**
     * @see javax.swing.event.TreeExpansionListener#treeCollapsed(TreeExpansionEvent)
     */
    public void treeCollapsed(TreeExpansionEvent event) {
        // nothing to do
    }
    
    /**
     * @see javax.swing.event.TreeExpansionListener#treeExpanded(TreeExpansionEvent)
     */
    public void treeExpanded(TreeExpansionEvent event) {
        // nothing to do
    }
    
    /**
     * This method reacts on every change of the selected element in the
     * SourceTypeView.
     * If the selected element ist a SourceType, new Resourcedata will displayed. 
     * @see javax.swing.event.TreeSelectionListener#valueChanged(TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent event) {
        view.getScreenDescriptionView().stopCellEditors();
        TreePath path = event.getPath();
        TreePath newLeadPath = event.getNewLeadSelectionPath(); 
        AbstractUINode node = (AbstractUINode) path.getLastPathComponent();
        // The old modification node is read before the new selection overwrites it, so
        // screenHasBeenModified can compare the two and undo or save the earlier one.
        AbstractUINode modifiedNode = model.getModificationNode();
        model.setModificationNode(node);
        
        // A source type selection first settles pending changes, then initialises the source type
        // if needed and hides the detail view.
        if (node instanceof UISourceTypeNode) {
            if (!model.isConsistent()) {
                this.screenHasBeenModified(modifiedNode, node);
            }
            if (!((UISourceTypeNode) node).isInitialized()) {
                this.initSourceType(node);
            }
            view.hideDetailView();                        
        } else if (!node.isRoot()) { 
                if (newLeadPath != null && ((UIScreenNode) node).stillExistsInObjectManager()) {
                    int index;                    
                    DefaultTreeModel model = (DefaultTreeModel) sourceTypeTree.getModel();
                    index = 0;                   
                    // getPathToRoot uses the newly selected node; the
                    // length test requires it to lie below the root.
                    Object[] nodes = model.getPathToRoot(node);
                    
                    // A path of length 1 would be the root alone; the screen is loaded only when
                    // it lies below the root.
                    if (nodes.length > 1) {
                        // The trace check skips building the log message when tracing is off.
                        if (JLog.isTraceInfo()) {
                          JLog.info(16384, "ScreenDescription Selection has changed to: " + 
                              node);
                        }
                        if (!this.model.isConsistent()) {
                        	this.screenHasBeenModified(modifiedNode, node);
                        }                                    
                        this.screenSelectionChanged(node);
                        this.view.getScreenStructureView().setVisible(true);
                        this.view.showDetailView();
                }
            }
        } else {
            // Selecting the root hides the detail view before any pending changes are handled.
            view.hideDetailView();
            if (!model.isConsistent()) {
            	this.screenHasBeenModified(modifiedNode, node);
            }
        }
    } 

}
