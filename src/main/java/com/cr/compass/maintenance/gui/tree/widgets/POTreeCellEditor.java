/*
 * Edits POTree cells by picking one of four prepared editors for the node under the mouse and
 * forwarding every CellEditor call to it. isCellEditable or getTreeCellEditorComponent first
 * selects the editor through setCurrentEditor, which also registers the node as a listener so that
 * the node receives the stop and cancel events. Cancel, stop, value and select calls then go to
 * whichever editor was chosen last. Nodes other than micro attribute and locale entries get the
 * label editor.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.maintenance.gui.tree.POTree;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeLocaleEntryNode;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeMicroAttributeEntryNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class POTreeCellEditor implements TreeCellEditor {

    POTreeEditorTextField localEntryNodeEditor;

    POTreeEditorTextField microAttributeNodeEditor;

    POTreeComboBoxEditor microAttributeComboEditor;

    POTreeLabelEditor labelNodeEditor;

    /**
     * Null until setCurrentEditor first runs, so the forwarding methods depend on isCellEditable
     * or getTreeCellEditorComponent having been called first.
     */
    CellEditor currentEditor;

    /**
     * The node the current editor was set up for, compared by identity so the same node is not set
     * up twice.
     */
    Object currentEditorClient = null;

    public POTreeCellEditor() {
        super();
        microAttributeNodeEditor = new POTreeEditorTextField(80);
        localEntryNodeEditor = new POTreeEditorTextField(80);
        // The main locale's font is applied to both text editors only when LanguageManager returns
        // one; otherwise they keep their default font.
        UIFontDescription fontDescription = LanguageManager.getFontDescription(CP.getOm(), LanguageManager.getMainLocale());
        if(fontDescription != null) {
            microAttributeNodeEditor.setFont(fontDescription.getAWTFont());
            localEntryNodeEditor.setFont(fontDescription.getAWTFont());
        }
        microAttributeComboEditor = new POTreeComboBoxEditor(new String[]{CP.getText(2036), CP.getText(2037)});
        labelNodeEditor = new POTreeLabelEditor();
    }

    /**
     * Registers the listener on the three value editors but not on the label editor.
     */
    public void addCellEditorListener(CellEditorListener l) {
        microAttributeNodeEditor.addCellEditorListener(l);
        localEntryNodeEditor.addCellEditorListener(l);
        microAttributeComboEditor.addCellEditorListener(l);
    }

    public void cancelCellEditing() {
        currentEditor.cancelCellEditing();
    }

    public Object getCellEditorValue() {
        return currentEditor.getCellEditorValue();
    }

    /**
     * Every editor must be a Component, because it is cast here and asked for focus before Swing
     * places it in the cell.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        setCurrentEditor(value);
        ((Component) currentEditor).requestFocus();
        return (Component) currentEditor;
    }

    /**
     * Only mouse events on a POTree can start editing. Other events, and a click outside any row,
     * are not editable.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if(!(anEvent instanceof MouseEvent))
            return false;
        MouseEvent event = (MouseEvent) anEvent;
        int y = event.getY();
        int x = event.getX();
        POTree tree = (POTree) event.getSource();
        TreePath path = tree.getPathForLocation(x, y);
        if(path == null)
            return false;
        // Choosing the editor here means the editor that getTreeCellEditorComponent returns later
        // is already set up for this node.
        POTreeAbstractNode treeNode = (POTreeAbstractNode) path.getLastPathComponent();
        setCurrentEditor(treeNode);
        if(currentEditor != null)
            return currentEditor.isCellEditable(anEvent);
        else
            return false;
    }

    public void removeCellEditorListener(CellEditorListener l) {
        microAttributeNodeEditor.removeCellEditorListener(l);
        localEntryNodeEditor.removeCellEditorListener(l);
        microAttributeComboEditor.removeCellEditorListener(l);
    }

    /**
     * A second call for the same node returns at once, so text typed between isCellEditable and
     * getTreeCellEditorComponent is not reset from the node's name. Before switching nodes, the
     * previous node is removed as a listener, except from the label editor, where it was never
     * added; the cast relies on that previous node being a listener whenever its editor was not
     * the label editor.
     */
    private void setCurrentEditor(Object treeNode) {
        if(currentEditorClient != null) {
            if(currentEditorClient == treeNode)
                return;
            if(currentEditor != null && currentEditor != labelNodeEditor)
                currentEditor.removeCellEditorListener((CellEditorListener) currentEditorClient);
            currentEditorClient = treeNode;

        } else
            currentEditorClient = treeNode;

        if(treeNode instanceof POTreeMicroAttributeEntryNode) {
            POTreeMicroAttributeEntryNode microAttributeNode = (POTreeMicroAttributeEntryNode) treeNode;
            // type 3 is edited with the two-choice combo box
            if(microAttributeNode.getMircoAttributesDesciption().getType() == 3) {
                currentEditor = microAttributeComboEditor;
                currentEditor.addCellEditorListener(microAttributeNode);
            } else {
                // Loads the node's name as the starting text and its attribute type as the input
                // value type, then makes the field editable.
                microAttributeNodeEditor.setText(((POTreeAbstractNode) treeNode).getName());
                microAttributeNodeEditor.setInputValueType(((POTreeMicroAttributeEntryNode) treeNode).getMircoAttributesDesciption().getType());
                microAttributeNodeEditor.setEditable(true);
                currentEditor = microAttributeNodeEditor;
                currentEditor.addCellEditorListener(microAttributeNode);
            }
        } else if(treeNode instanceof POTreeLocaleEntryNode) {
            POTreeLocaleEntryNode localeEntryNode = (POTreeLocaleEntryNode) treeNode;
            localEntryNodeEditor.setText(localeEntryNode.getName());
            // The editor's locale is set to the entry's locale value before it is shown.
            localEntryNodeEditor.setLocale(localeEntryNode.getLocaleTupel().getLocaleValue());
            currentEditor = localEntryNodeEditor;
            localEntryNodeEditor.setEditable(true);
            currentEditor.addCellEditorListener(localeEntryNode);
        } else
            currentEditor = labelNodeEditor;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return currentEditor.shouldSelectCell(anEvent);
    }

    public boolean stopCellEditing() {
        return currentEditor.stopCellEditing();
    }
}
