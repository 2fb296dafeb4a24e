package com.cr.compass.maintenance.gui.util;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.components.UIValueDescTree;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.widgets.multilang.JButtonMultiLang;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This class implements a dialog that is used to create or edit
 * TreeEditable objects.<br>
 * only if the save button was pressed the new created objects is set to 
 * <code>result</code>, if cancel is pressed the variable is setted to <code>NULL</code> 
 */
public class UIValueDescEditorDialog extends JDialog implements ActionListener, TreeEditorCommitPossibleListener
{
	/**
	 * Stays null unless save produced a value; showValueDescription resets it on every call.
	 */
	private TreeEditable result = null;

	private JButton saveButton = null;
	private JButton cancelButton = null;

	private UIValueDescTree uiTree = null;

	private static final String SAVE_CMD = "SAVE";
	private static final String CANCEL_CMD = "CANCEL";
	/**
	 * Marks that the tree and buttons have already been added once, so a later call must first
	 * remove the old tree.
	 */
	private boolean init = false;

	private UIValueDescEditorDialog()
	{
		super();
	}



	public UIValueDescEditorDialog(Frame owner, String title)
	{
		super(owner, title, true);
	}

	public void actionPerformed(ActionEvent event)
	{
		// Save closes the dialog only when the tree returns a value description; otherwise the
		// dialog stays open.
		if(SAVE_CMD.equals(event.getActionCommand()))
		{
			//das object lesen und den dialog zu machen
			result = uiTree.getValueDescription();
			if(result!=null)
			{
				setVisible(false);
			}
		}
		else if(CANCEL_CMD.equals(event.getActionCommand()))
		{
			//busy beenden und dialog zu machen
			uiTree.cancelInput();
			setVisible(false);
		}
	}

	
	public void commitPossible(boolean flag)
	{
		// The tree reports whether its current input can be committed, and the save button follows
		// that state.
		saveButton.setEnabled(flag);
	}

	

	private void init(TransactionObjectManager tom, ValueDescription vd, EvaluationContext context, DataType resultType,boolean createdInPOS)
	{
		JPanel contentPane = (JPanel)getContentPane();
		// A new button panel, and thus new save and cancel buttons, is built on every call.
		JPanel buttonPanel = initButtonPanel();
		
		if(!init)
		{
			uiTree = new UIValueDescTree(tom, vd, context, resultType);
			uiTree.addCommitPossibleListener(this);
			uiTree.setCreatedInPOS(createdInPOS);
			contentPane.add(uiTree.getTreePanel().getTreeScrollPane(), BorderLayout.CENTER);
			contentPane.add(buttonPanel, BorderLayout.SOUTH);
			init = true;
		}
		else
		{
			// The old tree's listener is removed first so an old tree cannot toggle the new save
			// button.
			uiTree.removeCommitPossibleListener(this);
			contentPane.removeAll();
			uiTree = new UIValueDescTree(tom, vd, context, resultType);
			uiTree.addCommitPossibleListener(this);
			uiTree.setCreatedInPOS(createdInPOS);
			contentPane.add(uiTree.getTreePanel().getTreeScrollPane(), BorderLayout.CENTER);
			contentPane.add(buttonPanel, BorderLayout.SOUTH);
		}
	}

	private JPanel initButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		//create and init save button
		saveButton = new JButtonMultiLang(2266,359);
		saveButton.addActionListener(this);
		saveButton.setActionCommand(SAVE_CMD);
		buttonPanel.add(saveButton);

		//create and init cancel button
		cancelButton = new JButtonMultiLang(2267,292);
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand(CANCEL_CMD);
		buttonPanel.add(cancelButton);
		//default button
		getRootPane().setDefaultButton(saveButton);
		return buttonPanel;
	}


	public TreeEditable showValueDescription(TransactionObjectManager tom, ValueDescription vd, EvaluationContext context, DataType resultType,boolean createdInPOS)
	{	
		// Reset before showing, so cancel or a window close returns null instead of an earlier
		// result.
		result = null;
		init(tom, vd, context, resultType,createdInPOS);

		pack();
		Session.centerWindow(this);
		// Modal, so this blocks until save or cancel hides the dialog; result is then read on the
		// same thread.
		this.setVisible(true);

		//solange warten bis das returnObject gefunden wurde oder null
		//da die dialogbox modal ist, muss das hier nicht im thread stattfinden
		return result;
	}


}
