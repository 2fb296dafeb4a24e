/*
 * Adds a relation element to the screen structure tree through a short dialog sequence. run()
 * prepares a temporary UIRelationDescription and shows the relation selection dialog, and
 * valueChanged records the chosen relation type in that description. actionPerformed then walks up
 * to three yes/no questions, whose types relDescr computes from the answers so far;
 * itemStateChanged stores each radio-button answer in the next free answer slot. add() builds the
 * UIRelationNode, deletes the temporary description and resets all state. Cancelling, or closing a
 * dialog, runs cleanup(), which discards the same state without adding anything.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.views.RelationSelectionView;
import com.cr.compass.maintenance.uieditor.views.SubscreenQuestionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.constants.POC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class handles the "Add new Relation"-Menu entry. Extends
 * AbstractRexAction, implements ListSelectionListener, ItemListener and
 * WindowListener.
 */
public class DefineRelation
		extends AbstractRexAction
		implements ListSelectionListener,
						 ItemListener,
						 WindowListener {

	/**
	 * Menu text and icon are resolved once, when the class loads, in the main locale.
	 */
	private static final String DISPLAY_NAME =
		CP
			.getMaintenanceText(
				1002,
				16008,
				LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(469);
	private static final String NO_CONTEXT_INFORMATION_AVAILABLE =
		CP
			.getMaintenanceText(
				1002,
				16171,
				LanguageManager.getMainLocale());
	private static final String NO_RELATIONS_DEFINABLE =
		CP
			.getMaintenanceText(
				1002,
				16172,
				LanguageManager.getMainLocale());

	/**
	 * Relation type picked in the selection list. It stays null until valueChanged fires, and no
	 * question is asked while it is null.
	 */
	private CaseObjectTypeRelation relType;
	private UIRelationNode relationNode;
	private Context context;
	/**
	 * Answer state for one pass through the dialogs. Each xxxAnswerSet flag marks a filled slot,
	 * and itemStateChanged fills the slots strictly in order. add(), cleanup() and the default
	 * branch of askQuestion reset them.
	 */
	private int questionType = 0;
	private boolean firstAnswer = false;
	private boolean secondAnswer = false;
	private boolean thirdAnswer = false;

	private boolean firstAnswerSet = false;
	private boolean secondAnswerSet = false;
	private boolean thirdAnswerSet = false;

	/**
	 * Both dialogs are shared views owned by the screen description view. This action only adds
	 * and removes itself as a listener on them.
	 */
	private SubscreenQuestionView questionView;
	private RelationSelectionView relationSelectionView;
	private UIRelationDescription relDescr;
	/**
	 * Used only to centre the question dialog on screen.
	 */
	private ComponentHandler componentMover = new ComponentHandler();

	/** Constructor */
	public DefineRelation(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	/**
	 * This method catches every event of the "Define Relation"-dialog. Depending
	 * on the user's response another dialog might occur.
	 *
	 * @param e an <code>ActionEvent</code> value
	 */
	public void actionPerformed(ActionEvent e) {
		Component insidersParent;
		Object source = e.getSource();

		// Menu clicks go to the base action. Every other source is cast to JButton, so any other
		// component firing here would throw outside the try block.
		if (JMenuItem.class.isInstance(source)) {
			super.actionPerformed(e);
		} else {
			// Only the OK command moves the sequence forward. Any other button cancels through
			// cleanup().
			if (((JButton) e.getSource())
				.getActionCommand()
				.equals("OK Button pressed")) {
				try {
					// The top-level window of the clicked button tells which of the two dialogs
					// sent the event.
					insidersParent = SwingUtilities.getRoot((JComponent) e.getSource());

					//If we are in the RelationSelectionView dialog.
					if (insidersParent instanceof RelationSelectionView) {

						// The selection dialog is finished with at this point, so this action
						// stops listening before the question stage begins.
						relationSelectionView.removeListener(this);
						relationSelectionView.setVisible(false);
						if (relType != null) {
							// ensureId is called on the relation's target type with the context's
							// source type before relDescr is asked for any question type.
							relType.getCaseObjectTypeTo(tom).ensureId(context.getSourceType(), tom);
							if (!firstAnswerSet) {
								// A question type of 0 or less means no question is needed, and
								// the node is added at once with the default type from relDescr.
								questionType = relDescr.getFirstQuestionType(tom, context.getSourceType());
								if (questionType > 0) {
									askQuestion();
								} else {
									add();
									// No question dialog was shown in this branch, but its
									// listeners registered in run() still have to be removed.
									questionView.removeWindowListener(this);
									questionView.removeListener(this);
									questionView.setVisible(false);
								}
							}
						}
					}

					//If we are in the SubscreenQuestionView dialog
					if (insidersParent instanceof SubscreenQuestionView) {
						// The dialog is hidden first. If another question follows, askQuestion
						// shows it again with a new model.
						questionView.setVisible(false);
						//If secondAnswer wasn't set yet, determine the next question
						if (!secondAnswerSet) {
							// The second question depends on the first answer. For example,
							// firstAnswer=true may yield a different question type than false.
							questionType = relDescr.getSecondQuestionType(tom, context.getSourceType(), firstAnswer);
							if (questionType > 0) {
								askQuestion();
							} else {
								add();
								questionView.removeWindowListener(this);
								questionView.removeListener(this);
								questionView.setVisible(false);
							}
						} else {
							//If SecondAnswer was set, set it to it's value.
							relDescr.setSecondQuestionType(tom, context.getSourceType(), secondAnswer);
							// The third question depends on both earlier answers. Once the third
							// slot is filled, the node is added without asking again.
							if (!thirdAnswerSet) {
								questionType = relDescr.getThirdQuestionType(tom, context.getSourceType(), firstAnswer, secondAnswer);
								if (questionType > 0) {
									askQuestion();
								} else {
									add();
									questionView.removeWindowListener(this);
									questionView.removeListener(this);
									questionView.setVisible(false);
								}
							} else {
								// The third answer is passed to relDescr together with the first
								// answer before the node is built.
								relDescr.setThirdQuestionType(
									tom,
									context.getSourceType(),
									thirdAnswer,
									firstAnswer);
								add();
								questionView.removeWindowListener(this);
								questionView.removeListener(this);
								questionView.setVisible(false);
							}
						}
					}
				} catch (Exception ex) {
					// Any failure in the OK handling is logged and shown, and then the JVM exits
					// with status 1. The message display is created once and reused.
					JLog.exception(ex);
					if (messageDisplay == null) {
						messageDisplay = new InsidersMessageDisplay(null, true);
					}
					messageDisplay.showMessages(
						CP.getMaintenanceText(
							1002,
							16061,
							LanguageManager.getMainLocale()),
						CP.getMaintenanceText(
							1002,
							16204,
							LanguageManager.getMainLocale())
							+ ex);
					System.exit(1);
				}
			} else {
				// Cancel path: all state is discarded and both dialogs are hidden.
				cleanup();
				relationSelectionView.setVisible(false);
				questionView.setVisible(false);
			}
		}

	}
	/**
	 * This method will add a new relation to the structure tree.
	 */
	private void add() {
		// Precondition: the last selected node in the screen structure tree is a UIGroupNode, and
		// it becomes the parent of the new relation.
		JTree screenStrTree =
			view.getScreenDescriptionView().getScreenStructureView();
		JTree strTree = view.getStructureView();
		UIGroupNode parent =
			(UIGroupNode) screenStrTree.getLastSelectedPathComponent();
		// Maps relDescr's relation-type code to a UIRelationNode display mode. Any code not listed
		// here, such as 3, falls to DEFAULT_WITH_SUBSCREEN.
		switch (relDescr.getRelationType()) {
			case 0 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.DEFAULT_WITH_SUBSCREEN);
				parent.addChild(relationNode);
				break;
			case 1 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.HIDDEN);
				parent.addChild(relationNode);
				break;
			case 2 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.INLINE);
				parent.addChild(relationNode);
				break;
			case 4 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.UNIFIER);
				parent.addChild(relationNode);
				break;
			case 8 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.DEFAULT_WITHOUT_SUBSCREEN);
				parent.addChild(relationNode);
				break;
			case 16 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.PSEUDO_INLINE_WITHOUT_SUBSCREEN);
				parent.addChild(relationNode);
				break;
			case 32 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.PSEUDO_INLINE_WITH_SUBSCREEN);
				parent.addChild(relationNode);
				break;
			case 64 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.RELATEDQUESTIONS_WITHOUT_SUBSCREEN);
				parent.addChild(relationNode);
				break;
			case 128 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.RELATEDQUESTIONS_WITH_SUBSCREEN);
				parent.addChild(relationNode);
				break;
			case 256 :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.DEFAULT_WITHOUT_SUBSCREEN_ONLY_DELETE);
				parent.addChild(relationNode);
				break;
			default :
				relationNode =
					new UIRelationNode(
						relType,
						(Context) parent.getContext(),
						UIRelationNode.DEFAULT_WITH_SUBSCREEN);
				parent.addChild(relationNode);
		}
		// The new node's persistent relation takes the relation type's name in the main locale.
		relationNode.getPersistentRelation().setName(
			relType.getName(LanguageManager.getMainLocale()),
			LanguageManager.getMainLocale());
		relationNode.initQuestions();
		// The context and the views are updated only after the node is in the tree, because
		// updateViews selects that node.
		updateContext(relationNode);
		updateViews(screenStrTree, strTree);
		// Marks the current modification node as inconsistent so the change is picked up.
		model.setInconsistent(model.getModificationNode());

		view.getScreenDescriptionView()
			.getRelationSelectionView()
			.removeListener(this);

		questionView.removeListener(this);

		try {
			// relDescr only served to compute questions and defaults, so it is deleted from the
			// object manager once the node exists.
			tom.deletePersistentObjectAndItsRelations(relDescr);
		} catch (PersistentObjectIsLockedException x) {
			FatalExceptionManager.handle(
				new CompassFatalException("PersistentObjectIsLocked Exception: ", x));
		}
		// With relDescr null, the next run() creates a fresh description.
		relType = null;
		relDescr = null;
		firstAnswerSet = false;
		secondAnswerSet = false;
		thirdAnswerSet = false;
		firstAnswer = false;
		secondAnswer = false;
		thirdAnswer = false;
		questionType = 0;
		relationNode.updateAuthorAndDateInfo();
	}

	/**
	 * This method asks questions depending on the type of relation.
	 */
	private void askQuestion() {

		// Case 1 also gives the dialog the same size as the selection dialog. The dialog is
		// disabled before it is shown, and itemStateChanged enables it again once an answer is
		// picked.
		switch (questionType) {
			case 1 :
				questionView.setModel(SubscreenQuestionView.SUB_SCREEN_QUESTION);
				questionView.setSize(relationSelectionView.getSize());
				componentMover.center(questionView);
				questionView.disableDialog();
				questionView.showDialog();
				break;
			case 2 :
				questionView.setModel(SubscreenQuestionView.UNIFY_QUESTION);
				componentMover.center(questionView);
				questionView.disableDialog();
				questionView.showDialog();
				break;
			case 3 :
				questionView.setModel(SubscreenQuestionView.HIDDEN_QUESTION);
				componentMover.center(questionView);
				questionView.disableDialog();
				questionView.showDialog();
				break;
			case 4 :
				questionView.setModel(SubscreenQuestionView.RELATED_QUESTIONS_QUESTION);
				componentMover.center(questionView);
				questionView.disableDialog();
				questionView.showDialog();
				break;
			// An unknown question type asks nothing and only clears the answer flags.
			default :
				firstAnswerSet = false;
				secondAnswerSet = false;
				thirdAnswerSet = false;
		}
	}

	/** This method performs cleanup */
	private void cleanup() {
		relationSelectionView.setVisible(false);
		view
			.getScreenDescriptionView()
			.getRelationTypeSelectionView()
			.removeListener(this);
		view
			.getScreenDescriptionView()
			.getRelationTypeSelectionView()
			.removeListener(this);

		// This local variable shadows the field, so cleanup also works when the field was never
		// set.
		SubscreenQuestionView questionView =
			view.getScreenDescriptionView().getSubscreenQuestionView();
		questionView.removeListener(this);
		questionView.removeWindowListener(this);
		questionView.setVisible(false);

		relType = null;
		try {
			// The temporary description is deleted only if it still exists, because add() may
			// already have removed it.
			if (relDescr != null) {
				tom.deletePersistentObjectAndItsRelations(relDescr);
				relDescr = null;
			}
		} catch (PersistentObjectIsLockedException e) {
			FatalExceptionManager.handle(
				new CompassFatalException(
					"Persistent " + relDescr + " cannot be deleted, as it is locked",
					e));
		}
		firstAnswerSet = false;
		secondAnswerSet = false;
		thirdAnswerSet = false;
		firstAnswer = false;
		secondAnswer = false;
		thirdAnswer = false;
		questionType = 0;
	}

	/**
	 * This method captures item events that occur on the available RadioButtons
	 * in views of this menu entry.
	 *
	 * @param e an <code>ItemEvent</code> value
	 */
	public void itemStateChanged(ItemEvent e) {
		try {
			// Any radio-button change enables the dialog again, even a deselection.
			questionView.enableDialog();
			JRadioButton radioB = (JRadioButton) e.getSource();
			// Only selection events are recorded. The matching deselection event of the other
			// button in the pair is ignored.
			if (radioB.isSelected()) {

				// The subscreen answer always fills the first slot.
				if (radioB.getActionCommand().equals("SubscreenYes")) {
					firstAnswer = true;
					firstAnswerSet = true;
				}

				if (radioB.getActionCommand().equals("SubscreenNo")) {
					firstAnswer = false;
					firstAnswerSet = true;
				}

				// Unifier and hidden answers fill the first slot, or the second if the first is
				// already set.
				if (radioB.getActionCommand().equals("UnifierYes")) {
					if (firstAnswerSet) {
						secondAnswer = true;
						secondAnswerSet = true;
					} else {
						firstAnswer = true;
						firstAnswerSet = true;
					}
				}

				if (radioB.getActionCommand().equals("UnifierNo")) {
					if (firstAnswerSet) {
						secondAnswer = false;
						secondAnswerSet = true;
					} else {
						firstAnswer = false;
						firstAnswerSet = true;
					}
				}

				if (radioB.getActionCommand().equals("HiddenYes")) {
					if (firstAnswerSet) {
						secondAnswer = true;
						secondAnswerSet = true;
					} else {
						firstAnswer = true;
						firstAnswerSet = true;
					}
				}

				if (radioB.getActionCommand().equals("HiddenNo")) {
					if (firstAnswerSet) {
						secondAnswer = false;
						secondAnswerSet = true;
					} else {
						firstAnswer = false;
						firstAnswerSet = true;
					}
				}

				// Related-questions answers fill the first free slot of three. For example, with
				// the first and second slots set, RelQuestYes sets thirdAnswer=true.
				if (radioB.getActionCommand().equals("RelQuestYes")) {
					if (firstAnswerSet) {
						if (secondAnswerSet) {
							thirdAnswer = true;
							thirdAnswerSet = true;
						} else {
							secondAnswer = true;
							secondAnswerSet = true;
						}
					} else {
						firstAnswer = true;
						firstAnswerSet = true;
					}
				}

				if (radioB.getActionCommand().equals("RelQuestNo")) {
					if (firstAnswerSet) {
						if (secondAnswerSet) {
							thirdAnswer = false;
							thirdAnswerSet = true;
						} else {
							secondAnswer = false;
							secondAnswerSet = true;
						}
					} else {
						firstAnswer = false;
						firstAnswerSet = true;
					}
				}
			}

		} catch (Exception ex) {
			// Same handling as in actionPerformed: log, show a message, then terminate the JVM.
			JLog.exception(ex);
			if (messageDisplay == null) {
				messageDisplay = new InsidersMessageDisplay(null, true);
			}
			messageDisplay.showMessages(
				CP.getMaintenanceText(
					1002,
					16061,
					LanguageManager.getMainLocale()),
				CP.getMaintenanceText(
					1002,
					16204,
					LanguageManager.getMainLocale())
					+ ex);
			System.exit(1);
		}
	}

	public void run() {

		// A description left over from an earlier run is reused rather than created again.
		if (relDescr == null){
			relDescr =
				(UIRelationDescription) tom.createPersistentObject(
					POC.UIRELATIONDESCR);
		}
		relationSelectionView =
			view.getScreenDescriptionView().getRelationSelectionView();
		questionView = view.getScreenDescriptionView().getSubscreenQuestionView();
		questionView.addListener(this);
		questionView.addWindowListener(this);
		// Precondition: the initiator is a UIGroupNode. Its context is initialised before its
		// relations are read.
		context = (Context) ((UIGroupNode) initiator).getContext();
		context.initContext();
		// With no relation available, a message is shown instead of the dialog, and cleanup()
		// drops the listeners and relDescr added above.
		if (!context.getAllCaseObjectTypeRelations().isEmpty()) {
			relationSelectionView.setModel(context);
			relationSelectionView.addListener(this);
			relationSelectionView.addWindowListener(this);
			relationSelectionView.setVisible(true);
		} else {
			InsidersMessageDisplay messageDisplay =
				new InsidersMessageDisplay((JFrame) relationSelectionView.getParent(), true);
			messageDisplay.showMessages(
				NO_RELATIONS_DEFINABLE,
				NO_CONTEXT_INFORMATION_AVAILABLE);
			cleanup();
		}
	}

	/**
	 * Updates the relevant infos of the <b>Context</b> object of the parent node
	 * of the <b>RelationNode</b> that was created newly.
	 *
	 * @param relationNode the newly created <b>RelationNode</b> object
	 */
	private void updateContext(UIRelationNode relationNode) {
		// The new relation type is registered with the node that owns the context: a screen node
		// directly, otherwise the selected relations of an enclosing relation node.
		AbstractUINode contextNode = relationNode.getContext();
		if (contextNode instanceof UIScreenNode) {
			((UIScreenNode) contextNode).addCaseObjectTypeRelation(relType);
		} else {
			((UIRelationNode) contextNode).getSelectedCaseObjectTypeRelations().add(
				relType);
		}
	}

	/**
	 * Enforce updates of views.
	 *
	 * @param screenStrTree tree that shows the screen structure
	 * @param strTree the structure tree
	 */
	private void updateViews(JTree screenStrTree, JTree strTree) {
		// Setting the existing root again makes DefaultTreeModel rebuild the whole screen tree.
		// Both trees are then notified and expanded, and the new relation node is selected.
		UIScreenNode rootNode =
			(UIScreenNode) screenStrTree.getModel().getRoot();
		((DefaultTreeModel) screenStrTree.getModel()).setRoot(rootNode);
		((DefaultTreeModel) strTree.getModel()).nodeStructureChanged(
			rootNode.getParent());
		((DefaultTreeModel) screenStrTree.getModel()).nodeStructureChanged(
			initiator);
		strTree.expandPath(
			new TreePath(
				((DefaultTreeModel) strTree.getModel()).getPathToRoot(rootNode)));
		screenStrTree.expandPath(
			new TreePath(
				((DefaultTreeModel) screenStrTree
					.getModel())
					.getPathToRoot(initiator)));
		screenStrTree.setSelectionPath(
			new TreePath(
				((DefaultTreeModel) screenStrTree
					.getModel())
					.getPathToRoot(relationNode)));
	}

	/**
	 * This method catches the events that occur in the RelationSelectionView.
	 *
	 * @param e a <code>ListSelectionEvent</code> value
	 */
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Each list selection overwrites relType and writes the source type and the chosen
			// relation into relDescr. Failures go to the runtime exception handler.
			relType =
				(CaseObjectTypeRelation) ((JList) e.getSource()).getSelectedValue();
			relDescr.setSourceType(tom, context.getSourceType());
			relDescr.setDetailRelation(tom, relType);
		} catch (Exception ex) {
			RuntimeExceptionHandler.handleException(null, ex);
		}
	}
	
	@Override
	public void windowActivated(WindowEvent e) {		
	}

	/**
	 * Closing either dialog abandons the whole sequence.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		cleanup();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		windowClosed(e);
	}

	@Override
	public void windowDeactivated(WindowEvent e) {		
	}

	@Override
	public void windowDeiconified(WindowEvent e) {		
	}

	@Override
	public void windowIconified(WindowEvent e) {		
	}

	@Override
	public void windowOpened(WindowEvent e) {		
	}
}
