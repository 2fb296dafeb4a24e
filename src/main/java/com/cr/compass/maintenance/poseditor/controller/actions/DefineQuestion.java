/*
 * Lets the user pick one case object type from those the selected module node offers, then creates
 * a question for it through CatCreatorProc on that node's persistent POS module. The initiator
 * must be a UIPOSModuleNode, since run casts it without a check. Only when CatCreatorProc yields a
 * new CAT is the model marked inconsistent for the node and the module property view reloaded. The
 * caseObjectType field holds the pick only during run and is cleared afterwards.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.gui.pos.dialog.process.CatCreatorProc;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * <code>AbstractRexAction</code> that creates a {@link CaseObjectType} question.
 */

public class DefineQuestion extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16184, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(477);
    private CatCreatorProc catCreatorProc;
    private CaseObjectType caseObjectType;

    public DefineQuestion(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * Execute this action.
     */
    @Override
    public void run() {

        UIPOSModuleNode posModuleNode = (UIPOSModuleNode) this.initiator;
        POSModule posModule = posModuleNode.getPersistentPOSModule();

        ObjectSelectionDialog osd = ObjectSelectionDialog.getInstance();

        // A return value of OK_PRESSED means the user
        // confirmed, and only then is the first selected element taken.
        if (osd.showDialogWithPersistentObjects(CP.getMaintenanceText(1002, 16123, LanguageManager.getMainLocale()),
                this.tom,
                posModuleNode.getPossibleCaseObjectTypes(this.tom),
                ObjectSelectionDialog.OK_CANCEL_MODE,
                ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION) == ObjectSelectionDialog.OK_PRESSED) {
            // The list is in single-selection mode, so the first element of the result set is the
            // chosen type.
            this.caseObjectType = (CaseObjectType) osd.getResultSet().iterator().next();
        }
        else {
            // Cancelling leaves the field null, which skips the creation step below.
            this.caseObjectType = null;
        }

        if (this.caseObjectType != null) {
            this.catCreatorProc = new CatCreatorProc(this.tom, this.caseObjectType, posModule);

            // A null new CAT means nothing was created, so the model and view stay untouched.
            if (this.catCreatorProc.getNewCAT() != null) {
                this.model.setInconsistent(posModuleNode);

                ((POSEditorView) view).getPosPropertyView().getPosModuleView()
                        .setModel(posModuleNode.getPersistentPOSModule());
            }

            // Cleared so that no pick lingers into the next run.
            this.caseObjectType = null;
        }
    }

    /**
     * Run overwrites this field before reading it, so a value set here does not carry into run.
     */
    public void setCaseObjectType(CaseObjectType caseObjectType) {
        this.caseObjectType = caseObjectType;
    }
}
