/*
 * Edits the plausibility check of the question node that started the action as a boolean value
 * description. The existing check is read from the node's persistent question. The evaluation
 * context and the write-back both go through the node's UIQuestionDescription user object. The
 * dialog is given the general boolean type; a non-null result is stored with setPlausi, and
 * finishEditing receives whether anything was stored.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.maintenance.gui.util.UIValueDescEditorDialog;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DefinePlausibilityCheck extends AbstractRexAction {

	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16080, LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(477);

	public DefinePlausibilityCheck(final EditorView view, final EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	/**
	 *Action if plausibility is changed.
	 */
	@Override
	public void run() {

		UIValueDescEditorDialog conditionEditor = view.getScreenDescriptionView().getScreenAttributesView()
				.getConditionEditor();
		EvaluationContext evaluationContext;
		ValueDescription plausi;
		UIQuestionDescription oldQuestionDescription;
		BoolType coBooleanType;
		AbstractUIQuestionNode aNode = (AbstractUIQuestionNode) initiator;
		// The same initiator is used in two ways: as a question node for its persistent question,
		// and through its user object cast to UIQuestionDescription.
		oldQuestionDescription = (UIQuestionDescription) initiator.getUserObject();
		evaluationContext = oldQuestionDescription.getEvaluationContext(tom);
		plausi = aNode.getPersistentQuestion().getPlausi(tom);
		coBooleanType = BoolType.getGeneralBoolType(tom);
		conditionEditor.setTitle(CP.getMaintenanceText(1002, 16072, LanguageManager.getMainLocale()));
		boolean isPosEditorModel = false;
		if (model instanceof POSEditorModel)
			isPosEditorModel = true;

		// The returned description replaces plausi; a null result leaves the stored check as it
		// was and changed false.
		plausi = (ValueDescription) conditionEditor.showValueDescription(tom, plausi, evaluationContext, coBooleanType,
				isPosEditorModel);

		boolean changed = false;
		if (plausi != null) {
			changed = true;

			oldQuestionDescription.setPlausi(tom, plausi);
		}

		finishEditing(changed);

	}
}
