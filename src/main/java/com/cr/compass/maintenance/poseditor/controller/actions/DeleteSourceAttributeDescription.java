/*
 * Deletes the question (source attribute description) selected in the property view of the current
 * tree node, but only after the user confirms. The kind of tree node selected decides which view
 * supplies the question: the node view for a UIPosNodeImpl, the module view otherwise. On
 * confirmation the relation from its source object description is removed, the description and its
 * relations are deleted, and the same view is reloaded so it no longer lists the question. A
 * locked object error goes to the runtime exception handler.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;

public class DeleteSourceAttributeDescription extends AbstractRexAction {

	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002,
			16185, LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(470);
	private ConfirmDeletion confirmDeletion;

	public DeleteSourceAttributeDescription(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
		// One confirmation action is built per instance and reused on every run.
		confirmDeletion = new ConfirmDeletion(view, model);
	}

	@Override
	public void run() {
		Object uiObj = view.getStructureView().getLastSelectedPathComponent();
		SourceAttributeDescription sad;
		if (UIPosNodeImpl.class.isInstance(uiObj)) {
			sad = ((POSEditorView) view).getPosPropertyView().getPosNodeView().getSelectedQuestion();
		} else {
			sad = ((POSEditorView) view).getPosPropertyView().getPosModuleView().getSelectedQuestion();
		}
		// With no question selected the action ends without asking for confirmation.
		if (sad == null)
			return;
		
		confirmDeletion.run();
		if (confirmDeletion.isDeletionConfirmed()) {
			SourceObjectDescription sod = null;
			try {
				sod = sad.getSourceObjectDescription(tom);
				// The owning description is looked up first so its relation to the question can be
				// removed before the question itself is deleted.
				tom.deletePersistentRelation(sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, sad);
				tom.deletePersistentObjectAndItsRelations(sad);
				sod = null;
				model.setInconsistent();
				// The same test as above picks the view to reload; any other node is cast to
				// UIPOSModuleNode and fails with a ClassCastException if it is not one.
				if (UIPosNodeImpl.class.isInstance(uiObj)) {
					((POSEditorView) view).getPosPropertyView().getPosNodeView().setModel(((UIPosNodeImpl)uiObj)); 
				}
				else {
					((POSEditorView) view).getPosPropertyView().getPosModuleView().setModel(((UIPOSModuleNode)uiObj).getPersistentPOSModule()); 
				}
			} catch (PersistentObjectIsLockedException e) {
				RuntimeExceptionHandler.handleException(null, e);
			}
			// This runs even after a lock error, so the initiator is marked inconsistent whenever
			// deletion was confirmed.
			model.setInconsistent(initiator);
		}
	}
}
