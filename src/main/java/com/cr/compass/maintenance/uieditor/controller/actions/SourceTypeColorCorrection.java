/*
 * Normalizes the traffic-light colors of the source type behind the selected node once the user
 * confirms. run stores the node's SourceType, shows a confirmation dialog and, only on
 * confirmation, delegates to NormUI with tom and marks the model inconsistent so that the change
 * awaits a save.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ConfirmDialogController;
import com.cr.compass.maintenance.gui.util.NormUI;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Mit dieser Action werden die Ampelfarben eines Codetyps auf ein Standardschema normiert.
 */
public class SourceTypeColorCorrection extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 5348, LanguageManager.getMainLocale());

    private static final ImageIcon ICON = CP.getIcon(479);

    private SourceType sourceType;

    /**
     * Konstruktor.
     *
     * @param view  view
     * @param model model
     */
    public SourceTypeColorCorrection(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * Ampelfarben setzen.
     */
    public void normUIColors() {
        // Uses the sourceType stored by the last run, so it is meant to be called after run has
        // set that field.
        new NormUI().normUIColors(tom, sourceType);

    }

    /**
     * Run.
     */
    public void run() {
        sourceType = (SourceType) initiator.getUserObject();
        ConfirmDialogController controller = new ConfirmDialogController();
        // If the dialog is declined, neither the colors nor the model's consistency flag are
        // touched.
        if (controller.showDialog(5349, 5350,
                5351, 5352)) {
            normUIColors();
            model.setInconsistent();
        }
    }
}
