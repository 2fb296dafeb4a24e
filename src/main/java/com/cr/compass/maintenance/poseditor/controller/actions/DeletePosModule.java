/*
 * Deletes the selected POS module only after the user confirms through ConfirmDeletion. The
 * initiator must be a UIPOSModuleNode under a UIPOSAssesmentMethodNode, and the model must be a
 * DefaultTreeModel, since all three are cast unchecked. After confirmation the child is detached
 * from its parent, the detail view is hidden, and the parent is selected. The parent is then
 * marked inconsistent, the child is deleted, and a structure change is fired for the parent.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Deletes the selected POS module after the user confirmed the deletion.
 */

public class DeletePosModule extends AbstractRexAction {
    private ConfirmDeletion confirmDeletion;

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16131, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(470);

    public DeletePosModule(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);

        this.confirmDeletion = new ConfirmDeletion(view, model);
    }

    /**
     * Delete a POSModule
     */
    @Override
    public void run() {
        // Shows the confirmation dialog; its answer is read back through isDeletionConfirmed.
        this.confirmDeletion.run();

        if (this.confirmDeletion.isDeletionConfirmed()) {
            this.model.setConsistent();
            UIPOSAssesmentMethodNode parent = (UIPOSAssesmentMethodNode) this.initiator.getParent();
            UIPOSModuleNode child = (UIPOSModuleNode) this.initiator;
            parent.remove(child);

            POSEditorView editorView = (POSEditorView) this.view;
            editorView.hideDetailView();

            DefaultTreeModel defaultTreeModel = (DefaultTreeModel) this.model;
            // The path is built after the child is removed, so it leads only to the parent.
            TreePath parentPath = new TreePath(defaultTreeModel.getPathToRoot(parent));

            this.view.getStructureView().setSelectionPath(parentPath);

            // Mark model as inconsistent for the parent node and delete the node itself.
            this.model.setInconsistent(parent);

            // Deleted only after the node has left the tree and the selection has moved away from
            // it.
            child.delete();

            model.nodeStructureChanged(parent);
        }
    }
}
