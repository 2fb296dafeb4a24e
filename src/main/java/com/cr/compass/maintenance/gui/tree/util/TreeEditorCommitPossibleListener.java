package com.cr.compass.maintenance.gui.tree.util;

/**
 * Listener that is told whether committing the tree editor's changes is
 * currently possible.
 */
public interface TreeEditorCommitPossibleListener {
	/**
	 * Update model with respect to whether editing is supposed to be enabled or disabled.
	 */
	void commitPossible(boolean enabled);
}
