package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.util.CP;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This is an abstract class. This class contains the basic functions for all dialogs in POS.
 */
public abstract class POSDialogView extends JDialog {

	/** A POSDialogController specific for the dialog view. */
	protected POSDialogController controller = null;

	/** An JButton holding the display text for ok. */
	protected JButton okButton = new JButton();

	/** An JButton holding the display text for cancel. */
	protected JButton cancelButton = new JButton();

	/** An JPanel holding all actions buttons. */
	protected JPanel buttonPanel = null;

	/**
	 * The default constructor.
	 */
	public POSDialogView() {
	}

	/**
	 * The constructor.
	 * 
	 * @param parent
	 *            The parent.
	 * @param modal
	 *            The modal flag.
	 */
	public POSDialogView(Frame parent, boolean modal) {
		// Child dialogs call this; the no-argument constructor leaves the dialog without an owner.
		super(parent, modal);
	}

	/**
	 * This method adds all the listener to the dialog components.
	 * 
	 * @param controller
	 *            The controller for the dialog.
	 */
	public abstract void addControllers(POSDialogController controller);

	/**
	 * Creates a popup menu. Does nothing by default.
	 */
	protected void createPopupMenu() {
	}

	/**
	 * Creates a panel holding the action buttons.
	 * 
	 * @return The created panel.
	 */
	public JPanel getButtonPanel() {
		// The panel is built lazily, once. Later calls return the same panel without resetting
		// texts, icons or action commands.
		if (buttonPanel == null) {
			buttonPanel = new JPanel();

			// "OKAY" and "CANCEL" are the commands subclasses' controllers tell the two buttons
			// apart by; renaming them requires matching changes there.
			okButton.setActionCommand("OKAY");
			okButton.setText(CP.getText(2266));
			okButton.setIcon(CP.getIcon(359));
			buttonPanel.add(okButton);

			cancelButton.setActionCommand("CANCEL");
			cancelButton.setText(CP.getText(2267));
			cancelButton.setIcon(CP.getIcon(292));
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}

	/**
	 * The getter method for the main panel. This method is an abstract method,
	 * because every dialog view needs his own center panel.
	 * 
	 * @return The center panel.
	 */
	protected abstract JPanel getCenterPanel();

	/**
	 * Creates a prefered dimension object to show how big the compass dialog
	 * frame is. The basic Dimension object is a null object.
	 * 
	 * @return <code>Dimension</code> object describing the prefred dimension
	 *         value.
	 */
	protected Dimension getPreferredSizeObject() {
		// a null object should be used here
		return null;
	}

	/**
	 * Adds the center panel and the button panel to the content pane and sets
	 * the size of the dialog.
	 */
	protected void initComponents() {
		// A subclass returning null from getCenterPanel gets an empty dialog: no buttons, popup
		// menu or size are set.
		if (getCenterPanel() != null) {
			getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
			getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
			// These hooks run only after both panels are in the content pane, so subclasses can
			// rely on their components existing when the hooks are called.
			createPopupMenu();
			setSizeOfDialog();
		}
	}

	/**
	 * This method removes all the listener from the dialog components.
	 */
	public abstract void removeControllers();

	/**
	 * Sets the size of the dialog. Does nothing by default.
	 */
	protected void setSizeOfDialog() {
	}
}
