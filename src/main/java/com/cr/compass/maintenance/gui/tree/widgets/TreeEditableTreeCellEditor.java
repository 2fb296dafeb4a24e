/*
 * A tree cell editor that picks an editor by node type and passes the CellEditor calls on to it.
 * isCellEditable finds the clicked node and calls setCurrentEditor. getTreeCellEditorComponent
 * calls it again for the value the tree passes, so each call builds a fresh editor: a text field
 * for numeric, string or date nodes, otherwise a label that never edits. Cancel, stop, value and
 * shouldSelectCell go to currentEditor, which is null until one of those two methods has run, so
 * calling them earlier throws NullPointerException.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.AbstractTreeNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.DateValueEntryNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.SingleValueEntryNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.StringValueNode;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.CellEditor;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class TreeEditableTreeCellEditor implements TreeCellEditor {

	/**
	 * Editor last chosen by setCurrentEditor; each call replaces it.
	 */
	CellEditor currentEditor;

	private HashMap labelEditorHash = new HashMap();
	private HashMap textEditorHash = new HashMap();
	private HashMap comboEditorHash = new HashMap();
	/**
	 * Only one listener is kept; a later call replaces it, and it is attached only to text fields
	 * created afterwards.
	 */
	private CellEditorListener cellListener = null;
	
	/**
	 * Shared formatter for numeric values; separators follow the main locale.
	 */
	private static DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale()) ; 

	
	public void addCellEditorListener(CellEditorListener l) {
		cellListener = l;
	}

	public void cancelCellEditing() {
		currentEditor.cancelCellEditing();
	}

	public Object getCellEditorValue() {
		return currentEditor.getCellEditorValue();
	}
	
	// A new editor is created on every call; editors are not cached
	private TreeEditableTreeLabelEditor getLabelEditor(Object node) {
		TreeEditableTreeLabelEditor result = null;
		result = new TreeEditableTreeLabelEditor();
		return result;
	}

	/**
	 * The argument is the tree node cast to CellEditorListener, so that node type must implement
	 * the interface or a ClassCastException follows.
	 */
	private TreeEditableTreeEditorTextField getTextEditor(Object listener) {
		TreeEditableTreeEditorTextField result = null;
		result = new TreeEditableTreeEditorTextField(80);
		result.addCellEditorListener((CellEditorListener)listener);
		result.addCellEditorListener(cellListener);
		return result;
	}
	
	
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row) {
		setCurrentEditor(value);
		// Focus is requested so that keystrokes go straight into the new editor.
		if (currentEditor!=null)
			((Component)currentEditor).requestFocus();
		return (Component)currentEditor;
	}

	/**
	 * Only a MouseEvent from a TreeForTreeEditables can start editing; other events name no node.
	 * This sets currentEditor as a side effect, so the editor chosen here is the one used afterwards.
	 */
	public boolean isCellEditable(EventObject e) {
		if (!(e instanceof MouseEvent)) {
			return false;
		}
		MouseEvent ev = (MouseEvent) e;
		int y = ev.getY();
		int x = ev.getX();
		// The source is cast, so a MouseEvent from any other component throws ClassCastException.
		TreeForTreeEditables tree = (TreeForTreeEditables)ev.getSource();
		TreePath path = tree.getPathForLocation(x, y);
		// A null path means the click hit no row.
		if (path == null) {
			return false;
		} 
		AbstractTreeNode treeNode = (AbstractTreeNode)path.getLastPathComponent();
		setCurrentEditor(treeNode);
		if (currentEditor != null) {
			// The label editor always answers false, so nodes of any other type never start
			// editing.
			return currentEditor.isCellEditable(e);
		} else {
			return false;
		}
	}
	
	
	public void removeCellEditorListener(CellEditorListener l) {
		Collection c = labelEditorHash.values();
		for (Iterator it = c.iterator(); it.hasNext();) {
			CellEditor edit = (CellEditor) it.next();
			edit.removeCellEditorListener(l);
		}
		c = textEditorHash.values();
		for (Iterator it = c.iterator(); it.hasNext();) {
			CellEditor edit = (CellEditor) it.next();
			edit.removeCellEditorListener(l);
		}
	}
	
  private void setCurrentEditor(Object node) {
		// Branch order matters only if a node matches more than one type; the first match wins.
		if(node instanceof SingleValueEntryNode) {
			SingleValueEntryNode sven = (SingleValueEntryNode)node;
			TreeEditableTreeEditorTextField tey = getTextEditor(node);
			double readValue = sven.getValue().getValue();
			// The general-number format shows at most three fraction digits, so 2.34567 appears as
			// 2.346.
			tey.setText(""+df.format(readValue));
			tey.setInputValueType(4);
			tey.setEditable(true);
			currentEditor = tey;
		}else if(node instanceof StringValueNode) {
			StringValueNode stxVal = (StringValueNode)node;
			TreeEditableTreeEditorTextField tey = getTextEditor(node);
			tey.setText(stxVal.getValue());
			tey.setInputValueType(1);
			tey.setEditable(true);
			currentEditor = tey;
		}else if(node instanceof DateValueEntryNode) {
			DateValueEntryNode d = (DateValueEntryNode)node;
			TreeEditableTreeEditorTextField tey = getTextEditor(node);
			// The date appears in its default string form.
			tey.setText(""+d.getValue());
			tey.setInputValueType(2);
			tey.setEditable(true);
			currentEditor = tey;
		}else {
			// Any other node, including null, gets a new label editor that refuses editing.
			currentEditor = getLabelEditor(node);
		}
  }
	
	public boolean shouldSelectCell(EventObject anEvent) {
		// Delegates to the editor chosen by the last isCellEditable or getTreeCellEditorComponent
		// call.
		return currentEditor.shouldSelectCell(anEvent);
	}

	public boolean stopCellEditing() {
		return currentEditor.stopCellEditing();
	}
}
