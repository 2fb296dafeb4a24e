package com.cr.compass.operational.screenbuilder.util.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class TestRecorderDialog extends JDialog implements ActionListener, Runnable, WindowListener {
	private static final String TITLE = "Zugeschaut und mitgebaut.";
	private static final String OK_BUTTON_TEXT = "OK";
	private JTextPane messagePane = new JTextPane();
	private String messagePaneText;
	private JPanel messagePanel = new JPanel();
	private JButton okButton = new JButton();
	private JPanel buttonPanel = new JPanel();
	/**
	 * Written by the event thread and read by the polling loop in run without synchronization or
	 * volatile.
	 */
	private boolean okButtonPressed = false;
	private ComponentHandler componentHandler = new ComponentHandler();
/**
 * Creates a non-modal dialog parented to 'parent' showing the given text.
 */
public TestRecorderDialog(Frame parent, String messageList) {
    // Non-modal so run can poll the flag while the dialog stays open.
    super(parent, false);
    messagePaneText = messageList;
    setupView();
    attachListeners();
}
/**
 * Creates a non-modal dialog showing the given text.
 */
public TestRecorderDialog(String messageList) {
    super();
    setModal(false);
    messagePaneText = messageList;
    setupView();
    attachListeners();
    
}
/**
 * Marks the OK button as pressed.
 */
public void actionPerformed(ActionEvent evt) {
	// Only sets the flag; run notices it within about 100 ms and hides the dialog.
	okButtonPressed = true;
}
/**
 * Attaches the listeners to the components and return nothing.<p>
 */
private void attachListeners() {

    okButton.addActionListener(this);
    addWindowListener(this);
}
/**
 * A test method.
 */
public static void main(String[] args) {
    TestRecorderDialog dialog = new TestRecorderDialog("Ottos Bastelstunde.\n");
    Thread dialogThread = new Thread(dialog);
    
    dialogThread.start();
    try {
        // Waits for run to finish, meaning OK was pressed or the window closed.
        dialogThread.join();
    } catch(InterruptedException exc) {
        System.out.println("e = " + exc.getMessage());
        exc.printStackTrace();
    }
    System.out.println("The user has closed the dialog window.");
    // Exits explicitly because the hidden dialog keeps the AWT event thread alive.
    System.exit(0);
}

/**
 * Shows the dialog and waits until the OK button was pressed or the window
 * was closed, then hides it.
 */
public void run() {
    setVisible(true);
    // Polls every 100 ms; joining the current thread with a timeout just sleeps for that long.
    while(!okButtonPressed) {
        try {
            Thread.currentThread().join(100);
        } catch(InterruptedException exc) {
            System.out.println("e = " + exc.getMessage());
            exc.printStackTrace();
        }
    }
    // Calls the superclass directly to skip the overridden setVisible's pack and center.
    super.setVisible(false);
}
/**
 * Sets up the button panel with the OK button.
 */
private void setupButtonPanel() {

    ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
    okButton.setText(OK_BUTTON_TEXT);
    buttonPanel.add(okButton);
}
/**
 * Sets up the message panel and its children.<p>
 */
private void setupMessagePanel() {

    ((FlowLayout)messagePanel.getLayout()).setAlignment(FlowLayout.CENTER);
    
    messagePane.setOpaque(false);
    messagePane.setText(messagePaneText);
    messagePane.setOpaque(false);
    messagePane.setEditable(false);
    messagePanel.add(messagePane);
    // Fixed 320 x 120 preferred size, so pack sizes the dialog around it regardless of text
    // length.
    messagePane.setPreferredSize(new Dimension(320, 120));
}
/**
 * Sets up this dialog and its children.<p>
 */
private void setupView() {
    setTitle(TITLE);
    setupMessagePanel();
    setupButtonPanel();
    getContentPane().add(messagePanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
}
/**
 * Packs and centers this dialog, then sets its visibility.
 */
public void setVisible(boolean visibility) {
    // Packs and centers on every call, including hiding through this method.
    pack();
    componentHandler.center(this);
    super.setVisible(visibility);
}
/**
 * Window activated
 */
public void windowActivated(java.awt.event.WindowEvent event) {
}
/**
 * Window closed
 */
public void windowClosed(java.awt.event.WindowEvent event) {
    // Delegates so closing by either event sets the flag and ends the loop in run.
    windowClosing(event);
}
/**
 * Window closing
 */
public void windowClosing(java.awt.event.WindowEvent event) {
    okButtonPressed = true;
    // Uses the superclass directly to avoid packing and recentering while hiding.
    super.setVisible(false);
}
/**
 * Window deactivated
 */
public void windowDeactivated(java.awt.event.WindowEvent event) {
}
/**
 * Window deiconified
 */
public void windowDeiconified(java.awt.event.WindowEvent event) {
}
/**
 * Window iconified
 */
public void windowIconified(java.awt.event.WindowEvent event) {
}
/**
 * Window opened
 */
public void windowOpened(java.awt.event.WindowEvent event) {
}
}
