package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class queries the user prior to actually changing the main POS Module of a POSFramework.
 * The POS Framework for which the main POS Module is changed is not done through this class.
 *
 */
public class ConfirmMainModuleChange extends AbstractRexAction {

	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
			1002,
			16191,
			LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(470);
	private boolean mainModuleChangeConfirmed;

	/**
	 * The ConfirmMainModuleChange creates an object to query for confirmation
	 * of changing a main POS module.
	 * 
	 * 
	 * @param view is the editor view which has to be enabled or disabled..
	 * @param model is the class that is being edited and to which the
	 * current view belongs.
	 */
	public ConfirmMainModuleChange(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
	}

	/**
	 * Checks if the object was confirmed for being turned into a main
	 * pos module.
	 * @return boolean state
	 */
	public boolean isMainModuleChangeConfirmed() {
		return mainModuleChangeConfirmed;
	}

	/**
	 * If the user confirms the change the boolean flag is set to true; if
	 * the user denies, then changes are not made.
	 */
	public void run() {

		// Closing the dialog returns CLOSED_OPTION, which is treated as a refusal.
		int dialogCode =
			(JOptionPane.showConfirmDialog(
				(Component) view,
				DISPLAY_NAME,
				CP.getMaintenanceText(
					1002,
					16205,
					LanguageManager.getMainLocale()),
				JOptionPane.YES_NO_OPTION));

		// Reset on every run so an earlier YES cannot carry over.
		mainModuleChangeConfirmed = false;
		if (dialogCode == JOptionPane.YES_OPTION) {

			// main module change was confirmed by user
			mainModuleChangeConfirmed = true;
		}
	}
}
