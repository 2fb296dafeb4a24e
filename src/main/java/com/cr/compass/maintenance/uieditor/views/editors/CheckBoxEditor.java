/*
 * Edits a boolean table cell with a check box, ticked from the value in the cell's
 * BooleanHelperMicroAttribute; the inherited DefaultCellEditor then returns the check box state as
 * the edited value.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.maintenance.uieditor.model.nodes.util.BooleanHelperMicroAttribute;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxEditor extends DefaultCellEditor {
    JCheckBox checkBox;

    public CheckBoxEditor() {
        super(new JCheckBox());
        checkBox = (JCheckBox) getComponent();
    }

    @Override
    public Component getTableCellEditorComponent(JTable theTable, Object theEditingValue, boolean isSelected, int row,
            int column) {
        BooleanHelperMicroAttribute value = (BooleanHelperMicroAttribute) theEditingValue;
        // Unboxing throws a NullPointerException if the attribute holds null, and the cast fails
        // for any other cell type.
        checkBox.setSelected((Boolean) value.getValue());
        return checkBox;
    }

}
