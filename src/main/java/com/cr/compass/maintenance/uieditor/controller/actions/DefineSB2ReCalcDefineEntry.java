/*
 * Lets the user pick which entry of a selection node is used for SB2ReCalc. run() reads the node's
 * current value, opens a chooser preset to the current entry and compares the result. A new choice
 * is stored as a DBReferenceValue: an existing one related to the entry is reused, or else a new
 * one is created. Clearing the choice deletes the stored value. finishEditing gets whether
 * anything changed.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;
import com.cr.compass.maintenance.uieditor.views.SelectionSB2ReCalcView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;

/**
 * This class lets the user choose the SB2ReCalc entry of the selected
 * selection node.
 */
public class DefineSB2ReCalcDefineEntry extends AbstractRexAction {

	private static final String DISPLAY_NAME =
			CP
			.getMaintenanceText(
								1002,
								16940,
								LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(477);

	/** Constructor */
	public DefineSB2ReCalcDefineEntry(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	/**
	 * Implementation of AbstractRexAction.run()
	 * 
	 */
	public void run() {
		ScreenDescriptionView sdView = view.getScreenDescriptionView();
		// The group table's model is the selection node being edited.
		UISelectionNode selectionNode =
				(UISelectionNode) (sdView.getScreenAttributesView().getGroupTable())
				.getModel();
		SelectionSB2ReCalcView sb2ReCalcView =
				sdView.getSB2ReCalcViewView();
		ValueDescription currentEntry = selectionNode.getSB2ReCalcValue();
		DBEntry initialEntry = null;
		// Only a DBReferenceValue yields a preset entry. A value of another kind leaves
		// initialEntry null but still counts as present at the clear check below.
		if (currentEntry != null && currentEntry instanceof DBReferenceValue) {
			initialEntry =
					(DBEntry) (
											   (DBReferenceValue) currentEntry
					).getDBEntry(
						currentEntry.getObjectManager());
		}
		// Blocks until the user chooses. It returns the chosen entry, or null when none is chosen.
		DBEntry newEntryCandidate =
				sb2ReCalcView.show(selectionNode.getAllEntries(), initialEntry);
		boolean changed = false;
		// A change is recorded only for a non-null choice that differs by equals. For example,
		// initial null and choice E counts as changed, while choosing the preset entry again does
		// not.
		if ((initialEntry == null && newEntryCandidate != null)
		|| (initialEntry != null
		&& newEntryCandidate != null
		&& !initialEntry.equals(newEntryCandidate))) {
			changed = true;
			// Reuses a DBReferenceValue already related to the entry through
			// DBREFVAL_POINTSTO_DBENTRY, so one entry does not get several reference objects.
			DBReferenceValue newEntry = 
					(DBReferenceValue) tom.selectRelatedObject(newEntryCandidate, 
																				PRC.DBREFVAL_POINTSTO_DBENTRY, 
																				PartnerFrom.singleton());
			if (newEntry == null) {
				newEntry = (DBReferenceValue) tom.createPersistentObject(POC.DBREFVAL);
				newEntry.setDBEntry(tom, newEntryCandidate);
			}
			selectionNode.setSB2ReCalcEntry(newEntry);
		}
		// A null choice removes any existing value from the initiator, which must be an
		// AbstractUIQuestionNode.
		if (newEntryCandidate == null && (initialEntry != null || currentEntry != null)) {
			((AbstractUIQuestionNode) initiator)
			.deleteDoesntRequireSB2Recalc();
			changed = true;
		}
		finishEditing(changed);
	}
}
