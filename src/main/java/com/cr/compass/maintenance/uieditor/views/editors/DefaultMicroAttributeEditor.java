/*
 * Edits a cell with the given text field exactly as DefaultCellEditor does, only adding a debug
 * log line whenever editing is stopped or cancelled; the results of super are returned unchanged.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.log.JLog;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class DefaultMicroAttributeEditor extends DefaultCellEditor {

    public DefaultMicroAttributeEditor(final JTextField theTextField) {
        super(theTextField);
    }

    @Override
    public boolean stopCellEditing() {
        JLog.debug("DefaultMicroAttributeEditor stopCellEditing");
        return super.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        JLog.debug("DefaultMicroAttributeEditor cancelCellEditing");
        super.cancelCellEditing();
    }
}
