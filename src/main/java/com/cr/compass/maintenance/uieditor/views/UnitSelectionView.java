/*
 * Modal dialog that asks the user to pick one unit from a combo box. show fills the combo from the
 * given units, blocks in setVisible(true) until OK or Cancel hides the dialog, and returns
 * defaultUnit: the combo's selection after OK, or the unit passed in after Cancel.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.general.Unit;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class UnitSelectionView extends JDialog implements ActionListener
{
	/**
	 * Both fields persist across show calls and defaultUnit is never reset, so closing the window
	 * from its frame returns the previous call's result, null the first time.
	 */
	private Unit initiallySelectedUnit = null;
	private Unit defaultUnit = null;
	
	private static final String OK_BUTTON_TEXT = CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale());
	private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText(1002, 16064, LanguageManager.getMainLocale());
	private static final String OK_BUTTON_COMMAND = "Unit Exclusion finished.";
	
	
	JComboBox unitCombo = new JComboBox();
	private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
	private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
	private JPanel buttonPanel = new JPanel();
	
	private ComponentHandler componentMover = new ComponentHandler();
	
	
	public UnitSelectionView(JFrame parent)
	{
		super(parent, CP.getMaintenanceText(1002, 16920, LanguageManager.getMainLocale()), true);
		
		Container contentPane = getContentPane();
		
		
		contentPane.add(unitCombo, BorderLayout.CENTER);
		
		
		okButton.setActionCommand(OK_BUTTON_COMMAND);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		
		
		this.pack();
	}
	
	/**
	 * 
	 * @param actionEvent ActionEvent
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		// Only okButton carries this command; the cancel button falls to the else branch.
		if (((JButton) actionEvent.getSource()).getActionCommand().equals(OK_BUTTON_COMMAND))
		{
		
			// With an empty unit list the combo has no selection, so OK yields null.
			defaultUnit = ((Unit) unitCombo.getSelectedItem());
		}
		else
		{
			defaultUnit = initiallySelectedUnit;
		}
		setVisible(false);
		
	}
	
	
	private void setModel(Collection<Unit> allUnits, Unit initiallySelectedUnit)
	{
		this.initiallySelectedUnit = initiallySelectedUnit;
		// The combo is filled from a Vector copy of the units; the initially selected unit is not
		// preselected, so a non-empty list starts on its first element.
		unitCombo.setModel(new DefaultComboBoxModel(new Vector(allUnits)));
		
	}
	
	
	public Unit show(Collection<Unit> allUnits, Unit initiallySelectedUnit)
	{
		this.setModel(allUnits, initiallySelectedUnit);
		pack();
		componentMover.center(this);
		setVisible(true);
		return defaultUnit;
	}
	
	
	
}
