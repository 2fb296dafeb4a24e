/*
 * Commits the editor's pending changes in one synchronous step: with the view set unresponsive, it
 * clears the model's clipboard, commits through the inherited commitWithUICleanup, marks the model
 * consistent and disables itself.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Aktion um die geaenderte POS zu speichern.
 */
@SuppressWarnings("serial")
public class Save extends AbstractRexAction {

    private static final ImageIcon ICON = CP.getIcon(474);
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16001, LanguageManager.getMainLocale());

    /**
     * Konstruktor.
     *
     * @param view  view
     * @param model model
     */
    public Save(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        isThread = false;

    }

    /**
     * Run.
     */
    public void run() {
        // The view is set unresponsive before the commit and restored only after the action is
        // disabled, so no input reaches the model while it is written.
        view.setResponsive(false);
        model.deleteClipboard();
        commitWithUICleanup();
        model.setConsistent();
        setEnabled(false);
        view.setResponsive(true);
    }
}
