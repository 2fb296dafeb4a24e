package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;

/**
 * REX Action that allows an editor to remove a cancel reaction from a module.
 */
public class DeletePosModuleCancelReactionAction extends AbstractRexAction {

    private static final ImageIcon ICON = CP.getIcon(470);
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16132, LanguageManager.getMainLocale());

    public DeletePosModuleCancelReactionAction(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * Removes the cancel reaction from the selected module.
     */
    @Override
    public void run() {
        UIPOSModuleNode node = (UIPOSModuleNode) this.initiator;
        POSModule module = node.getPersistentPOSModule();
        // Assumes a cancel result is present; unlike the module change deletion there is no null
        // check before the relation is removed.
        this.tom.deletePersistentRelation(
                module,
                PRC.POSMODULE_HAS_CANCELREACT,
                module.getCancelResult(this.tom));
        model.setInconsistent(model.getModificationNode());

        // setup the state of the cancel reaction property in the displayed module view.
        POSEditorView editorView = (POSEditorView) this.view;
        // Refreshes the cancel reaction property so the displayed module view matches the
        // deletion.
        editorView.getPosPropertyView().getPosModuleView().setupCancelReactionProperty(module);

        this.initiator.updateAuthorAndDateInfo();
    }
}
