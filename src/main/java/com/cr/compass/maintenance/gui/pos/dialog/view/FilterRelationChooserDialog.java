package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.poseditor.controller.actions.DefineFilterRelation;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilterRelationChooserDialog extends JDialog
	implements ItemListener, ActionListener, DocumentListener,
			 	   ListCellRenderer, WindowListener {

	private static final String OK_BUTTON_TEXT = CP.getMaintenanceText(1002,
																					16025,
																					LanguageManager.getMainLocale());
	private static final String CANCEL_BUTTON_TEXT = CP.getMaintenanceText(1002,
																								  16064,
																								  LanguageManager.getMainLocale());
	private static final String TITLE = CP.getMaintenanceText(1002,
																				 16126,
																				 LanguageManager.getMainLocale());
	private static final String RELATION_LABEL = CP.getMaintenanceText(1002,
																							 16181,
																							 LanguageManager.getMainLocale());
	private static final String OBJECT_LABEL = CP.getMaintenanceText(1002,
																						  16182,
																						  LanguageManager.getMainLocale());
	private static final String NAME_LABEL = CP.getMaintenanceText(1002,
																				  16183,
																				  LanguageManager.getMainLocale());
	private JComboBox relationComboBox = new JComboBox();
	private JComboBox objectComboBox = new JComboBox();
	private JPanel comboBoxPanel = new JPanel();
	private JComboBox pseudoComboBox = new JComboBox();
	private JTextField nameInput = new JTextField();
	private JLabel relationLabel = new JLabel(RELATION_LABEL);
	private JLabel objectLabel = new JLabel(OBJECT_LABEL);
	private JLabel nameLabel = new JLabel(NAME_LABEL);
	private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
	private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));
	private JPanel buttonPanel = new JPanel();
	private TransactionObjectManager transactionObjectManager = POSEditor.getTransactionObjectManager();
	private GridBagConstraints c = new GridBagConstraints();
	private AbstractUINode initiator;
	private DefineFilterRelation defineFilterRelation;
	private ComponentHandler componentHandler = new ComponentHandler();
	private ActionEvent cancelButtonPressed;

	/**
	 * Constructor
	 * @param defineFilterRelation
	 * @param posView
	 * @param initiator
	 */
	public FilterRelationChooserDialog(DefineFilterRelation defineFilterRelation,
									   POSEditorView posView,
										   AbstractUINode initiator) {

		super(posView, true);
		this.defineFilterRelation = defineFilterRelation;
		this.initiator = initiator;
		setup();

	}

	/**
	 * An ActionPerformed occured:
	 * OkButton: create a new Filter Relation;
	 * Sequence in OkButton and cancelButton equal
	 */
	public void actionPerformed(ActionEvent e) {

		// OK and Cancel run the same sequence of steps. The dialog is hidden, the relation is
		// created only for OK, then the controller is reset and the window disposed.
		this.setVisible(false);
		if (e.getSource().equals(this.okButton))
			this.defineFilterRelation.createFilterRelation();
		this.defineFilterRelation.reset();
		this.dispose();

	}

	/**
	 * Set ActionListeners, ItemListeners and DocumentListeners
	 */
	private void attachListener() {

		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.relationComboBox.addItemListener(this);
		this.objectComboBox.addItemListener(this);
		this.nameInput.getDocument().addDocumentListener(this);
		this.addWindowListener(this);

	}

	/**
	 * A change in the text input has occured.
	 */
	public void changedUpdate(DocumentEvent e) {

		// The three DocumentListener callbacks do the same thing: they copy the whole text into
		// the controller and enable OK only while the controller reports that all information is
		// complete.
		this.defineFilterRelation.setRelationName(this.nameInput.getText());
		this.okButton.setEnabled(this.defineFilterRelation.informationComplete());

	}

	/**
	 * Create Cell Component
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		// Painting is handed to the renderer of an unused combo box, which gives the default look,
		// and only the text is replaced with the persistent's name or id in the main locale. The
		// cast assumes the renderer returns a JLabel and that every item is a Persistent; an empty
		// combo box paints a null value, which keeps the default's empty text.
		JLabel cellRenderer = (JLabel)this.pseudoComboBox.getRenderer().getListCellRendererComponent(
			list, value, index, isSelected, cellHasFocus);
		if (value != null)
			cellRenderer.setText(((Persistent)value).getNameOrId(LanguageManager.getMainLocale()));
		cellRenderer.setOpaque(true);
		return cellRenderer;

	}

	public void insertUpdate(DocumentEvent e) {

		this.defineFilterRelation.setRelationName(this.nameInput.getText());
		this.okButton.setEnabled(this.defineFilterRelation.informationComplete());

	}

	/**
	 * An entry in one of the comboBoxes has been selected.
	 * First comboBox: create new model for the object comboBox
	 * Both comboBoxes : inform controler
	 */
	public void itemStateChanged(ItemEvent e) {

		if (e.getSource().equals(this.relationComboBox)) {
			// The selected relation is cast and passed on even when the model is empty and the
			// selection is null.
			this.defineFilterRelation.setFilteredRelation((CaseObjectTypeRelation)((JComboBox)e.getSource()).getSelectedItem());
			EvaluationContext evaluationContext = EvaluationContext.getEvaluationContext(
											 ((UIPOSModuleNode)this.initiator).getPersistentPOSModule(),
											 this.transactionObjectManager);
			MaintArrayList candidates = new MaintArrayList(CaseObjectTypeRelation.getFromCandidatesForFilter(evaluationContext, false));
			candidates.sortWithGenericObjectWrapper(this.transactionObjectManager, 1);
			DefaultComboBoxModel filterObjectModel = new DefaultComboBoxModel(candidates.toArray());
			this.objectComboBox.setModel(filterObjectModel);
			// setSelectedIndex(0) throws if no candidates are returned, so it is called only when
			// at least one filter candidate exists; otherwise the selection stays empty.
			if (filterObjectModel.getSize() > 0)
				this.objectComboBox.setSelectedIndex(0);
		} else {
			this.defineFilterRelation.setFromCaseObjectType((CaseObjectType)((JComboBox)e.getSource()).getSelectedItem());
		}
		this.okButton.setEnabled(this.defineFilterRelation.informationComplete());

	}

	/**
	 * A Character in the input has been removed
	 */
	public void removeUpdate(DocumentEvent e) {

		this.defineFilterRelation.setRelationName(this.nameInput.getText());
		this.okButton.setEnabled(this.defineFilterRelation.informationComplete());

	}

	/**
	 * Create ComboBox - given Relations
	 */
	@SuppressWarnings("unchecked")
	private void setRelationTypeComboBoxModel() {

		MutableComboBoxModel model = new DefaultComboBoxModel();
		MaintArrayList<CaseObjectTypeRelation> relations = new MaintArrayList<CaseObjectTypeRelation>();
		Iterator iterator = this.transactionObjectManager.selectGroup(POC.CASEOBJTYREL);
		while (iterator.hasNext()) {
			CaseObjectTypeRelation relation = (CaseObjectTypeRelation) iterator.next();
			// Only relations that are neither abstracted nor already a filter of another relation
			// can be offered as a base for a new filter.
			if (!relation.isAbstracted(this.transactionObjectManager) && (relation.isFilterOf(this.transactionObjectManager) == null)) {
				relations.add(relation);
			}
		}

		relations.sortWithGenericObjectWrapper(this.transactionObjectManager, 1);
		for (int i = 0; i < relations.size(); i++) {
			model.addElement(relations.get(i));
		}

		this.relationComboBox.setModel(model);
		// The listeners are not attached yet, so both handlers are called by hand to seed the
		// controller with the first relation and the first object. The relation event has to come
		// first because it replaces the object combo box model that the second event reads.
		this.itemStateChanged(new ItemEvent(this.relationComboBox,
											this.relationComboBox.hashCode(),
											this.relationComboBox.getItemAt(0),
											0));
		this.itemStateChanged(new ItemEvent(this.objectComboBox,
				 							this.objectComboBox.hashCode(),
				 							this.objectComboBox.getItemAt(0),
				 							0));

	}

	/**
	 * Create dialog elements
	 */
	private void setup() {

		this.setTitle(TITLE);
		this.setupComboBoxPanel();
		this.getContentPane().add(this.comboBoxPanel, BorderLayout.CENTER);
		this.setupButtonPanel();
		this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
		this.setRelationTypeComboBoxModel();
		this.attachListener();
		// This event is built once and reused by windowClosing, so closing the window takes the
		// same path as pressing Cancel.
		this.cancelButtonPressed = new ActionEvent(this.cancelButton,
												   this.cancelButton.hashCode(),
												   this.cancelButton.getActionCommand());
		this.componentHandler.center(this);
		this.pack();

	}

	/**
	 * Create Button Panel
	 */
	private void setupButtonPanel() {

		((FlowLayout)this.buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
		this.buttonPanel.add(this.okButton);
		this.buttonPanel.add(this.cancelButton);

	}

	/**
	 * Create ComboBox and Labels Panel
	 */
	private void setupComboBoxPanel() {

		this.comboBoxPanel.setLayout(new GridBagLayout());
		this.comboBoxPanel.add(this.relationLabel, this.setupRelationLabel());
		this.comboBoxPanel.add(this.objectLabel, this.setupObjectLabel());
		this.comboBoxPanel.add(this.relationComboBox, this.setupRelationComboBox());
		this.comboBoxPanel.add(this.objectComboBox, this.setupObjectComboBox());
		this.comboBoxPanel.add(this.nameLabel, this.setupNameLabel());
		this.comboBoxPanel.add(this.nameInput, this.setupNameInput());

	}

	/**
	 * Create Constraints for TextInput
	 */
	private GridBagConstraints setupNameInput() {

		// All setup methods share one GridBagConstraints, so fields not reset here, such as
		// anchor, carry over from the previous call. The order of calls in setupComboBoxPanel
		// matters for that reason.
		this.c.gridx = 1;
		this.c.gridy = 2;
		this.c.weightx = 0.9;
		this.c.weighty = 1.0;
		this.c.insets = new Insets(0, 0, 20, 10);
		this.c.fill = GridBagConstraints.HORIZONTAL;
		return this.c;

	}

	/**
	 * Create Constraints for NameLabel
	 */
	private GridBagConstraints setupNameLabel() {

		this.c.gridx = 0;
		this.c.gridy = 2;
		this.c.weightx = 0.1;
		this.c.weighty = 1.0;
		this.c.anchor = GridBagConstraints.WEST;
		this.c.insets = new Insets(0, 10, 20, 10);
		this.c.fill = GridBagConstraints.NONE;
		return this.c;

	}

	/**
	 * Create Constraints and Cellrenderer for objectComboBox
	 */
	private GridBagConstraints setupObjectComboBox() {

		this.objectComboBox.setRenderer(this);
		this.c.gridx = 1;
		this.c.gridy = 1;
		this.c.weightx = 0.9;
		this.c.weighty = 1.0;
		this.c.insets = new Insets(0, 0, 40, 10);
		this.c.fill = GridBagConstraints.HORIZONTAL;
		return this.c;

	}

	/**
	 * Create Constraints for OjbectLabel
	 */
	private GridBagConstraints setupObjectLabel() {

		this.c.gridx = 0;
		this.c.gridy = 1;
		this.c.weightx = 0.1;
		this.c.weighty = 1.0;
		this.c.anchor = GridBagConstraints.WEST;
		this.c.insets = new Insets(0, 10, 40, 10);
		this.c.fill = GridBagConstraints.NONE;
		return this.c;

	}

	/**
	 * Create Constraints and CellRenderer for relationComboBox
	 */
	private GridBagConstraints setupRelationComboBox() {

		this.relationComboBox.setRenderer(this);
		this.c.gridx = 1;
		this.c.gridy = 0;
		this.c.weightx = 0.9;
		this.c.weighty = 1.0;
		this.c.insets = new Insets(0, 0, 20, 10);
		this.c.fill = GridBagConstraints.HORIZONTAL;
		return this.c;

	}

	/**
	 * Create Constraints for RelationLabel
	 */
	private GridBagConstraints setupRelationLabel() {

		this.c.gridx = 0;
		this.c.gridy = 0;
		this.c.weightx = 0.1;
		this.c.weighty = 1.0;
		this.c.anchor = GridBagConstraints.WEST;
		this.c.insets = new Insets(0, 10, 20, 10);
		this.c.fill = GridBagConstraints.NONE;
		return this.c;

	}

	/**
	 * Show Dialog
	 */
	public void showDialog() {

		// The dialog is packed and centered again because its content may have changed since
		// setup.
		this.pack();
		this.componentHandler.center(this);
		this.setVisible(true);
	}

	/**
	 * Listeners for WindowHandling
	 */
	// WindowListener
	public void windowActivated(WindowEvent e) {
		this.componentHandler.windowActivated(e);
	}
	public void windowClosed(WindowEvent e) {
		this.componentHandler.windowClosed(e);
	}
	public void windowClosing(WindowEvent e) {
		// The window button sends a synthetic Cancel; windowClosed, which dispose() in
		// actionPerformed fires after every OK or Cancel, must not run reset a second time.
		this.actionPerformed(this.cancelButtonPressed);
		this.componentHandler.windowClosing(e);
	}
	public void windowDeactivated(WindowEvent e) {
		this.componentHandler.windowDeactivated(e);
	}
	public void windowDeiconified(WindowEvent e) {
		this.componentHandler.windowDeiconified(e);
	}
	public void windowIconified(WindowEvent e) {
		this.componentHandler.windowIconified(e);
	}
	public void windowOpened(WindowEvent e) {
		this.componentHandler.windowOpened(e);
	}

} // FilterRelationChooserDialog
