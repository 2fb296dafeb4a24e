/*
 * Swing tree model that hands its root, and optionally the asks-allows-children flag, straight to
 * DefaultTreeModel.
 */
package com.cr.compass.maintenance.gui.tree.model;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class MaintTreeModel extends DefaultTreeModel {

	public MaintTreeModel(TreeNode root) {
		super(root);
	}
	
	public MaintTreeModel(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}
}
