/*
 * Shows a modal dialog that holds a RiskNavigationTree in a scroll pane, with a single close
 * button. The dialog hands itself to the tree as the RiskNavigationSelected target.
 * actionPerformed turns menu items, told apart by getType, into actions on the item's risk type
 * and then hides the dialog. The TransactionObjectManager given to the constructor builds the
 * tree, looks up descriptions and commits after the aids level dialog.
 */
package com.cr.compass.maintenance.gui.tree.dialog;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.actions.AssessmentAction;
import com.cr.compass.maintenance.gui.actions.CompensationAction;
import com.cr.compass.maintenance.gui.actions.ConsolidationEditAction;
import com.cr.compass.maintenance.gui.actions.DBDescriptionEditAction;
import com.cr.compass.maintenance.gui.pos.dialog.controller.AidsLevelDialogController;
import com.cr.compass.maintenance.gui.tree.RiskNavigationTree;
import com.cr.compass.maintenance.gui.tree.dialog.data.RiskMenuItem;
import com.cr.compass.maintenance.gui.tree.dialog.data.RiskNavigationSelected;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RiskNavigationDialog extends JDialog implements RiskNavigationSelected
{
	private TransactionObjectManager tom = null;
	
	public RiskNavigationDialog (Frame owner, TransactionObjectManager newTom)
	{
		super (owner,true);
		// tom must be set before init, which hands it to the tree.
		tom = newTom;
		init ();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand ().equals ("OKAY"))
			this.setVisible(false);
			
		if (e.getActionCommand ().equals ("CANCEL"))
			this.setVisible(false);
			
		if (e.getSource() instanceof RiskMenuItem)
		{
			RiskMenuItem mi = (RiskMenuItem)e.getSource ();
			
			// Types 0 to 4 open a description tab, a consolidation tab, a compensation tab, an
			// assessment tab or the aids level dialog for the node's risk type. Any other value is
			// only logged, and only when trace info is on.
			switch (mi.getType())
			{
				case 0:
					RiskType type = mi.getNavigationNode().getRiskType();					
					DBDescriptionEditAction.createTab(DBDescription.getDBDescriptionForRiskType(type, this.tom), type);
					break;
				case 1:
					ConsolidationEditAction.createTab(mi.getNavigationNode().getRiskType());
					break;
				case 2:
					CompensationAction.createTab(mi.getNavigationNode().getRiskType());
					break;
				case 3:
					 AssessmentAction.createTab(mi.getNavigationNode().getRiskType());
					break;
				case 4:
					AidsLevelDialogController aldc = new AidsLevelDialogController();
			    	
					// Changes are committed only when the aids level dialog returns true.
					if (aldc.showDialog(tom, mi.getNavigationNode().getRiskType()))
					{
						tom.commit ();
					}
					break;
				default:
					if (JLog.isTraceInfo())
						JLog.info(16384, "wrong type");
			}		

			// Any menu item hides the dialog, including one of an unknown type.
			this.setVisible(false);
		}
	}
	
	/**
	 * centers the dialog on the screen
	 */
	private void center() 
	{
		Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = screenSize.width;
		int screenHeight = screenSize.height;

		int xOffset, yOffset;
		// Example: a 600x600 dialog on a 1920x1080 screen is placed at 660, 240.
		xOffset = screenWidth/2 - this.getSize().width/2;
		yOffset = screenHeight/2 - this.getSize().height/2;
		this.setLocation(xOffset, yOffset);
	}

	/**
	* returns a perfect Size
	* @return Dimension
	*/
	public Dimension getPreferredSize() {
		return new Dimension (600, 600);
	}
	
	/*
	 * Creates the surfaces for the data tree
	 */
	private JPanel getRiskNavigationPanel(TransactionObjectManager tom, RiskNavigationSelected rns)
	{
		JPanel panel;
		
		panel = new JPanel ();
		panel.setLayout (new BorderLayout());
		
		RiskNavigationTree tree = new RiskNavigationTree (tom, rns);
		
		panel.add (new JScrollPane (tree));
		
		return panel;
	}
	
	/**
	 * setups up the dialog
	 *
	 */
	private void init ()
	{
		JPanel panel, dataPanel;
		JButton button;
		
		this.setTitle(CP.getText(2304));		
							

		dataPanel = this.getRiskNavigationPanel(tom, this);
		
		panel = new JPanel ();	
		//set a centered layout
		((FlowLayout)panel.getLayout()).setAlignment(FlowLayout.CENTER);
			
		//set close button
		button = new JButton (CP.getText(2267), CP.getIcon (292));
		panel.add (button);
		button.setActionCommand("CANCEL");
		button.addActionListener(this);
		
		// As the default button, it lets Enter trigger the close action.
		this.getRootPane().setDefaultButton(button);
				
		this.getContentPane ().add (dataPanel, BorderLayout.CENTER);
		this.getContentPane ().add (panel, BorderLayout.SOUTH);		
		// pack then resizes the dialog to getPreferredSize, 600x600, replacing these numbers.
		// center comes last because it reads the packed size.
		this.setSize (820, 730);
		this.pack ();
		this.center ();
	}
	
}
