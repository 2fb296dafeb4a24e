/*
 * Handles events from a UI element's meta attribute tables. A click on a button inside a table
 * cell is passed to that button's action, with the owning table's model as the event source. A
 * popup trigger over the value column opens the editor's ActionView when that cell uses a
 * PersistentDefinitionCellEditor. Cell editor and document events are only logged or read. The
 * view must be set, through the two-argument constructor or setView, before a popup can be shown.
 */
package com.cr.compass.maintenance.uieditor.controller;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineSelectionEntriesAction;
import com.cr.compass.maintenance.uieditor.controller.actions.DeleteSelectionEntriesAction;
import com.cr.compass.maintenance.uieditor.controller.actions.ShowColorChooser;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.ActionView;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.uieditor.views.editors.PersistentDefinitionCellEditor;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The ScreenAttributesViewController is responsible for handling the different meta attributes of
 * the UIElement.
 */
public class ScreenAttributesViewController implements CellEditorListener,ActionListener,MouseListener
                                                     ,DocumentListener
    {
    //
    // instance attributes
    //

    /** The main view*/
    private EditorView view;

    //
    // constructor
    //

    /**
     * Constructor
     *
     * @param               editorView - the EditorView
     * @param               model - the EditorModel
     */
    public ScreenAttributesViewController(EditorView editorView, EditorModel model)
        {
        // The model argument is not kept, and the view stored here is later used only to fetch the
        // ActionView in mouseReleased.
        view = editorView;
        }

    /**
     * The view stays null here, so setView must be called before any popup trigger reaches a
     * persistent definition cell.
     */
    public ScreenAttributesViewController(EditorModel model)
        {
        }

    //
    // action
    //

    /**
     *
     * @param e    the action event
     */
    public void actionPerformed(ActionEvent e)
        {
        // Only TableButton sources are expected, and any other source makes this cast throw a
        // ClassCastException.
        TableButton tb = (TableButton)e.getSource();
        AbstractRexAction action = (AbstractRexAction)tb.getRexAction();

        MicroAttributeTable macroTable = null;

        // hand over the correct MicroAttributeTable when clicking the colorChooser-Button
        if(action instanceof ShowColorChooser)
            {
            // The color chooser button sits two levels below the table, so the grandparent is the
            // table, and the action is also told which table it edits.
            macroTable = (MicroAttributeTable) tb.getParent().getParent();
            ((ShowColorChooser)action).setEditingTable(macroTable);
            }
        else if(action instanceof DefineSelectionEntriesAction || action instanceof
                DeleteSelectionEntriesAction)
            {
            // The selection entry buttons are nested the same way as the color chooser, two levels
            // below the table.
            macroTable= (MicroAttributeTable) tb.getParent().getParent();
            }
        else
            {
            // All other buttons are direct children of the table.
            macroTable= (MicroAttributeTable) tb.getParent();
            }

        // A null action fails every instanceof test and reaches this point through the else
        // branch, so this check is what skips it.
        if(action != null)
            {
            // The action gets the table's model as event source, with id 0 and an empty command,
            // so it works on the attributes of the table that held the button.
            action.actionPerformed(new ActionEvent(macroTable.getModel(),0,""));
            }
        }

    //
    // DocumentListener
    //

    /**
     *
     * @param   e    the document event
     */
    public void changedUpdate(DocumentEvent e)
        {
        setText(e);
        }

    /**
     *
     * @param e    the document event
     */
    public void removeUpdate(DocumentEvent e)
        {
        setText(e);
        }

    /**
     *
     * @param e    the document event
     */
    public void insertUpdate(DocumentEvent e)
        {
        setText(e);
        }

     //
     // CellEditorListener
     //

    /**
     *
     * @param e    the change event
     */
    public void editingCanceled(ChangeEvent e)
        {
        JLog.debug("ScreenAttributesViewController editingCanceled");
        }

    /**
     *
     * @param e    the change event
     */
    public void editingStopped(ChangeEvent e)
        {
        JLog.debug("ScreenAttributesViewController editingStopped");
        // A new exception is logged only to record the call stack at each stop of editing; nothing
        // is thrown.
        JLog.exception(new Exception("Stack trace"));

        // The event source is expected to be the cell editor that stopped, and its value is
        // logged, or a warning is logged when it is null.
        TableCellEditor tce = (TableCellEditor)e.getSource();
        Object cev = tce.getCellEditorValue();
        if (cev != null)
            {
            JLog.debug("editStop CEV: " + cev.toString());
            }
        else
            {
            JLog.warning("cev is null! "+tce+" "+e);
            }
        }




     //
     // MouseListener
     //

    /**
     *
     * @param e    the mouse event
     */
    public void mouseEntered(MouseEvent e)
        {

        }

    /**
     *
     * @param e    the mouse event
     */
    public void mouseExited(MouseEvent e)
        {
        }

    /**
     *
     * @param e    the mouse event
     */
    public void mouseClicked(MouseEvent e)
        {
        }

    /**
     *
     * @param e    the mouse event
     */
    public void mousePressed(MouseEvent e)
        {
        // Delegates so that a popup opens whether the platform reports the trigger on press or on
        // release, as MouseEvent.isPopupTrigger differs between platforms.
        mouseReleased(e);
        }

    /**
     *
     * @param event    the mouse event
     */
    public void mouseReleased(MouseEvent event)
        {
        if (event.isPopupTrigger())
            {
            MicroAttributeTable table = null;
            int x = event.getX();
            int y = event.getY();
            Point p = new Point(x, y);
            Object source = event.getSource();
            // Events may come from a component inside the table, such as an editor; then the table
            // is taken to be that component's direct parent.
            if(!(source instanceof MicroAttributeTable))
                {
                try
                    {
                    Component c = (Component)source;
                    table = (MicroAttributeTable)c.getParent();
                    }
                catch (ClassCastException e)
                    {
                    JLog.exception(e);
                    }
                }
            else
                table = (MicroAttributeTable)source;

            // The point stays in the source component's coordinates, which match the table's only
            // when the table itself is the source.
            int row = table.rowAtPoint(p);
            int col = table.columnAtPoint(p);
            // Only column 1, the value column, opens a popup; clicks in other columns are ignored.
            if (col == 1)
                {
                // Starts editing first so that the cell editor fetched below is the one active for
                // this cell.
                table.editCellAt(row, col);

                // The table's model is itself the UI node whose attributes are shown, which is why
                // the popup receives it.
                AbstractUINode node = (AbstractUINode) table.getModel();
                TableCellEditor editor = table.getCellEditor(row, col);
                if (editor instanceof PersistentDefinitionCellEditor)
                    {
                    PersistentDefinitionCellEditor cEditor = (PersistentDefinitionCellEditor) editor;
                    ActionView popup = view.getActionView();
                    // getLastValue derives a single value from the editor's current value; the
                    // popup is then told only whether that value is non-null, for example whether
                    // a definition already exists.
                    Object value = PersistentDefinitionCellEditor.getLastValue(table.getCellEditor(
                        row, col).getCellEditorValue());
                    popup.setModel(cEditor.getType(), value != null, node);
                    // The popup opens at the clicked point relative to the table, and its invoker
                    // is then set to the editor's label.
                    popup.show(table, x, y);
                    popup.setInvoker(cEditor.getLabel());
                    JLog.debug("ScreenAttributesViewController mouseReleased parent " + cEditor.getLabel().getParent());
                    }
                }


            }
    }

    //
    // private method(s)
    //

    /**
     *
     * @param e    the document event
     */
    private void setText(DocumentEvent e)
        {
        Document doc = e.getDocument();

        try
            {
            // Reads the whole document text from offset 0 to its length; the result is not stored.
            doc.getText(0, doc.getLength());
            }
        catch(BadLocationException err)
            {
            err.printStackTrace();
            }
        }

    /**
     * setter: sets the view
     *
     * @param view the new View
     */
    public void setView(EditorView view)
        {
        // Also serves the model-only constructor, which leaves the view null until this is called.
        this.view = view;
        }

    }
