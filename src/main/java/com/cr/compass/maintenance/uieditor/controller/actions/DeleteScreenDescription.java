/*
 * Deletes a screen description node from the editor tree after the user confirms. It marks the
 * model inconsistent and updates author and date info on the parent, then remembers a node to
 * select next. It deletes the screen and tells the model that the parent's structure changed.
 * Finally it selects the remembered node and either shows it in the screen structure view or hides
 * that view.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.controller.actions.ConfirmDeletion;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.views.ScreenStructureView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DeleteScreenDescription
extends
	AbstractRexAction
{

	// The file image.
	private static final ImageIcon ICON = CP.getIcon(470);
	
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16002, LanguageManager.getMainLocale());
		
	/** Confirmation between deletion of a node and all its sons. */
    private ConfirmDeletion confirmDeletion;

        
	public DeleteScreenDescription(
	    EditorView view, 
	    EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
        // One confirmation helper is created per action and reused on every run.
        confirmDeletion = new ConfirmDeletion(
            view, model);
	}

	
	/**
	 * By first asking the user to do a confirmation, delete the screen 
	 * (and all its sons) from the editor tree.
	 */
	public void run()
	{
        confirmDeletion.run();
        
        // Nothing is changed or selected when the user declines the confirmation.
        if (confirmDeletion.isDeletionConfirmed())
        {
            JTree structureView = view.getStructureView();
            ScreenStructureView screenStructureView 
                = view.getScreenDescriptionView().getScreenStructureView();

            
		    if (JLog.isTraceInfo())
		    	JLog.info(16384, "Deleting screen description...");
                
            // The initiator must be a UIScreenNode; its parent and user object are read while the
            // screen is still attached, before delete is called.
            UIScreenNode screen = (UIScreenNode) initiator;            
            AbstractUINode done = (AbstractUINode) screen.getParent();
            model.setInconsistent(screen);
            done.updateAuthorAndDateInfo();
            updateAuthorAndDateInfo(done,((UIScreenDescription) screen.getUserObject()).getSourceType(tom));
            
            AbstractUINode previousSibling 
                = (AbstractUINode) screen.getPreviousSibling();
            // The screen is its parent's first child here, so the parent itself is selected after
            // the deletion instead of a sibling.
            if (previousSibling == null)
            {
                previousSibling = (AbstractUINode) screen.getParent();
            }
            
            screen.delete();
            model.nodeStructureChanged(done);
        
            TreePath treePath 
                = new TreePath(((DefaultTreeModel) structureView.getModel())
                               .getPathToRoot(previousSibling));
                              
            structureView.setSelectionPath(treePath);
            // A screen sibling becomes the new root of the structure view; when the fallback
            // parent was chosen, the view is hidden instead.
            if ( UIScreenNode.class.isInstance(previousSibling) )
            {
                ((DefaultTreeModel) view.getScreenDescriptionView()
                                        .getScreenStructureView()
                                        .getModel())
                                        .setRoot(previousSibling);
            }
            else
            {
                screenStructureView.setVisible(false);
            }
        }
	}
}
