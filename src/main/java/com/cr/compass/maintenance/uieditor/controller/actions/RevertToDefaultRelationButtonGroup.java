/*
 * Replaces the relation button group node that started the action with a new default group under
 * the same relation node. The initiator is removed from its parent relation node, and a new
 * UIRelationButtonGroupNode is built for that relation and added. The model's modification node is
 * then marked inconsistent, and the new node is selected in the screen structure view.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIRelationButtonGroupNode;
import com.cr.compass.maintenance.uieditor.views.UIEditorView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RevertToDefaultRelationButtonGroup extends AbstractRexAction {

	private static final ImageIcon DEFAULT_ICON;

	private static final String DEFAULT_DISPLAY_NAME;

	public RevertToDefaultRelationButtonGroup(EditorView view, EditorModel model) {
		super( view, model, DEFAULT_DISPLAY_NAME, DEFAULT_ICON);
	}

	static {
		DEFAULT_ICON = CP.getIcon( 445);
		DEFAULT_DISPLAY_NAME = CP.getMaintenanceText( 1002, 16011, LanguageManager.getMainLocale());
	}

	@Override
	public void run() {
		if (JLog.isTraceInfo()) {
			JLog.info( 16384, "Reverting to default RelationButtonGroup.");
		}
		// The editor view must be a UIEditorView; the change is reported and the new node selected
		// in its screen structure view.
		UIEditorView currentView = (UIEditorView) this.view;
		JTree structureView = currentView.getScreenStructureView();
		AbstractUINode modificationNode = this.model.getModificationNode();
		while (!(modificationNode instanceof UIScreenNode))
			modificationNode = (AbstractUINode) modificationNode.getParent();
		// The initiator's parent must be a UIRelationNode, because the new group is built for that
		// relation node and added back to it.
		UIRelationNode relationNode = (UIRelationNode) this.initiator
				.getParent();
		// The old group is detached before the new one is added, so the relation node never holds
		// both at once.
		relationNode.remove(this.initiator);
		UIRelationButtonGroupNode newRelationButtonGroupNode = new UIRelationButtonGroupNode(
				relationNode, true, false);
		relationNode.add(newRelationButtonGroupNode);
		((DefaultTreeModel) structureView.getModel())
				.nodeStructureChanged(this.initiator);
		this.updateModel();
		final TreePath path = new TreePath(
				((DefaultTreeModel) structureView.getModel())
						.getPathToRoot(newRelationButtonGroupNode));
		structureView.setSelectionPath(path);
		this.initiator.updateAuthorAndDateInfo();
	}

	/**
	 * Reads the modification node from the model again and marks it inconsistent.
	 */
	private void updateModel() {
		final AbstractUINode modificationNode = this.model
				.getModificationNode();
		this.model.setInconsistent(modificationNode);
	}
}
