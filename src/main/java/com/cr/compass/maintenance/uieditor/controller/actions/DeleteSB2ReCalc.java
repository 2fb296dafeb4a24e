/*
 * Calls deleteDoesntRequireSB2Recalc on the question node the action was started on and always
 * ends editing with true.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DeleteSB2ReCalc
extends
	AbstractRexAction
{

	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16933, LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(470);
	
	public DeleteSB2ReCalc(EditorView view,EditorModel model)
	{
		super(view,model,DISPLAY_NAME,ICON);
	}

	public void run()
	{
		((AbstractUIQuestionNode)initiator).deleteDoesntRequireSB2Recalc();
		// True is passed unconditionally; an initiator that is not an AbstractUIQuestionNode fails
		// earlier at the cast with ClassCastException.
		finishEditing(true);
	}
}
