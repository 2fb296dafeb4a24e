package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.controller.FilterDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.model.EventTypeBenefitTypeCombination;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Deletes a POS node, or moves it when its entry conditions are transferred to another node.
 */

public class DeletePosNode extends AbstractRexAction {
    private ConfirmDeletion confirmDeletion;
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16133, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(470);
    private FilterDialogController filterDialogController;
    /**
     * Used to transfer a node's entry conditions to another destination instead of deleting it.
     */
    private DefineExistingNodeEntryConditionsAction defineEntryCondAction = null;

    public DeletePosNode(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        this.filterDialogController = new FilterDialogController();
        this.defineEntryCondAction = new DefineExistingNodeEntryConditionsAction(view, model);
        this.confirmDeletion = new ConfirmDeletion(view, model);
    }

    /**
     * Delete the selected node after asking the user for confirmation.
     */
    @Override
    public void run() {
        this.run(true);
    }

    /**
     * Delete a POSNode from this POSConstellation and the knowledge base.
     *
     * @param askForConfirmation Boolean if <code>true</code> then the user has to confirm the
     *                           deletion.
     */
    public void run(boolean askForConfirmation) {
        if (askForConfirmation) {
            this.confirmDeletion.run();
        }

        // Without confirmation the deletion always goes ahead; with confirmation it only proceeds
        // if the user agreed.
        if (!askForConfirmation || this.confirmDeletion.isDeletionConfirmed()) {
            UIPosNodeImpl parentPosNode = (UIPosNodeImpl) this.initiator.getParent();
            UIPosNodeImpl child = (UIPosNodeImpl) this.initiator;
            // This value is read before anything changes, because it decides whether a transfer
            // dialog is shown.
            int nodeEntrySpecType = child.getEntrySpecificationType();
            // This is the persistent node of the child being deleted, despite the parent in its
            // name.
            POSNode parentResultPosNode = child.getPersistentPOSNode();

            boolean nodeDeemedForMove = false;

            // Only a child that is not the first child and has entry specification type 2 or 3 can
            // have its conditions moved; every other node is simply deleted.
            if (!child.isFirstChild() && (nodeEntrySpecType == 3 || nodeEntrySpecType == 2)) {
                // bring up transfer dialog and get the destination
                // Event type - benefit type combination
                if (this.filterDialogController.showDialog(this.tom, parentResultPosNode, nodeEntrySpecType, true)) {
                    // Type 3 moves benefit types, and type 2 moves event types, to the chosen
                    // event type and benefit type combination.
                    if (nodeEntrySpecType == 3) {
                        List selectedElements = FilterMap.getSelectedElementsArray(this.tom, parentResultPosNode, nodeEntrySpecType);
                        EventTypeBenefitTypeCombination ebCombi = this.filterDialogController.getDestinationEventTypeBenefitTypeCombi();
                        nodeDeemedForMove = this.defineEntryCondAction.handleBenefitTypeMove(child, selectedElements, ebCombi, parentPosNode);
                    }
                    else {
                        List selectedElements = FilterMap.getSelectedElementsArray(this.tom, parentResultPosNode, nodeEntrySpecType);
                        EventTypeBenefitTypeCombination ebCombi = this.filterDialogController.getDestinationEventTypeBenefitTypeCombi();
                        nodeDeemedForMove = this.defineEntryCondAction.handleEventTypeMove(child, selectedElements, ebCombi, parentPosNode);
                    }
                }
                else {
                    // Cancelling the transfer dialog aborts the whole action, so nothing is
                    // deleted.
                    return;
                }
            }

            // Either refresh the tree after a move, or delete the POS Node with its relations and content.
            if (nodeDeemedForMove) {
                this.model.nodeStructureChanged(parentPosNode);

                DefaultTreeModel defaultTreeModel = (DefaultTreeModel) this.model;
                TreePath parentPath = new TreePath(defaultTreeModel.getPathToRoot(parentPosNode));

                this.view.getStructureView().setSelectionPath(parentPath);
            }
            else {
                // The child's persistent data is deleted before the tree is notified and the
                // parent is selected.
                child.delete();
                this.model.nodeStructureChanged(parentPosNode);

                DefaultTreeModel defaultTreeModel = (DefaultTreeModel) this.model;
                TreePath parentPath = new TreePath(defaultTreeModel.getPathToRoot(parentPosNode));

                this.view.getStructureView().setSelectionPath(parentPath);
            }

            // The parent is marked inconsistent after both a move and a delete.
            this.model.setInconsistent(parentPosNode);
        }
    }

    /**
     * Delete the <code>POSNode</code> and update the model accordingly.
     *
     * @param askForConfirmation <code>true</code> if the user should be asked for confirmation,
     *                           <code>false</code> if not.
     * @param uiPosNode          <code>UIPosNodeImpl</code> which should be deleted.
     */
    public void run(boolean askForConfirmation, AbstractUINode uiPosNode) {
        // Make the given child node the current selection and process standard
        // delete action.
        this.initiator = uiPosNode;
        this.run(askForConfirmation);
    }
}
