package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This class checks the consistency of the initiator AbstractUINode associated to the action
 * 
 *
 */
public class CheckPOSNodeConsistency extends AbstractRexAction {

	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
			1002,
			16198,
			LanguageManager.getMainLocale());

	private static final String CONSISTENCY_CONDITIONS_VIOLATED =
		CP.getMaintenanceText(
			1002,
			16154,
			LanguageManager.getMainLocale());

	private static final String CONSISTENCY_CHECK_FAILED =
		CP.getMaintenanceText(
			1002,
			16155,
			LanguageManager.getMainLocale());

	private static final String CONSISTENCY_CHECK_SUCCESSFUL =
		CP.getMaintenanceText(
			1002,
			16156,
			LanguageManager.getMainLocale());

	private static final String CONSISTENCY_CHECK_SUCCESSFUL_FOR_NODE =
		"Consistency Check successful for POSNode: ";

	private static final ImageIcon ICON = CP.getIcon(359);

	private InsidersMessageDisplay insidersMessageDisplay;

	/**
	 * Creates a CheckPOSNodeConsistency object.
	 * @param view is the reference to the main editor view which allows
	 * POSEditor to have the same "look and feel" for all its context
	 * @param model is the reference to the editor model which is used for the view
	 */
	public CheckPOSNodeConsistency(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
		// Runs synchronously, so the result dialog appears before actionPerformed returns.
		isThread = false;
		insidersMessageDisplay = new InsidersMessageDisplay((JFrame) view, true);
	}


	/**
	 * Generates a displayable string based on return parameters of TreeCheckResult
	 * and POSNode names that will be displayed to the user. It contains both the error 
	 * code (as returned by TreeCheckResult) and the POSNode name.
	 * @param treeCheckResult the result object (as returned by the UIPOSModuleNode) after the
	 * UIPosNodeImpl had been checked for consistency.
	 */
	private String constructErrorMessage(TreeCheckResult treeCheckResult) {
		return CP.getErrorCodeText(treeCheckResult)
			+ "\n"
			+ treeCheckResult
				.getErrorPositionInTree()
				.getNameOrId(LanguageManager.getMainLocale());
	}

	/**
	 * Checks the consistency of the POSNode. The UIPosNodeImpl
	 * associated with this action is asked for its UIPOSModuleNode,
	 * whose tree is then checked. The result object of the
	 * UIPosNodeImpl is then displayed in the insidersMessageDisplay.
	 */
	public void run() {

		// === I. Do a TreeCheck for the UIPosNodeImpl === 

		UIPosNodeImpl uiPOSNodeImpl = (UIPosNodeImpl) initiator;
		POSNode posNode = uiPOSNodeImpl.getPersistentPOSNode();
		// Null when no module node lies above this node; no new check runs then, and run reports
		// the node's earlier stored result.
		UIPOSModuleNode uiPOSModuleNode = uiPOSNodeImpl.getUIPOSModuleNode();

		// If you can follow the path to find the UIPOSModuleNode
		// associated with uiPosNodeImpl then do a checkTree for it.
		if (uiPOSModuleNode != null) {
			// Checking the whole module tree refreshes the result stored on every node, including
			// this one.
			uiPOSModuleNode.checkTree(view.getStructureView());
		}

		TreeCheckResult checkResult = uiPOSNodeImpl.getTreeCheckResult();

		// === II. If there is an error, then display it === 

		if (checkResult.isErrorFound()) {
			if (insidersMessageDisplay == null) {
				insidersMessageDisplay =
			new InsidersMessageDisplay((JFrame) view.getStructureView().getParent(), true);
			}
			insidersMessageDisplay.showMessages(
				CONSISTENCY_CONDITIONS_VIOLATED,
				constructErrorMessage(checkResult));
			JLog.error(
				16384,
				CONSISTENCY_CHECK_FAILED
					+ posNode.toInternalString(false)
					+ constructErrorMessage(checkResult));

			// === III. Otherwise mark success === 

		} else {
			insidersMessageDisplay.showMessages(CONSISTENCY_CHECK_SUCCESSFUL, "");
			if (JLog.isTraceInfo()) {
				JLog.info(
					16384,
					CONSISTENCY_CHECK_SUCCESSFUL_FOR_NODE + posNode.toInternalString(false));
			}
		}
	}
}
