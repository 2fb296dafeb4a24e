/*
 * Shows an SDF date input as a RexTextField. init builds the field, enables it only when the input
 * is editable, and then runs the shared init. toSwing sets the column count, the stored value and
 * a fixed height.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexTextField;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.DateInput;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SwingDateInputWidget extends AbstractSwingWidget {
 
    public SwingDateInputWidget() {
         
    }

    public static SwingDateInputWidget create(Widget widget) {  //NOPMD
        SwingDateInputWidget inputWidget = new SwingDateInputWidget();
        inputWidget.init(widget);
        return inputWidget;
    }

    public final void init(Widget widget) {
        DateInput dateInput = (DateInput) widget;
        // The field must exist before super.init, which applies the tooltip and font through
        // getComponent.
        this.component = (JComponent) RexTextField.create(dateInput);
        //set editable
        if (dateInput.isEditable()) {
            
            this.component.setEnabled(true);
        } else {
            
            this.component.setEnabled(false);
        }
        super.init(widget);
    }

    @Override
    public JComponent toSwing() {
        super.toSwing();
        // super.toSwing has already applied the colours; component is still the RexTextField made
        // in init.
        JTextField dateField = (JTextField) component;

        DateInput dateWidget = (DateInput) getWidget();
        dateField.setColumns(dateWidget.getNumberOfColumns());
        
        dateField.setText(dateWidget.getValue().getValue());
        // Keeps the width and forces the combo box height, so dates line up with other fields.
        dateField.setPreferredSize(new Dimension(dateField.getPreferredSize().width, TEXT_FIELD_HEIGHT));
        dateField.setBorder(BorderFactory.createLineBorder(Color.darkGray));
        return component;
    }
}
