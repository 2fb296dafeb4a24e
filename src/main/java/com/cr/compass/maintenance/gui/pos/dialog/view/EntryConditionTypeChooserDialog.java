/*
 * Modal singleton dialog that lets the user pick one of three entry condition kinds with radio
 * buttons and confirm with OK or Cancel. The constructor only lays out the components. A
 * controller passed to setController receives item events from every radio button, action events
 * from both buttons and window events. showDialog groups the radios and selects the condition
 * choice each time before display. removeController undoes the listener wiring, the grouping and
 * the selection, so the shared instance can be reused with another controller.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionTypeChooserDialogController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EntryConditionTypeChooserDialog
	extends JDialog
{
	/**
	 * The display texts are looked up once, in the main locale, when the class is initialised; the
	 * radio buttons and buttons below take their labels from them.
	 */
	public final static String CONDITION = CP.getMaintenanceText(1002, 16046 ,LanguageManager.getMainLocale());
	public final static String EVENT_FILTER = CP.getMaintenanceText(1002, 16143 ,LanguageManager.getMainLocale());
	public final static String BENEFIT_FILTER = CP.getMaintenanceText(1002, 16144 ,LanguageManager.getMainLocale());
	public final static String OK_BUTTON_TEXT = CP.getMaintenanceText(1002, 16025 ,LanguageManager.getMainLocale());
	public final static String CANCEL_BUTTON_TEXT = CP.getMaintenanceText(1002, 16064 ,LanguageManager.getMainLocale());
	private final static String TITLE = CP.getMaintenanceText(1002, 16140 ,LanguageManager.getMainLocale());
	
	/**
	 * Holds the one dialog; getInstance creates it on the first call and returns it on every later
	 * call.
	 */
	private static EntryConditionTypeChooserDialog instance;
	
	private JRadioButton conditionButton = new JRadioButton(CONDITION);
	private JRadioButton eventFilterButton = new JRadioButton(EVENT_FILTER);
	private JRadioButton benefitFilterButton = new JRadioButton(BENEFIT_FILTER);
	/**
	 * Stays null until showDialog runs setup, which is why removeController checks it before use.
	 */
	private ButtonGroup buttonGroup = null;
	
	
	/**
	 * Three rows and one column, so the radio buttons stack vertically in the order the
	 * constructor adds them.
	 */
	private JPanel radioButtonPanel = new JPanel(new GridLayout(3, 1), true);
	private JPanel choicePanel = new JPanel();
	
	private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
	private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
	private JPanel buttonPanel = new JPanel();
	
	private ComponentHandler componentMover = new ComponentHandler();

	private EntryConditionTypeChooserDialog(Frame frame){
		
		super(frame, true);
		JPanel contentPane = (JPanel)getContentPane();
		radioButtonPanel.add(conditionButton);
		radioButtonPanel.add(eventFilterButton);
		radioButtonPanel.add(benefitFilterButton);
		choicePanel.add(radioButtonPanel);
		contentPane.add(choicePanel,BorderLayout.CENTER);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		contentPane.add(buttonPanel,BorderLayout.SOUTH);
	}
	
	
	/**
	 * Sets the controllers for the ui elemnts.
	 * @param controller a {@link EntryConditionTypeChooserDialogController} with all the listeners for the ui elements.
	 */
	
	public void setController(EntryConditionTypeChooserDialogController controller){
		
		conditionButton.addItemListener(controller);
		eventFilterButton.addItemListener(controller);
		benefitFilterButton.addItemListener(controller);
		okButton.addActionListener(controller);
		cancelButton.addActionListener(controller);
		addWindowListener(controller);		
	}	
	/**
	 * Set {@link EntryConditionTypeChooserDialog#eventFilterButton} enabled or not enabled. 
	 */
	
	public void setEventFilterEnabled(boolean enabled){
		
		eventFilterButton.setEnabled(enabled);
	}
	/**
	 * Set {@link EntryConditionTypeChooserDialog#benefitFilterButton} enabled or not enabled. 
	 */
	
	public void setBenefitFilterEnabled(boolean enabled){
		
		benefitFilterButton.setEnabled(enabled);
	}	
	/**
	 * Groups the radio buttons, selects the condition button and lays out the dialog.
	 */
	
	private void setup(){
		
		setTitle(TITLE);
		// A fresh group is built on every showing because removeController takes the buttons out
		// of the previous one.
		buttonGroup = new ButtonGroup();    
		buttonGroup.add(conditionButton);
		buttonGroup.add(eventFilterButton);
		buttonGroup.add(benefitFilterButton);
		conditionButton.setSelected(true);
		componentMover.center(this);
		pack();
	}
	/**
	 * Sets the visibility of this to true.
	 */
	
	public void showDialog(){
		
		setup();
		setVisible(true);
	}	
	
	/**
	 * The frame is used only on the first call; later calls return the existing dialog with its
	 * original owner.
	 */
	public static EntryConditionTypeChooserDialog getInstance(Frame frame){
		
		if(instance == null){
		
			instance = new EntryConditionTypeChooserDialog(frame);
		}
		return instance;
	}	
	/**
	 * Removes the listeners of the given controller and resets the radio buttons.
	 */
	
	public void removeController(EntryConditionTypeChooserDialogController controller){
		
		// The listeners go first, so the controller gets no item events from the deselection
		// further down.
		conditionButton.removeItemListener(controller);
		eventFilterButton.removeItemListener(controller);
		benefitFilterButton.removeItemListener(controller);
		okButton.removeActionListener(controller);
		cancelButton.removeActionListener(controller);
		removeWindowListener(controller);
		// The group is null when showDialog has never run. While the buttons are grouped, a
		// request to deselect one of them is ignored, so they must leave the group before the
		// calls below can clear every radio.
		if(buttonGroup!=null){
			buttonGroup.remove(conditionButton);
			buttonGroup.remove(eventFilterButton);
			buttonGroup.remove(benefitFilterButton);
		}
		conditionButton.setSelected(false);
		eventFilterButton.setSelected(false);
		benefitFilterButton.setSelected(false);
	}
}
