/*
 * Shared holder that lets the browser's listeners reach one another's Swing widgets and the
 * ObjectManager without holding direct references. Each field has a plain getter and setter with
 * no checks, so a field stays null until its setter runs and a later set replaces the earlier
 * value. OperatorListListener, for instance, reads the parameter list and the object manager from
 * here on every new operator selection, so both must be set before the operator list can fire
 * selection events.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.pool.ObjectManager;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class contains the gui elements which are interacting 
 * with the lists.
 */
public class ListInteractor {
	private JList pocList;
	private JList persistentRelationList;
	private JList persistentObjectList;
	private JList operatorList;
	/**
	 * Filled by OperatorListListener, which casts this list's model to DefaultListModel, so the
	 * list must be given such a model before any operator is selected.
	 */
	private JList parameterList;
	private boolean special;
	/**
	 * Passed to Operator.getRequiredParameters each time the parameter list is rebuilt.
	 */
	private ObjectManager objectManager;
	private JRadioButton toButton;
	private JRadioButton fromButton;
	private JTextField persistentNameTextField;
	private JButton addPersistentObjectButton;
	private JButton dumpButton;
	private JButton deleteButton;
	private PanelManager panelManager;
	private JPanel rightPanel;
	
	public JButton getAddPersistentObjectButton() {
		return addPersistentObjectButton;
	}

	public JButton getDeleteButton() {
		return deleteButton;
	}

	public JButton getDumpButton() {
		return dumpButton;
	}

	public JRadioButton getFromButton() {
		return fromButton;
	}

	public ObjectManager getObjectManager() {
		return objectManager;
	}

	public JList getOperatorList() {
		return operatorList;
	}

	public PanelManager getPanelManager() {
		return panelManager;
	}

	public JList getParameterList() {
		return parameterList;
	}

	public JTextField getPersistentNameTextField() {
		return persistentNameTextField;
	}

	public JList getPersistentObjectList() {
		return persistentObjectList;
	}

	public JList getPersistentRelationList() {
		return persistentRelationList;
	}

	public JList getPocList() {
		return pocList;
	}

	public JPanel getRightPanel() {
		return rightPanel;
	}

	public JRadioButton getToButton() {
		return toButton;
	}

	public boolean isSpecial() {
		return special;
	}

	public void setAddPersistentObjectButton(JButton button) {
		addPersistentObjectButton = button;
	}

	public void setDeleteButton(JButton button) {
		deleteButton = button;
	}

	public void setDumpButton(JButton button) {
		dumpButton = button;
	}

	public void setFromButton(JRadioButton button) {
		fromButton = button;
	}

	public void setObjectManager(ObjectManager manager) {
		objectManager = manager;
	}

	public void setOperatorList(JList list) {
		operatorList = list;
	}

	public void setPanelManager(PanelManager manager) {
		panelManager = manager;
	}

	public void setParameterList(JList list) {
		parameterList = list;
	}

	public void setPersistentNameTextField(JTextField field) {
		persistentNameTextField = field;
	}

	public void setPersistentObjectList(JList list) {
		persistentObjectList = list;
	}

	public void setPersistentRelationList(JList list) {
		persistentRelationList = list;
	}

	public void setPocList(JList list) {
		pocList = list;
	}

	public void setRightPanel(JPanel panel) {
		rightPanel = panel;
	}

	public void setSpecial(boolean b) {
		special = b;
	}

	public void setToButton(JRadioButton button) {
		toButton = button;
	}

}
