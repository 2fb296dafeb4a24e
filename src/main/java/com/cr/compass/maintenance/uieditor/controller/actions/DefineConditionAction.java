/*
 * Lets the user edit the boolean condition of the node that started the action, using the value
 * description dialog of the screen attributes view. run reads the current condition and its
 * evaluation context from the initiator's UIConditionElement and opens the dialog with the general
 * boolean type. It writes back a non-null result and then refreshes the node. run ends by calling
 * finishEditing, passing true only when a new description was stored.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.maintenance.gui.util.UIValueDescEditorDialog;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.IConditionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * This action defines the condition for any node.
 * 
 */
public class DefineConditionAction extends AbstractRexAction {

	// /////////////////////////////////////////////////////////////
	// Attributes
	//

	/** The Language specific String of this class. */
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16091, LanguageManager.getMainLocale());

	/** The icon of this action. */
	private static final ImageIcon ICON = CP.getIcon(477);

	// //////////////////////////////////////////////////////////
	// Life Cycle
	//

	public DefineConditionAction(final EditorView view, final EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	// //////////////////////////////////////////////////////////
	// Main Functionality
	//

	/**
	 * Defines the condition.
	 * <p>
	 * First open the chooser for the new condition. Secondly change the
	 * condition within the case description.
	 */
	@Override
	public void run() {

		UIValueDescEditorDialog conditionEditor = view.getScreenDescriptionView().getScreenAttributesView()
				.getConditionEditor();
		conditionEditor.setTitle(CP.getMaintenanceText(1002, 16088, LanguageManager.getMainLocale()));
		// The initiator's user object must be a UIConditionElement, otherwise this cast throws a
		// ClassCastException before the dialog opens.
		UIConditionElement initiatorElement = (UIConditionElement) initiator.getUserObject();
		EvaluationContext evaluationContext = initiatorElement.getEvaluationContext(tom);
		ValueDescription oldValueDescription = initiatorElement.getConditionValueDescription(tom);
		BoolType type = BoolType.getGeneralBoolType(tom);
		// This second title replaces the one set just above, so the dialog shows this text.
		conditionEditor.setTitle(CP.getMaintenanceText(1002, 16072, LanguageManager.getMainLocale()));
		boolean isPosEditorModel = false;
		// The flag tells the dialog whether the inherited editor model is the POS variant; any
		// other EditorModel leaves it false.
		if (model instanceof POSEditorModel)
			isPosEditorModel = true;
		ValueDescription newValueDescription = (ValueDescription) conditionEditor.showValueDescription(tom,
				oldValueDescription, evaluationContext, type, isPosEditorModel);
		boolean changed = false;
		if (newValueDescription != null) {
			// The new description is written to the element first; only then is the initiator cast
			// to IConditionNode, so it must implement that interface as well.
			initiatorElement.setConditionValueDescription(tom, newValueDescription);
			IConditionNode node = (IConditionNode) initiator;
			// Screen nodes are not asked to update their condition; every other condition node is.
			if (!(node instanceof UIScreenNode))
				node.updateCondition();
			changed = true;
		}
		finishEditing(changed);

	}
}
