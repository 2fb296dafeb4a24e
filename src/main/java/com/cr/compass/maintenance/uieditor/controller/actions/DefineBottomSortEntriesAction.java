package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;
import com.cr.compass.maintenance.uieditor.views.SelectionEntriesBottomSortView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Set;

import javax.swing.ImageIcon;

/**
 * This action step in the action chain to define a select customised sort of entries.
 */
public class DefineBottomSortEntriesAction extends AbstractRexAction
{

	// /////////////////////////////////////////////////////////////
	// Attributes
	//

	/** The Language specific String of this class. */
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16942, LanguageManager.getMainLocale());

	/** The icon of this action. */
	private static final ImageIcon ICON = CP.getIcon(477);

	// //////////////////////////////////////////////////////////
	// Life Cycle
	//

	public DefineBottomSortEntriesAction(final EditorView view, final EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
	}

	// //////////////////////////////////////////////////////////
	// Main Functionality
	//

	/**
	 * Handles the sorting entries placement towards bottom events.
	 */
	@Override
	public void run()
	{
		ScreenDescriptionView screenDescriptionView = view.getScreenDescriptionView();
		// The group table's model must be a UISelectionNode here, otherwise this cast throws
		// ClassCastException.
		UISelectionNode model = (UISelectionNode) screenDescriptionView.getScreenAttributesView().getGroupTable()
				.getModel();
		SelectionEntriesBottomSortView entryBottomSortView = screenDescriptionView.getEntryBottomSortView();
		boolean changed = false;
		// The old set is read before the dialog opens so it can be compared with the dialog's
		// result; the model is only written when the two sets differ.
		Set oldBottomSortEntries = model.getBottomSortEntries();
		Set newBottomSortEntries = entryBottomSortView.show(model.getAllEntries(), oldBottomSortEntries);
		// Set equality ignores order, so a dialog that returns the same entries in another order
		// counts as no change and finishEditing gets false.
		if (!oldBottomSortEntries.equals(newBottomSortEntries))
		{
			changed = true;
			model.setBottomSortEntries(newBottomSortEntries);
		}
		finishEditing(changed);
	}
}
