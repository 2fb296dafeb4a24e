/*
 * Edits the text of the label node shown in the screen attributes group table, treating it as a
 * string-typed value description. The current description is fetched through tom by following the
 * HASTEXT relation from the persistent label. It is then shown in the shared value description
 * dialog together with the label's evaluation context. A non-null result is written back with
 * setTextValueDescription, and finishEditing reports whether that happened.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.StringType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.maintenance.gui.util.UIValueDescEditorDialog;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;

public class DefineLabelText extends AbstractRexAction {
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16026, LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(477);

	public DefineLabelText(final EditorView view, final EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	@Override
	public void run() {
		UIValueDescEditorDialog conditionEditor = view.getScreenDescriptionView().getScreenAttributesView()
				.getConditionEditor();
		// This action takes its node from the group table model, not from initiator; the model
		// must be a UILabelNode whose user object is a UIConditionElement.
		UILabelNode aNode = (UILabelNode) view.getScreenDescriptionView().getScreenAttributesView().getGroupTable()
				.getModel();

		EvaluationContext evaluationContext;
		Object valueDescriptionObj;
		ValueDescription valueDescription;
		StringType coStringType;
		evaluationContext = ((UIConditionElement) aNode.getUserObject()).getEvaluationContext(tom);
		// The relation is queried with PartnerTo.singleton() and yields a plain Object, which the
		// next line casts to ValueDescription.
		valueDescriptionObj = tom.selectRelatedObject(aNode.getPersistentLabel(),
				PRC.UILABELDESCR_HASTEXT_VALDESCR, PartnerTo.singleton());
		valueDescription = (ValueDescription) valueDescriptionObj;
		coStringType = StringType.getGeneralStringType(tom);
		conditionEditor.setTitle(CP.getMaintenanceText(1002, 16208, LanguageManager.getMainLocale()));
		boolean isPosEditorModel = false;
		// Only a POSEditorModel sets the flag handed to the dialog.
		if (model instanceof POSEditorModel)
			isPosEditorModel = true;

		valueDescription = (ValueDescription) conditionEditor.showValueDescription(tom, valueDescription,
				evaluationContext, coStringType, isPosEditorModel);

		boolean changed = false;
		if (valueDescription != null) {
			changed = true;
			aNode.getPersistentLabel().setTextValueDescription(tom, valueDescription);
		}

		finishEditing(changed);
	}
}
