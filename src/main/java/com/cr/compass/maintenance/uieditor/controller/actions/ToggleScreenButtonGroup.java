/*
 * Replaces a button group in the UI tree with a newly created one. This happens for a screen's
 * UIButtonGroupNode, a relation's UIRelationButtonGroupNode, or a button inside either group. run
 * tests the four cases one after another, not as alternatives. Three of them reassign initiator to
 * the new group, so later tests see the new node. Each case removes the old group from its parent,
 * adds the new one and reports the structure change to the model.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIButtonGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationButtonGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Ersetzt die ButtonGroup eines Screens bzw. einer Beziehung durch eine neue.
 */
@SuppressWarnings("serial")
public class ToggleScreenButtonGroup extends AbstractRexAction {

    private static final ImageIcon ICON = CP.getIcon(445);

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002,
            16010, LanguageManager.getMainLocale());

    /**
     * @param view  view
     * @param model model
     */
    public ToggleScreenButtonGroup(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * After run, this may return the newly created group rather than the node that started the
     * action.
     */
    public AbstractUINode getInitiator() {
        return initiator;
    }

    /**
     * Run.
     */
    public void run() {
        UIScreenNode screenNode = null;
        // Iniator ist eine Screenbuttonegroup
        if (initiator instanceof UIButtonGroupNode) {
            // Walks up from the modification node, the node itself included, to the nearest
            // UIScreenNode ancestor.
            for (AbstractUINode root = model.getModificationNode(); true; root = (AbstractUINode) root.getParent()) {
                if (root instanceof UIScreenNode) {
                    screenNode = (UIScreenNode) root;
                    break;
                }
            }
            screenNode.remove(initiator);
            initiator = new UIButtonGroupNode(screenNode, false, null);
            screenNode.add(initiator);
            // The screen case reports the change on the screen node, while the relation cases
            // report it on the new group.
            model.nodeStructureChanged(screenNode);
        }
        if (initiator instanceof UIRelationButtonGroupNode) {
            UIRelationNode relationNode = (UIRelationNode) initiator.getParent();
            relationNode.remove(initiator);
            initiator = new UIRelationButtonGroupNode(relationNode,
                    false, false);
            relationNode.add(initiator);
            model.nodeStructureChanged(initiator);
        }
        // Initiator ist ein Button in der ButtonGroup
        if (initiator.getParent() instanceof UIButtonGroupNode) {
            AbstractUINode root = model.getModificationNode();
            root.remove(((UIGroupNode) initiator.getParent()));
            root.add(new UIButtonGroupNode((UIScreenNode) root,
                    false, null));
            model.nodeStructureChanged(initiator);
        }
        // For a button inside a relation group, the modification node must be the owning
        // UIRelationNode, because of the cast below.
        if (initiator.getParent() instanceof UIRelationButtonGroupNode) {
            AbstractUINode root = model.getModificationNode();
            root.remove(((UIGroupNode) initiator.getParent()));
            initiator = new UIRelationButtonGroupNode((UIRelationNode) root,
                    false, false);
            root.add(initiator);
            model.nodeStructureChanged(initiator);
        }
    }

}
