/*
 * Removes the module change from the initiator's POS node. A direct module-change node takes
 * priority: if one exists, only that relation is deleted. Otherwise the term change id and the
 * term change relation are each deleted if present. In both cases the term change type is reset to
 * 0, the model is marked inconsistent for its modification node, the node view's module change
 * property is rebuilt from the node, and author and date info is updated.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;

/**
 * REX Action that allows an editor to remove a module change from a node.
 */
public class DeleteModuleChangeAction extends AbstractRexAction {

    private static final ImageIcon ICON = CP.getIcon(470);
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16130, LanguageManager.getMainLocale());

    public DeleteModuleChangeAction(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * Removes the module change from the selected node.
     */
    @Override
    public void run() {

        UIPosNodeImpl uiPosNode = (UIPosNodeImpl) this.initiator;
        POSNode posNode = uiPosNode.getPersistentPOSNode();

        // The terminology-based relations are only examined when no direct module change exists.
        POSNode moduleChange = posNode.getModuleChange(this.tom);
        if (moduleChange != null) {
            this.tom.deletePersistentRelation(posNode, PRC.POSNODE_HAS_MODCHANGE, moduleChange);
        }
        else {
            // Remove the terminology based module change relations if any.
            ValueDescription termChangeId = posNode.getTermChangeId(this.tom);
            // The id and the relation are checked separately because either one may be absent.
            if (termChangeId != null) {
                this.tom.deletePersistentRelation(posNode, PRC.POSNODE_HAS_TERMCHANGEID, termChangeId);
            }

            CaseObjectTypeRelation termChangeRel = posNode.getTermChangeRelation(this.tom);
            if (termChangeRel != null) {
                this.tom.deletePersistentRelation(posNode, PRC.POSNODE_HAS_TERMCHANGEREL, termChangeRel);
            }
        }

        // Reset the term change type.
        posNode.setTermChangeType(0);

        // Marks the model's modification node rather than the initiator.
        this.model.setInconsistent(this.model.getModificationNode());

        // setup the status of the Module change property in the posNodeView.
        POSEditorView editorView = (POSEditorView) this.view;
        // Rebuilt after the relations are gone, so the view shows that no module change remains.
        editorView.getPosPropertyView().getPosNodeView().setModuleChangeProperty(uiPosNode.getPersistentPOSNode());

        this.initiator.updateAuthorAndDateInfo();
    }
}
