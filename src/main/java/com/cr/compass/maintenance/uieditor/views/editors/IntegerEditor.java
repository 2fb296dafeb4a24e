/*
 * Edits an integer cell in a text field and refuses to stop editing until the text parses as an
 * int no smaller than a minimum shared by all instances. Each rejection shows a modal message in
 * the window holding the field, but no new message appears until a stop succeeds. The editor
 * registers itself as its own CellEditorListener, and those callbacks only log.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UILayoutNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class IntegerEditor extends DefaultCellEditor implements CellEditorListener {

    /**
     * Static, so setMinimumValue affects every instance; starts at 0, the default for int fields.
     */
    private static int minimumValue;

    private InsidersMessageDisplay messageDisplay;
    private JTextField textField;

    /**
     * Cleared once the input passes both checks, whatever super.stopCellEditing returns.
     */
    private boolean inStopping;

    public IntegerEditor() {
        super(new JTextField());
        addCellEditorListener(this);
        textField = (JTextField) getComponent();
        // One click starts editing, instead of the two that DefaultCellEditor sets for text
        // fields.
        clickCountToStart = 1;
    }

    /**
     * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
     *      {@inheritDoc}
     */
    @Override
    public void editingCanceled(final ChangeEvent theArg0) {
        JLog.debug("IntegerEditor editing Canceled");
        // Cancellation is routed to editingStopped, so both only log the field text.
        editingStopped(theArg0);
    }

    @Override
    public void cancelCellEditing() {
        // Does not call super, so a cancel request leaves editing active and no listener is told.
        JLog.debug("IntegerEditor cancel editing");
    }

    @Override
    public boolean stopCellEditing() {
        int value = 0;
        try {
            String valueString = textField.getText();
            value = Integer.parseInt(valueString);
        } catch (NumberFormatException e) {
            if (!inStopping) {
                inStopping = true;
                messageDisplay = new InsidersMessageDisplay((JFrame) SwingUtilities.getRoot(textField), true);
                messageDisplay.showMessages(
                        CP.getMaintenanceText(1002, 16081, LanguageManager.getMainLocale()),
                        CP.getMaintenanceText(1002, 16082, LanguageManager.getMainLocale()));
            }
            JLog.debug("IntegerEditor stopCellEditing false");
            return false;
        }
        // Example with minimum 0: "-3" parses but is below 0 and is refused with the second
        // message, while "abc" fails to parse and takes the catch branch above.
        if (value < minimumValue) {
            if (!inStopping) {
                inStopping = true;
                messageDisplay = new InsidersMessageDisplay((JFrame) SwingUtilities.getRoot(textField), true);
                messageDisplay.showMessages(
                        CP.getMaintenanceText(1002, 16081, LanguageManager.getMainLocale()),
                        CP.getMaintenanceText(1002, 16083, LanguageManager.getMainLocale()));
            }
            JLog.debug("IntegerEditor stopCellEditing false");
            return false;
        }
        // Only valid input gets here; super stores the value and notifies listeners, including
        // this editor's own editingStopped.
        boolean wasSuccess = super.stopCellEditing();
        JLog.debug("IntegerEditor stopCellEditing (super)" + wasSuccess);
        inStopping = false;
        return wasSuccess;
    }

    @Override
    public void editingStopped(final ChangeEvent theArg0) {
        JLog.debug("IntegerEditor editing Stopped " + textField.getText());
    }

    @Deprecated
    public void setModel(UILayoutNode theLayoutNode) {
    }

    /**
     * This static method allows to declare a minimum Value for the edited
     * Integers. The default behavior is allowing only non-negative values.
     * @param theMinimumValue
     *            the new minimum value for the edited integers.
     */
    public static void setMinimumValue(int theMinimumValue) {
        // Applies at once to all instances, including any that are editing.
        minimumValue = theMinimumValue;
    }
}
