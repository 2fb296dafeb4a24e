/*
 * Edits the names of a selection node's none text. A persistent none text is created when the node
 * has no none-text node or that node holds no object. Confirmed names are stored, and the object
 * is attached through a new UINoneTextNode or by resetting the existing node's user object. On
 * cancel, a freshly created object is deleted again. finishEditing receives the dialog result.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UINoneText;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UINoneTextNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.pool.constants.POC;

public class MultiLanguageRenameNoneText extends MultiLanguageRename
{


        public MultiLanguageRenameNoneText(EditorView view, EditorModel model)
        {
                super(view, model);
        }

        /*(non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
        	UISelectionNode initiatorNode = ((UISelectionNode)initiator);
        	UINoneTextNode noneNode = initiatorNode.getNoneTextNode();
        	boolean mustCreateNew = false; 

        	UINoneText none = null;
        	if (noneNode != null)
    		{
        		none = (UINoneText) noneNode.getUserObject();
    		}
    		// Reached both when there is no none-text node and when the node's user object is
    		// null; either way a new object is created.
    		if (none == null)
    		{
    			none = (UINoneText)tom.createPersistentObject(POC.UINONETEXT);
    			mustCreateNew = true;
    		}
    		boolean success = languageDialogController.showDialog(tom, none);

        	if (success)
        	{
        		none.setNames(languageDialogController.getNewNamesIterator());
        		
        		if(noneNode == null)
        		{
        			// A new child node is built only when no none-text node existed; an existing
        			// node with a null object is reused through setUserObject.
        			initiatorNode.setNoneTextNode(new UINoneTextNode(none));
        		}
        		else{noneNode.setUserObject(none);}
        	}
        	else if (mustCreateNew)
        	{
            	try
				{
            		tom.deletePersistentObjectAndItsRelations(none);
				}
				catch (PersistentObjectIsLockedException e)
				{
					// A failed delete is only logged, and editing still finishes with false.
					JLog.exception(e);
				}
        	}
			finishEditing(success);
        }
}
