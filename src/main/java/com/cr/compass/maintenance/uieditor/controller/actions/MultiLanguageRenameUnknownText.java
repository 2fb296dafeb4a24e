/*
 * Edits the names of a selection node's unknown text. A persistent unknown text is created when
 * the node has no unknown-text node or that node holds no object. Confirmed names are stored, and
 * the object is attached through a new UIUnknownTextNode or by resetting the existing node's user
 * object. On cancel, a freshly created object is deleted again. finishEditing receives the dialog
 * result.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UIUnknownText;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIUnknownTextNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.pool.constants.POC;

public class MultiLanguageRenameUnknownText extends MultiLanguageRename
{


        public MultiLanguageRenameUnknownText(EditorView view, EditorModel model)
        {
                super(view, model);
        }

        /*(non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
        	UISelectionNode initiatorNode = ((UISelectionNode)initiator);
        	UIUnknownTextNode unknownNode = initiatorNode.getUnknownTextNode();
        	boolean mustCreateNew = false; 

        	UIUnknownText unknownText = null;
        	if (unknownNode != null)
    		{
        		unknownText = (UIUnknownText) unknownNode.getUserObject();
    		}
    		// Covers both a missing unknown-text node and a node whose user object is null;
    		// mustCreateNew records that the object belongs to this call.
    		if (unknownText == null)
    		{
    			unknownText = (UIUnknownText)tom.createPersistentObject(POC.UIUNKNOWNTEXT);
    			mustCreateNew = true;
    		}
    		boolean success = languageDialogController.showDialog(tom, unknownText);

        	if (success)
        	{
        		unknownText.setNames(languageDialogController.getNewNamesIterator());
        		
        		if(unknownNode == null)
        		{
        			// A new child node is built only when none existed; an existing node with a
        			// null object is reused through setUserObject.
        			initiatorNode.setUnknownText(new UIUnknownTextNode(unknownText));
        		}
        		else{unknownNode.setUserObject(unknownText);}
        	}
        	else if (mustCreateNew)
        	{
            	try
				{
            		// Removes the object created above so that a cancelled dialog leaves no
            		// unattached unknown text; a failed delete is only logged.
            		tom.deletePersistentObjectAndItsRelations(unknownText);
				}
				catch (PersistentObjectIsLockedException e)
				{
					JLog.exception(e);
				}
        	}
			finishEditing(success);
        }
}
