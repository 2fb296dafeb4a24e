/*
 * Shared dialog for picking a data type: a single-selection list of data type groups sits above a
 * single-selection list of data types, and a popup menu on the lower list offers add, modify and
 * rename. The controller passed to addControllers listens to both buttons, all three menu items,
 * the window, selections in the group list and mouse events on the type list. showPopup shows the
 * menu at a point the caller gives. The menu items are created by createPopupMenu, so it must run
 * before addControllers, removeControllers or showPopup.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectsSelectionDialogRenderer;
import com.cr.compass.maintenance.util.CP;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionListener;

public class DataTypeDialog extends POSDialogView
{

	private final Dimension PREFERED_SIZE = new Dimension(600, 500);

	private static POSDialogView instance = null;

	/**
	 * Action commands set on the popup items, so one controller can tell add, modify and rename
	 * apart by the event's command string.
	 */
	public static final String MODIFY_ACTION_COMMAND = "MODIFY";

	public static final String ADD_ACTION_COMMAND = "ADD";

	public static final String RENAME_ACTION_COMMAND = "RENAME";

	private javax.swing.JLabel dataTypeGroupLabel;

	private javax.swing.JLabel dataTypeLabel;

	private javax.swing.JScrollPane dataTypeGroupScrollPane;

	private javax.swing.JList dataTypeGroupList;

	private javax.swing.JScrollPane dataTypeScrollPane;

	/**
	 * List subclass from the widgets package; its getter exposes it as a plain JList.
	 */
	private com.cr.compass.maintenance.widgets.JListWithMultilineToolTip dataTypeList;

	private javax.swing.JPopupMenu dataTypeListPopup;

	private javax.swing.JMenuItem addObjectItem;

	private javax.swing.JMenuItem renameObjectItem;

	private javax.swing.JMenuItem modifyObjectItem;

	/**
	 * Creates new form DataTypeDialog
	 */
	private DataTypeDialog(java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	/**
	 * The controller must also implement ListSelectionListener and MouseListener, or these casts
	 * throw ClassCastException. A different controller should be added only after
	 * removeControllers, or both would receive every event.
	 */
	@Override
	public void addControllers(POSDialogController controller)
	{
		this.controller = controller;
		okButton.addActionListener(this.controller);
		cancelButton.addActionListener(this.controller);
		dataTypeGroupList.addListSelectionListener((ListSelectionListener) this.controller);
		dataTypeList.addMouseListener((MouseListener) this.controller);
		addObjectItem.addActionListener(this.controller);
		renameObjectItem.addActionListener(this.controller);
		modifyObjectItem.addActionListener(this.controller);
		addWindowListener(controller);
	}

	/**
	 * Builds the menu in the order add, modify, rename, each with its own icon, text and action
	 * command.
	 */
	protected void createPopupMenu()
	{
		this.dataTypeListPopup = new JPopupMenu();
		ImageIcon uIcon = CP.getIcon(347);
		addObjectItem = new javax.swing.JMenuItem(CP.getText(5218), uIcon);
		this.dataTypeListPopup.add(addObjectItem);
		addObjectItem.setActionCommand(ADD_ACTION_COMMAND);

		ImageIcon uIcon1 = CP.getIcon(348);
		modifyObjectItem = new javax.swing.JMenuItem(CP.getText(5219), uIcon1);
		modifyObjectItem.setActionCommand(MODIFY_ACTION_COMMAND);
		this.dataTypeListPopup.add(modifyObjectItem);

		ImageIcon uIcon2 = CP.getIcon(445);
		renameObjectItem = new javax.swing.JMenuItem(CP.getText(16915), uIcon2);
		renameObjectItem.setActionCommand(RENAME_ACTION_COMMAND);
		this.dataTypeListPopup.add(renameObjectItem);
	}

	/**
	 * Rebuilds both lists and both labels on each call and stores them in the fields. Grid rows:
	 * group label 0, group list 1 to 3, type label 4, type list 5 to 14. The type list has the
	 * highest weights, 1.0 against 0.5 for the group list and 0.1 for the labels, so it grows most
	 * when the dialog is enlarged.
	 */
	@Override
	protected JPanel getCenterPanel()
	{
		JPanel centerPanel = new JPanel();
		dataTypeGroupLabel = new javax.swing.JLabel();
		dataTypeLabel = new javax.swing.JLabel();
		dataTypeGroupScrollPane = new javax.swing.JScrollPane();
		dataTypeGroupList = new javax.swing.JList();
		dataTypeScrollPane = new javax.swing.JScrollPane();
		dataTypeList = new com.cr.compass.maintenance.widgets.JListWithMultilineToolTip();

		setTitle("TITLE"); //NOI18N
		centerPanel.setLayout(new java.awt.GridBagLayout());

		dataTypeGroupLabel.setText(CP.getText(5220)); //NOI18N
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.weighty = 0.1;
		centerPanel.add(dataTypeGroupLabel, gridBagConstraints1);

		dataTypeGroupList
				.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		dataTypeGroupList.setCellRenderer(new ObjectsSelectionDialogRenderer());

		dataTypeGroupScrollPane.setViewportView(dataTypeGroupList);
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.gridwidth = 3;
		gridBagConstraints2.gridheight = 3;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new java.awt.Insets(0, 10, 10, 10);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.5;
		gridBagConstraints2.weighty = 0.5;
		centerPanel.add(dataTypeGroupScrollPane, gridBagConstraints2);

		dataTypeLabel.setText(CP.getText(5221));
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 4;
		gridBagConstraints3.gridwidth = 3;
		gridBagConstraints3.gridheight = 1;
		gridBagConstraints3.insets = new java.awt.Insets(10, 10, 10, 10);
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints3.weightx = 0.1;
		gridBagConstraints3.weighty = 0.1;
		centerPanel.add(dataTypeLabel, gridBagConstraints3);

		dataTypeList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		dataTypeList.setCellRenderer(new ObjectsSelectionDialogRenderer());
		dataTypeScrollPane.setViewportView(dataTypeList);

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 5;
		gridBagConstraints4.gridwidth = 3;
		gridBagConstraints4.gridheight = 10;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints4.insets = new java.awt.Insets(0, 10, 10, 10);
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 1.0;
		centerPanel.add(dataTypeScrollPane, gridBagConstraints4);

		return centerPanel;
	}

	public JList getDataTypeGroupList()
	{
		return dataTypeGroupList;
	}

	public JList getDataTypeList()
	{
		return dataTypeList;
	}

	/**
	 * Parent and modal take effect only on the first call; later calls return the existing dialog.
	 */
	public static POSDialogView getInstance(Frame parent, boolean modal)
	{
		if (DataTypeDialog.instance == null)
		{
			DataTypeDialog.instance = new DataTypeDialog(parent, modal);
			DataTypeDialog.instance.initComponents();
		}
		return DataTypeDialog.instance;
	}

	/**
	 * Detaches the same listeners addControllers attached, using the same casts, so the stored
	 * controller must be the one that was added.
	 */
	@Override
	public void removeControllers()
	{
		okButton.removeActionListener(this.controller);
		cancelButton.removeActionListener(this.controller);
		dataTypeGroupList.removeListSelectionListener((ListSelectionListener) this.controller);
		dataTypeList.removeMouseListener((MouseListener) this.controller);
		addObjectItem.removeActionListener(this.controller);
		renameObjectItem.removeActionListener(this.controller);
		modifyObjectItem.removeActionListener(this.controller);
		removeWindowListener(this.controller);
	}

	/**
	 * Always 600 by 500, whatever the lists contain.
	 */
	@Override
	protected void setSizeOfDialog()
	{
		JPanel con = (JPanel) getContentPane();
		con.setPreferredSize(PREFERED_SIZE);
	}

	/**
	 * x and y are relative to the type list, for example the point of a mouse event on that list.
	 */
	public void showPopup(int x, int y)
	{
		this.dataTypeListPopup.show(this.dataTypeList, x, y);
	}
}
