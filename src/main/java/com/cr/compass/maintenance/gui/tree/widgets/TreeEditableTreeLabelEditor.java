/*
 * A JLabel that meets the CellEditor contract without editing. TreeEditableTreeCellEditor uses it
 * for nodes that are not numeric, string or date entries. It reports cells as non-editable, gives
 * a null value and ignores listeners.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import java.util.EventObject;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.event.CellEditorListener;

public class TreeEditableTreeLabelEditor extends JLabel  implements CellEditor {
	
	   String value = new String();
	   Vector listeners = new Vector();
	 
	   private static final int minWidth = 64;
	 
	   public TreeEditableTreeLabelEditor () {
	   }
	 
	   public void addCellEditorListener (CellEditorListener l) {
	   }

	   public void cancelCellEditing () {
	   }
	   
	   public Object getCellEditorValue () {
	       return null;
	   }
	   
	   /**
	    * Because this returns false, TreeEditableTreeCellEditor.isCellEditable reports false for
	    * every node that gets this editor.
	    */
	   public boolean isCellEditable (EventObject e) {
	       return false;
	   }
	   
	   public void removeCellEditorListener (CellEditorListener l) {         
	  }

	   public boolean shouldSelectCell (EventObject e) {
	       return false;
	   }

	   public boolean stopCellEditing () {
	       return false;
	   }
}
