/*
 * Shows the dialog for a screen's message and reports the user's answer to the user action
 * observer. The button kind picks the dialog: "message" shows a plain notice with no reply,
 * "confirm" asks for confirmation, and any other value asks yes, no or cancel. The type chooses
 * error or information styling. Both are compared ignoring case.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.AbstractUserActionObserver;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.operational.screenbuilder.xml.sdf.message.Message;

/**
 * SwingScreenImpl passes this object to SwingUtilities.invokeLater, so run executes on the event
 * dispatch thread with the frame as dialog parent.
 */
class SwingScreenMessage extends Thread {

    private Message message;
    /**
     * Holds the last dialog result; only the confirm and yes/no/cancel paths set and read it.
     */
    private int userChoice;
    private SwingScreenImpl renderer;
    /**
     * The strings passed as the user action: choice 0 sends "ok", choice 1 in the three-way dialog
     * sends "notOk", and every other result sends "Abbruch".
     */
    private static final String YES_OPTION = "ok";
    private static final String CANCEL_OPTION = "Abbruch";
    private static final String NO_OPTION = "notOk";

    SwingScreenMessage(SwingScreenImpl renderer) {
        super("SwingScreenMessage-Thread");
        this.renderer = renderer;
    }

    public void run() {
        // A null text shows nothing and sends no action; renderMessage already checks this before
        // queuing.
        if (message.getText() != null) {
            if (message.getButtons().equalsIgnoreCase(
                    SwingScreenImpl.MESSAGE_BUTTON)) {
                if (message.getType().equalsIgnoreCase(
                        SwingScreenImpl.ERROR_MESSAGE)) {
                    MessageDisplay.showErrorMessage(
                            message.getText(),
                            SwingScreenImpl.ERROR_MESSAGE_TITLE,
                            renderer.getFrame());
                } else {
                    MessageDisplay.showInfoMessage(
                            message.getText(),
                            SwingScreenImpl.INFO_MESSAGE_TITLE,
                            renderer.getFrame());
                }
            } else if (message.getButtons().equalsIgnoreCase(SwingScreenImpl.CONFIRM_BUTTON)) {
                if (message.getType().equalsIgnoreCase(
                        SwingScreenImpl.ERROR_MESSAGE)) {
                    userChoice = MessageDisplay.showConfirmErrorMessage(
                            message.getText(),
                            SwingScreenImpl.ERROR_MESSAGE_TITLE,
                            renderer.getFrame());
                } else {
                    userChoice = MessageDisplay.showConfirmInfoMessage(
                            message.getText(),
                            SwingScreenImpl.INFO_MESSAGE_TITLE,
                            renderer.getFrame());
                }
                // Any result other than 0, including a dialog closed without a choice, is reported
                // as the cancel action.
                if (userChoice == 0) { // JOptionPane.YES_OPTION
                    AbstractUserActionObserver.getReference().userActionPerformed(YES_OPTION);

                } else {
                    AbstractUserActionObserver.getReference().userActionPerformed(CANCEL_OPTION);
                }
            } else {
                if (message.getType().equalsIgnoreCase(
                        SwingScreenImpl.ERROR_MESSAGE)) {
                    userChoice = MessageDisplay.showYesNoCancelErrorMessage(
                            message.getText(),
                            SwingScreenImpl.ERROR_MESSAGE_TITLE,
                            renderer.getFrame());
                } else {
                    userChoice = MessageDisplay.showYesNoCancelInfoMessage(
                            message.getText(),
                            SwingScreenImpl.INFO_MESSAGE_TITLE,
                            renderer.getFrame());
                }
                if (userChoice == 0) { //JOptionPane.YES_OPTION
                    AbstractUserActionObserver.getReference().userActionPerformed(YES_OPTION);
                } else if (userChoice == 1) { // JOptionPane.NO_OPTION
                    AbstractUserActionObserver.getReference().userActionPerformed(NO_OPTION);
                } else {
                    AbstractUserActionObserver.getReference().userActionPerformed(CANCEL_OPTION); // Send "Abbruch" as userAction
                }
            }
        }
    }

    /**
     * Must be called before run, which reads the message without a null check; each call replaces
     * the message read by the next run.
     */
    void setMessage(Message message) {
        this.message = message;
    }
}
