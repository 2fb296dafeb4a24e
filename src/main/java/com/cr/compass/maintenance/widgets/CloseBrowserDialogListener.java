/*
 * Dialog listener that ends the whole JVM: status 0 on an action, -1 when the window is closing.
 */
package com.cr.compass.maintenance.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public class CloseBrowserDialogListener extends CloseDialogListener
{
	public void actionPerformed(ActionEvent e)
	{
		System.exit(0);
	}

	public void windowClosing(WindowEvent e)
	{
		System.exit(-1);
	}

	public void windowClosed(WindowEvent e)
	{
	}
}
