/*
 * Modal dialog that lets the user pick one or more source attribute descriptions and hands the
 * choice to an AddQuestion action. setModel fills the list, and each selection change rebuilds the
 * selected set and passes it on; OK is enabled only while something is selected. OK asks the
 * action to add the questions, while Cancel, closing or a closed window reset it; both buttons
 * hide the dialog. The dialog also draws its own list cells, using one check box that shows the
 * case attribute type's name.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class QuestionSelectionDialog extends JDialog implements
		ListCellRenderer, ListSelectionListener, ActionListener,
		WindowListener {

	/**
	 * Labels are looked up once in the main locale when the class loads, so a later locale change
	 * does not relabel the buttons.
	 */
	private static final String OK_BUTTON_TEXT = CP.getMaintenanceText( 1002, 16025, LanguageManager.getMainLocale());

	private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText( 1002, 16064, LanguageManager.getMainLocale());

	/**
	 * Used only in pack to measure the title's preferred width; it is never added to the dialog.
	 */
	private JLabel defaultLabel = new JLabel();

	private JList list;

	private JPanel questionPanel;

	/**
	 * One shared renderer component: every cell is painted with this check box, which is why the
	 * renderer sets both selection and text on each call.
	 */
	private JCheckBox checkBox;

	/**
	 * Holds the current list selection; it is cleared and refilled on each selection event and
	 * handed to AddQuestion as a reference to this same set.
	 */
	private Set<Object> allSelectedSourceAttributeDescriptions;

	private AddQuestion addQuestion;

	private JButton okButton;

	private JButton cancelButton;

	private JPanel buttonPanel;

	private ComponentHandler componentHandler;

	/**
	 * Taken from AbstractUINode and used by the renderer to resolve each description's case
	 * attribute type.
	 */
	private TransactionObjectManager transactionObjectManager;

	public QuestionSelectionDialog(JFrame owner,
			AddQuestion addQuestion) {

		super( owner, CP.getMaintenanceText( 1002, 16193, LanguageManager.getMainLocale()), true);
		this.list = new JList();
		this.questionPanel = new JPanel();
		this.checkBox = new JCheckBox();
		this.allSelectedSourceAttributeDescriptions = new HashSet<Object>(
				37);
		this.okButton = new JButton(QuestionSelectionDialog.OK_BUTTON_TEXT, CP.getIcon( 359));
		this.cancelButton = new JButton(QuestionSelectionDialog.CANCEL_BUTTON_TEXT, CP.getIcon( 292));
		this.buttonPanel = new JPanel();
		this.componentHandler = new ComponentHandler();
		this.transactionObjectManager = AbstractUINode.getTransactionObjectManager();
		this.addQuestion = addQuestion;
		// Panels are built before being added to the content pane, and listeners are attached
		// last, once every component exists.
		this.setupQuestionPanel();
		this.setupButtonPanel();
		final Container contentPane = this.getContentPane();
		contentPane.add(this.questionPanel, "Center");
		contentPane.add(this.buttonPanel, "South");
		this.attachListeners();
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {

		// Only the two buttons register this listener, so any source other than Cancel is treated
		// as OK.
		if (actionEvent.getSource().equals(this.cancelButton))
			this.addQuestion.reset();
		else
			this.addQuestion.addQuestions();
		this.setVisible(false);
	}

	private void attachListeners() {

		this.list.addListSelectionListener(this);
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.addWindowListener(this);
	}

	@Override
	public Component getListCellRendererComponent(JList list, final Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// isSelected drives the check mark, so the boxes mirror the list selection rather than
		// holding state of their own.
		this.checkBox.setSelected(isSelected);
		// A description without a case attribute type shows an empty text.
		CaseAttributeType caseAttributeType = ((SourceAttributeDescription) value).getCaseAttributeType(transactionObjectManager);
		this.checkBox.setText(caseAttributeType == null ? "" : caseAttributeType.getNameOrId( LanguageManager.getMainLocale()));
		return this.checkBox;
	}

	@Override
	public void pack() {

		// After the normal pack, the width is raised when needed so the title fits. For example, a
		// title label preferring 180 pixels gives a minWidth of 280, so a packed width of 250
		// becomes 280 while the height is kept.
		super.pack();
		this.defaultLabel.setText(this.getTitle());
		final int minWidth = this.defaultLabel.getPreferredSize().width + 100;
		if (minWidth > this.getSize().width)
			this.setSize(minWidth, this.getSize().height);
	}

	public void setModel(final List<SourceAttributeDescription> model) {

		// A fresh list model is built on each call, so earlier entries do not carry over.
		DefaultListModel listModel = new DefaultListModel();
		for (Object sad : model) {
			listModel.addElement(sad);
		}
		this.list.setModel(listModel);
	}

	private void setupButtonPanel() {

		((FlowLayout) this.buttonPanel.getLayout()).setAlignment(1);
		this.buttonPanel.add(this.okButton);
		this.buttonPanel.add(this.cancelButton);
		// OK starts disabled, and only valueChanged enables it once the list has a selection.
		this.okButton.setEnabled(false);
	}

	private void setupQuestionPanel() {

		this.list.setCellRenderer(this);
		this.list.setVisibleRowCount(15);
		this.questionPanel.setLayout(new BorderLayout());
		this.questionPanel.add(new JScrollPane(this.list), "Center");
	}

	@Override
	public void setVisible(final boolean visible) {

		// Packing and centring run on every call, including setVisible(false) from
		// actionPerformed.
		this.pack();
		this.componentHandler.center(this);
		super.setVisible(visible);
	}

	@Override
	public void valueChanged(ListSelectionEvent listSelectionEvent) {

		final Object[] selectedValues = ((JList) listSelectionEvent.getSource())
				.getSelectedValues();
		// The set is cleared before the empty check, so an empty selection leaves it empty and
		// returns without calling AddQuestion.
		this.allSelectedSourceAttributeDescriptions.clear();
		int selLength = selectedValues.length;
		if (selLength == 0) {
			this.okButton.setEnabled(false);
			return;
		}
		this.okButton.setEnabled(true);
		for (int counter = 0; counter < selLength; counter++)
			this.allSelectedSourceAttributeDescriptions
					.add(selectedValues[counter]);
		this.addQuestion
				.setSelectedSourceAttributeDescriptions(this.allSelectedSourceAttributeDescriptions);
	}

	/**
	 * Every window event other than closing and closed is only forwarded to the handler's
	 * windowClosing; those two also reset AddQuestion first.
	 */
	@Override
	public void windowActivated(WindowEvent windowEvent) {

		this.componentHandler.windowClosing(windowEvent);
	}

	@Override
	public void windowClosed(WindowEvent windowEvent) {

		// Reset runs on both closing and closed, so AddQuestion is reset whether the user closes
		// the window or it is disposed.
		this.addQuestion.reset();
		this.componentHandler.windowClosing(windowEvent);
	}

	@Override
	public void windowClosing(WindowEvent windowEvent) {

		this.addQuestion.reset();
		this.componentHandler.windowClosing(windowEvent);
	}

	@Override
	public void windowDeactivated(WindowEvent windowEvent) {

		this.componentHandler.windowClosing(windowEvent);
	}

	@Override
	public void windowDeiconified(WindowEvent windowEvent) {

		this.componentHandler.windowClosing(windowEvent);
	}

	@Override
	public void windowIconified(WindowEvent windowEvent) {

		this.componentHandler.windowClosing(windowEvent);
	}

	@Override
	public void windowOpened(WindowEvent windowEvent) {

		this.componentHandler.windowClosing(windowEvent);
	}
}
