package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ResultDialogController;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * REX Action for defining the initial cancel reaction of a module and reporting the outcome to a {@link NewPosModule}.
 */
public class DefineInitialCancelReactionAction extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16122, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(477);
    private NewPosModule newPosModule;
    private ResultDialogController resultDialogController;

    public DefineInitialCancelReactionAction(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        resultDialogController = new ResultDialogController();
    }

    /**
     * Set up and perform the modification of the inital cancel reaction. The success dialog will be displayed and the
     * {@link NewPosModule#setCancelReactionDefined(boolean)} method called, according to the result of this action.
     */
    @Override
    public void run() {
        // The initiator must be a module node; any other node type fails this cast.
        POSModule posModule = ((UIPOSModuleNode) this.initiator).getPersistentPOSModule();

        // setNewPosModule must have been called before run, otherwise reporting the outcome fails
        // on a null receiver.
        if (resultDialogController.showDialog(this.tom, posModule)) {
            newPosModule.setCancelReactionDefined(true);
        }
        else {
            // A cancelled or failed dialog is reported as false, so the receiver learns about both
            // outcomes rather than only about success.
            newPosModule.setCancelReactionDefined(false);
        }
    }

    /**
     * Set a new <code>NewPosModule</code> on this action.
     *
     * @param newPosModule The new <code>NewPosModule</code>.
     */
    public void setNewPosModule(NewPosModule newPosModule) {
        this.newPosModule = newPosModule;
    }
}
