/*
 * Adds a new screen description as the successor of the screen node that started the action. The
 * new node is built from the initiator's source object description and source type, then stamped
 * with author and date info and given its questions. The model is then told the parent's structure
 * changed, and the new node is selected and made the root of the screen structure view.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NewScreenDescription extends AbstractRexAction {

	private static final ImageIcon DEFAULT_ICON;

	private static final String DEFAULT_DISPLAY_NAME;

	public NewScreenDescription(EditorView view, EditorModel model) {
		super( view, model, DEFAULT_DISPLAY_NAME, DEFAULT_ICON);
	}

	static {
		// Icon and display name are resolved once, when the class loads, and every instance passes
		// them to the superclass constructor.
		DEFAULT_ICON = CP.getIcon( 469);
		DEFAULT_DISPLAY_NAME = CP.getMaintenanceText( 1002, 16004, LanguageManager.getMainLocale());
	}

	@Override
	public void run() {
		JTree structureView = this.view.getStructureView();
		try {
			if (JLog.isTraceInfo()) {
				JLog.info( 16384, "Adding screen description...");
			}

			// The cast assumes the action was started from a screen node; any other initiator
			// throws ClassCastException, which the catch below handles.
			final UIScreenNode initiator = (UIScreenNode) this.initiator;			
			// Both values are read through tom from the initiator's screen description, so the new
			// screen is built on the same source object and type.
			SourceObjectDescription sod = ( (UIScreenDescription)initiator.getUserObject() ).getSourceObjectDescription(tom);			
			SourceType st = ((UIScreenDescription)initiator.getUserObject()).getSourceType(tom);
			UIScreenNode newScreenDescription = new UIScreenNode(sod, st);
            newScreenDescription.addAsSuccessor(initiator);
            newScreenDescription.updateAuthorAndDateInfo();
            newScreenDescription.initQuestions();
			
			// The initiator, not the new node, is marked inconsistent, and the structure change is
			// reported for the initiator's parent.
			this.model.setInconsistent(initiator);
			this.model.nodeStructureChanged((DefaultMutableTreeNode) initiator.getParent());
			
			// The path walks up from the new node, so it reflects where addAsSuccessor placed it.
			TreePath path = new TreePath(((DefaultTreeModel) structureView.getModel()).getPathToRoot(newScreenDescription));
			structureView.setSelectionPath(path);
			((DefaultTreeModel) this.view.getScreenDescriptionView().getScreenStructureView().getModel()).setRoot(newScreenDescription);
			// The same selection is applied again after the screen structure view's root has been
			// replaced with the new node.
			structureView.setSelectionPath(path);
		} catch (Exception e) {
			// Any exception is logged and shown in a message display created on first use and kept
			// in the inherited field; then the application exits with status 1.
			JLog.error( 16384, e.getMessage());
			if ( this.messageDisplay == null) {
				this.messageDisplay = new InsidersMessageDisplay( null, true);
			}
			this.messageDisplay.showMessages( CP.getMaintenanceText( 1002, 16061, LanguageManager.getMainLocale()), CP.getMaintenanceText( 1002, 16204, LanguageManager.getMainLocale()) + e);
			System.exit( 1);
		}
	}
}
