/*
 * Saves the editor's work: clears the clipboard, commits, marks the model consistent, rebuilds the
 * branch and then disables itself, all while the view is unresponsive.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class ExplicitSave
	extends AbstractRexAction
{
	private static final ImageIcon ICON = CP.getIcon(474);
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16001, LanguageManager.getMainLocale());
	
	public ExplicitSave(
		EditorView view,
		EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
		isThread = false;
		
	}

	public void run()
	{
		// The view is made unresponsive before the clipboard is cleared and is restored only after
		// the branch rebuild and the self-disable, so it covers every step.
		view.setResponsive(false);
		model.deleteClipboard();
		commitWithUICleanup();
		model.setConsistent();
		rebuildBranch();
		setEnabled(false);
		
		view.setResponsive(true);

		
	}
	
	
}
