package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.gui.tree.components.ValueDescTreeComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Class EntryConditionDialog.
 * Description:
 * A {@link EntryConditionDialog} displays the entry conditions in a {@link ValueDescTreeComponent}
 * above its button panel.
 */
public class EntryConditionDialog extends POSDialogView{

	/**
	 * One shared dialog for the whole program; frame and modal of later getInstance calls are
	 * ignored.
	 */
	private static POSDialogView instance = null;	
	private final Dimension PREFERED_SIZE = new Dimension(500, 500);
	private ValueDescTreeComponent tree = null;
	/**
	 * Static, like instance, so the first addTreePanel call on the shared dialog skips clearing
	 * and every later call first removes the previous tree and buttons.
	 */
	private static boolean init = false;
	
	/**
	 * 
	 * @param frame the owner of this dialog.
	 * @param modal whether this dialog is modal.
	 */
	private EntryConditionDialog(Frame frame, boolean modal){

		super(frame, modal);
	}	

	/**
	 * Public method to add {@link POSDialogController} of this {@link POSDialogView}.
	 * 
	 * @param controller the {@link POSDialogController} of this dialog.
	 */
	public void addControllers(POSDialogController controller){
		
		// Callers are expected to call removeControllers before adding another controller;
		// otherwise each button would notify both controllers.
		this.controller = controller;
		okButton.addActionListener(this.controller);
		cancelButton.addActionListener(this.controller);

		addWindowListener(controller);
	}
	

	/**
	 * Puts the scroll pane of the given tree and the button panel into the content pane.
	 * @param tree the tree to display.
	 */
	public void addTreePanel(ValueDescTreeComponent tree){
		
		this.tree = tree;
		JPanel contentPane = (JPanel)this.getContentPane();
		if(!init){
			init = true;
		}
		else{
			contentPane.removeAll();
		}
		
		contentPane.add(this.tree.getTreePanel().getTreeScrollPane(), BorderLayout.CENTER);
		
		// The button panel is added again after every removeAll, so it always sits below the
		// current tree.
		contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		setSizeOfDialog();
	}

	/**
	 * In this dialog, the center panel is displayed by the {@link ValueDescTreePanel}. Hence, this methos is unused.
	 * @return JPanel the center {@link JPanel} of this dialog.
	 */
	protected JPanel getCenterPanel(){
		
		return null;
	}
	
	/**
	 * Returns the shared instance, creating it on first use.
	 * @return the single instance of this dialog.
	 */
	public static POSDialogView getInstance(Frame frame, boolean modal){

		if(instance == null){
		
			// initComponents runs only on first creation; later calls just return the same object.
			instance = new EntryConditionDialog(frame, modal);
			instance.initComponents();
		}
		return instance;
	}

	/**
	 * Getter for {@link EntryConditionDialog#okButton}.
	 * @return {@link JButton} The OK-Button.
	 */
	public JButton getOkButton(){
		
		return okButton;
	}	
	/** 
	 * Public method to remove {@link POSDialogController}s from the components. Called, when dialog was already opend.
	 */
	public void removeControllers(){

		okButton.removeActionListener(controller);
		cancelButton.removeActionListener(controller);
		// Assumes addTreePanel has already set the tree and that the controller is an
		// EntryConditionDialogController; otherwise this throws.
		tree.removeCommitPossibleListener((EntryConditionDialogController)controller);
		removeWindowListener(controller);
	}
	/**
	 * Sets the preferred size of the content pane to PREFERED_SIZE.
	 */
	protected void setSizeOfDialog(){
		
		((JPanel)getContentPane()).setPreferredSize(PREFERED_SIZE);
	}	
}
