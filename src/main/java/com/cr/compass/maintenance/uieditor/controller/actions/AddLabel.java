/*
 * Adds a new label under the group node that started the action and stamps author and date on it.
 * It then marks the screen that the initiator belongs to as inconsistent in the model, reloads the
 * initiator's subtree in the screen structure tree, and selects the new label.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.views.ScreenStructureView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Makes it possible to create a label for a specified screen at a specified
 * location.
 */
public class AddLabel extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP.getMaintenanceText(
            1002, 16013, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(469);

    public AddLabel(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    public void run() {
        if (JLog.isTraceInfo()) JLog.info(16384, "Adding Label...");
        // Get the reference to our tree
        ScreenStructureView structureView = view.getScreenDescriptionView().getScreenStructureView();
        // initiator must be a UIGroupNode for addChild and also an AbstractUIElementNode for
        // getScreen in updateModel.
        UILabelNode newLabel = new UILabelNode();
        ((UIGroupNode) initiator).addChild(newLabel);
        newLabel.updateAuthorAndDateInfo();
        updateModel();
        // Now lets update views...
        updateViews(structureView, newLabel);
    }

    private void updateModel() {
        // Unlike AddGroup, this marks the initiator's screen inconsistent rather than the model's
        // modification node.
        model.setInconsistent(((AbstractUIElementNode) initiator).getScreen());
    }

    private void updateViews(JTree structureView, AbstractUINode newLabel) {
        DefaultTreeModel structureViewModel = (DefaultTreeModel) structureView.getModel();
        // Don't want no damn old stuff looking around
        structureViewModel.nodeStructureChanged(initiator);
        TreePath newLabelInTree = new TreePath(structureViewModel.getPathToRoot(newLabel));
        structureView.setSelectionPath(newLabelInTree);
    }
}
