package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UIButtonNode;
import com.cr.compass.maintenance.uieditor.views.ScreenStructureView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Makes it possible to create a button for a specified screen at a specified
 * location.
 */
@Deprecated
public class AddButton extends AbstractRexAction {
    private static final String DISPLAY_NAME = CP
            .getMaintenanceText(1002, 16006, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(469);
    private ToggleScreenButtonGroup toggleScreenButtonGroup;

    public AddButton(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    private void replaceDefaultButtonGroup() {
        // Lets issue a button group = to the action performed in the
        // toggle...
        toggleScreenButtonGroup = new ToggleScreenButtonGroup(view, model);
        // The synthetic event uses the current initiator as its source, so the toggle action
        // treats that node as its own initiator. The toggle's result then replaces this action's
        // initiator.
        toggleScreenButtonGroup.actionPerformed(new ActionEvent(initiator,
                toggleScreenButtonGroup.hashCode(),
                (String) toggleScreenButtonGroup.getValue(AbstractAction.NAME)));
        this.initiator = toggleScreenButtonGroup.getInitiator();
        ((DefaultTreeModel) view.getScreenDescriptionView()
                .getScreenStructureView().getModel()).setRoot(model
                .getModificationNode());
    }

    public void run() {
        if (JLog.isTraceInfo())
            JLog.info(16384, "Adding button...");
        // Get the reference to our tree
        ScreenStructureView structureView = view.getScreenDescriptionView()
                .getScreenStructureView();
        // A non-editable button group is swapped for a fresh editable one before a button is added
        // to it. The checks are separate, so a node that matches both tests is replaced twice.
        if (initiator instanceof UIButtonGroupNode
                && !((UIButtonGroupNode) initiator).isEditable()) {
            // We've done some editing but want to edit some more swap
            // out the default node for a fresh on!
            replaceDefaultButtonGroup();
        }
        if (initiator instanceof UIRelationButtonGroupNode
                && !((UIRelationButtonGroupNode) initiator).isEditable()) {
            // We've done some editing but want to edit some more swap
            // out the default node for a fresh on!
            replaceDefaultButtonGroup();
        }
        UIButtonNode newButton = new UIButtonNode(1,1);
        ((UIGroupNode) initiator).addChild(newButton);
        newButton.updateAuthorAndDateInfo();
        model.setInconsistent(model.getModificationNode());
        updateViews(structureView, newButton);
    }

    private void updateViews(JTree structureView, UIButtonNode newButton) {
        DefaultTreeModel structureViewModel = (DefaultTreeModel) structureView
                .getModel();
        // The tree event must fire before the new node's path is built and selected, otherwise the
        // tree does not yet know the child.
        structureViewModel.nodeStructureChanged(initiator);
        TreePath newButtonInTree = new TreePath(structureViewModel
                .getPathToRoot(newButton));
        structureView.setSelectionPath(newButtonInTree);
    }
}
