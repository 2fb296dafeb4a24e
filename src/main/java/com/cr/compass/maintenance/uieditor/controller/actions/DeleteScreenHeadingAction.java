/*
 * Deletes the heading of the screen node the action was started on and ends editing with true.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DeleteScreenHeadingAction extends AbstractRexAction
{
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16111, LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(470);
	
	public DeleteScreenHeadingAction(EditorView view,EditorModel model)
	{
		super(view,model,DISPLAY_NAME,ICON);
	}
	
	public void run()
	{
		// Throws ClassCastException if the action is started on anything other than a
		// UIScreenNode, before any change is made.
		UIScreenNode uiNode = (UIScreenNode) initiator;
		uiNode.deleteScreenHeading();
		finishEditing(true);
	}
}
