/*
 * Shared confirmation dialog that shows one message with an icon above the OK and Cancel buttons.
 * Callers set the message through getConfirmLabel and reach the buttons through their getters.
 * addControllers and removeControllers attach one controller to both buttons and the window, then
 * detach it.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.util.CP;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfirmDialog extends POSDialogView
{
	private static POSDialogView instance = null;

	private JPanel centerPanel;

	private JLabel confirmLabel;

	private ConfirmDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	@Override
	public void addControllers(POSDialogController controller)
	{
		this.controller = controller;
		okButton.addActionListener(this.controller);
		cancelButton.addActionListener(this.controller);
		addWindowListener(controller);
	}

	public JButton getCancelButton()
	{
		return cancelButton;
	}

	/**
	 * Creates a new label on each call and stores it in the field, so getConfirmLabel returns the
	 * label of the latest built panel; its text reads "Name" until a caller sets it.
	 */
	@Override
	protected JPanel getCenterPanel()
	{
		JPanel centerPanel = new JPanel();
		this.confirmLabel = new JLabel();

		this.confirmLabel.setIcon(CP.getIcon(523));
		centerPanel.setLayout(new java.awt.GridBagLayout());
		this.confirmLabel.setText("Name");
		java.awt.GridBagConstraints constraints2 = new java.awt.GridBagConstraints();
		constraints2.gridx = 0;
		constraints2.gridy = 0;
		constraints2.insets = new java.awt.Insets(10, 10, 10, 10);
		constraints2.anchor = java.awt.GridBagConstraints.WEST;
		constraints2.weightx = 0.2;
		constraints2.weighty = 0.2;
		centerPanel.add(this.confirmLabel, constraints2);

		return centerPanel;
	}

	public JLabel getConfirmLabel()
	{
		return confirmLabel;
	}

	/**
	 * Arguments take effect only on the first call; later calls return the existing dialog.
	 */
	public static POSDialogView getInstance(Frame parent, boolean modal)
	{
		if (ConfirmDialog.instance == null)
		{
			ConfirmDialog.instance = new ConfirmDialog(parent, modal);
			ConfirmDialog.instance.initComponents();
		}
		return ConfirmDialog.instance;
	}

	public JButton getOkButton()
	{
		return okButton;
	}

	@Override
	public void removeControllers()
	{
		okButton.removeActionListener(this.controller);
		cancelButton.removeActionListener(this.controller);
		removeWindowListener(this.controller);
	}
}
