package com.cr.compass.maintenance.gui.tree.widgets;

/**
 * Text field editing a node of the persistent object tree; it edits as the value nodes' field does.
 */
public class POTreeEditorTextField extends TreeEditableTreeEditorTextField {

	/**
	 * Adds nothing, so the input value type still starts at 1 (any text).
	 */
	public POTreeEditorTextField(int columns) {
		super(columns);
	}
}
