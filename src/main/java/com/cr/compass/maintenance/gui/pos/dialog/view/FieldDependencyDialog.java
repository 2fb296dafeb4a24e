/*
 * Singleton dialog built on POSDialogView for editing field dependencies. It shows a list of
 * relations at the top, a list of entries below it and a single-row list of unifications at the
 * bottom; the relation, entry and unification lists each have their own context menu.
 * getCenterPanel builds the lists and createPopupMenu builds the menu items, and both must have
 * run before addControllers. addControllers attaches one FieldDependencyDialogController to the OK
 * and Cancel buttons, every menu item, the lists' mouse and selection events and the window.
 * removeControllers detaches it again, so the shared instance can serve another controller, and
 * the getters and show methods expose the lists and open the menus at a given point.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.FieldDependencyDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectsSelectionDialogRenderer;
import com.cr.compass.maintenance.util.CP;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class FieldDependencyDialog
	extends POSDialogView
{
	/**
	 * Holds the one dialog created by getInstance.
	 */
	private static POSDialogView instance = null;
	private JLabel chooseEntryLabel;
	private JLabel chooseUnificationLabel;

	private JScrollPane  entryScrollPane;
	private JList entryList;
	private JScrollPane unificationScrollPane;
	private JList unificationList;
	private JLabel cotRelChooseLabel;
	private JList cotRelList;

	private JPopupMenu entriesPopup;
	private JMenuItem entriesAddItem;
	private JMenuItem entriesRenameItem;
	private JMenuItem entriesDeleteItem;

	private JPopupMenu unificationsPopup;
	private JMenuItem unificationsRenameItem;

	private JPopupMenu cotrPopup;
	private JMenuItem cotrAddItem;
	private JMenuItem cotrDeleteItem;

	private FieldDependencyDialog(Frame frame, boolean modal)
	{
		super(frame, modal);
	}

	/**
	 * Overwrites the stored controller without detaching the previous one, so removeControllers
	 * must run first or the old controller keeps receiving events. The controller must be a
	 * FieldDependencyDialogController, or the casts below throw ClassCastException. If a menu item
	 * or list is still null because createPopupMenu or getCenterPanel has not run, this throws
	 * NullPointerException.
	 */
	public void addControllers(POSDialogController controller)
	{
		this.controller = controller;
		okButton.addActionListener(this.controller);
		cancelButton.addActionListener(this.controller);
		cotrAddItem.addActionListener(this.controller);
		cotrDeleteItem.addActionListener(this.controller);
		entriesAddItem.addActionListener(this.controller);
		entriesRenameItem.addActionListener(this.controller);
		entriesDeleteItem.addActionListener(this.controller);
		unificationsRenameItem.addActionListener(this.controller);
		// Mouse listeners go on all three lists; selection listeners go only on the relation and
		// entry lists.
		entryList.addMouseListener((FieldDependencyDialogController)this.controller);
		unificationList.addMouseListener((FieldDependencyDialogController)this.controller);
		cotRelList.addMouseListener((FieldDependencyDialogController)this.controller);
		cotRelList.addListSelectionListener((FieldDependencyDialogController)this.controller);
		entryList.addListSelectionListener((FieldDependencyDialogController)this.controller);

		this.addWindowListener(controller);
	}

	/**
	 * creates the popupmenes for the module defdebz
	 */
	protected void createPopupMenu()
	{
		// The add items share one icon, the delete items another and the rename items a third.
		ImageIcon icon;

		cotrPopup = new JPopupMenu();
		icon = CP.getIcon(347);
		cotrPopup.add(cotrAddItem = new JMenuItem(CP.getText(5271), icon));
		// Listeners see this string as the action command of the item's events, so a change here
		// must be matched wherever the command is compared.
		cotrAddItem.setActionCommand("ADD_COTR");
		icon = CP.getIcon(346);
		cotrPopup.add(cotrDeleteItem = new JMenuItem(CP.getText(5272), icon));
		cotrDeleteItem.setActionCommand("DEL_COTR");

		entriesPopup = new JPopupMenu();
		icon = CP.getIcon(347);
		entriesPopup.add(entriesAddItem = new JMenuItem(CP.getText(5273), icon));
		entriesAddItem.setActionCommand("ADD_ENTRY");
		icon = CP.getIcon(346);
		entriesPopup.add(entriesDeleteItem = new JMenuItem(CP.getText(5274), icon));
		entriesDeleteItem.setActionCommand("DEL_ENTRY");
		icon = CP.getIcon(348);
		entriesPopup.add(entriesRenameItem = new JMenuItem(CP.getText(5275), icon));
		entriesRenameItem.setActionCommand("MODIFY_ENTRY");

		unificationsPopup = new JPopupMenu();
		icon = CP.getIcon(348);
		unificationsPopup.add(unificationsRenameItem = new JMenuItem(CP.getText(5276), icon));
		unificationsRenameItem.setActionCommand("MODIFY_UNIFICAION");
	}

	/**
	 * creates the ui elements of this dialog and lays them out in the center panel
	 */
	protected JPanel getCenterPanel()
	{
		JPanel centerPanel = null;
		JScrollPane tempScrollPane = null;

		// Each call creates new components and reassigns the fields, so listeners attached to
		// components from an earlier call do not carry over.
		centerPanel = new JPanel();

		chooseEntryLabel = new JLabel();
		chooseUnificationLabel = new JLabel();
		entryScrollPane = new JScrollPane();
		entryList = new JList();
		unificationScrollPane = new JScrollPane();
		unificationList = new JList();
		cotRelChooseLabel = new JLabel();
		cotRelList = new JList();

		// All cells span three columns. The relation label sits in row 0 and the relation list
		// covers rows 1 to 4; rows 5 and 6 hold nothing. The entry label is in row 7, the entry
		// list covers rows 8 to 10, the unification label is in row 11 and the unification list in
		// row 12.
		centerPanel.setLayout(new GridBagLayout());

		cotRelChooseLabel.setText(CP.getText(5265));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		centerPanel.add(cotRelChooseLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 4;
		// This scroll pane has no weight, so when the dialog grows, the extra height goes mostly
		// to the entry and unification lists, which have weight 1, and a little to the labels,
		// which have 0.1.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		tempScrollPane = new JScrollPane();
		tempScrollPane.setViewportView(cotRelList);
		// Seven visible rows set the preferred height of the relation list, since it takes no
		// extra height from the layout.
		cotRelList.setVisibleRowCount(7);
		centerPanel.add(tempScrollPane, gridBagConstraints);
		cotRelList.setCellRenderer(new ObjectsSelectionDialogRenderer());

		chooseEntryLabel.setText(CP.getText(5267));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		centerPanel.add(chooseEntryLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		entryList.setVisibleRowCount(5);
		entryScrollPane.setViewportView(entryList);
		entryList.setCellRenderer(new ObjectsSelectionDialogRenderer());
		entryList.setVisibleRowCount(5);
		centerPanel.add(entryScrollPane, gridBagConstraints);

		chooseUnificationLabel.setText(CP.getText(5268));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		centerPanel.add(chooseUnificationLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		unificationScrollPane.setViewportView(unificationList);
		unificationList.setCellRenderer(new ObjectsSelectionDialogRenderer());
		// Only one row is shown at first, so the unification list starts short and grows only
		// through its weight.
		unificationList.setVisibleRowCount(1);
		centerPanel.add(unificationScrollPane, gridBagConstraints);

		return centerPanel;
	}

	/**
	 * Like the other list getters, this returns the component built by the latest getCenterPanel
	 * call, or null before the first one.
	 */
	public JList getCotRelList()
	{
		return cotRelList;
	}

	public JList getEntryList()
	{
		return entryList;
	}

	/**
	 * Creates the dialog and runs initComponents only on the first call; later calls ignore frame
	 * and modal and return the same instance.
	 */
	public static POSDialogView getInstance(Frame frame, boolean modal)
	{
		if (instance == null)
		{
			instance = new FieldDependencyDialog(frame, modal);
			instance.initComponents();
		}
		return instance;
	}

	public JList getUnificationList()
	{
		return unificationList;
	}

	/**
	 * Detaches only the controller currently stored, from the same places where addControllers
	 * attached it. The casts throw ClassCastException unless the controller is a
	 * FieldDependencyDialogController.
	 */
	public void removeControllers()
	{
		okButton.removeActionListener(controller);
		cancelButton.removeActionListener(controller);
		cotrAddItem.removeActionListener(controller);
		cotrDeleteItem.removeActionListener(controller);
		entriesAddItem.removeActionListener(controller);
		entriesRenameItem.removeActionListener(controller);
		entriesDeleteItem.removeActionListener(controller);
		unificationsRenameItem.removeActionListener(controller);
		entryList.removeMouseListener((FieldDependencyDialogController)controller);
		unificationList.removeMouseListener((FieldDependencyDialogController)controller);
		cotRelList.removeMouseListener((FieldDependencyDialogController)controller);
		cotRelList.removeListSelectionListener((FieldDependencyDialogController)controller);
		entryList.removeListSelectionListener((FieldDependencyDialogController)controller);

		removeWindowListener(controller);
	}

	public void showCotrPopup(int x, int y)
	{
		// x and y are in the coordinate space of the relation list, where the menu appears, for
		// example the position of a mouse event received from that list.
		cotrPopup.show(cotRelList, x, y);
	}

	public void showEntriesPopup(int x, int y)
	{
		// Same as showCotrPopup, but the coordinates are relative to the entry list.
		entriesPopup.show(entryList, x, y);
	}

	public void showUnificationsPopup(int x, int y)
	{
		// Same as showCotrPopup, but the coordinates are relative to the unification list.
		unificationsPopup.show(unificationList, x, y);
	}
}
