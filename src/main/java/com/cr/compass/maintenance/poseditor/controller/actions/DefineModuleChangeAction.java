package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ModuleChangeDialogController;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * REX Action for modifying the module change of a node.
 */

public class DefineModuleChangeAction extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16128, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(477);

    private ModuleChangeDialogController moduleChangeDialogController;

    /**
     * Default Setting for this REX Action. The menu name, and icon get defined.
     */
    public DefineModuleChangeAction(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        // One controller is created per action and reused for every run.
        moduleChangeDialogController = new ModuleChangeDialogController();
    }

    /**
     * Set up and perform the modification of the module change properties. The success dialog will be displayed and the
     * model updated.
     */
    @Override
    public void run() {
        // The initiator must be a POS node; other node types fail this cast.
        POSNode posNode = ((UIPosNodeImpl) this.initiator).getPersistentPOSNode();

        // The property view, author info and consistency flag are only touched when the dialog
        // reports success, so a cancelled dialog leaves everything unchanged.
        if (moduleChangeDialogController.showDialog(this.tom, posNode)) {
            // setup the status of the Module change property in the posNodeView.
            ((POSEditorView) view).getPosPropertyView().getPosNodeView().setModuleChangeProperty(posNode);

            this.initiator.updateAuthorAndDateInfo();

            // Only the initiating node is marked inconsistent, not the whole model.
            this.model.setInconsistent(this.initiator);
        }
    }
}
