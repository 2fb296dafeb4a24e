/*
 * Copies chosen case attribute types of one case object type into the source type held by the node
 * the action was started on. run records the context of the node selected in the screen structure
 * tree, offers the source type's possible case object types, sorted, in one dialog and, once one
 * is selected, that type's possible attribute types in a second dialog. copyQuestions then adds
 * each selected attribute type to the source type and refreshes the context's questions table, the
 * POS module view when the editor is a POS editor, and the model state. The setters bring the
 * selections into this action; reset clears them.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.views.MultipleCaseAttributeTypeSelectionView;
import com.cr.compass.maintenance.uieditor.views.SingleCaseObjectTypeSelectionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;

import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class CopyQuestions extends AbstractRexAction {


	private static final String ADDING_QUESTIONS = "Adding Questions...";

	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
			1002,
			16115,
			LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(479);

	private SingleCaseObjectTypeSelectionView singleCaseObjectTypeSelectionView;
	private MultipleCaseAttributeTypeSelectionView multipleCaseAttributeTypeSelectionView;

	private CaseObjectType selectedCaseObjectType;
	private Set<Object> allSelectedCaseAttributeTypes;
	private SourceType sourceType;
	/**
	 * Left unchanged when the selected tree node is not an element node, so it may still hold the
	 * context of an earlier run.
	 */
	private Context currentContext;

	public CopyQuestions(EditorView view, EditorModel model) {

		super(view, model, DISPLAY_NAME, ICON);

		singleCaseObjectTypeSelectionView =
			new SingleCaseObjectTypeSelectionView((JFrame) view, this);

		multipleCaseAttributeTypeSelectionView =
			new MultipleCaseAttributeTypeSelectionView((JFrame) view, this);

	}

	/**
	 * Needs allSelectedCaseAttributeTypes to be set beforehand, since it is null after reset. An
	 * empty set changes nothing, so no author/date or inconsistency update happens either.
	 */
	public void copyQuestions() {

		if (allSelectedCaseAttributeTypes.size() > 0) {

			Iterator iterator = allSelectedCaseAttributeTypes.iterator();
			while (iterator.hasNext()) {
				sourceType.add(
					selectedCaseObjectType,
					(CaseAttributeType) iterator.next(),
					tom);
			}

			if(currentContext != null) {
				currentContext.initQuestions();
				view.getScreenDescriptionView().getScreenQuestionsView().setTableModel(currentContext);
			}

			// In a POS editor the source type is cast to POSModule, so there it must be one.
			if(POSEditorView.class.isInstance(view))
				((POSEditorView) view).getPosPropertyView().getPosModuleView().setModel((POSModule) sourceType);

			initiator.updateAuthorAndDateInfo();
			model.setInconsistent();
		}

	}

	private void determineCurrentContext() {

		AbstractUINode selectedNode =
			(AbstractUINode) view.getScreenDescriptionView().
				getScreenStructureView().getLastSelectedPathComponent();

		if(selectedNode instanceof AbstractUIElementNode) {

			AbstractUIElementNode elementNode =
				(AbstractUIElementNode) selectedNode;

			if(elementNode instanceof UIRelationNode) {

				// A relation node is itself the context; any other element reports the context it
				// belongs to.
				currentContext = (Context) elementNode;

			} else {

				currentContext = (Context) elementNode.getContext();

			}

		}

		if(JLog.isTraceInfo()) JLog.info(
			16384,
			ADDING_QUESTIONS);

	}

	public void reset() {

		selectedCaseObjectType              = null;
		allSelectedCaseAttributeTypes = null;

	}

	@Override
	public void run() {

		determineCurrentContext();

		sourceType = (SourceType) initiator.getUserObject();

		MaintArrayList sortList = new MaintArrayList(
			sourceType.getPossibleCaseObjectTypes(tom));

		sortList.sortWithGenericObjectWrapper(
			tom,
			4);

		singleCaseObjectTypeSelectionView.setModel(sortList);

		singleCaseObjectTypeSelectionView.showDialog();

		// Read right after showDialog returns; the second dialog opens only if a case object type
		// is set by then, which includes a value left from an earlier run unless reset was called.
		if(selectedCaseObjectType != null) {

			multipleCaseAttributeTypeSelectionView.setModel(
				sourceType.getPossibleCaseAttributeTypes(selectedCaseObjectType,
					tom));
			multipleCaseAttributeTypeSelectionView.showDialog();

		}

	}

	public void setAllSelectedCaseAttributeTypes(Set<Object> allSelectedCaseAttributeTypes) {

		this.allSelectedCaseAttributeTypes = allSelectedCaseAttributeTypes;

	}

	public void setSelectedCaseObjectType(CaseObjectType caseObjectType) {

		this.selectedCaseObjectType = caseObjectType;

	}

}
