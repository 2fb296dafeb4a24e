/*
 * Text field that acts as a Swing CellEditor, with the typed text as its value. A DocumentFilter
 * on the field's document sends every insert and replace through isAllowed, which checks each
 * character against inputValueType. setText turns that check off for the length of its own call,
 * so text set by code is never filtered. Stop and cancel tell every registered CellEditorListener
 * through one ChangeEvent each.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field editing a value node of the tree. A double click starts editing, Enter stops it and
 * tells the listeners; the input value type limits what the user may type: 1 any text, 2 whole
 * numbers, 4 decimal numbers.
 */
public class TreeEditableTreeEditorTextField extends JTextField implements CellEditor {

	private EventListenerList editorListeners = new EventListenerList();
	/**
	 * Starts at 1, which isAllowed does not restrict; any value other than 2 or 4 also lets every
	 * character through.
	 */
	private int inputValueType = 1;
	/** off while the editor itself sets the text, which the input value type does not limit */
	private boolean filtering = true;

	public TreeEditableTreeEditorTextField(int columns) {
		super(columns);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException {
				// Typed or pasted text with any disallowed character is dropped whole, not trimmed
				// to its allowed part.
				if (isAllowed(text)) {
					super.insertString(fb, offset, text, attr);
				}
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				// A null replacement only deletes the selected range, so it passes without a
				// check.
				if (text == null || isAllowed(text)) {
					super.replace(fb, offset, length, text, attrs);
				}
			}
		});
	}

	private boolean isAllowed(String text) {
		if (!filtering) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// For type 2, "12 -3" passes, but "1.5" is rejected at the '.'.
			if (inputValueType == 2 && !(Character.isDigit(c) || c == '-' || c == ' ')) {
				return false;
			}
			// For type 4, digits, minus, dot, comma, space and apostrophe pass, so "1'234.50" can
			// be typed; the result is not checked to be a valid number, so "--.." passes as well.
			if (inputValueType == 4 && !(Character.isDigit(c) || c == '-' || c == '.' || c == ',' || c == ' ' || c == '\'')) {
				return false;
			}
		}
		return true;
	}

	public void setText(String text) {
		// The flag is reset in finally, so a failing set cannot leave filtering off for later
		// typing.
		filtering = false;
		try {
			super.setText(text);
		} finally {
			filtering = true;
		}
	}

	public void setInputValueType(int inputValueType) {
		// Changing the type does not re-check text already in the field.
		this.inputValueType = inputValueType;
	}

	public Object getCellEditorValue() {
		return getText();
	}

	public boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent) {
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
		// Always accepts the stop; the text is not validated.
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
		editorListeners.remove(CellEditorListener.class, l);
	}
}
