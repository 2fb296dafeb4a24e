package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This class checks the consistency of a POS Module
 *
 */
public class CheckPOSModuleConsistency extends AbstractRexAction {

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

	private static final String CONSISTENCY_CHECK_SUCCESSFUL_FOR_MODULE =
		"Consistency Check successful for POSModule: ";

	private static final ImageIcon ICON = CP.getIcon(359);
	private InsidersMessageDisplay insidersMessageDisplay;

	/**
	 * Creates a CheckPOSModuleConsistency object.
	 *
	 * @param view is the reference to the main editor view which allows
	 * POSEditor to have the same "look and feel" for all its context
	 * @param model is the reference to the editor model which is used for the view
	 * 
	 * \pre view != null
	 * \pre model != null
	 */
	public CheckPOSModuleConsistency(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
		// Unlike the node check, this action runs threaded, so its message display is opened
		// outside the calling event.
		isThread = true;
		// Casting the view to JFrame fails when the view is not a frame, so the constructor
		// assumes one.
		insidersMessageDisplay = new InsidersMessageDisplay((JFrame) view, true);
	}

	/**
	 * Generates a  a displayable string based on return parameters of TreeCheckResult
	 * and POSNode names that will be displayed to the user. It contains both the error 
	 * code (as returned by TreeCheckResult) and the POSNode name.
	 * @param treeCheckResult the result object (as returned by the UI Node) after the
	 * UIPOSModuleNode had been checked for consistency.
	 */
	private String constructErrorMessage(TreeCheckResult treeCheckResult) {
		// getErrorPositionInTree must be non-null whenever an error is reported.
		return CP.getErrorCodeText(treeCheckResult)
			+ "\n"
			+ treeCheckResult
				.getErrorPositionInTree()
				.getNameOrId(LanguageManager.getMainLocale());
	}

	/**
	 * Checks the consistency of the POSModule. This is done
	 * by calling the UIPOSModuleNode, which is associated with
	 * this class. The result of the check is then
	 * displayed in the insidersMessageDisplay. 
	 */
	public void run() {

		UIPOSModuleNode uiPOSModuleNode = (UIPOSModuleNode) initiator;
		POSModule posModule = uiPOSModuleNode.getPersistentPOSModule();

		// Calls checkTree for UIPOSModuleNode
		uiPOSModuleNode.checkTree(view.getStructureView());

		TreeCheckResult checkResult =
			uiPOSModuleNode.getStartNodeImpl().getTreeCheckResult();

		if (checkResult.isErrorFound()) {
			// The display is created in the constructor, so this fallback is never taken; the
			// success branch relies on the same field.
			if (insidersMessageDisplay == null) {
				insidersMessageDisplay =
			new InsidersMessageDisplay((JFrame) view.getStructureView().getParent(), true);
			}
			insidersMessageDisplay.showMessages(
				CONSISTENCY_CONDITIONS_VIOLATED,
				constructErrorMessage(checkResult));
			// The log message carries only the error code text, without the position that the user
			// sees.
			JLog.error(
				16384,
				CONSISTENCY_CHECK_FAILED
					+ posModule.toInternalString(false)
					+ CP.getErrorCodeText(checkResult));
		} else {
			insidersMessageDisplay.showMessages(CONSISTENCY_CHECK_SUCCESSFUL, "");
			if (JLog.isTraceInfo()) {
				JLog.info(
					16384,
					CONSISTENCY_CHECK_SUCCESSFUL_FOR_MODULE
						+ posModule.toInternalString(false));
			}
		}
	}

	/**
	 * Sets the POSModule (of type UIPOSModuleNode) associated 
	 * with this action.
	 * @param uiPOSModuleNode the UIPOSModuleNode on which the
	 * consistency check will be performed.
	 * 
	 * \pre uiPOSModuleNode != null
	 */
	public void setPOSModuleNode(UIPOSModuleNode uiPOSModuleNode) {
		// Overrides whatever initiator was set before, so run checks this module rather than the
		// node that triggered the action.
		initiator = uiPOSModuleNode;
	}
}
