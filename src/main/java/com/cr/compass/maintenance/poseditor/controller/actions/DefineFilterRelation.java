package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.maintenance.gui.pos.dialog.view.FilterRelationChooserDialog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Defines a relation to be filtered on a {@link com.cr.compass.knowledge.CaseObjectType}.
 */
public class DefineFilterRelation extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16126, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(477);

    private CaseObjectTypeRelation filteredRelation;
    private CaseObjectType fromCaseObjectType;
    private String relationName;
    private FilterRelationChooserDialog defineFilterRelationDialog;

    /**
     * Default setting for this REX action. It defines the menu name and icon.
     */
    public DefineFilterRelation(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * Write the filter relation to the database.
     */
    public void createFilterRelation() {
        if (fromCaseObjectType != null && filteredRelation != null) {
            // Both the source type and the relation must be set; if either is null nothing is
            // written and the model stays as it was.
            filteredRelation.createFilterRelation(fromCaseObjectType, relationName, tom);
            // Marks the whole model inconsistent, since the new relation is not tied to a single
            // tree node.
            model.setInconsistent();
        }
    }

    /**
     * Return the {@link CaseObjectTypeRelation} of the relation that will be filtered.
     *
     * @return {@link CaseObjectTypeRelation} The relation to be filtered.
     */
    public CaseObjectTypeRelation getFilteredRelation() {
        return this.filteredRelation;
    }

    /**
     * Return true if all necessary input for the filter relation has been made.
     *
     * @return Boolean True if all required attributes are set and the relation name is not blank, false otherwise.
     */
    public boolean informationComplete() {
        // A name of only whitespace counts as missing, so "  " leaves the input incomplete just
        // like null does.
        if (filteredRelation != null && fromCaseObjectType != null && relationName != null && relationName.trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears all collected input so the next run starts empty; must only be called after run,
     * because the dialog field is null before that and after a previous reset.
     */
    public void reset() {
        this.filteredRelation = null;
        this.fromCaseObjectType = null;
        this.relationName = null;
        defineFilterRelationDialog.dispose();
        defineFilterRelationDialog = null;
    }

    /**
     * Set up and show the FilterRelationChooserDialog.
     */
    @Override
    public void run() {
        // A new dialog is built on every run, so it always reflects the current initiator; reset
        // disposes of it again.
        defineFilterRelationDialog = new FilterRelationChooserDialog(this, (POSEditorView) view, this.initiator);
        defineFilterRelationDialog.showDialog();
    }

    /**
     * Set the {@link CaseObjectTypeRelation} of the relation that will be filtered.
     *
     * @param filteredRelation Relation to be filtered.
     */
    public void setFilteredRelation(CaseObjectTypeRelation filteredRelation) {
        this.filteredRelation = filteredRelation;
    }

    /**
     * Set the {@link CaseObjectType} that filters the relation.
     *
     * @param fromCaseObjectType The filtering case object type.
     */
    public void setFromCaseObjectType(CaseObjectType fromCaseObjectType) {
        this.fromCaseObjectType = fromCaseObjectType;
    }

    /**
     * Set the name to use for the new filter relation.
     *
     * @param relationName the new relation name to use.
     */
    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }
}
