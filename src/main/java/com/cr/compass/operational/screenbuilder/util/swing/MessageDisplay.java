package com.cr.compass.operational.screenbuilder.util.swing;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Class provides methods that display various styles of message dialogs.<p>
 *
 */
public class MessageDisplay {
    /**
     * This method calls the known "showConfirmDialog" function with preselected
     * options: "yesNoOption" and "errorMessageDialog".
     * @param message java.lang.String
     * @param dialogTitle java.lang.String
     * @param parent javax.swing.JFrame
     */
    public static int showConfirmErrorMessage(String message, String dialogTitle, JFrame parent) {
 
        // Returns the JOptionPane option constant of the button pressed, or CLOSED_OPTION when the
        // dialog is closed without a choice.
        return (JOptionPane.showConfirmDialog(
                    parent, 
                    message, 
                    dialogTitle,
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.ERROR_MESSAGE));
    }
    /**
     * This method calls the known "showConfirmDialog" function with preselected
     * options: "yesNoOption" and "informationMessageDialog".
     * @param message java.lang.String
     * @param dialogTitle java.lang.String
     * @param parent javax.swing.JFrame
     */
    public static int showConfirmInfoMessage(String message, String dialogTitle, JFrame parent) {
 
        return (JOptionPane.showConfirmDialog(
                    parent, 
                    message, 
                    dialogTitle,
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.INFORMATION_MESSAGE));
    }
    /**
     * This method calls the known "showConfirmDialog" function with preselected
     * options: "yesNoCancelMessageDialog" and "errorMessageDialog".
     * @param message java.lang.String
     * @param dialogTitle java.lang.String
     * @param parent javax.swing.JFrame
     */
    public static int showYesNoCancelErrorMessage(String message, String dialogTitle, JFrame parent) {
 
        // May return YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION; callers must handle
        // all four.
        return (JOptionPane.showConfirmDialog(
                    parent, 
                    message, 
                    dialogTitle,
                    JOptionPane.YES_NO_CANCEL_OPTION, 
                    JOptionPane.ERROR_MESSAGE));
    }
    /**
     * This method calls the known "showConfirmDialog" function with preselected
     * options: "yesNoCancelMessageDialog" and "informationMessageDialog".
     * @param message java.lang.String
     * @param dialogTitle java.lang.String
     * @param parent javax.swing.JFrame
     */
    public static int showYesNoCancelInfoMessage(String message, String dialogTitle, JFrame parent) {
 
        return (JOptionPane.showConfirmDialog(
                    parent, 
                    message, 
                    dialogTitle,
                    JOptionPane.YES_NO_CANCEL_OPTION, 
                    JOptionPane.INFORMATION_MESSAGE));
    }
/**
 * This method displays a standard error dialog.
 * @param message java.lang.String
 * @param title java.lang.String
 * @param parent javax.swing.JFrame
 */
 public static void showErrorMessage(String message, String title, JFrame parent) {
        // Blocks the calling thread until the dialog is dismissed.
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
/**
 * This method displays a standard information dialog.
 * @param message java.lang.String
 * @param title java.lang.String
 * @param parent javax.swing.JFrame
 */
 public static void showInfoMessage(String message, String title, JFrame parent) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
