package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.maintenance.gui.pos.dialog.view.DeleteFilterRelationChooserDialog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;

import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * Deletes a filter relation for a {@link com.cr.compass.knowledge.CaseObjectType}.
 */
public class DeleteFilterRelation extends AbstractRexAction {

    private static final ImageIcon ICON = CP.getIcon(470);
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16187, LanguageManager.getMainLocale());
    private DeleteFilterRelationChooserDialog deleteFilterRelationChooserDialog;

    public DeleteFilterRelation(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        // The chooser dialog is only created for a POS editor view; with any other view run fails
        // because the dialog stays null.
        if (POSEditorView.class.isInstance(view)) {
            deleteFilterRelationChooserDialog = new DeleteFilterRelationChooserDialog(this, view);
        }
    }

    /**
     * Show the <code>DeleteFilterRelationChooserDialog</code>. The dialog let's the user select a filter
     * relation to be deleted.
     */
    @Override
    public void run() {
        this.deleteFilterRelationChooserDialog.showDialog();
    }

    /**
     * Will be called by the <code>DeleteFilterRelationChooserDialog</code> after a relation has been selected. Deletes the
     * relation and all its references from the knowledge base.
     *
     * @param selectedFilterRelation A {@link com.cr.compass.knowledge.CaseObjectTypeRelation} that the user selected for deletion.
     */
    public void setSelectedFilterRelation(CaseObjectTypeRelation selectedFilterRelation) {
        // A null selection means the user chose nothing, so no objects are deleted.
        if (selectedFilterRelation != null) {
            try {
                // Delete any RelationalLinks referred to by the relation
                Iterator it = tom.selectRelatedObjects(selectedFilterRelation, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());
                while (it.hasNext()) {
                    RelationalLink rellink = (RelationalLink) it.next();
                    tom.deletePersistentObjectAndItsRelations(rellink);
                }

                // Delete any UIRelationDescription referred to by the relation
                it = tom.selectRelatedObjects(selectedFilterRelation, PRC.UIRELATIONDESCR_HAS_CASEOBJTYREL, PartnerFrom.singleton());
                while (it.hasNext()) {
                    UIRelationDescription uiRelDescr = (UIRelationDescription) it.next();
                    tom.deletePersistentObjectAndItsRelations(uiRelDescr);
                }

                // Delete the relation itself
                tom.deletePersistentObjectAndItsRelations(selectedFilterRelation);

                // Author info and the consistency flag are only updated once all deletions went
                // through.
                this.initiator.updateAuthorAndDateInfo();
                this.model.setInconsistent();
            } catch (PersistentObjectIsLockedException e) {
                RuntimeExceptionHandler.handleException(null, e);
            }
        }
    }
}
