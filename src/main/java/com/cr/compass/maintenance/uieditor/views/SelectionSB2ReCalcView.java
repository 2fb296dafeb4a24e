package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that lets the user pick at most one DBEntry from a sorted list; show() blocks until
 * the dialog is hidden and then returns the choice.
 */
public class SelectionSB2ReCalcView extends JDialog
	implements ListCellRenderer, ActionListener, ListSelectionListener {
	private static final String OK_BUTTON_TEXT =
		CP.getMaintenanceText(
			1002,
			16025,
			LanguageManager.getMainLocale());

	private static final String OK_BUTTON_COMMAND = "Entry selection finished.";

	private JList allEntries = new JList();

	/**
	 * Kept so a close path other than OK can restore the entry that was selected when the dialog
	 * opened.
	 */
	private DBEntry initiallySelectedEntry = null;
	private DBEntry newSelectedEntry = null;
	private JScrollPane allEntriesScrollPane = new JScrollPane();

	private JPanel listPanel = new JPanel();
	private JButton okButton =
		new JButton(SelectionSB2ReCalcView.OK_BUTTON_TEXT, CP.getIcon(359));
	private JPanel buttonPanel = new JPanel();
	private ComponentHandler componentMover = new ComponentHandler();
	private DefaultListModel listModel = new DefaultListModel();
	private List<DBEntry> selectableEntries;

	public SelectionSB2ReCalcView(JFrame parent) {

		// set the title and make it modal
		super(
			parent,
			CP.getMaintenanceText(
				1002,
				16941,
				LanguageManager.getMainLocale()),
			true);
		// call supporting methods to setup the layout
		// of the subcomponents
		setupView();
		// attach the used listeners
		attachListeners();
	}

	/**
	 * This method performs the handling of events coming from the buttons.
	 * @param theEvent
	 */
	public void actionPerformed(ActionEvent theEvent) {

		// Only the OK button is registered with this listener, so the else branch is not reached
		// by any button added in this class.
		if (((JButton) theEvent.getSource())
			.getActionCommand()
			.equals(OK_BUTTON_COMMAND)) {
			// The list is in single selection mode, so this array holds zero or one element; if
			// nothing is selected the result stays null.
			Object[] selectedValues = this.allEntries.getSelectedValues();
			int numberOfSelectedValues = selectedValues.length;
			this.newSelectedEntry = null;

			// If more than one value were ever selected, the last one would win, because each pass
			// overwrites the previous value.
			for (int i = 0; i < numberOfSelectedValues; i++) {
				this.newSelectedEntry = (DBEntry) selectedValues[i];
			}
			// clean up
			setVisible(false);
		} else {
			// Restores the initial entry so that show() returns it unchanged.
			setVisible(false);
			this.newSelectedEntry = this.initiallySelectedEntry;
		}
	}

	/**
	 * Attaches the used listeners to the subcomponents of this view.
	 */
	private void attachListeners() {
		this.allEntries.addListSelectionListener(this);

		this.okButton.addActionListener(this);
	}

	/**
	 * This method implements the ListCellRenderer interface.
	 * @param list
	 * @param value
	 * @param index
	 * @param isSelected
	 * @param cellHasFocus
	 * @return the check box showing the entry
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
		//component needed for cell rendering
		JCheckBox checkBox = new JCheckBox();
		//Configure it using the given parameters...
		if (isSelected) {
			// The check box only mirrors the list selection; clicking it does not change any data
			// by itself.
			checkBox.setSelected(true);
		}
		//get text to be displayed from the data object
		String displayText =
			((IDBEntry) value).getName(LanguageManager.getMainLocale());

		// Every value in the model is assumed to be an IDBEntry; any other object makes the cast
		// above fail.
		checkBox.setText(displayText);

		return checkBox;
	}

	/**
	 * This menthod fills up the model with all the entries specified in
	 * anEntryList. If a data object equals aDBEntry, that data object
	 * is selected. Only one or no object can be selected.
	 * @param anEntryList
	 * @param aDBEntry
	 */
	private void setModel(List anEntryList, DBEntry aDBEntry) {
		// The caller's list is stored as it is; sorting works on the MaintArrayList copy, so the
		// display order can differ from selectableEntries.
		this.selectableEntries = anEntryList;
		// Clearing here keeps entries from an earlier show() call from staying in the shared
		// model.
		this.listModel.clear();

		MaintArrayList list = new MaintArrayList(anEntryList);
		list.sortWithGenericObjectWrapper(
			AbstractUINode.getTransactionObjectManager(),
			7);
		Iterator iterator = list.iterator();
		int indiceCtr = 0;
		int indizesArrayLength = 0;

		if (aDBEntry != null) {
			// The array has room for one index only when an entry is preselected; with a null
			// entry it is empty and nothing is selected.
			indizesArrayLength = 1;
		}
		int[] indicesArray = new int[indizesArrayLength];

		while (iterator.hasNext()) {
			Object dbEntryObj = iterator.next();
			this.listModel.addElement(dbEntryObj);

			// If the preselected entry equals more than one element, the second match would
			// overflow the one-slot array with an ArrayIndexOutOfBoundsException.
			if ((aDBEntry != null) && aDBEntry.equals(dbEntryObj)) {
				indicesArray[indiceCtr] = this.listModel.indexOf(dbEntryObj);
				indiceCtr++;
			}
		}

		this.allEntries.setModel(this.listModel);
		// If no element equals aDBEntry, the unused slot is ignored and nothing is
		// selected.
		this.allEntries.setSelectedIndices(indiceCtr > 0 ? indicesArray : new int[0]);
	}

	/**
	 * This method constructs a panel which has the OK button in it.
	 */
	private void setupButtonPanel() {
		((FlowLayout) this.buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
		// actionPerformed tells the OK button apart by this command string, so the two must stay
		// the same.
		this.okButton.setActionCommand(OK_BUTTON_COMMAND);
		this.buttonPanel.add(this.okButton);
		getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * This method constructs the list panel which contains a list of data
	 * objects.
	 */
	private void setupListPanel() {
		this.allEntries.setCellRenderer(this);

		// This is why at most one entry can come back from the dialog.
		this.allEntries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		((FlowLayout) this.listPanel.getLayout()).setAlignment(FlowLayout.CENTER);

		this.allEntriesScrollPane.setViewportView(this.allEntries);
		this.listPanel.add(this.allEntriesScrollPane);
		getContentPane().add(this.listPanel, BorderLayout.CENTER);

	}

	/**
	 * This method adds the subcomponents to this view.
	 */
	private void setupView() {
	    // create a panel to contain all data objects
		setupListPanel();
		// create a panel to contain buttons
		setupButtonPanel();
	}

	/**
	 * This method is called to show this view in the modal mode.
	 * @param anEntryList
	 * @param aDBEntry
	 * @return the entry selected by the user, or null
	 */
	public DBEntry show(List anEntryList, DBEntry aDBEntry) {
		// set the data objects and make a data object selected, if it equals aDBEntry.
		setModel(anEntryList, aDBEntry);
		this.initiallySelectedEntry = aDBEntry;
		this.newSelectedEntry = aDBEntry;
		// pack and center run before the modal setVisible call, because that call blocks until the
		// dialog is hidden.
		pack();
		componentMover.center(this);
		super.setVisible(true);

		// Only reached after the dialog is hidden, so this value reflects the button the user
		// pressed.
		return this.newSelectedEntry;
	}

	/**
	 * Selection changes need no handling; the selection is read when the
	 * OK button is pressed.
	 */
	public void valueChanged(ListSelectionEvent theEvent) {
	}
}
