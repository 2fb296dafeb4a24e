package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.controller.actions.DeleteFilterRelation;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal chooser listing every case object type relation that is a filter, not abstracted and not
 * used; it acts as its own renderer and listener, and on OK hands the chosen relation to the
 * DeleteFilterRelation action, on cancel or close hands it null.
 */
public class DeleteFilterRelationChooserDialog
	extends JDialog
	implements ListCellRenderer, ActionListener, ListSelectionListener, WindowListener
{
	/*
	 * GUI elements
	 */
	private JList allDeletableRelations             = new JList();
	private JScrollPane listScrollPane              = new JScrollPane();
	private JPanel listPanel                        = new JPanel();
	private JList defaultList                       = new JList();

	/**
	 * OK_BUTTON_TEXT is a static constant, so it is already set when these instance fields are
	 * built; actionPerformed tells the buttons apart by comparing against this text.
	 */
	private JButton okButton                        = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
	private JButton cancelButton                    = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
	private JPanel buttonPanel                      = new JPanel();
	
	private ComponentHandler componentHandler       = new ComponentHandler();

	private EditorView view;
	private InsidersMessageDisplay insidersMessageDisplay;
	/**
	 * Taken once at construction, so the list always reflects the transaction object manager that
	 * was current when the dialog was created.
	 */
	private TransactionObjectManager transactionObjectManager = POSEditor.getTransactionObjectManager();
	/**
	 * Display title buttontexts and tooltiptexts
	 */
	private static final String TITLE = CP.getMaintenanceText(1002, 16188 ,LanguageManager.getMainLocale());
	private static final String OK_BUTTON_TEXT = CP.getMaintenanceText(1002, 16025 ,LanguageManager.getMainLocale());
	private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText(1002, 16064 ,LanguageManager.getMainLocale());
	/**
	 * The {@link DeleteFilterRelation#deleteFilterRelation}, called by this. 
	 */
	private DeleteFilterRelation deleteFilterRelation;
	/**
	 * The chosen relation.
	 */
	private CaseObjectTypeRelation selectedFilterRelation;
	/**
	 * 
	 * @param deleteFilterRelation
	 * @param view
	 * @param editedNode
	 */
	public DeleteFilterRelationChooserDialog(
		DeleteFilterRelation deleteFilterRelation,
		POSEditorView view,
		AbstractUINode editedNode)
	{
		// Passing true makes the dialog modal, so setVisible(true) in showDialog blocks until the
		// dialog is hidden again.
		super(view, true);
		this.deleteFilterRelation = deleteFilterRelation;
		this.view = view;
		attachListeners();
		setDeletableFilterRelationsModel();
		setupView();
	}
	/**
	 * Public constructor of this.
	 * 
	 * @param deleteFilterRelation the {@link DeleteFilterRelation#deleteFilterRelation}, called by this and {@link DeleteFilterRelationChooserDialog this}. 
	 * @param view the {@link EditorView} of this.
	 */
	public DeleteFilterRelationChooserDialog(DeleteFilterRelation deleteFilterRelation, EditorView view)
	{
		// The cast throws ClassCastException if the given view is not a JFrame.
		super((JFrame)view,true);
		this.deleteFilterRelation = deleteFilterRelation;
		this.view = view;
		attachListeners();
		setDeletableFilterRelationsModel();
		setupView();
	}
	/**
	 * Called when user click ok/cancel button.
	 * 
	 * @param event the {@link ActionEvent} which contains the selected {@link CaseObjectTypeRelation}. 
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Buttons are told apart by label text; if the OK and cancel texts were ever equal, cancel
		// would also confirm the selection.
		if(((JButton)event.getSource()).getText().equals(OK_BUTTON_TEXT))
			deleteFilterRelation.setSelectedFilterRelation(selectedFilterRelation);
		else 
			cleanup();
		
		// Hiding a dialog does not fire windowClosed, so only the cancel branch clears the
		// selection; OK keeps it.
		setVisible(false);
	}
	
	private void attachListeners()
	{
		// This is also the component whose constructor runs these registrations, so the list
		// selection and window events reach valueChanged and windowClosed from the start.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		allDeletableRelations.addListSelectionListener(this);
		addWindowListener(this);
	}
	/**
	 * Sets the member variable {@link DeleteFilterRelationChooserDialog#selectedFilterRelation} and {@link DeleteFilterRelation#selectedFilterRelation} to null.
	 * Called when dialog is closing and when cancel button is clicked. 
	 */
	private void cleanup()
	{
		// Clearing both copies means a later read of the action's selection after cancel or close
		// sees null rather than the previously highlighted relation.
		selectedFilterRelation = null;
		deleteFilterRelation.setSelectedFilterRelation(null);		
	}
	/**
	 * Renders each item of the list {@link DeleteFilterRelationChooserDialog#allDeletableRelations}.
	 * 
	 * @return the {@link Component} which contains the name or id of the {@link Object}.
	 */
	public Component getListCellRendererComponent(JList list, Object element, int index, boolean isSelected, boolean cellHasFocus)
	{
		
		// Delegates to the default renderer of a spare JList so selection colours and focus border
		// stay standard; only the text is replaced. The cast assumes that renderer returns a
		// JLabel.
		JLabel returnValue = (JLabel)defaultList.getCellRenderer().getListCellRendererComponent(list, element, index, isSelected, cellHasFocus);
		// Every element is assumed to be a CaseObjectTypeRelation; any other model element throws
		// ClassCastException here.
		returnValue.setText(((CaseObjectTypeRelation)element).getNameOrId(LanguageManager.getMainLocale()));
		// Return the modified component
		return returnValue;
	}
	/**
	 * Sets the possible elements into the list model of the list {@link DeleteFilterRelationChooserDialog#allDeletableRelations}.
	 *  
	 * The possible elements are all {@link CaseObjectTypeRelation}, which are not used in other relations.
	 * 
	 */
	private void setDeletableFilterRelationsModel()
	{
		MaintArrayList delRel = new MaintArrayList();
		// The iterator is walked once; each call of this method asks the manager afresh, so the
		// list follows changes made since the last call.
		Iterator caseObjectTypeRelation = transactionObjectManager.selectGroup(POC.CASEOBJTYREL); //All CaseObjectTypeRelations.

		CaseObjectTypeRelation nextCaseObjectTypeRelation;
		/*
		 * Add all CaseObjectTypeRelations to the delRel, with are deletable.
		 */
		while(caseObjectTypeRelation.hasNext())
		{
			nextCaseObjectTypeRelation = (CaseObjectTypeRelation)caseObjectTypeRelation.next();
			// A relation is offered only if all three hold: not abstracted, isFilterOf returns
			// non-null, and it is not used.
			if(
				!nextCaseObjectTypeRelation.isAbstracted(transactionObjectManager)
				&&
				nextCaseObjectTypeRelation.isFilterOf(transactionObjectManager)!=null
				&&
				!nextCaseObjectTypeRelation.isUsed(transactionObjectManager)
				)
				delRel.add(nextCaseObjectTypeRelation);
		}
		/*
		 * Sort the list of all deletable CaseObjectTypeRelations. 
		 */
		delRel.sortWithGenericObjectWrapper(transactionObjectManager, 4);
		/*
		 * Now set the new deletable CaseObjectTypeRelations into the model of the list {@link DeleteFilterRelationChooserDialog#allDeletableRelations}.
		 */
		DefaultListModel defaultListModel = new DefaultListModel();    
		for(int i = 0; i < delRel.size(); i++)
			defaultListModel.addElement(delRel.get(i));
		allDeletableRelations.setModel(defaultListModel);
		// On an empty model this index is out of range, and JList then leaves the selection empty.
		allDeletableRelations.setSelectedIndex(0);
		/*
		 * Now the first element of the list {@link DeleteFilterRelationChooserDialog#allDeletableRelations} is selected.
		 * Save it as selectedFilterRelation.
		 */
		if(allDeletableRelations.getModel().getSize()>0)
			selectedFilterRelation = (CaseObjectTypeRelation)allDeletableRelations.getModel().getElementAt(0);
	}
	private void setupButtonPanel()
	{
		((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER); 
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);		
	}
	
	private void setupListPanel()
	{
		allDeletableRelations.setCellRenderer(this);
		((FlowLayout)listPanel.getLayout()).setAlignment(FlowLayout.CENTER);
		listScrollPane.setViewportView(allDeletableRelations);
		listPanel.add(listScrollPane);
	}

	private void setupView()
	{
		setTitle(TITLE);
		setupListPanel();
		setupButtonPanel();
		getContentPane().add(listPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
	}	
	/**
	 * Sets the visibility of this to true.
	 * Before this method does some calerifications, which filter relation could be deleted. 
	 */
	public void showDialog()
	{
		// The size checked is the one filled at construction; the refill on the next line can
		// change it, so the dialog may open with an empty list.
		if(allDeletableRelations.getModel().getSize()>0)
		{
			// Rebuilds the list so relations that became used or were removed since construction
			// are not offered.
			setDeletableFilterRelationsModel();
			pack();
			componentHandler.center(this);
			setVisible(true);
		} // end if
		else
		{
			// The message dialog is created once on demand and reused on later calls.
			if( insidersMessageDisplay == null )
			{
				// Same JFrame cast as the EditorView constructor; a non-JFrame view throws here.
				insidersMessageDisplay = new InsidersMessageDisplay( (JFrame)view, true );
			}
			insidersMessageDisplay.showMessages("Im aktuellen Modul k\u00f6nnen keine Filterrelationen gel\u00f6scht werden","Es sind keine Filterrelationen definiert, oder alle definierten Filterrelationen werden benutzt.");
		}
	}
	/**
	 * Updates the member variable {@link DeleteFilterRelationChooserDialog#selectedFilterRelation} if {@link ListSelectionEvent} occurs.
	 * 
	 * @param event the non adjusting {@link ListSelectionEvent}. 
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		// Ignores intermediate events while the user drags the selection, so only the final value
		// is stored; an empty selection stores null.
		if(!event.getValueIsAdjusting())
			selectedFilterRelation = (CaseObjectTypeRelation)allDeletableRelations.getSelectedValue();
	}
	public void windowActivated(WindowEvent event){}
	public void windowClosed(WindowEvent event)
	{
		cleanup();
	}
	/**
	 * Routing closing to closed makes the close box clear the selection immediately instead of
	 * waiting for the window to be disposed.
	 */
	public void windowClosing(WindowEvent event)
	{
		windowClosed(event);
	}
	public void windowDeactivated(WindowEvent event){}
	public void windowDeiconified(WindowEvent event){}
	public void windowIconified(WindowEvent event){}
	public void windowOpened(WindowEvent event){}
}
