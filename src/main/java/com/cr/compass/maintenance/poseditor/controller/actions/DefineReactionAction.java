package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ResultDialogController;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.printing.PrettyPrintHelper;

import javax.swing.ImageIcon;

/**
 * REX Action for modifying the reaction of a node.
 */

public class DefineReactionAction extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16129, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(477);

    private ResultDialogController resultDialogController;

    /**
     * Default Setting for this REX Action. The menu name, and icon get defined.
     */
    public DefineReactionAction(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        resultDialogController = new ResultDialogController();
    }

    /**
     * Set up and perform modification of the node reaction. The success dialog will be displayed and the reaction
     * text will be updated.
     */
    @Override
    public void run() {
        POSNode posNode = ((UIPosNodeImpl) this.initiator).getPersistentPOSNode();

        // The reaction text and node state are only refreshed when the dialog reports success.
        if (resultDialogController.showDialog(this.tom, posNode)) {
            // The stored result is rendered on a single line in the main locale for display in the
            // node view.
            String result = PrettyPrintHelper.prettyPrintSingleLine(posNode.getResult(this.tom), this.tom, LanguageManager.getMainLocale());
            POSEditorView view = ((POSEditorView) this.view);
            view.getPosPropertyView().getPosNodeView().setReactionText(result);

            this.initiator.updateAuthorAndDateInfo();

            this.model.setInconsistent(this.initiator);
        }
    }
}
