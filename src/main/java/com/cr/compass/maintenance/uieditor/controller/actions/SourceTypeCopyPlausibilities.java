/*
 * Copies the plausibilities of the source type behind the selected node once the user confirms.
 * run stores the node's SourceType, shows a confirmation dialog and, only on confirmation,
 * delegates to CopyHealthPlausies with tom and marks the model inconsistent so that the copy
 * awaits a save.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ConfirmDialogController;
import com.cr.compass.maintenance.gui.util.CopyHealthPlausies;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Mit dieser Action werden die Plausibilitaeten eines Codetyps kopiert.
 */
public class SourceTypeCopyPlausibilities extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 5420,
            LanguageManager.getMainLocale());

    private static final ImageIcon ICON = CP.getIcon(479);

    private SourceType sourceType;

    /**
     * Konstruktor.
     *
     * @param view  view
     * @param model model
     */
    public SourceTypeCopyPlausibilities(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * Uses the sourceType stored by the last run, so it is meant to be called after run has set
     * that field.
     */
    public void copyPlausibilities() {
        new CopyHealthPlausies().copyHealthPlausies(tom, sourceType);
    }

    /**
     * Run.
     */
    public void run() {
        sourceType = (SourceType) initiator.getUserObject();
        ConfirmDialogController controller = new ConfirmDialogController();
        // If the dialog is declined, nothing is copied and the model's consistency flag stays as
        // it was.
        if (controller.showDialog(16213, 16214,
                5351, 5352)) {
            copyPlausibilities();
            model.setInconsistent();
        }
    }
}
