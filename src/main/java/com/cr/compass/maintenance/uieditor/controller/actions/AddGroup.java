/*
 * Adds a new group under the group node that started the action, giving it the same context node
 * as that group. It then stamps author and date on the new group and reloads the initiator's
 * subtree in the screen structure tree. Finally it marks the model's modification node
 * inconsistent and selects the new group.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Makes it possible to create a group for a specified screen at a
 * specified location.
 */
public class AddGroup extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(
            1002, 16007, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(469);

    public AddGroup(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    public void run() {
        if (JLog.isTraceInfo()) JLog.info(16384, "Adding group...");
        // Get the reference to our tree
        JTree structureView = view.getScreenDescriptionView().getScreenStructureView();
        // Create the group with the initiator's context node
        UIGroupNode newGroup = new UIGroupNode();
        // initiator must be a UIGroupNode; the new group inherits its context node.
        newGroup.setContextNode(((UIGroupNode) initiator).getContextNode());
        ((UIGroupNode) initiator).addChild(newGroup);
        newGroup.updateAuthorAndDateInfo();
        ((DefaultTreeModel) structureView.getModel()).nodeStructureChanged(initiator);
        // The model's current modification node is marked inconsistent, not the initiator.
        updateModel();
        // re-select created group
        TreePath pathToNewNode = new TreePath(((DefaultTreeModel) structureView.getModel()).getPathToRoot(newGroup));
        // The selection is set after nodeStructureChanged, so the tree already contains the new
        // group's path.
        structureView.setSelectionPath(pathToNewNode);
    }

    private void updateModel() {
        AbstractUINode pn = model.getModificationNode();
        model.setInconsistent(pn);
    }
}
