/*
 * Moves a screen one place earlier among its siblings after the user confirms. The predecessor is
 * read from the has-next chain of screens. Whatever links to the predecessor is repointed at the
 * current screen, and the two screens' has-next links are swapped. The tree node is then moved up,
 * the node reselected and the change committed. Responsiveness is switched off only for the move
 * and restored in finally.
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

public class MoveScreenUpAction extends AbstractRexAction
{

    private static final String DISPLAY_NAME = CP.getText(5375);
    private static final ImageIcon ICON = CP.getIcon(533);

	public MoveScreenUpAction(EditorView view, EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
	}

	/*(non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
        
		// Returns at once unless the confirm dialog returns true; no data has been touched yet.
		if (!(new ConfirmDialogController().showDialog(5377, 5378)))
		{
		    return;
		}
        
		UIScreenNode currentNode = (UIScreenNode)initiator;
		UIScreenDescription currentScreen = (UIScreenDescription)currentNode.getUserObject();
		AbstractUINode parent = (AbstractUINode)currentNode.getParent();
		// The parent's author and date info is updated even when the node is already first and no
		// move follows.
		parent.updateAuthorAndDateInfo();

		int currentIndex = parent.getIndex(currentNode);
		
		// Index 0 has no earlier sibling to swap with, so nothing is moved. For any other index
		// the predecessor comes from the screen chain, not from the tree.
		if (currentIndex != 0)
		{
		    UIScreenDescription prevScreen = currentScreen.getPredecessorScreen(tom);
		    
		    view.setResponsive(false);
		    try
		    {
			model.deleteClipboard();
			// The clipboard is cleared and earlier work committed first, so the later commit
			// carries only this swap.
			commitWithUICleanup();
			model.setConsistent();
		  
		    PersistentRelationType[] hasUiScreenDescriptionLinks = {
		        PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
		        PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
				PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR
		    };		
		    boolean isTypeFound = false;
		
		    // Checks the three relation types in order and repoints the first object found linking
		    // to the predecessor at the current screen, so the current screen takes the
		    // predecessor's place.
		    for(int i = 0; i < hasUiScreenDescriptionLinks.length && !isTypeFound; i++)
		    {
		    	PersistentRelationType type = hasUiScreenDescriptionLinks[i];
		    	Persistent startObject = tom.selectRelatedObject(prevScreen, type, PartnerFrom.singleton());
		
		    	if (startObject != null)
		    	{
		    		tom.updatePersistentToOneRelation(startObject, type, currentScreen);			
		    		isTypeFound = true;
		    	}
		    }
		    
		    // Example for the chain A -> B -> C -> D, moving C up: the loop pointed A at C, this
		    // call points B at D (read from C before C changes), and the next call points C at B,
		    // giving A -> C -> B -> D. Swapping the two calls would make B point to itself.
		    tom.updatePersistentToOneRelation(
				prevScreen,
				PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
				currentScreen.getNextScreen(tom));
		    
		    tom.updatePersistentToOneRelation(
				currentScreen, 
				PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, 
				prevScreen);

			// The tree node moves from index i to i - 1: with children [A, B, C, D] and C at 2,
			// removal gives [A, B, D] and insertion at 1 gives [A, C, B, D].
			parent.remove(currentIndex);
			
			parent.insert(currentNode, currentIndex - 1);
			model.nodeStructureChanged(parent);
			JTree structureView = view.getStructureView();
			// The path is built after reinsertion, since the node's position has changed.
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
	 * Remembers the last selected node of the screen structure view, reroots that view on the
	 * initiator, and reselects the node only if a non-empty path to it is returned.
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
