/*
 * Removes the unknown-text node from the selection node shown in the screen attributes group table
 * and ends editing with a flag telling whether a node was actually removed.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIUnknownTextNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DeleteUnknownText
extends
	AbstractRexAction
{

	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16923, LanguageManager.getMainLocale());
	private static final ImageIcon ICON = CP.getIcon(477);

	public DeleteUnknownText(EditorView view,EditorModel model)
	{
		super(view,model,DISPLAY_NAME,ICON);
	}

	public void run()
	{
		UISelectionNode selectionNode = (UISelectionNode) (view.getScreenDescriptionView().getScreenAttributesView()).getGroupTable().getModel();
		// Stays false when the selection node has no unknown-text node, so finishEditing(false) is
		// called and nothing is deleted.
		boolean edit =false;
		UIUnknownTextNode uiNode = selectionNode.getUnknownTextNode();
		if (uiNode != null)
		{
			edit =true;
			selectionNode.deleteUnknownTextNode();
		}
		finishEditing(edit);
	}
}
