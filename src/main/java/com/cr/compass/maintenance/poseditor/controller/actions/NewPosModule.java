/*
 * Creates a POS module under the selected assessment-method node and then builds its start node
 * through NewPosNode. If the parent allows cancelling, DefineInitialCancelReactionAction runs
 * first; the constructor hands it this action, through which it can call setCancelReactionDefined.
 * If a cancel reaction was required but not defined, an error dialog appears, the new module node
 * is removed from the parent and the transaction is rolled back. Both flags are reset at the end
 * of every run, so one run's outcome never carries over to the next.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.maintenance.poseditor.model.UIPOSAssesmentMethodNode;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NewPosModule extends AbstractRexAction {

	private static final String SHORT_ERROR_MESSAGE_TEXT = CP.getMaintenanceText(1002,
			16194, LanguageManager.getMainLocale());
	private static final String DETAIL_ERROR_MESSAGE_TEXT = CP.getMaintenanceText(1002,
			16195, LanguageManager.getMainLocale());
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002,
			16136, LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(469);
	private NewPosNode newPosNode;
	private DefineInitialCancelReactionAction defineInitialCancelReactionAction;
	/**
	 * False unless set to true through setCancelReactionDefined during a run; cleared again when
	 * run ends.
	 */
	private boolean cancelReactionDefined = false;
	private boolean cancelPossible = false;
	private InsidersMessageDisplay insidersMessageDisplay;

	public NewPosModule(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
		newPosNode = new NewPosNode(view, model);
		defineInitialCancelReactionAction = new DefineInitialCancelReactionAction(view, model);
		defineInitialCancelReactionAction.setNewPosModule(this);
	}

	public void run() {
		UIPOSAssesmentMethodNode parent = (UIPOSAssesmentMethodNode) initiator;
		UIPOSModuleNode uiNewPosModule = new UIPOSModuleNode(parent);

		// Read once per run and then used both to decide whether the cancel reaction is asked for
		// and whether its absence blocks creation.
		cancelPossible = parent.isCancelPossible();

		// As long as every POS Module must have a start node and an cancel
		// reaction at creation, a "new" POS Module action directly invokes a
		// "new PosNode" action.
		if (cancelPossible) {
			// The new module node is the event source, so the cancel reaction is defined for that
			// module rather than for the parent.
			defineInitialCancelReactionAction.actionPerformed(new ActionEvent(uiNewPosModule, uiNewPosModule.hashCode(),
					getValue(NAME).toString()));
		}
		
		// Creation goes on when no cancel reaction is possible, or when one is possible and was
		// defined; only the case possible but undefined falls to the error branch.
		if (cancelReactionDefined || !cancelPossible) {
			newPosNode.actionPerformed(new ActionEvent(uiNewPosModule, newPosNode.hashCode(), (String) newPosNode
					.getValue(NAME)));
			model.nodeStructureChanged(parent);
			TreePath tp = new TreePath(((DefaultTreeModel) model).getPathToRoot(uiNewPosModule));
			view.getStructureView().setSelectionPath(tp);
			model.setInconsistent(uiNewPosModule);
		} else {
			if (insidersMessageDisplay == null) {
				// The message dialog is created lazily on the first failure and reused afterwards.
				insidersMessageDisplay = new InsidersMessageDisplay((JFrame) view, true);
			}
			insidersMessageDisplay.showMessages(SHORT_ERROR_MESSAGE_TEXT, DETAIL_ERROR_MESSAGE_TEXT);
			parent.remove(uiNewPosModule);
			// Rollback discards the persistent changes made in this transaction, including those
			// from the cancel reaction step.
			tom.rollback();
		}
		cancelReactionDefined = false;
		cancelPossible = false;
	}

	public void setCancelReactionDefined(boolean cancelReactionDefined) {
		this.cancelReactionDefined = cancelReactionDefined;
	}
}
