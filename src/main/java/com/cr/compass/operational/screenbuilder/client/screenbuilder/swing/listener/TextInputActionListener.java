package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/**
 * On Enter, copies the field's text into the widget's value and, for a widget with an event,
 * sends its ID as the user action.
 */
public class TextInputActionListener extends AbstractWidgetListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        InputWidget inputWidget = (InputWidget) widget;
        // Reads the text from the event's source, which must be a text component. The copy comes
        // before the action, so the value sent is current.
        TextInputDocumentListener.setValue(inputWidget, ((JTextComponent) e.getSource()).getText());
        if (inputWidget.isHasEvent()) {
            userActionPerformed();
        }
    }
}
