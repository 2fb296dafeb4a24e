/*
 * Edits the default value of the question node that started the action, using the value
 * description dialog. The evaluation context is built from the case object type of the node's
 * UIQuestionDescription. The expected type is the data type of its source attribute's case
 * attribute type, so the dialog gets the attribute's own type and not a fixed one. A non-null
 * result replaces the default value on the persistent question, and finishEditing then runs with
 * the change flag.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.DataType;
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

/**
 * Display name and icon are static, so they are resolved once for the main locale when the class
 * loads.
 */
public class DefineDefaultValue extends AbstractRexAction
{

	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16102, LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(477);

	public DefineDefaultValue(final EditorView view, final EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
	}

	/**
	 *Action if default value is changed
	 */
	@Override
	public void run()
	{

		UIValueDescEditorDialog conditionEditor = view.getScreenDescriptionView().getScreenAttributesView()
				.getConditionEditor();
		EvaluationContext evaluationContext;
		ValueDescription defaultValue;
		DataType coDataType;
		// The initiator must be an AbstractUIQuestionNode whose user object is a
		// UIQuestionDescription, or the casts below fail.
		AbstractUIQuestionNode aNode = (AbstractUIQuestionNode) initiator;
		evaluationContext = EvaluationContext.getEvaluationContext(
				((UIQuestionDescription) aNode.getUserObject()).getCaseObjectType(tom), tom);
		defaultValue = aNode.getPersistentQuestion().getDefaultValue(tom);
		// The type comes from a chain of three lookups: source attribute description, then its
		// case attribute type, then that type's data type.
		coDataType = ((UIQuestionDescription) aNode.getUserObject()).getSourceAttributeDescription(tom).getCaseAttributeType(tom).getDataType(tom);
		conditionEditor.setTitle(CP.getMaintenanceText(1002, 16089, LanguageManager.getMainLocale()));
		boolean isPosEditorModel = false;
		if (model instanceof POSEditorModel)
		{
			isPosEditorModel = true;
		}

		// The dialog's result overwrites the local defaultValue; on null nothing is written, so
		// the persistent question keeps its stored default.
		defaultValue = (ValueDescription) conditionEditor.showValueDescription(tom, defaultValue, evaluationContext,
				coDataType, isPosEditorModel);

		boolean changed = false;
		if (defaultValue != null)
		{
			changed = true;
			aNode.getPersistentQuestion().setDefaultValue(tom, defaultValue);
		}

		finishEditing(changed);

	}
}
