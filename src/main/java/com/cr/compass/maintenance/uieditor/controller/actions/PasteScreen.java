/*
 * Pastes a copy of the clipboard screen under a POS node, or as the successor of a screen node,
 * depending on which node started the action. The clipboard screen is deep-copied for the target's
 * source type, renamed to a unique copy name and wrapped in a new tree node. Under a POS node, a
 * persistent relation from that node to the copy is also created. Finally the new node is marked
 * inconsistent and selected in the structure view.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class PasteScreen extends AbstractRexAction {

	private static final String DEFAULT_DISPLAY_NAME;

	private static final ImageIcon DEFAULT_ICON;

	public PasteScreen(	EditorView view, EditorModel model) {
		super( view, model, DEFAULT_DISPLAY_NAME, DEFAULT_ICON);
	}

	static {
		DEFAULT_DISPLAY_NAME = CP.getMaintenanceText( 1002, 16927, LanguageManager.getMainLocale());
		DEFAULT_ICON = CP.getIcon( 480);
	}

	@Override
	public void run() {

		// All three stay null when the initiator is neither node type, and then both attach
		// branches below are skipped.
		SourceType st = null;
		UIPosNodeImpl parentPosNode = null;
		UIScreenNode successor = null;
		
		if ( this.initiator instanceof UIPosNodeImpl ) {
			parentPosNode = (UIPosNodeImpl) this.initiator;
			// For a POS node the target source type is its POS module; for a screen node it is
			// that screen's own source type.
			st = parentPosNode.getPOSModule(tom);
		}
		else if ( this.initiator instanceof UIScreenNode ) {
			successor = (UIScreenNode) this.initiator;
			st = successor.getSourceType();
		}
		// The clipboard must hold a screen node; its persistent screen is the source of the deep
		// copy.
		UIScreenNode clipboard = (UIScreenNode) this.model.getClipboard();				
		CopyConfiguration ownCopyConfig = new CopyConfiguration(tom, tom);
		UIScreenDescription newScreenDescription = clipboard.getPersistentScreen().deepCopy(ownCopyConfig, st, false);
		// The name is set only for the main locale, using the copy name computed through tom.
		newScreenDescription.setName(newScreenDescription.getUniqueCopyNameString(tom), LanguageManager.getMainLocale());
		UIScreenNode uisn = new UIScreenNode(newScreenDescription);
		clipboard.updateAuthorAndDateInfo();
		
		if (parentPosNode != null) {			
			// Under a POS node the copy is linked twice: as a tree child, and through a
			// POSNODE_HAS_UISCREENDESCR relation between the persistent objects.
			parentPosNode.add(uisn);
			POSNode superior = null;
			//vorgaenger
			superior = parentPosNode.getPersistentPOSNode();
			UIScreenDescription subordinate = uisn.getPersistentScreen();				
			this.tom.createPersistentRelation( superior, PRC.POSNODE_HAS_UISCREENDESCR, subordinate);
			this.model.nodeStructureChanged(parentPosNode);

		}
		else if (successor != null) {
			// As a successor, the copy is placed by addAsSuccessor, and the change is reported on
			// the successor's parent.
			uisn.addAsSuccessor(successor);
			this.model.nodeStructureChanged((MutableTreeNode) successor.getParent());
		}
		this.model.setInconsistent(uisn);
		// The editor model itself is cast to DefaultTreeModel to build the path, so it must be
		// one.
		TreePath path = new TreePath(((DefaultTreeModel) this.model).getPathToRoot(uisn));
		this.view.getStructureView().setSelectionPath(path);	
	}
}
