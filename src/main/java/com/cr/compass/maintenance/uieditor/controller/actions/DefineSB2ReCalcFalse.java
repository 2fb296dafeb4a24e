/*
 * Sets the SB2ReCalc flag of the question behind the initiator node. It fetches the shared BOOLVAL
 * object with id 0 from the object manager instead of creating one, stores it, and always reports
 * the edit as a change.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;

import javax.swing.ImageIcon;

/**
 * This class controls the set/reset of the sb2ReCalc flag for the selected
 * question to false.
 */
public class DefineSB2ReCalcFalse extends AbstractRexAction {
	private static final String DISPLAY_NAME =
	CP
	.getMaintenanceText(
			    1002,
				16935,
				LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(477);

	/** Constructor */
	public DefineSB2ReCalcFalse(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	/**
	 * 
	 * Implementation of AbstractRexAction.run().
	 */
	public void run() {
		UIQuestionDescription node =
				(UIQuestionDescription) (initiator
		).getUserObject();
		ValueDescription newValue = null;
		// selectId looks up an existing BOOLVAL object by its id, so every question set this way
		// refers to the same object.
		newValue =
		(ValueDescription) tom.selectId(
									  POC.BOOLVAL,
									  0);
		// finishEditing(true) runs even when the question already held this value.
		node.setDoesntRequireSB2Recalc(tom, newValue);
		finishEditing(true);
	}
}
