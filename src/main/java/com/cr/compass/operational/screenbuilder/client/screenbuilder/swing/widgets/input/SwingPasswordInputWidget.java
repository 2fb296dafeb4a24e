/*
 * Shows an SDF password input as a JPasswordField that echoes asterisks. Pressing Enter copies the
 * typed characters into the widget's value and stamps the value with the widget ID. When the
 * widget has an event, the ID is also reported to the shared user action observer. A
 * TextInputDocumentListener follows each edit as well.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.input;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.listener.TextInputDocumentListener;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.widgets.AbstractSwingWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.InputWidget;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input.PasswordInput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPasswordField;

public class SwingPasswordInputWidget extends AbstractSwingWidget {
    public SwingPasswordInputWidget() {
    } // end constructor

    private class PasswordInputWidgetListener implements ActionListener {
       
        @Override
        public void actionPerformed(ActionEvent ae) {
           
            // Reads the widget at event time, so a widget swapped in through setWidget is the one
            // that gets updated.
            PasswordInput passwordInput = (PasswordInput) SwingPasswordInputWidget.this.getWidget();

            // The char array is turned into a String and stored as the value.
            String newValue = new String(((JPasswordField) ae.getSource()).getPassword());
            passwordInput.getValue().setID(passwordInput.getID());
            passwordInput.getValue().setValue(newValue);

           
            if (passwordInput.isHasEvent()) {
                AbstractUserActionObserver.getReference().userActionPerformed(passwordInput.getID());
            } // end if
        }  // end actionPerformed
    } // end class PasswordInputWidgetListener

    /**
     * The field is created before super.init, which applies the tooltip and font through
     * getComponent.
     */
    public final void init(InputWidget inputWidget) {
        this.component = new JPasswordField();
        super.init(inputWidget);
    } // end init

    @Override
    public JComponent toSwing() {
       
        super.toSwing();

        PasswordInput passwordWidget = (PasswordInput) getWidget();
        JPasswordField passwordField = (JPasswordField) component;
        passwordField.setColumns(passwordWidget.getNumberOfColumns());

        // These listeners are added on each toSwing call, so calling it twice would update the
        // value twice per event.
        passwordField.addActionListener(new PasswordInputWidgetListener());
        // adding documentListener to account for update
        passwordField.getDocument().addDocumentListener(new TextInputDocumentListener(passwordWidget, passwordField));
        passwordField.setEchoChar('*');
        // Keeps the width and forces the combo box height.
        passwordField.setPreferredSize(new Dimension(passwordField.getPreferredSize().width, TEXT_FIELD_HEIGHT));
        passwordField.setBorder(BorderFactory.createLineBorder(Color.darkGray));
       
        return passwordField;
    } // end toSwing

} // end class SwingPasswordInputWidget
