/*
 * Lets the user add questions to the group node the action was started on, one question per chosen
 * source attribute description. run finds the group's context, collects its selectable
 * descriptions that are not deleted, sorts them by case attribute type and hands the list to a
 * selection dialog. addQuestions then turns each description in the selected set into a widget
 * node chosen by the attribute's data type, adds a label for it, puts both in the next free row of
 * the group, and refreshes the model and tree. addQuestions relies on the context stored by run;
 * reset clears that context and the selected set.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.ScreenStructureViewController;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UIDateInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UITextInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UITimeInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.uieditor.views.ScreenStructureView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.pool.Persistent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AddQuestion extends AbstractRexAction {




	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
			1002,
			16005,
			LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(469);

	/**
	 * Set by run and read by initContext and updateModel; null after reset or when run found no
	 * context.
	 */
	private Context context;
	/**
	 * Descriptions picked for insertion; while this is still the HashSet made in the constructor,
	 * its iteration order is unrelated to the sorted order shown in the dialog.
	 */
	private Set<Object> selectedSourceAttributeDescriptions;
	private QuestionSelectionDialog questionSelectionDialog;
	/**
	 * Created on first need and reused for every later message.
	 */
	private InsidersMessageDisplay insidersMessageDisplay;

	public AddQuestion(EditorView view, EditorModel model) {

		super(view, model, DISPLAY_NAME, ICON);

		selectedSourceAttributeDescriptions = new HashSet<Object>(23);

		// Built once per action and reused by every run; it is given this action as its second
		// argument.
		questionSelectionDialog = new QuestionSelectionDialog(
			(JFrame) view, this);

	}

	/**
	 * Builds the node, stores the description on its persistent question, names it through
	 * initContext, adds its label and row, then updates model and tree; if no node comes back an
	 * error dialog is shown and nothing is added.
	 */
	private void addQuestion(SourceAttributeDescription sourceAttributeDescription) {


		AbstractUIQuestionNode questionNode =
			constructQuestionNode(sourceAttributeDescription);

		if(JLog.isTraceInfo()) JLog.info(
			16384,
			"Adding the selected question: " +
			questionNode);

		if(JLog.isTraceInfo()) JLog.info(
			16384,
			"Determining the widget type...");

		if (questionNode != null) {

		    questionNode.
		    	getPersistentQuestion().setSourceAttributeDescription(
		    		tom, sourceAttributeDescription);

		    initContext(questionNode);

			addQuestionLabel(questionNode, sourceAttributeDescription);

			updateModel();
			updateView();

		} else {

			MessageDisplay.showErrorMessage(
				CP.getMaintenanceText(
					1002,
					16060,
					LanguageManager.getMainLocale()),
				CP.getMaintenanceText(
					1002,
					16061,
					LanguageManager.getMainLocale()),
				(JFrame)view);

		}
	}

	/**
	 * Creates the question's label and puts label and question in the same new row, the label in
	 * the group's first column and the question in column 2.
	 */
	private void addQuestionLabel(
		AbstractUIQuestionNode questionNode,
		SourceAttributeDescription sourceAttributeDescription) {

		if(JLog.isTraceInfo()) JLog.info(
			16384,
			"Adding the questions label...");

		//add the label to the question
		//by default this is the attribute name,
		//but for date inputs a predefined text is used

		UILabelNode labelNode = new UILabelNode();
        Iterator names = Collections.emptyList().iterator();
		// The test is on the persistent description, so any question whose description is a
		// UIDateInputDescription gets the predefined texts instead of the attribute names.
		if(questionNode.getPersistentQuestion() instanceof UIDateInputDescription) {
			names = CP.getMaintenanceTexts(
				1002,
				16200);
		} else {
			names = sourceAttributeDescription
				.getCaseAttributeType(tom).getNames();
		}

		((Persistent) labelNode.getUserObject()).setNames(
			names);

		questionNode.addLabelNode(labelNode);

		questionNode.getPersistentQuestion().addLabelDescription(tom,
						(UILabelDescription) labelNode.getUserObject());

		//label and question go into the next free row of the group
		UIGroupNode groupNode = (UIGroupNode) initiator;
		// Worked example: if the last used row in the first column is 3, label and question go to
		// row 4; a value of 0 or below gives row 1. The new row is written back at once so the
		// next question lands below this one.
		int yPos = groupNode.getLastPosInFirstCol();
		yPos = (yPos > 0) ? (yPos + 1) : 1;


		groupNode.setLastPosInFirstCol(yPos);
		labelNode.setYPos(yPos);
		groupNode.addChild(labelNode);

		// Column 2 puts the question beside its label, which keeps its default column.
		questionNode.setXPos(2);
		questionNode.setYPos(yPos);
		groupNode.addChild(questionNode);

		questionNode.updateAuthorAndDateInfo();
		labelNode.updateAuthorAndDateInfo();

	}

    /**
     * Adds one question per entry of the selected set, in the set's iteration order; each call
     * also refreshes model and tree, and an empty set adds nothing.
     */
    public void addQuestions() {

		Iterator iterator = selectedSourceAttributeDescriptions.iterator();

    	while (iterator.hasNext()) {
    		addQuestion((SourceAttributeDescription) iterator.next());
    	}

    }

    /**
     * Chooses the widget node from the attribute's data type: text input for strings, searchable
     * database references and any type not listed; selection for booleans, lists and
     * non-searchable database references; number input for dual-value and numeric types; date
     * input for dates and periods; time input for times. The instanceof tests run in order, so the
     * first match wins for a type that fits several.
     */
    private AbstractUIQuestionNode constructQuestionNode(SourceAttributeDescription description) {

        DataType type = description.getCaseAttributeType(tom).getDataType(tom);

        if (type instanceof StringType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is StringType.");
			return new UITextInputNode((UIGroupNode)initiator, description);
        } else if (type instanceof BoolType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is BoolType.");
			return new UISelectionNode((UIGroupNode)initiator, description);
		} else if (type instanceof TimeType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is TimeType.");
			return new UITimeInputNode((UIGroupNode)initiator, description);
		} else if (type instanceof DualValueType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is DualValueType.");
			return new UINumberInputNode((UIGroupNode)initiator, description);
		} else if (type instanceof NumericType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is NumericType.");
			return new UINumberInputNode((UIGroupNode)initiator, description);
		} else if (type instanceof DateType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is DateType.");
			return new UIDateInputNode((UIGroupNode)initiator, description);
		} else if (type instanceof PeriodType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is PeriodType.");
			return new UIDateInputNode((UIGroupNode)initiator, description);
		} else if (type instanceof DBReferenceType) {
			// Whether the referenced database description is searchable decides between a text
			// input node and a selection node.
			if(((DBReferenceType) type).getDBDescription(tom).isSearchable()) {
				if(JLog.isTraceInfo()) JLog.info(16384,
					"DataType is searchable db reference.");
				return new UITextInputNode((UIGroupNode)initiator, description);
			} else {
				if(JLog.isTraceInfo()) JLog.info(16384,
					"DataType is db reference.");
				return new UISelectionNode((UIGroupNode)initiator, description);
			}
		} else if (type instanceof ListType) {
			if(JLog.isTraceInfo()) JLog.info(16384,
				"DataType is ListType.");
			return new UISelectionNode((UIGroupNode)initiator, description);
		}

		return new UITextInputNode((UIGroupNode)initiator, description);

    }

	/**
	 * Returns the live set, so changes made by the caller are seen by addQuestions and cleared by
	 * reset.
	 */
	public Set<Object> getSelectedSourceAttributeDescriptions() {

		return selectedSourceAttributeDescriptions;

	}

	/**
	 * With a context, refreshes the screen questions table from it and names the question after
	 * its case attribute type in the main locale; without one, shows a message and leaves the name
	 * unset.
	 */
	private void initContext(AbstractUIQuestionNode question) {

		if(context != null) {

			view.getScreenDescriptionView().getScreenQuestionsView().
				setTableModel(context);

			question.getPersistentQuestion()
				.setSourceAttributeDescription(tom, question.getPersistentQuestion()
					.getSourceAttributeDescription(tom));
			//initialise the question name
			question.getPersistentQuestion()
				.setName(question.getPersistentQuestion()
					.getSourceAttributeDescription(tom).
					getCaseAttributeType(tom).
					getName(LanguageManager.getMainLocale()), LanguageManager.getMainLocale());

		} else {

			if(insidersMessageDisplay == null) insidersMessageDisplay =
				new InsidersMessageDisplay((JFrame) view, true);

			insidersMessageDisplay.showMessages(
				CP.getMaintenanceText(
					1002,
					16167,
					LanguageManager.getMainLocale()),
				CP.getMaintenanceText(
					1002,
					16168,
					LanguageManager.getMainLocale()));

		}

	}

	/**
	 * Clears the current set in place, so a set handed in through the setter is emptied as well.
	 */
	public void reset() {

		selectedSourceAttributeDescriptions.clear();

		context = null;

	}

	@Override
    public void run() {

		// Looked up from the node the action was started on and kept for the later addQuestions
		// calls.
		context = ScreenStructureViewController.determineCurrentContext(initiator);

		if(context == null) {
			JLog.warning("Add Question did not find a context");
			return;
		}

		// The cast requires the tree root to be the screen node; updateModel later marks this node
		// inconsistent.
		model.setModificationNode(
			(UIScreenNode) view.getScreenDescriptionView().
			getScreenStructureView().getModel().getRoot());

		if(JLog.isTraceInfo()) JLog.info(
			16384,
			"Adding question...");

		Set possibleSourceAttributeDescriptions = context.getSelectableSourceAttributeDescriptions();

		// Keyed by case attribute type so the types can be sorted and mapped back; two
		// descriptions with the same type collapse into one entry, the later one in iteration
		// order winning. Deleted descriptions are left out.
		HashMap sortMap = new HashMap(possibleSourceAttributeDescriptions.size());
		Iterator iterator = possibleSourceAttributeDescriptions.iterator();
		SourceAttributeDescription sourceAttributeDescription;
		while (iterator.hasNext()) {
			sourceAttributeDescription =
					(SourceAttributeDescription) iterator.next();
			if (!sourceAttributeDescription.isDeleted()) {
				sortMap.put( //fill sorter with caseAttributeType-sad-pairs
					sourceAttributeDescription.
						getCaseAttributeType(tom),
					sourceAttributeDescription);
			}
		}

		if (!sortMap.isEmpty()) {
			// Only the keys are sorted; the loop below rebuilds the list of descriptions in that
			// sorted order for the dialog.
			MaintArrayList sortList = new MaintArrayList(
				sortMap.keySet());
			sortList.sortWithGenericObjectWrapper(
				tom,
				1);
			iterator = sortList.iterator();
			List finalSortList = new ArrayList(
				possibleSourceAttributeDescriptions.size());
			while (iterator.hasNext()) {
				finalSortList.add(
				sortMap.get((CaseAttributeType) iterator.next()));
			}
			// The dialog opens only with a non-empty list; when there are no descriptions, or all
			// are deleted, the same message as in initContext is shown instead.
			questionSelectionDialog.setModel(finalSortList);
			questionSelectionDialog.setVisible(true);
		} else {
			if(insidersMessageDisplay == null) insidersMessageDisplay = new InsidersMessageDisplay(
				(JFrame) view, true);

			insidersMessageDisplay.showMessages(
				CP.getMaintenanceText(
					1002,
					16167,
					LanguageManager.getMainLocale()),
				CP.getMaintenanceText(
					1002,
					16168,
					LanguageManager.getMainLocale()));
		}

    }

	/**
	 * Replaces the set object itself; a later reset clears this new set.
	 */
	public void setSelectedSourceAttributeDescriptions(
		Set<Object> selectedSourceAttributeDescriptions) {

		this.selectedSourceAttributeDescriptions = selectedSourceAttributeDescriptions;

	}

	/**
	 * Adds each description in the selected set to the context, then marks the modification node
	 * chosen in run inconsistent.
	 */
	private void updateModel() {

		AbstractUINode modificationNode = model.getModificationNode();

		Iterator iterator = selectedSourceAttributeDescriptions.iterator();

		while (iterator.hasNext()) {

			context.addSourceAttributeDescription(
				(SourceAttributeDescription) iterator.next());

		}

		model.setInconsistent(modificationNode);

	}

	/**
	 * Reloads the group's subtree so the new label and question appear, then expands the group.
	 */
	private void updateView() {

		ScreenStructureView view = this.view.
			getScreenDescriptionView().
			getScreenStructureView();

		((DefaultTreeModel) view.getModel()).nodeStructureChanged(initiator);

		view.expandPath(new TreePath(((DefaultTreeModel) view.getModel()).getPathToRoot(initiator)));

	}

}
