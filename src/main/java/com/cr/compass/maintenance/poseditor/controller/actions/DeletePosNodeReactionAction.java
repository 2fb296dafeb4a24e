/*
 * Removes the reaction result linked to the selected POS node and refreshes the editor to match.
 * It drops the persistent relation from the node to its result, marks the current modification
 * node inconsistent, blanks the reaction text in the node property view and updates author and
 * date info on the initiator.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;

public class DeletePosNodeReactionAction extends AbstractRexAction {

	private static final ImageIcon ICON = CP.getIcon(470);
	private static final String DISPLAY_NAME = CP.getMaintenanceText(
			1002, 16135, LanguageManager.getMainLocale());

	public DeletePosNodeReactionAction(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	@Override
	public void run() {
		// The initiator must be a UIPosNodeImpl; any other tree node fails with a
		// ClassCastException here.
		UIPosNodeImpl uiPosModuleImpl = (UIPosNodeImpl) initiator;
		PersistentResult result = uiPosModuleImpl.getResult(tom);
		tom.deletePersistentRelation(uiPosModuleImpl.getPersistentPOSNode(), PRC.POSNODE_HAS_RES, result);
		// The modification node is marked, not the initiator, so the node currently being edited
		// carries the unsaved state.
		model.setInconsistent(model.getModificationNode());
		((POSEditorView) view).getPosPropertyView().getPosNodeView().setReactionText("");
		initiator.updateAuthorAndDateInfo();
	}
}
