/*
 * Edits an integer cell with a combo box whose list comes from setModel, using the stored integer
 * as the position to select.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.maintenance.uieditor.model.nodes.util.IntegerHelperMicroAttribute;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class IntegerComboBoxEditor extends DefaultCellEditor {

    private JComboBox comboBox;

    public IntegerComboBoxEditor() {
        super(new JComboBox());
        comboBox = (JComboBox) getComponent();
    }

    @Override
    public Component getTableCellEditorComponent(JTable theTable, Object theEditingValue, boolean isSelected, int row,
            int column) {
        IntegerHelperMicroAttribute value = (IntegerHelperMicroAttribute) theEditingValue;
        // The integer is an index, not an item: 2 selects the third entry, -1 clears the
        // selection, and any other number outside the list raises an IllegalArgumentException. The
        // inherited getCellEditorValue returns the selected item.
        comboBox.setSelectedIndex(((Integer) value.getValue()).intValue());
        return comboBox;
    }

    public void setModel(ComboBoxModel theComboBoxModel) {
        comboBox.setModel(theComboBoxModel);
    }
}
