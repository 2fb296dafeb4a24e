/*
 * Moves a screen one place later among its siblings after the user confirms. Screens form a chain
 * through a has-next relation, and the first screen of a chain is held by a relation description
 * or a source type. run() relinks this chain in the store, mirrors the swap in the tree model,
 * reselects the node and commits. The view is unresponsive only while the move runs and is
 * restored in finally.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ConfirmDialogController;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.views.ScreenStructureView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MoveScreenDownAction extends AbstractRexAction
{

	private static final String DISPLAY_NAME = CP.getText(5376);
    private static final ImageIcon ICON = CP.getIcon(534);

	/**
	 * Action to move a Screen one position down.
	 */
	public MoveScreenDownAction(EditorView view, EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
	}
	
	/*(non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
        
		// Returns at once unless the confirm dialog returns true; nothing has been changed at that
		// point.
		if (!(new ConfirmDialogController().showDialog(5379, 5380)))
		{
		    return;
		}
        
		UIScreenNode currentNode = (UIScreenNode)initiator;
		UIScreenDescription currentScreen = (UIScreenDescription)currentNode.getUserObject();
		AbstractUINode parent = (AbstractUINode)currentNode.getParent();
		// The parent's author and date info is updated before it is known whether a next screen
		// exists, so this also happens when no move follows.
		parent.updateAuthorAndDateInfo();
		UIScreenDescription nextScreen = currentScreen.getNextScreen(tom);

		// A null next screen means the current screen is last in the chain, and the whole move is
		// skipped.
		if (nextScreen != null)
		{
		    view.setResponsive(false);
			try
			{
			// The clipboard is cleared and pending work is committed before the relinking, so the
			// second commit below holds only the swap.
			model.deleteClipboard();
			commitWithUICleanup();
			model.setConsistent();

			PersistentRelationType[] hasUiScreenDescriptionLinks = {
			    PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
				PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
				PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR
			};		
			boolean isTypeFound = false;
		
			// Finds the object that links to the current screen: a screen that has it as next, a
			// relation description that has it as detail, or a source type that has it as top
			// screen. The first match is pointed at the next screen, and the loop stops.
			for(int i = 0; i < hasUiScreenDescriptionLinks.length && !isTypeFound; i++)
			{
				PersistentRelationType type = hasUiScreenDescriptionLinks[i];
				Persistent startObject = tom.selectRelatedObject(currentScreen, type, PartnerFrom.singleton());
		
				if (startObject != null)
				{
					tom.updatePersistentToOneRelation(startObject, type, nextScreen);			
					isTypeFound = true;
				}
			}
		
				
			// Example for the chain A -> B -> C -> D, moving B: the loop pointed A at C, this call
			// points B at D (C's old next, read before C changes), and the next call points C at
			// B, giving A -> C -> B -> D. Reversing the two calls would make B point to itself.
			tom.updatePersistentToOneRelation(
				currentScreen,
				PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
				nextScreen.getNextScreen(tom));
				
			tom.updatePersistentToOneRelation(
					nextScreen, 
					PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, 
					currentScreen);	

			// The tree node moves from index i to i + 1: with children [A, B, C, D] and B at 1,
			// removal gives [A, C, D] and insertion at 2 gives [A, C, B, D].
			int currentIndex = parent.getIndex(currentNode);
			
			parent.remove(currentIndex);
		
			parent.insert(currentNode, currentIndex + 1);
			model.nodeStructureChanged(parent);
			JTree structureView = view.getStructureView();
			// The path is computed after reinsertion because the node's position changed, and the
			// selection is set both before and after the screen structure view is rerooted on this
			// node.
			TreePath currentPath = new TreePath(((DefaultTreeModel)structureView.getModel()).getPathToRoot(currentNode));		
			structureView.setSelectionPath(currentPath);
			((DefaultTreeModel)view.getScreenDescriptionView().getScreenStructureView().getModel()).setRoot(currentNode);
			structureView.setSelectionPath(currentPath);

			commitWithUICleanup();

			model.setConsistent();
			updateModel();
			}
			finally
			{
				view.setResponsive(true);
			}
		}
	}
	
	/**
	 * Remembers the node last selected in the screen structure view, makes the initiator the root
	 * and reselects that node when a non-empty path to it exists. If nothing was selected, the
	 * path is null and the selection is left as is.
	 */
	private void updateModel()
	{
		ScreenStructureView structureView = view.getScreenDescriptionView().getScreenStructureView();
		AbstractUINode lastSelectedPathComponent = (AbstractUINode)structureView.getLastSelectedPathComponent();
	
		((DefaultTreeModel)structureView.getModel()).setRoot(initiator);
	
		TreeNode[] pathToRoot = ((DefaultTreeModel)structureView.getModel()).getPathToRoot(lastSelectedPathComponent);
	
		if (pathToRoot != null && pathToRoot.length > 0)
		{
			structureView.setSelectionPath(new TreePath(pathToRoot));
		}
	}
}
