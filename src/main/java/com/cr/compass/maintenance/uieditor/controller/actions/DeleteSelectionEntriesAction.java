/*
 * Removes the entry getter from the selection node the action was started on, then ends editing
 * with true.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DeleteSelectionEntriesAction
extends
    AbstractRexAction
{

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16109, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(470);

    public DeleteSelectionEntriesAction(EditorView view, EditorModel model)
    {
        super(view, model, DISPLAY_NAME, ICON);
    }


    public void run()
    {
        // Unlike the none-text and unknown-text deletions, the node is taken from the initiator,
        // not from the attributes group table, so the initiator must itself be a UISelectionNode.
        UISelectionNode selectionNode = (UISelectionNode) initiator;
        selectionNode.deleteEntryGetter();
        finishEditing(true);
    }
}
