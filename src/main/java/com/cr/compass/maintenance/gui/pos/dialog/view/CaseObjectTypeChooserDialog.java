/*
 * Modal chooser that lets the user pick one case object type for a DefineQuestion. The dialog is
 * its own list renderer, selection listener and button listener. Every settled selection is
 * written to the question at once, OK writes the selected entry again, and Cancel writes null; in
 * both button cases the dialog hides first. Entries come from setModel and must work both as
 * Persistent for rendering and as CaseObjectType for the question, since both casts are made.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineQuestion;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.pool.Persistent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CaseObjectTypeChooserDialog extends JDialog implements ListSelectionListener,
		ActionListener, ListCellRenderer
{
	private static final String TITLE = CP.getMaintenanceText(1002, 16123,
			LanguageManager.getMainLocale());

	private static final String OK_BUTTON_TEXT = CP.getMaintenanceText(1002, 16025,
			LanguageManager.getMainLocale());

	private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText(1002, 16064,
			LanguageManager.getMainLocale());

	/**
	 * Zero-width border, so rendered cells show no visible frame.
	 */
	private static final Border border = BorderFactory.createLineBorder(Color.black, 0);

	private JList list = new JList();

	private DefaultListModel listModel = new DefaultListModel();

	private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));

	private javax.swing.JButton cancelButton = new javax.swing.JButton(
			CANCEL_BUTTON_TEXT, CP.getIcon(292));

	private JPanel buttonPanel = new JPanel();

	private DefineQuestion question = null;

	private ComponentHandler componentHandler = new ComponentHandler();

	public CaseObjectTypeChooserDialog(DefineQuestion question, POSEditorView view)
	{
		super(view, true);
		this.question = question;
		setup();
	}

	/**
	 * With nothing selected getSelectedValue gives null, so OK then has the same effect on the
	 * question as Cancel.
	 */
	public void actionPerformed(ActionEvent e)
	{
		setVisible(false);
		if (e.getSource().equals(okButton))
			this.question.setCaseObjectType((CaseObjectType) this.list
					.getSelectedValue());
		else
			this.question.setCaseObjectType(null);
	}

	/**
	 * Builds a fresh non-editable text field for each cell, showing the entry's name or id in the
	 * main locale; only selected cells take the list's selection colours.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		JTextField tf = new JTextField();
		tf.setBorder(border);
		tf.setEditable(false);
		tf.setText(((Persistent) value).getNameOrId(LanguageManager.getMainLocale()));
		if (isSelected)
		{
			tf.setBackground(list.getSelectionBackground());
			tf.setForeground(list.getSelectionForeground());
		}
		return tf;
	}

	/**
	 * Replaces all entries with the given ones in their order, then repacks so the dialog size
	 * fits them.
	 */
	public void setModel(List elements)
	{
		this.listModel.clear();
		for (Object element : elements)
			this.listModel.addElement(element);
		this.list.setModel(this.listModel);
		this.pack();
	}

	/**
	 * Single selection keeps both valueChanged and the OK path to one entry.
	 */
	private void setup()
	{
		setTitle(TITLE);

		getContentPane().add(new JScrollPane(this.list), BorderLayout.CENTER);
		((FlowLayout) this.buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
		this.buttonPanel.add(this.okButton);
		this.buttonPanel.add(this.cancelButton);
		getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.list.addListSelectionListener(this);
		this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.list.setCellRenderer(this);

		this.componentHandler.center(this);
	}

	/**
	 * Skips events that are still adjusting and any lead index outside the model, which is -1 when
	 * the selection is cleared, so the question is set only to a real entry.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		int index = this.list.getSelectionModel().getLeadSelectionIndex();
		if (!e.getValueIsAdjusting() && index >= 0 && index < this.listModel.getSize())
			this.question.setCaseObjectType((CaseObjectType) this.listModel
					.getElementAt(index));
	}
}
