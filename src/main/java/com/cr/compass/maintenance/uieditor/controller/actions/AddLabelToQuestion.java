/*
 * Adds a new label in front of the question node the action was started on, in both the editor
 * tree and the persistent description. run places the label node just before the question inside
 * its group, attaches the label description to the question description and the label node to the
 * question node, and names the label after the question in the main locale. It then marks the
 * question's screen inconsistent and refreshes the screen structure tree with the new label
 * selected.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.views.ScreenStructureView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AddLabelToQuestion extends AbstractRexAction {


	/**
	 * Looked up once, when the class is loaded, in the main locale set at that time.
	 */
	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
			1002,
			16013,
			LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(469);

	/**
	 * Holds the label created by the latest run; each run replaces it.
	 */
	private UILabelNode labelNode;

	public AddLabelToQuestion(EditorView view, EditorModel model) {

		super(view, model, DISPLAY_NAME, ICON);

	}

	@Override
	public void run() {
		if(JLog.isTraceInfo()) JLog.info(
			16384,
			"Adding Label...");

		ScreenStructureView view = this.view.
			getScreenDescriptionView().
			getScreenStructureView();

		labelNode = new UILabelNode();
		
		//insert the label node in front of the question
		UIGroupNode parentNode = (UIGroupNode) initiator.getParent();
		// The question's index is read before inserting, so the label takes that slot and the
		// question moves one place later; the cast requires the question's parent to be a
		// UIGroupNode.
		parentNode.addChildAt(labelNode, parentNode.getIndex(initiator));
		
		UILabelDescription persistentLabel = labelNode.getPersistentLabel();
		UIQuestionDescription persistentQuestion = (UIQuestionDescription)
			initiator.getUserObject();
		
		//attach the label description to the question description
		persistentQuestion.addLabelDescription(tom, persistentLabel);
				
		((AbstractUIQuestionNode) initiator).addLabelNode(labelNode);
			
		//set author/date info
		labelNode.updateAuthorAndDateInfo();
			
		// The label starts with the question's main-locale name, so both show the same text until
		// one is edited.
		persistentLabel.setName(persistentQuestion.getName(), LanguageManager.getMainLocale());

		updateModel();
		updateViews(view, labelNode);

	}

	private void updateModel() {

		model.setInconsistent(((AbstractUIElementNode) initiator).getScreen());

	}

	private void updateViews(JTree tree, AbstractUINode node) {

		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

		// Refreshing the parent rather than only the label redraws every sibling whose index
		// moved; the selection path is built only after that refresh.
		model.nodeStructureChanged(initiator.getParent());
		tree.setSelectionPath(new TreePath(model.getPathToRoot(node)));

	}


}
