/*
 * Opens the data type dialog and, when it returns true, marks the initiator node inconsistent in
 * the model. The initiator is used for nothing else, so the action does not depend on what kind of
 * node is selected.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.maintenance.gui.pos.dialog.controller.DataTypeDialogController;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DefineDataType extends AbstractRexAction {
    private DataTypeDialogController dataTypeDialogController = new DataTypeDialogController();

    /**
     * Constructs a <code>DefineDataType</code> object.
     */
    public DefineDataType(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    @Override
    public void run() {
        // The second argument is a fixed identifier that is passed to the dialog controller as is.
        if (dataTypeDialogController.showDialog(tom, 5238)) {
            model.setInconsistent(initiator);
        }
    }

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16180, LanguageManager.getMainLocale());

    private static final ImageIcon ICON = CP.getIcon(477);
}
