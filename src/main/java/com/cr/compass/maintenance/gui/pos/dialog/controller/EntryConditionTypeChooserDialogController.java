package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.maintenance.gui.pos.dialog.view.EntryConditionTypeChooserDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Used to decide whether the condition shall be used as
 * an entry condition (the user classifies as normal; the alternative
 * is to decline the classification and to select "event filter" or
 * benefit filter.
 *
 */
public class EntryConditionTypeChooserDialogController
implements ActionListener, ItemListener, WindowListener {
	/** Stores the kind of condition chosen by the user. Is set to <code>null</code> if the user simply closes the dialog so that we can perceive this. If <code>null</code> the method {@link #showDialog(boolean, boolean)} will wind up by returning <code>0</code>. */
	private String userChoice;
	/** The dialog instance used. */
	private final EntryConditionTypeChooserDialog dialog;

	/**
	 * Initializes all members.
	 * @param view The editor view; not used.
	 * @param model The editor model; not used.
	 */
	public EntryConditionTypeChooserDialogController(
		final EditorView view,
		final EditorModel model
	) {
		this.dialog = EntryConditionTypeChooserDialog.getInstance(Session.instance().getMainFrame());
	}

	public void actionPerformed(final ActionEvent ae) {
		final JButton button = (JButton)ae.getSource();
		// Any button other than OK discards the selection, making the result 0.
		if (!button.getText().equals(EntryConditionTypeChooserDialog.OK_BUTTON_TEXT)) this.userChoice = null;
		
		// hide dialog; its showDialog() will resume
		this.dialog.setVisible(false);
	}

	public void itemStateChanged(final ItemEvent ie) {
		final JRadioButton button = (JRadioButton)ie.getSource();
		// Only the newly selected radio button records its text; the deselect event of the
		// previous button is ignored.
		if (button.isSelected()) this.userChoice = button.getText();
	}

	/**
	 * Shows the dialog only if the benefit filter can be assigned; otherwise the user is not
	 * presented with a dialog at all and <code>1</code> (condition) is returned immediately.
	 * @param eventFilterEnabled Set to <code>true</code> if the user is supposed to select event filter.
	 * @param benefitFilterEnabled Set to <code>true</code> if the user is supposed to select benefit filter.
	 * @return The kind of condition chosen by the user: 1 condition, 2 event filter,
	 * 3 benefit filter, 0 no choice.
	 */
	public int showDialog(
		final boolean eventFilterEnabled, final boolean benefitFilterEnabled
	) {
		// Defaults to 1 (condition) so that, without a benefit filter option, no dialog is shown
		// and the caller proceeds as for a condition.
		int result = 1;

		if (benefitFilterEnabled) {
			this.setBenefitFilterEnabled(benefitFilterEnabled);
			this.setEventFilterEnabled(eventFilterEnabled);
			this.dialog.setController(this);
			// Cleared before showing so that closing without a radio selection yields 0.
			this.userChoice = null;
			// Blocks until actionPerformed() or windowClosing() hides the dialog.
			this.dialog.showDialog();
			// The controller is detached after each run so a later run does not deliver events
			// twice.
			this.dialog.removeController(this);
			result = this.mapUserChoice();
		}

		return result;
	}

	/**
	 * Sets radio button state.
	 * @param bEnabled Boolean.
	 */
	private void setEventFilterEnabled(final boolean bEnabled) {
		this.dialog.setEventFilterEnabled(bEnabled);
	}

	/**
	 * Sets radio button state.
	 * @param bEnabled Boolean.
	 */
	private void setBenefitFilterEnabled(final boolean bEnabled) {
		this.dialog.setBenefitFilterEnabled(bEnabled);
	}

	/**
	 * Maps the user choice to an int value.
	 * @return 1 for condition, 2 for event filter, 3 for benefit filter; if none of
	 * these was chosen, i.e. <code>this.userChoice==null</code>, <code>0</code> will be returned.
	 */
	private int mapUserChoice () {
		int result = 0;

		// The choice is compared by button text against the dialog constants; any other text, or
		// null, maps to 0.
		if (EntryConditionTypeChooserDialog.CONDITION.equals(this.userChoice))
			result = 1;
		else if (EntryConditionTypeChooserDialog.EVENT_FILTER.equals(this.userChoice))
			result = 2;
		else if (EntryConditionTypeChooserDialog.BENEFIT_FILTER.equals(this.userChoice))
			result = 3;

		return result;
	}
	
	public void windowActivated(WindowEvent arg0) {		
	}
	public void windowClosed(WindowEvent arg0) {		
	}
	/**
	 * Pressing of X button: the same behaviour as pressing Cancel.
	 * @param we Window event that occured.
	 */
	public void windowClosing(WindowEvent we) {
		// Closing with the window button is treated as cancel, so the result becomes 0.
		this.userChoice = null;
		this.dialog.setVisible(false); // hide dialog ; its showDialog() will resume
	}
	public void windowDeactivated(WindowEvent arg0) {
	}
	public void windowDeiconified(WindowEvent arg0) {		
	}
	public void windowIconified(WindowEvent arg0) {		
	}
	public void windowOpened(WindowEvent arg0) {	
	}	
}
