/*
 * Handles selection, expansion and context-menu events for the tree that shows one screen's
 * structure, keeping the questions table and the attributes panel in step with the chosen node.
 * valueChanged first checks that the selected node still belongs to the tree. It then initialises
 * the node and its enclosing Context, points the questions table at that Context and calls
 * updateScreenAttributesView. Mouse press and release both lead to the same popup logic, which
 * selects the node under the cursor and hands it to the shared ActionView before showing it. view
 * and actionView must be set, by the two-argument constructor or by setView, before events arrive,
 * since valueChanged, treeExpanded and the popup logic read them.
 */
package com.cr.compass.maintenance.uieditor.controller;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.UIEditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationAdditionalListGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationInputGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationListGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UIButtonNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.views.ActionView;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ScreenStructureViewController implements TreeSelectionListener, TreeExpansionListener, MouseListener {
    
    private EditorView view;
    
    private EditorModel model;
    
    /**
     * Popup menu taken from the view; the two-argument constructor and setView both re-read it, so
     * it stays in step with view.
     */
    private ActionView actionView;
    
    public ScreenStructureViewController(EditorView aView, EditorModel aModel) {
        this.view = aView;
        this.model = aModel;
        this.actionView = view.getActionView();
    }
    
    
    /**
     * Leaves view and actionView null, so setView has to be called before the tree sends events to
     * this listener.
     */
    public ScreenStructureViewController(EditorModel aModel) {
        this.model = aModel;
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
     * The popup trigger comes with the press on some platforms and with the release on others, so
     * both events run the same check in mouseReleased.
     */
    public void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }
    
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            ScreenDescriptionView scView = view.getScreenDescriptionView();
            scView.stopCellEditors();
            
            int x = e.getX(), y = e.getY();
            // The path is looked up at the click position rather than taken from the current
            // selection. That row is then selected, so the menu and the selection refer to the
            // same node. A click on empty space yields null and shows no menu.
            TreePath path = scView.getScreenStructureView().getPathForLocation(x, y);
            if (path != null) {
                JTree tree = (JTree) e.getComponent();
                tree.setSelectionPath(path);
                AbstractUINode node = (AbstractUINode) path.getLastPathComponent();
                if (node != null) {
                    // Group nodes whose parent is a screen, other than button groups, get the flag
                    // false; every other group gets true.
                    if (node instanceof UIGroupNode) {
                        if (node instanceof UIGroupNode
                              && (node.getParent() instanceof UIScreenNode)
                              && !(node instanceof UIButtonGroupNode)) {
                            actionView.setModel((UIGroupNode) node, false);
                        } else {
                            actionView.setModel((UIGroupNode) node, true);
                        }
                    }
                    // These checks are separate ifs, not an else-if chain, so a node that is an
                    // instance of several listed types gets one setModel call per matching type,
                    // in this order, before the menu is shown.
                    if (node instanceof UILabelNode) {
                        actionView.setModel((UILabelNode) node);
                    }
                    if (node instanceof UIScreenNode) {
                        actionView.setModel((UIScreenNode) node, false);
                    }
                    if (node instanceof UIButtonNode) {
                        actionView.setModel((UIButtonNode) node);
                    }
                    if (node instanceof AbstractUIQuestionNode) {
                        actionView.setModel((AbstractUIQuestionNode) node);
                    }
                    if (node instanceof UIRelationNode) {
                        actionView.setModel((UIRelationNode) node);
                    }
                    if (node instanceof UIRelationInputGroupNode) {
                        actionView.setModel((UIRelationInputGroupNode) node);
                    }
                    if (node instanceof UIRelationListGroupNode) {
                        actionView.setModel((UIRelationListGroupNode) node);
                    }
                    if (node instanceof UIRelationAdditionalListGroupNode) {
                        actionView.setModel((UIRelationAdditionalListGroupNode) node);
                    }
                    if (node instanceof UIRelationButtonGroupNode) {
                        actionView.setModel((UIRelationButtonGroupNode) node);
                    }
                    if (node instanceof UIButtonGroupNode) {
                        actionView.setModel((UIButtonGroupNode) node);
                    }
                    actionView.show(tree, x, y);
                }
            }        
        }
    }
    
    /**
     * Replaces the view and re-reads its ActionView, so later popups use the menu of the new view.
     */
    public void setView(EditorView aView) {
        this.view = aView;
        this.actionView = view.getActionView();
    }
    
    /**
     * @see javax.swing.event.TreeExpansionListener#treeCollapsed(TreeExpansionEvent)
     */
    public void treeCollapsed(TreeExpansionEvent event) {
        // nothing to do;
    }
    
    /**
     * Expands the expanded path in the structure view as well.
     * 
     * @see javax.swing.event.TreeExpansionListener#treeExpanded(TreeExpansionEvent)
     */
    public void treeExpanded(TreeExpansionEvent event) {
        view.getStructureView().expandPath(event.getPath());
    }
    
    // if there is a lead selection path, the screen attributes view is set to its last element
    // (or hidden for non-editable button groups and default button row buttons);
    // otherwise the given node is shown.
    private void updateScreenAttributesView(TreeSelectionEvent event, AbstractUINode node) {
        ScreenDescriptionView descriptionView = view.getScreenDescriptionView();
        TreePath leadselection = event.getNewLeadSelectionPath();
        if (leadselection != null) { // mouseclickselection == lead selection
            AbstractUINode leadselectionnode = (AbstractUINode) leadselection.getLastPathComponent();
            // A node without a parent, the tree root, changes neither visibility nor the panel's
            // model; only the label check below still applies to it.
            if (leadselectionnode.getParent() != null) {
                // Non-editable button groups and buttons of the default button row hide the
                // attributes panel; any other node makes the panel visible again and becomes its
                // model.
                if ((leadselectionnode instanceof UIButtonGroupNode && 
                        !((UIButtonGroupNode)leadselectionnode).isEditable()) ||
                        (leadselectionnode instanceof UIButtonNode && 
                                ((UIButtonNode)leadselectionnode).isDefaultButtonRowButton())) {
                    
                    if (!(leadselectionnode instanceof UIScreenNode)) {
                        descriptionView.getScreenAttributesView().setVisible(false);
                    } else {
                        JLog.debug("updateScreenAttributesView 2 " + event + " - " + node.getClass().getName() + " " + node);
                        descriptionView.getScreenAttributesView().setModel(leadselectionnode);
                    }
                } else {
                    descriptionView.getScreenAttributesView().setVisible(true);
                    JLog.debug("updateScreenAttributesView 1 " + event + " - " + node.getClass().getName() + " " + node);
                    descriptionView.getScreenAttributesView().setModel(leadselectionnode);
                }
            }
            // A selected label becomes the model's modification node, but only when the model is a
            // UIEditorModel.
            if (leadselectionnode instanceof UILabelNode
                    && model instanceof UIEditorModel) {
                model.setModificationNode(leadselectionnode);
            }
        } else {
            // With no lead path the passed node is shown; it must not be null here, since its
            // class is logged.
            JLog.debug("updateScreenAttributesView 3 " + event + " - " + node.getClass().getName() + " " + node);
            descriptionView.getScreenAttributesView().setModel(node);
            if (node instanceof UILabelNode
                    && model instanceof UIEditorModel) {
                model.setModificationNode(node);
            }
        }
    }
    
    /**
     *@see javax.swing.event.TreeSelectionListener#valueChanged(TreeSelectionEvent)
     */
    public void valueChanged(TreeSelectionEvent event) {
        ScreenDescriptionView scView = view.getScreenDescriptionView();
        scView.stopCellEditors();
        
        TreePath path = event.getPath();
        AbstractUINode node = (AbstractUINode) path.getLastPathComponent();
        // getIndexOfChild finds only direct children of the root and returns -1 for anything else,
        // including null.
        int index = ((DefaultTreeModel) scView.getScreenStructureView().getModel()).getIndexOfChild(scView.getScreenStructureView().getModel().getRoot(), node);
        // The preorder walk visits the root and every descendant, so any node still in the tree
        // sets index to 1. For example, a label three levels down starts at -1 and ends at 1,
        // while a node already removed from the tree keeps -1. The root must be a
        // DefaultMutableTreeNode for this cast.
        Enumeration nodeElements = ((DefaultMutableTreeNode)scView.getScreenStructureView().getModel().getRoot()).preorderEnumeration();
        while (nodeElements.hasMoreElements()) {
            if (((DefaultMutableTreeNode)nodeElements.nextElement()).equals(node)) {
                index = 1;
            }
        }
        if (index > -1) {                           // ignore a tree node which has been removed from the tree
            
            if (node == null) { // editable root
                node = model.getModificationNode();
                node.initMicroAttributes();
                scView.getScreenQuestionsView().setTableModel((Context) node);
                ((DefaultTreeModel)scView.getScreenStructureView().getModel()).setRoot(node);
            } else { // not the root
                
                // The nearest enclosing Context, possibly the node itself, gets its questions
                // initialised before the table is pointed at a Context.
                Context context = this.determineCurrentContext(node);
                if (context != null) {
                    context.initQuestions();
                }
                // Relation and screen nodes are treated as Contexts themselves and fill the
                // questions table directly.
                if (node instanceof UIRelationNode || node instanceof UIScreenNode) {
                    node.initMicroAttributes();
                    scView.getScreenQuestionsView().setTableModel((Context) node);
                } else {
                    if (!(node instanceof UIScreenNode)) {
                        node.initMicroAttributes();
                        // Any other node must be an AbstractUIElementNode; the table then shows
                        // the questions of the Context it belongs to.
                        scView.getScreenQuestionsView().setTableModel((Context) ((AbstractUIElementNode) node).getContext());
                    }
                }
            }
        } else {
            // For a node no longer in the tree, the model's modification node takes its place and
            // must be non-null. Only a screen node is installed as the new root of the structure
            // tree and as the questions table's Context.
            node = model.getModificationNode();
            node.initMicroAttributes();
            if (node instanceof UIScreenNode) {
            	
                scView.getScreenQuestionsView().setTableModel((Context) node);
                ((DefaultTreeModel)scView.getScreenStructureView().getModel()).setRoot(node);
            }
        }
        // Runs for every outcome, and receives the modification node instead of the event's node
        // when a fallback branch replaced it.
        this.updateScreenAttributesView(event, node);  
    }
    
    /**
     * Walks up the parent chain recursively until it reaches a node that implements Context, and
     * returns that node. A null node, or passing the top without meeting a Context, yields null.
     * Every ancestor visited must be an AbstractUINode because of the cast. Example: for a widget
     * whose parent is a Context, the first call recurses once and returns that parent.
     */
    public static Context determineCurrentContext(AbstractUINode node) {
        AbstractUINode returnNode = node;
        if (node instanceof Context || node == null) {
            returnNode = node;
        } else {
            returnNode = (AbstractUINode) determineCurrentContext((AbstractUINode)node.getParent());
        }
        return (Context) returnNode;
    }
}
