/*
 * Discards uncommitted changes to the UI structure. It empties the model's clipboard, rolls back
 * the transaction object manager obtained from AbstractUINode and rebuilds the affected branch,
 * with the view set unresponsive throughout. The two-argument constructor runs with isThread true,
 * while SavePOSModel creates its instance with false.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Aktion um die Aenderungen an der Struktur rueckgaengig zu machen.
 */
@SuppressWarnings("serial")
public class Undo extends AbstractRexAction {

    private static final ImageIcon ICON = CP.getIcon(445);

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002,
            16011, LanguageManager.getMainLocale());

    /**
     * @param view  view
     * @param model model
     */
    public Undo(EditorView view, EditorModel model) {
        this(view, model, true);
    }

    /**
     * @param view     view
     * @param model    model
     * @param isThread isThread
     */
    public Undo(EditorView view, EditorModel model, boolean isThread) {
        super(view, model, DISPLAY_NAME, ICON);
        this.isThread = isThread;
    }

    /**
     * Run.
     */
    public void run() {
        view.setResponsive(false);
        undo();
        view.setResponsive(true);
    }

    private void undo() {
        // Transaktion Rollbacken
        if (JLog.isTraceInfo()) {
            // The message is written only when trace info logging is enabled.
            JLog.info(0x4000, "Undoing last operation...");
        }
        // The clipboard is emptied before the rollback, so it holds nothing from the discarded
        // state afterwards.
        model.setClipboard(null);
        AbstractUINode.getTransactionObjectManager().rollback();
        // The branch is rebuilt after the rollback, so the tree shows the restored objects.
        rebuildBranch();
    }

}
