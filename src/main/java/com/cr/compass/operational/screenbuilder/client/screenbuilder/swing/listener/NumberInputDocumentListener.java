package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.NumberInput;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Copies the number typed and the unit chosen into the widget's value on every edit. Sends no
 * user action.
 */
public class NumberInputDocumentListener extends AbstractWidgetListener implements DocumentListener {

    /**
     * Must be set before the first edit, because update reads the whole text on every call.
     */
    private JTextField physicalWidget;
    private JComboBox allUnits;

    public void setPhysicalWidget(JTextField physicalWidget) {
        this.physicalWidget = physicalWidget;
    }

    /**
     * The box of unit names, for a number with several units.
     */
    public void setAllUnits(JComboBox allUnits) {
        this.allUnits = allUnits;
    }

    public void insertUpdate(DocumentEvent e) {
        update();
    }

    public void removeUpdate(DocumentEvent e) {
        update();
    }

    public void changedUpdate(DocumentEvent e) {
        update();
    }

    /**
     * Package visible so that NumberInputActionListener can run it before sending. With no unit
     * box, or no unit chosen, the unit set earlier is kept.
     */
    void update() {
        NumberInput numberInput = (NumberInput) widget;
        TextInputDocumentListener.setValue(numberInput, physicalWidget.getText());
        if (allUnits != null && allUnits.getSelectedItem() != null) {
            numberInput.setSelectedUnit(numberInput.getUnit(allUnits.getSelectedItem().toString()));
        }
    }
}
