/*
 * A singleton dialog that shows entries in a scrolling list below a label and offers add, delete
 * and rename in a popup menu. One controller receives every event: button and menu actions, mouse
 * events on the list, and window events. Each menu item carries one of the action commands
 * declared here, so the controller can tell them apart. getCenterPanel creates the label and list
 * and createPopupMenu creates the menu items, so both must have run before addControllers or
 * removeControllers touch those fields.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectsSelectionDialogRenderer;
import com.cr.compass.maintenance.util.CP;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class SelectionTypeDialog extends POSDialogView {

	/**
	 * The add, delete and rename popup items carry these action commands, and the shared
	 * controller compares against them to decide which item fired.
	 */
	public static final String MODIFY_ACTION_COMMAND = "MODIFY";
	public static final String DEL_ACTION_COMMAND = "DEL";
	public static final String ADD_ACTION_COMMAND = "ADD";

	/**
	 * There is one instance for the whole application, and getInstance only uses parent and modal
	 * when it creates it.
	 */
	private static POSDialogView instance = null;

	private javax.swing.JScrollPane entriesScrollPane;
	private com.cr.compass.maintenance.widgets.JListWithMultilineToolTip entriesList;
	private javax.swing.JLabel nameTextField;
	private javax.swing.JPopupMenu selectionTypePopup;
	private javax.swing.JMenuItem addObjectItem;
	private javax.swing.JMenuItem renameObjectItem;
	private javax.swing.JMenuItem deleteObjectItem;

	private SelectionTypeDialog(final java.awt.Frame parent, final boolean modal) {
		super(parent, modal);
	}

	@Override
	public void addControllers(final POSDialogController controller) {
		this.controller = controller;

		this.okButton.addActionListener(this.controller);
		this.cancelButton.addActionListener(this.controller);

		// Because of this cast, the controller must also implement MouseListener, otherwise a
		// ClassCastException is thrown.
		this.entriesList.addMouseListener((MouseListener)this.controller);

		this.addObjectItem.addActionListener(this.controller);
		this.renameObjectItem.addActionListener(this.controller);
		this.deleteObjectItem.addActionListener(this.controller);

		addWindowListener(controller);
	}

	@Override
	protected void createPopupMenu() {
		this.selectionTypePopup = new JPopupMenu();

		// Each item takes its icon and localized text from CP by key and gets its action command
		// right after it is created. The popup shows the items in the order add, delete, rename.
		ImageIcon icon = CP.getIcon(347);
		this.selectionTypePopup.add(this.addObjectItem = new JMenuItem(CP
				.getText(5223), icon));
		this.addObjectItem.setActionCommand(ADD_ACTION_COMMAND);

		icon = CP.getIcon(346);
		this.selectionTypePopup.add(this.deleteObjectItem = new JMenuItem(CP
				.getText(5224), icon));
		this.deleteObjectItem.setActionCommand(DEL_ACTION_COMMAND);

		icon = CP.getIcon(348);
		this.selectionTypePopup.add(this.renameObjectItem = new JMenuItem(CP
				.getText(5225), icon));
		this.renameObjectItem.setActionCommand(MODIFY_ACTION_COMMAND);
	}

	@Override
	protected JPanel getCenterPanel() {
		final JPanel centerPanel = new JPanel();

		centerPanel.setLayout(new GridBagLayout());

		this.entriesScrollPane = new javax.swing.JScrollPane();
		this.entriesList = new com.cr.compass.maintenance.widgets.JListWithMultilineToolTip();
		this.nameTextField = new javax.swing.JLabel();
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		// Row 0 holds the label, which keeps its preferred size and is anchored to the left with a
		// 10 pixel margin on the top, left and right.
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		centerPanel.add(this.nameTextField, gridBagConstraints);

		this.entriesList
				.setCellRenderer(new ObjectsSelectionDialogRenderer());
		this.entriesScrollPane.setViewportView(this.entriesList);
		final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.gridwidth = 1;
		// Row 1 holds the list's scroll pane, which fills its cell both ways. Both rows have
		// weighty 1.0, so extra height is shared between the label row and the list row.
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new java.awt.Insets(0, 10, 0, 10);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		centerPanel.add(this.entriesScrollPane, gridBagConstraints2);
		return centerPanel;
	}

	/**
	 * Method to return the deleteObjectItem item.
	 * 
	 * @return javax.swing.JMenuItem
	 */
	public javax.swing.JMenuItem getDeleteObjectItem() {
		return this.deleteObjectItem;
	}

	public JList getEntriesList() {
		return this.entriesList;
	}

	public static POSDialogView getInstance(final java.awt.Frame parent,
			final boolean modal) {
		if (instance == null) {
			instance = new SelectionTypeDialog(parent, modal);
			instance.initComponents();
		}
		return instance;
	}

	public JLabel getNameTextField() {
		return this.nameTextField;
	}

	/**
	 * @see com.cr.compass.maintenance.gui.pos.dialog.view.POSDialogView#removeControllers()
	 */
	@Override
	public void removeControllers() {
		this.okButton.removeActionListener(this.controller);
		this.cancelButton.removeActionListener(this.controller);
		// This removes the same listeners addControllers attached, so the same controller must
		// still be set.
		this.entriesList.removeMouseListener((MouseListener)this.controller);
		this.addObjectItem.removeActionListener(this.controller);
		this.renameObjectItem.removeActionListener(this.controller);
		this.deleteObjectItem.removeActionListener(this.controller);
		removeWindowListener(this.controller);
	}

	public void showPopup(final int x, final int y) {
		// x and y are in the entries list's coordinate space, for example the point of a mouse
		// event on that list.
		this.selectionTypePopup.show(this.entriesList, x, y);
	}

}
