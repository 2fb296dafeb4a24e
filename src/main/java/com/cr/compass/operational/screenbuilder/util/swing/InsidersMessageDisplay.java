package com.cr.compass.operational.screenbuilder.util.swing;

import com.cr.compass.exception.CompassException;
import com.cr.compass.log.JLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

/**
 * Provides message dialog boxes displaying both a short message and optional
 * detail text of a message.
 */
public class InsidersMessageDisplay extends JDialog implements ActionListener {

    /**
     * Identifies the serialized form of this dialog; changing it breaks reading instances written
     * by an earlier build of the class.
     */
    private static final long serialVersionUID = -6989128331512962159L;
    private static final String EMPTY_STRING = "";
    private static final String TITLE = "Rex Message";
    private static final String SHOW_DETAILS_TEXT = "Show Details";
    private static final String HIDE_DETAILS_TEXT = "Hide Details";
    private static final String OK_BUTTON_TEXT = "OK";
    /**
     * Initial size in pixels; the detail view reuses the same size, so short and detail text share
     * 480 x 240 through the split pane.
     */
    private static final java.awt.Dimension SHORT_MESSAGE_SIZE = new java.awt.Dimension(480, 240);
    private String shortMessage;
    private JSplitPane messageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private JTextPane shortMessagePane = new JTextPane();
    private JTextPane detailMessagePane = new JTextPane();
    private JScrollPane shortMessageScrollPane = new JScrollPane();
    private JScrollPane detailMessageScrollPane = new JScrollPane();
    private JPanel shortMessageButtonRow = new JPanel();
    private JPanel detailMessageButtonRow = new JPanel();
    private JButton showDetailsButton = new JButton(SHOW_DETAILS_TEXT);
    private JButton hideDetailsButton = new JButton(HIDE_DETAILS_TEXT);
    private JButton shortOKButton = new JButton(OK_BUTTON_TEXT);
    private JButton detailOKButton = new JButton(OK_BUTTON_TEXT);
    /**
     * Assigned by every constructor; the OK branch in actionPerformed invokes it directly.
     */
    private WindowAdapter windowAdapter;
    
	/**
     * Clears the short message and hides the dialog when the window is closed.
     */
    private class InsidersMessageDisplayWindowAdapter extends WindowAdapter {
       	/**
       	 * Called directly by actionPerformed on OK as well as by AWT, so it must hide the dialog
       	 * itself rather than rely on a real close.
       	 */
       	public void windowClosed(java.awt.event.WindowEvent e) {
          	// Only the field is cleared; the text pane keeps its text until setShortMessage is
          	// called again.
          	shortMessage = null;
           	setVisible(false);
			super.windowClosed(e);
       	}
   	};	    
    /**
     * Creates a message window without parent.
     */
    public InsidersMessageDisplay() {
        // Like the parented constructors, this sets the title and calls init, so panes, buttons
        // and size are configured before any show method.
        super();
        setTitle(TITLE);
		windowAdapter = new InsidersMessageDisplayWindowAdapter();
		addWindowListener(windowAdapter);
        init();
    }
    
    /**
     * Creates a message window parented to 'parentFrame'.
     */
    public InsidersMessageDisplay(JFrame parentFrame, boolean isModal) {
        super(parentFrame, isModal);
        setTitle(TITLE);
		windowAdapter = new InsidersMessageDisplayWindowAdapter();
		addWindowListener(windowAdapter);
        init();
    }

    /**
     * Creates a message window parented to 'parentFrame'.
     * @param parentFrame The parenting JFrame
     * @param isModal True for a modal dialog, otherwise false
     * @param theShortMessage The short message to display
     * @param theDetailMessage The detail to display
     */
    public InsidersMessageDisplay(JFrame parentFrame, boolean isModal, String theShortMessage, String theDetailMessage) {
        super(parentFrame, isModal);
        setTitle(TITLE);
        // The messages are set before init; init only configures panes and layout and never resets
        // their text.
        setShortMessage(theShortMessage);
        setDetailMessage(theDetailMessage);
		windowAdapter = new InsidersMessageDisplayWindowAdapter();
		addWindowListener(windowAdapter);
        init();
    }
    /**
     * The OK-, showDetails- or hideDetails-button was pressed.
     * @param thisEvent java.awt.event.ActionEvent
     */
    public void actionPerformed(ActionEvent thisEvent) {
        // Buttons are told apart by action command, which init sets to their label text, so
        // renaming a label constant also changes the command matched here.
        if(((JButton)thisEvent.getSource()).getActionCommand().equals(OK_BUTTON_TEXT))
        {
			// Invokes the adapter with a synthetic event of id 0 instead of disposing, so the
			// dialog is only hidden and can be shown again.
			windowAdapter.windowClosed(new WindowEvent(this, 0));
            
        } else if(((JButton)thisEvent.getSource()).getActionCommand().equals(SHOW_DETAILS_TEXT))
        {
            showDetailMessage();
        } else {
            showShortMessage();
        }
    }
    /**
     * This method positions the dialog in the middle of the screen.
     */
    private void center() {
        java.awt.Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = dimension.width;
        int screenHeight = dimension.height;
        // Uses the current size, so it must run after setSize; e.g. a 1920 x 1080 screen and the
        // 480 x 240 size give location 720, 420.
        setLocation(screenWidth / 2 - getSize().width / 2, screenHeight / 2 - getSize().height / 2);
    }
    /**
     * Creates all subpanels, buttons and dialogs.
     */
    private void init() {
        initShortMessagePane();
        initShortMessageButtonRow();
        initDetailMessagePane();
        initDetailMessageButtonRow();
        // Size is set last and before any show method calls center, which depends on it.
        setSize(SHORT_MESSAGE_SIZE);
    }

    /**
     * Creates the row of buttons occuring in the detail message dialog.
     */
    private void initDetailMessageButtonRow() {
        detailMessageButtonRow.setLayout(new BorderLayout());
        detailMessageButtonRow.add(hideDetailsButton, BorderLayout.WEST);
                detailMessageButtonRow.add(detailOKButton, BorderLayout.EAST);
        hideDetailsButton.setActionCommand(HIDE_DETAILS_TEXT);
        hideDetailsButton.addActionListener(this);
        detailOKButton.setActionCommand(OK_BUTTON_TEXT); 
        detailOKButton.addActionListener(this);
    }
    /**
     * Creates the detail message text pane.
     */
    private void initDetailMessagePane() {
        detailMessagePane.setEditable(false);
        detailMessageScrollPane.setViewportView(detailMessagePane);
        detailMessageScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        detailMessageScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The split pane is filled here and again in showDetailMessage, because showShortMessage
        // moves shortMessageScrollPane out of it into the content pane.
        messageSplitPane.setLeftComponent(shortMessageScrollPane);
        messageSplitPane.setRightComponent(detailMessageScrollPane);
    }
    /**
     * Creates the row of buttons occuring in the short message dialog.
     */
    private void initShortMessageButtonRow() {
        shortMessageButtonRow.setLayout(new BorderLayout());
        shortMessageButtonRow.add(showDetailsButton, BorderLayout.WEST);
        shortMessageButtonRow.add(shortOKButton, BorderLayout.EAST);
        
        showDetailsButton.setActionCommand(SHOW_DETAILS_TEXT);
        showDetailsButton.addActionListener(this);
        shortOKButton.setActionCommand(OK_BUTTON_TEXT); 
        shortOKButton.addActionListener(this);
    }
    /**
     * Creates the message text pane.
     */
    private void initShortMessagePane() {
        shortMessagePane.setEditable(false);
        shortMessageScrollPane.setViewportView(shortMessagePane);
        shortMessageScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        shortMessageScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

/**
 * A test method.<p>
 */
public static void main(java.lang.String[] args) {
    // Modal dialog: showShortMessage blocks in setVisible until the dialog is hidden.
    new InsidersMessageDisplay(new JFrame(), true, "ShortTestMessage", "Extended TestMessage").showShortMessage();
    }

    /**
     * Takes over the string content and sets it in the detail message pane.
     * @param str String
     */
    public void setDetailMessage(String str) {
        // Null is shown as empty text.
        if (str != null) { detailMessagePane.setText(str);
        } else { detailMessagePane.setText(EMPTY_STRING); }
    }

    /**
     * Takes over the string content and sets it in the short message pane.
     * @param str String
     */
    public void setShortMessage(String str) {
        shortMessage = str;
        // Null is stored in the field but shown as empty text.
        if (shortMessage != null) { shortMessagePane.setText(str);
        } else { shortMessagePane.setText(EMPTY_STRING); }
    }

    /**
     * This method occurs after the show-details-button was pressed and shows the short
     * and the detail message together.
     */
    public void showDetailMessage() {
        // Clears the short view first; a component has only one parent, so re-adding the scroll
        // pane to the split pane is required after showShortMessage took it.
        getContentPane().removeAll();
        messageSplitPane.setLeftComponent(shortMessageScrollPane);
        messageSplitPane.setRightComponent(detailMessageScrollPane);
        getContentPane().add(messageSplitPane, BorderLayout.CENTER);
        getContentPane().add(detailMessageButtonRow, BorderLayout.SOUTH);
        repaint();
        // Unlike showShortMessage this does not recenter, so the window keeps its current
        // position.
        setVisible(true);
    }

    /**
     * Takes over the short text and the exception message and displays them. The exception message only after the details button was pressed.<p>
     * @param shortText String
     * @param exc CompassException
     */
    public void showMessages(String shortText, CompassException exc) {
        // Throws a NullPointerException if exc is null.
        showMessages(shortText, exc.getExceptionMessage("\n", EMPTY_STRING));
    }

    /**
     * Logs the exception, takes over the short text and the exception message and displays them. The exception message only after the details button was pressed.<p>
     * @param shortText String
     * @param exc Exception
     */
    public void showMessages(String shortText, Exception exc) {
        // Logs before displaying, because for a modal dialog the display call blocks until it is
        // closed.
        JLog.exception(exc);
        showMessages(shortText, JLog.getExceptionMessage(exc, "\n", EMPTY_STRING));
    }

    /**
     * Takes over the two strings and displays them. The long text only after the details button was pressed.<p>
     * @param shortText String
     * @param longText String
     */
    public void showMessages(String shortText, String longText) {
        setShortMessage(shortText);
        setDetailMessage(longText);
        showShortMessage();
    }
	/**
     * This method sets up the dialogs containing the short message and the button "Details".
     */
    public void showShortMessage() {
        // Removing everything also detaches the split pane's content from view when returning from
        // the detail view.
        getContentPane().removeAll();
        getContentPane().add(shortMessageScrollPane, BorderLayout.CENTER);
        getContentPane().add(shortMessageButtonRow, BorderLayout.SOUTH);
        repaint();
        // Centering precedes setVisible so the window appears at its final position.
        center();
        setVisible(true);
    }
	/**
    * This method sets up the dialogs containing the short message and the button "Details".
    * @param str java.lang.String
    */
    public void showShortMessage(String str) {
        // Same layout as showShortMessage(); the text is replaced just before showing.
        getContentPane().removeAll();
        getContentPane().add(shortMessageScrollPane, BorderLayout.CENTER);
        getContentPane().add(shortMessageButtonRow, BorderLayout.SOUTH);
        repaint();
        center();
        setShortMessage(str);
        setVisible(true);
    }
}
