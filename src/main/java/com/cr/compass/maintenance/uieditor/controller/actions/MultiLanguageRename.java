/*
 * Opens the language dialog for the persistent object behind the initiator node. When the user
 * confirms, it stores the entered names on that object, refreshes the node's tooltip and marks the
 * model inconsistent. On cancel nothing is written. Subclasses reuse the shared dialog controller
 * and override run() for other target objects.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;

import javax.swing.ImageIcon;

public class MultiLanguageRename extends AbstractRexAction
{

	protected static final ImageIcon ICON = CP.getIcon(445);
	protected static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16010, LanguageManager.getMainLocale());
	/**
	 * Created once per action and shared with subclasses; after a confirmed dialog, its
	 * getNewNamesIterator supplies the names to store.
	 */
	protected LanguageDialogController languageDialogController;

    public MultiLanguageRename(EditorView view, EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
		languageDialogController = new LanguageDialogController();
	}

	/*(non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
	    view.setResponsive(true);
		boolean success = languageDialogController.showDialog(tom, (Persistent)initiator.getUserObject());
	    view.setResponsive(false);

		// The model is marked inconsistent only after names were actually stored.
		if (success)
		{
			((Persistent)initiator.getUserObject()).setNames(languageDialogController.getNewNamesIterator());
			initiator.setupToolTipText();
			model.setInconsistent();
		}
	}

}
