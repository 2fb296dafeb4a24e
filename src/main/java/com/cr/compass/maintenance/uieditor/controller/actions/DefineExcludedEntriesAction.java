/*
 * Lets the user choose which entries are excluded for the selection node shown in the screen
 * attributes group table. run passes all of the node's entries and its current excluded set to the
 * exclusion view, which returns the new set. The node is updated only when the returned set
 * differs from the old one, and finishEditing is told whether that happened.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;
import com.cr.compass.maintenance.uieditor.views.SelectionEntriesExclusionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Set;

import javax.swing.ImageIcon;

/**
 * This class handle the event for define excluded entries.
 * 
 */
public class DefineExcludedEntriesAction extends AbstractRexAction {
	// /////////////////////////////////////////////////////////////
	// Attributes
	//

	/** The Language specific String of this class. */
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16921, LanguageManager.getMainLocale());

	/** The icon of this action. */
	private static final ImageIcon ICON = CP.getIcon(477);

	// //////////////////////////////////////////////////////////
	// Life Cycle
	//

	public DefineExcludedEntriesAction(final EditorView view, final EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	// //////////////////////////////////////////////////////////
	// Main Functionality
	//

	/**
	 * Handles the exclude entries events
	 */
	@Override
	public void run() {
		ScreenDescriptionView screenDescriptionView = view.getScreenDescriptionView();
		// The group table model must be a UISelectionNode; this local model hides the inherited
		// editor model inside run.
		UISelectionNode model = (UISelectionNode) screenDescriptionView.getScreenAttributesView().getGroupTable()
				.getModel();
		SelectionEntriesExclusionView entryExclusionView = screenDescriptionView.getEntryExclusionView();
		boolean changed = false;
		Set oldExcludedEntries = model.getExcludedEntries();
		Set newExcludedEntries = entryExclusionView.show(model.getAllEntries(), oldExcludedEntries);
		// Set.equals compares contents without regard to order, so getting {A, B} back as {B, A}
		// counts as no change and setExcludedEntries is skipped.
		if (!oldExcludedEntries.equals(newExcludedEntries)) {
			changed = true;
			model.setExcludedEntries(newExcludedEntries);
		}
		finishEditing(changed);
	}
}
