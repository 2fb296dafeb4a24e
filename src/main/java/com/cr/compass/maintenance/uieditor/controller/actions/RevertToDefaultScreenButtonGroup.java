/*
 * Replaces the screen-level button group that started the action with a new default group on the
 * enclosing screen. run climbs from the model's modification node to its nearest UIScreenNode
 * ancestor and removes the initiator from that screen. It then adds a new UIButtonGroupNode built
 * for the screen, marks the model inconsistent and selects the new node in the screen structure
 * view.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIButtonGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RevertToDefaultScreenButtonGroup extends AbstractRexAction {

	private static final ImageIcon DEFAULT_ICON;

	private static final String DEFAULT_DISPLAY_NAME;

	public RevertToDefaultScreenButtonGroup( EditorView view, EditorModel model) {
		super( view, model, DEFAULT_DISPLAY_NAME, DEFAULT_ICON);
	}

	static {
		DEFAULT_ICON = CP.getIcon( 445);
		DEFAULT_DISPLAY_NAME = CP.getMaintenanceText( 1002, 16011, LanguageManager.getMainLocale());
	}

	@Override
	public void run() {
		if (JLog.isTraceInfo()) {
			JLog.info( 16384, "Reverting to default ScreenButtonGroup.");
		}
		JTree structureView = this.view.getScreenDescriptionView().getScreenStructureView();
		AbstractUINode modificationNode = this.model.getModificationNode();
		// The climb stops at the first UIScreenNode, which may be the modification node itself;
		// the initiator is removed from that screen, so it must be a direct child of it.
		while (!(modificationNode instanceof UIScreenNode))
			modificationNode = (AbstractUINode) modificationNode.getParent();
		modificationNode.remove(this.initiator);
		UIButtonGroupNode newUIButtonGroupNode = new UIButtonGroupNode((UIScreenNode) modificationNode, true, null);
		modificationNode.add(newUIButtonGroupNode);
		((DefaultTreeModel) structureView.getModel()).nodeStructureChanged(this.initiator);
		this.updateModel();
		final TreePath path = new TreePath(((DefaultTreeModel) structureView.getModel()).getPathToRoot(newUIButtonGroupNode));
		structureView.setSelectionPath(path);
		this.initiator.updateAuthorAndDateInfo();
	}

	/**
	 * Marks the node the model returns, not the screen found in run: if the modification node is a
	 * button inside the group, that button is marked rather than its screen.
	 */
	private void updateModel() {
		final AbstractUINode modificationNode = this.model.getModificationNode();
		this.model.setInconsistent(modificationNode);
	}
}
