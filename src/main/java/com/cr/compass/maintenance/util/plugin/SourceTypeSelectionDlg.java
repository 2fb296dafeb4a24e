/*
 * A Swing dialog that shows the current system ID read-only and lets the user pick one source type
 * from a combo box filled from the object manager. The constructor stores the object manager and
 * the listener before it builds the widgets, because the setup reads both of them. The OK and
 * CANCEL buttons do not close or handle anything here; they pass their action events to the
 * listener supplied by the caller. The caller can then read the chosen item through the public
 * getters.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SourceTypeSelectionDlg extends JDialog
{
	/**
	 * These values equal the action commands set on the buttons in initGUI, so a listener can
	 * compare getActionCommand() against these constants.
	 */
	public static final String CMD_OK = "OK";
	public static final String CMD_CANCEL = "CANCEL";
	
	private JPanel jPanel1;
	private JButton cancelButton;
	private JButton okButton;
	private JComboBox sourceTypeSelectionCombo;
	private JLabel jLabel1;
	private JTextField systemTextField;
	private JLabel systemIDLabel;

	/**
	 * This is read only while the widgets are built: once for the system ID text and once to load
	 * the source type group.
	 */
	private ObjectManager om;
	
	/**
	 * This one listener receives the events of both buttons and tells them apart by action
	 * command.
	 */
	private ActionListener actionListener;
	
	/**
	 * The fields must be assigned before initGUI runs, because initGUI dereferences om and
	 * registers actionListener on the buttons.
	 */
	public SourceTypeSelectionDlg(JFrame frame, ObjectManager om, ActionListener actionListener)
	{   
		super(frame);   
		this.om = om;

		this.actionListener = actionListener;
		initGUI();
   		
	}
	
	/**
	 * @return Returns the cancelButton.
	 */
	public JButton getCancelButton()
	{
		return cancelButton;
	}
	/**
	 * @return Returns the okButton.
	 */
	public JButton getOkButton()
	{
		return okButton;
	}
	
	/**
	 * @return Returns the sourceTypeSelectionCombo.
	 */
	public JComboBox getSourceTypeSelectionCombo()
	{
		return sourceTypeSelectionCombo;
	}

	/**
	 * @return Returns the systemTextField.
	 */
	public JTextField getSystemTextField()
	{
		return systemTextField;
	}

	/**
	 * Builds a 5 x 5 GridBag panel with labels in columns 0–1, inputs in columns 2–3, an empty
	 * spacer row 2 and the buttons in row 3. Any exception is printed and swallowed, which can
	 * leave the dialog only partly built.
	 */
	private void initGUI() 
	{
		try 
		{
			setSize(400, 300);
			{
				jPanel1 = new JPanel();
				GridBagLayout jPanel1Layout = new GridBagLayout();
				// All five rows and five columns get the same weight, so extra space is shared out
				// evenly and the controls stay roughly centred when the 400 x 300 dialog is
				// resized.
				jPanel1Layout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
				jPanel1Layout.columnWidths = new int[] {7, 7, 7, 7, 7};
				jPanel1Layout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
				jPanel1Layout.rowHeights = new int[] {7, 7, 7, 7, 7};
				jPanel1.setLayout(jPanel1Layout);
				getContentPane().add(jPanel1, BorderLayout.CENTER);
				{
					systemIDLabel = new JLabel();
					jPanel1.add(systemIDLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
					systemIDLabel.setText("SystemID:");
				}
				{
					systemTextField = new JTextField();
					systemTextField.setText(om.getSystemId());
					// The field is disabled, so it only displays the ID and cannot be edited.
					systemTextField.setEnabled(false);
					jPanel1.add(systemTextField, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
				}
				{
					jLabel1 = new JLabel();
					jPanel1.add(jLabel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
					jLabel1.setText("SourceType:");
				}
				{
					sourceTypeSelectionCombo = new JComboBox();
					jPanel1.add(sourceTypeSelectionCombo, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
					// The model is filled from the object manager at construction time, so source
					// types added later will not appear until a new dialog is created.
					sourceTypeSelectionCombo.setModel(setupSourceTypeComboModel());
				}
				{
					okButton = new JButton();
					jPanel1.add(getOkButton(), new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					okButton.setText("OK");
					// The command string is what the shared listener sees; it has the same value
					// as CMD_OK.
					okButton.setActionCommand("OK");
					okButton.addActionListener(actionListener);
				}
				{
					cancelButton = new JButton();
					jPanel1.add(getCancelButton(), new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					cancelButton.setText("CANCEL");
					cancelButton.setActionCommand("CANCEL");
					cancelButton.addActionListener(actionListener);
				}			
			}
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
	}	
	
	public static void main(String[] args) 
	{	
		JFrame frame = new JFrame();
		
		SourceTypeSelectionDlg dlg = new SourceTypeSelectionDlg(frame, null, null);
		
		dlg.setVisible(true);
	}
	

	/**
	 * Builds the combo box model from all source types of the system.
	 */
	private DefaultComboBoxModel setupSourceTypeComboModel()
	{
		// The combo items are the source-type objects themselves, not strings, so
		// getSelectedItem() returns the object. The default renderer shows each one through its
		// toString().
		Iterator iterator = om.selectGroup(POC.SRCTY);

		Vector vector = new Vector();
		
		while(iterator.hasNext()) 
		{
			vector.add(iterator.next());
		}

		return(new DefaultComboBoxModel(vector));
	}
}
