/*
 * Combo box that acts as a Swing CellEditor over a fixed array of strings, with the chosen item as
 * the editor value. Any action event the box fires calls stopCellEditing. That call, and
 * cancelCellEditing, build one ChangeEvent and hand it to every listener kept in the shared
 * listener list. From the mouse, only a double click starts editing.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Combo box editing a node of the persistent object tree with a fixed choice of values. A double
 * click starts editing, choosing a value stops it and tells the listeners.
 */
public class POTreeComboBoxEditor extends JComboBox implements CellEditor {

	/**
	 * Holds only CellEditorListener entries, and null is never added; both stop and cancel read
	 * their targets from here.
	 */
	private EventListenerList editorListeners = new EventListenerList();

	public POTreeComboBoxEditor(String[] items) {
		super(items);
		// Any action event from the box ends editing, not only a pick made with the mouse.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
	}

	public Object getCellEditorValue() {
		return getSelectedItem();
	}

	public boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent) {
			// A single click returns false, so it only selects the node; a click count of 2 or
			// more starts editing. Events that are not mouse events, such as keys, may always
			// start editing.
			return ((MouseEvent) e).getClickCount() >= 2;
		}
		return true;
	}

	public boolean shouldSelectCell(EventObject e) {
		return true;
	}

	public boolean stopCellEditing() {
		ChangeEvent event = new ChangeEvent(this);
		for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class)) {
			l.editingStopped(event);
		}
		// Always accepts the stop; the selected item is not checked.
		return true;
	}

	public void cancelCellEditing() {
		ChangeEvent event = new ChangeEvent(this);
		for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class)) {
			l.editingCanceled(event);
		}
	}

	public void addCellEditorListener(CellEditorListener l) {
		if (l != null) {
			editorListeners.add(CellEditorListener.class, l);
		}
	}

	public void removeCellEditorListener(CellEditorListener l) {
		// Removing a listener that was never added leaves the list unchanged.
		editorListeners.remove(CellEditorListener.class, l);
	}
}
