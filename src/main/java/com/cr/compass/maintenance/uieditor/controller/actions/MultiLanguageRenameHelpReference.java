/*
 * Edits the multi-language names of a screen's help reference and creates the reference if the
 * screen has none. An existing reference is first opened for modification; if that fails because
 * of a lock, editing ends without changes. After the dialog, confirmed names are stored. On
 * cancel, a reference created here is deleted again. finishEditing receives the dialog result.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UIHelpReference;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class MultiLanguageRenameHelpReference
	extends MultiLanguageRename
	{
	
	
	
	public MultiLanguageRenameHelpReference(EditorView view, EditorModel model)
		{
		super(view, model);
		}
	/*(non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
	public void run()
		{
		UIScreenDescription screenDescription = (UIScreenDescription) ((UIScreenNode)initiator).getUserObject();		
		// This local shadows the inherited tom for the rest of run(), so every call below uses the
		// manager from AbstractUINode.
		TransactionObjectManager tom = AbstractUINode.getTransactionObjectManager();
		
		UIHelpReference helpRef = screenDescription.getHelpReference(tom);
		boolean mustCreateNew = false;
		
		if(helpRef == null)
			{
			helpRef = (UIHelpReference)tom.createPersistentObject(POC.UIHELPREFERENCE);		
			// The new reference is linked to the screen before the dialog opens, so a cancel must
			// delete it together with its relations.
			screenDescription.setHelpReference(tom, helpRef);
			mustCreateNew = true;			
			}
		else
			{
			try
				{
				helpRef = tom.modifyPersistentObject(helpRef);
				}
			catch (PersistentObjectIsLockedException e)
				{
			
				// If the lock fails, the error is logged and editing ends without changes.
				JLog.exception(e);
				finishEditing(false);
				return;
				}
			}
		boolean success = languageDialogController.showDialog(tom, helpRef);
		if (success)
			{
			helpRef.setNames (languageDialogController.getNewNamesIterator());
			}
		else 
			{
			if(mustCreateNew)
				{
				try
					{
					tom.deletePersistentObjectAndItsRelations(helpRef);
					}
				catch (PersistentObjectIsLockedException e)
					{
					// A failed delete is only logged, and the new reference then stays linked to
					// the screen.
					JLog.exception(e);
					}
				}
			}
			finishEditing(success);		
		}
	}
