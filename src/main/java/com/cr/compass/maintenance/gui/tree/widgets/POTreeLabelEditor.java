/*
 * A JLabel that meets the Swing CellEditor contract without ever editing: it reports cells as
 * non-editable, returns a null value and refuses to select or stop, while listener registration
 * calls are accepted and ignored.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import java.util.EventObject;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.event.CellEditorListener;

public class POTreeLabelEditor extends JLabel implements CellEditor {
	
	String value = new String();
   Vector listeners = new Vector();

   private static final int minWidth = 64;
 
   public POTreeLabelEditor () {
   }
 
   public void addCellEditorListener (CellEditorListener l) {
   }

   public void cancelCellEditing () {
   }
   
   public Object getCellEditorValue () {
       return null;
   }
   
   public boolean isCellEditable (EventObject e) {
       return false;
   }
   
   public void removeCellEditorListener (CellEditorListener l) {         
  }

   public boolean shouldSelectCell (EventObject e) {
       return false;
   }

   public boolean stopCellEditing () {
       // Returning false tells the caller that editing could not be stopped.
       return false;
   }

}
