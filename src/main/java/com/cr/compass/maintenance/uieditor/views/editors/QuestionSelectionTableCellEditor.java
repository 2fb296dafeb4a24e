/*
 * Serves as a check-box cell editor for SourceAttributeDescription rows. The box is ticked when
 * the Context passed to setModel lists the description among its selected ones. It is labelled
 * with the name of the case attribute type found through the shared transaction object manager.
 * getCellEditorValue returns the description itself rather than the tick state.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class QuestionSelectionTableCellEditor extends DefaultCellEditor {

    private JCheckBox checkBox;
    private Object editingValue;
    private Context model;
    private TransactionObjectManager transactionObjectManager = AbstractUINode.getTransactionObjectManager();

    public QuestionSelectionTableCellEditor() {
        super(new JCheckBox());
        checkBox = (JCheckBox) getComponent();
    }

    @Override
    public Object getCellEditorValue() {
        return editingValue;
    }

    public JCheckBox getEditingComponent() {
        return checkBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable theTable, Object theEditingValue, boolean isSelected, int row,
            int column) {
        editingValue = theEditingValue;
        SourceAttributeDescription source = (SourceAttributeDescription) theEditingValue;
        // setModel must have been called first; with a null model this throws a
        // NullPointerException.
        if (model.getSelectedSourceAttributeDescriptions().contains(source)) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        checkBox.setText(((SourceAttributeDescription) theEditingValue).getCaseAttributeType(transactionObjectManager)
                .getName());
        return checkBox;
    }

    public void setModel(Context theModel) {
        model = theModel;
    }
}
