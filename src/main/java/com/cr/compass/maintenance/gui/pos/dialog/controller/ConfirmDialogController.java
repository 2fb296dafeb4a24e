package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.maintenance.gui.pos.dialog.view.ConfirmDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.awt.event.ActionEvent;

/**
 * Controller for confirm dialog
 */
public class ConfirmDialogController extends POSDialogController
{

	private String messageString = null;
	/**
	 * Default OK and Cancel labels and icons; the four-argument showDialog overwrites them and
	 * nothing resets them, so later calls on the same controller keep those buttons.
	 */
	private int okButtonId = 2266;
	private int cancelButtonId = 2267;
	private int okButtonIconId = 359;
	private int cancelButtonIconId = 292;

	/**
	 * Method called when a button is clicked
	 *
	 * @param	e
	 *				button that is pressed
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getActionCommand().equals("OKAY"))
			{
				okayAction();
				// valuesChanged is the result of showDialog: true after OK, false after Cancel.
				valuesChanged = true;
			}
			if (e.getActionCommand().equals("CANCEL"))
			{
				cancelAction();
				valuesChanged = false;
			}
		}
		catch (Exception exception)
		{
			RuntimeExceptionHandler.handleException(view, exception);
		}
	}

	/**
	 * Always accepts the values
	 *
	 * @return	true
	 */
	protected boolean checkValues()
	{
		return true;
	}

	/**
	 * Method called to reset the controller
	 */
	protected void prepareForReuse()
	{
		messageString = null;
	}

	/***
	 * Sets the message on the confirmation dialog and the button labels
	 */
	protected void setValues()
	{
		super.setValues();

		ConfirmDialog dlg = (ConfirmDialog) view;

		dlg.getConfirmLabel().setText(messageString);

		dlg.getOkButton().setText(CP.getText(okButtonId));
		dlg.getOkButton().setIcon(CP.getIcon(okButtonIconId));

		dlg.getCancelButton().setText(CP.getText(cancelButtonId));
		dlg.getCancelButton().setIcon(CP.getIcon(cancelButtonIconId));

		Session.centerWindow(view);
	}

	/**
	 * Presents a dialog
	 *
	 * @param	titleLabelId
	 * 				id to label title
	 * @param	messageLabelId
	 * 				id to message label
	 *
	 * @return boolean
	 * 				<code>true</code> if Ok pressed, <code>false</code> if
	 * 				cancel pressed
	 */
	public boolean showDialog(int titleLabelId, int messageLabelId)
	{
		return showDialog(titleLabelId, CP.getText(messageLabelId));
	}

	/**
	 * Uses the given button label ids together with a fixed second pair of icons.
	 */
	public boolean showDialog(int titleLabelId, int messageLabelId, int okButtonId, int cancelButtonId)
	{
		this.okButtonId = okButtonId;
		this.cancelButtonId = cancelButtonId;
		this.okButtonIconId = 419;
		this.cancelButtonIconId = 423;
		return showDialog(titleLabelId, CP.getText(messageLabelId));
	}

	/**
	 * Presents a dialog
	 *
	 * @param	titleLabelId
	 * 				id to label title
	 * @param	messageString
	 * 				message text
	 *
	 * @return boolean
	 * 				<code>true</code> if Ok pressed, <code>false</code> if
	 * 				cancel pressed
	 */
	public boolean showDialog(int titleLabelId, String messageString)
	{
		this.titleId = titleLabelId;
		this.messageString = messageString;
		view = ConfirmDialog.getInstance(mainFrame, true);
		// Here controllers are added before setValues, unlike the other dialogs, which fill their
		// values first.
		view.addControllers(this);
		setValues();
		packAndShowDialog();
		return valuesChanged;
	}

}
