/*
 * Renames the consistency rule of a question's source attribute description. The rule is shown in
 * the dialog first and opened for modification only after OK. A lock failure at that point goes to
 * the runtime exception handler. No rule is created here, so the question must already have a
 * source attribute description with a plausi rule, or the lookup fails. finishEditing receives the
 * dialog result either way.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This class is used to rename consistency rules.
 * This method is similar to  {@link com.cr.compass.maintenance.uieditor.controller.actions.MultiLanguageRename}
 * and {@link com.cr.compass.maintenance.uieditor.controller.actions.MultiLanguageRenameHelpReference}
 * 
 */
public class MultiLanguageRenamePlausiText extends MultiLanguageRename
{


	public MultiLanguageRenamePlausiText(EditorView view, EditorModel model)
	{
		super(view, model);
	}

	@Override
	public void run()
	{
		
		UIQuestionDescription screenDescription = (UIQuestionDescription) ((AbstractUIQuestionNode)initiator).getUserObject();		
		// This local shadows the inherited tom, so the lookup, the dialog and the modification all
		// use the manager from AbstractUINode.
		TransactionObjectManager tom = AbstractUINode.getTransactionObjectManager();
		
		ConsistencyRule rule = screenDescription.getSourceAttributeDescription(tom).getPlausi(tom);
		boolean success = languageDialogController.showDialog(tom, rule);
		if (success)
		{
			try
			{
				// The names are set on the instance returned by modifyPersistentObject; if that
				// call throws, no names are written.
				rule = tom.modifyPersistentObject(rule);
				rule.setNames (languageDialogController.getNewNamesIterator());
			}
			catch (PersistentObjectIsLockedException e)
			{
				RuntimeExceptionHandler.handleException(null, e);
			}
		}
		finishEditing(success);		
	}
}
