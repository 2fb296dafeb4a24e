package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.plausi.SourceTypeCopier;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import javax.swing.ImageIcon;

/**
 * The action deletes the selected source type.
 * 
 */
public class DeleteSourceType
extends
	AbstractRexAction
{

	/** The file image.  */
	private static final ImageIcon ICON = CP.getIcon(470);
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16209, LanguageManager.getMainLocale());

	/** Manages the source to delete. */
    private SourceTypeCopier  sourceTypeCopier;
    
    /**
     * Creates a new instance.
     * 
     * @param view The view to base the action on.
     * @param model The model to base the action on.
     */
    public DeleteSourceType(EditorView view, EditorModel model)
    {
        super(view, model, DISPLAY_NAME, ICON);
        
        sourceTypeCopier = new SourceTypeCopier(tom.getObjectManager(), tom);
    }

    	
    /** 
     * Delete the source type.
     */
    public void run()
    {
        // Input is blocked while deleting; the finally block turns it back on for every path,
        // including the return after a lock failure.
        view.setResponsive(false);
        SourceType newSourceType 
            = (SourceType) initiator.getUserObject();
        try
        {
            // Persistent deletion comes first, so a locked object throws before the tree node or
            // the clipboard is touched.
            sourceTypeCopier.deleteSourceType(newSourceType);
            model.removeNodeFromParent(initiator);
            model.deleteClipboard();
            commitWithUICleanup(true);
        }
        catch (PersistentObjectIsLockedException e)
        {
            JLog.error(16384, e.getMessage());
        	// Created on the first lock failure and reused after that.
        	if(messageDisplay == null)
        		messageDisplay = new InsidersMessageDisplay(null,true);	
      		messageDisplay.showMessages(
		            CP.getMaintenanceText(1002,16061,LanguageManager.getMainLocale()),
		            CP.getMaintenanceText(1002,16204,LanguageManager.getMainLocale())+e.getMessage());
		    // Objects deleted before the locked one are restored, so no later commit stores half a
		    // source type.
		    tom.rollback();
		    return;
        }
        finally
        {
            view.setResponsive(true);
        }
    }
}
