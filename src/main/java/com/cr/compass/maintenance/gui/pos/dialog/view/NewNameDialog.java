/*
 * Provides a single shared dialog view with a label above a 40-column text field for entering a
 * name. getInstance builds it once and runs initComponents. addControllers wires one controller to
 * the OK and Cancel buttons, the field and the window, and removeControllers detaches it again.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to enter a name
 *
 */
public class NewNameDialog extends POSDialogView {
    /**
     * The one view returned by getInstance. Nothing here clears it, so it is reused on every later
     * call.
     */
    private static POSDialogView instance = null;

    private JLabel nameLabel;
    private JTextField nameTextField;
    
    /**
     * Class constructor.  This is private so we can support a singleton pattern.
     *
     * @param aParent Frame in which to parent component.
     * @param aModal True if component should be displayed modally, false otherwise.
     */
    private NewNameDialog(Frame aParent, boolean aModal) {

    	super(aParent, aModal);
    }

    /**
     * Add controller listeners to this component.
     *
     * @param aController Controller that services this view.
     */
    public void addControllers(POSDialogController aController) 
    {
        controller = aController;
        okButton.addActionListener(controller);
        cancelButton.addActionListener(controller);
        // Pressing Enter in the field fires an action event with the command RETURNINTEXTFIELD, so
        // the controller can tell it apart from the buttons' events.
        nameTextField.addActionListener(controller);
        addWindowListener(controller);
    }

    /**
     * Provide the center panel for the component.
     *
     * @return Center panel.
     */
    protected JPanel getCenterPanel() 
    {

        JPanel             centerPanel;
        GridBagConstraints gridBagConstraints;
        
        centerPanel = new JPanel();
        nameLabel = new JLabel();
	    nameTextField = new JTextField();
	
        centerPanel.setLayout(new GridBagLayout());
		
        nameLabel.setText("Name");
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 0.2;
        centerPanel.add(nameLabel, gridBagConstraints);
		
        // Forty columns set the field's preferred width. Fill HORIZONTAL with weight 0.8 lets it
        // stretch across the cell.
        nameTextField.setColumns(40);
        // The field starts with preset text rather than empty.
        nameTextField.setText("Jordan");
        nameTextField.setActionCommand("RETURNINTEXTFIELD");
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.8;
        gridBagConstraints.weighty = 0.8;
        centerPanel.add(nameTextField, gridBagConstraints);

    	return centerPanel;
    }

    /**
     * Only the first call creates the instance and runs initComponents. Later calls ignore both
     * arguments and return that first instance.
     */
    public static POSDialogView getInstance(Frame aParent, boolean aModal) {

		if (instance == null) {
		    instance = new NewNameDialog(aParent, aModal);
		    instance.initComponents();
		}
	
		return instance;
    }

	public JLabel getNameLabel() {
		return nameLabel;
	}

	public JTextField getNameTextField() {
		return nameTextField;
	}

	/**
	 * Detaches the stored controller from the same four sources addControllers used. It removes
	 * only the controller registered last.
	 */
	public void removeControllers() {
        okButton.removeActionListener(controller);
        cancelButton.removeActionListener(controller);
        nameTextField.removeActionListener(controller);
        removeWindowListener(controller);
}
}
