/*
 * Serves as a check-box cell editor for Unit rows. It ticks the box when the unit is in the set
 * passed to setModel and labels it with the unit's toString.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.general.Unit;

import java.awt.Component;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class UnitExclusionTableCellEditor extends DefaultCellEditor {

    private JCheckBox checkBox;
    private Object editingValue;
    private Set model;

    public UnitExclusionTableCellEditor() {
        super(new JCheckBox());
        checkBox = (JCheckBox) getComponent();
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the edited Unit, not whether the box is ticked.
        return editingValue;
    }

    public JCheckBox getEditingComponent() {
        return checkBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable theTable, Object theEditingValue, boolean isSelected, int row,
            int column) {
        // Super runs first so the inherited delegate is prepared; the tick it sets is then
        // overwritten by set membership.
        super.getTableCellEditorComponent(theTable, theEditingValue, isSelected, row, column);
        editingValue = theEditingValue;
        Unit unit = (Unit) theEditingValue;
        // setModel must have been called first; with a null set this throws a
        // NullPointerException.
        if (model.contains(unit)) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        checkBox.setText(unit.toString());
        return checkBox;
    }

    public void setModel(Set theSet) {
        model = theSet;
    }

}
