package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.maintenance.gui.util.IDDialog;

/**
 * A controller that opens an IDDialog and is told how the user left it.
 */
public interface HasIDDialog
{
	/**
	 * Called when the user confirms the dialog.
	 */
	public void onIDDOK(IDDialog dialog);

	/**
	 * Called when the user cancels the dialog.
	 */
	public void onIDDCancel(IDDialog dialog);
}
