package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.maintenance.gui.pos.dialog.view.POSDialogView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;

import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * Abstract Controller for a Dialog
 *
 */
public abstract class POSDialogController implements ActionListener, WindowListener
{

	/**
	 * Default View of the Dialog
	 */
	protected POSDialogView view = null;

	/**
	 * Have the values in the Dialog View been changed ?
	 */
	protected boolean valuesChanged = false;

	/**
	 * Holds the main Frame of the application
	 */
	protected JFrame mainFrame = null;

	/**
	 * the id of the title text of this dialog
	 */
	protected int titleId = 0;


	public POSDialogController() 
	{
		// The main frame is fetched once at construction and becomes the owner of every dialog
		// this controller opens, so the session must already hold it.
		mainFrame = Session.instance().getMainFrame();
	}


	/**
	 * Action for the Cancel Button
	 */
	protected void cancelAction()
	{
		view.removeControllers();
		view.setVisible(false);
		// Subclasses clear their per-use state here, so the same controller instance can be shown
		// again with fresh inputs.
		prepareForReuse();
	}


	/**
	 * Has the input of the user in the Dialog View the expected values ?
	 */
	protected abstract boolean checkValues();


	/**
	 * Store the values from the Dialog View in the inner state of the controller
	 */
	protected void fileValues()
	{}


	/**
	 * Get the title of the Dialog View
	 * @return id
	 */
	public int getTitleId()
	{
		return titleId;
	}


	/**
	 * Action for the Okay Button
	 */
	protected void okayAction()
	{
		// When the check fails nothing is stored and the dialog stays open, so the user can
		// correct the input and press Okay again.
		if(checkValues())
		{
			// Values are filed before the view is hidden, while the dialog's fields can still be
			// read.
			fileValues();
			view.setVisible(false);
			view.removeControllers();
			prepareForReuse();
		}
	}


	/**
	 * Resize the Dialog to the natural size, center it in the Area of the Main Window
	 * and show it
	 */
	protected void packAndShowDialog()
	{
		view.pack();
		// Centering needs the packed size, so pack must run before this call.
		Session.centerWindow(view);
		// The dialogs are fetched as modal, so this call blocks until okay or cancel hides the
		// view; the showDialog methods rely on that.
		view.setVisible(true);
	}



	/**
	 * Prepare the controller for multiple use
	 */
	protected abstract void prepareForReuse();



	/**
	 * Set the title of the Dialog View
	 * @param titleId
	 */
	public void setTitleId(int titleId)
	{
		this.titleId = titleId;
	}



	/**
	 * Prepare the Dialog for viewing
	 */
	protected void setValues()
	{
		String text = CP.getText(titleId);
		view.setTitle(text);
	}


	/**
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e)
	{}


	/**
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e)
	{}


	/**
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e)
	{
		// Closing the window by its frame control counts as a cancel, so the controls are removed
		// and the state reset as for the Cancel button.
		cancelAction();
	}


	/**
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e)
	{}


	/**
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e)
	{}


	/**
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e)
	{}


	/**
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e)
	{}
}
