/*
 * Deletes the plausi of the question node the action was started on and always ends editing with
 * true, as a change is assumed.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DeletePlausiAction
extends
	AbstractRexAction
{

	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16112, LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(470);


	public DeletePlausiAction(EditorView view,EditorModel model)
	{
		super(view,model,DISPLAY_NAME,ICON);
	}
	

	public void run()
	{
		((AbstractUIQuestionNode)initiator).deletePlausi();
		// True is passed without checking whether a plausi existed; an initiator that is not an
		// AbstractUIQuestionNode has already failed at the cast with ClassCastException.
		finishEditing(true);
	}
}
