package com.cr.compass.operational.screenbuilder.util.swing;

import com.cr.compass.log.Environment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

/**
 * Dialog displaying a short message and, on request, a detail message.
 */
public class NewMessageDisplay extends JDialog implements ActionListener {
    private static final String WORK_DIR = Environment.COMPASS_DIR;
    private static final String FILE_SEPARATOR = Environment.FILE_SEPARATOR;
    private static final String IMAGE_DIR = WORK_DIR + FILE_SEPARATOR + "config" + FILE_SEPARATOR + "images" + FILE_SEPARATOR;
    private static final String TITLE = "The new MessageDisplay Dialog";
    private static final String SHOW_DETAILS_TEXT = "Show Details";
    private static final String HIDE_DETAILS_TEXT = "Hide Details";
    private static final java.awt.Dimension SHORT_MESSAGE_SIZE = new java.awt.Dimension(480, 240);
    /**
     * Equal to SHORT_MESSAGE_SIZE and not read in this class.
     */
    private static final java.awt.Dimension DETAIL_MESSAGE_SIZE = new java.awt.Dimension(480, 240);
    private String shortMessage;
    private String detailMessage;
    private JSplitPane messageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private javax.swing.JPanel shortMessagePanel = new JPanel();
    private JTextPane shortMessagePane = new JTextPane();
    private JTextPane detailMessagePane = new JTextPane();
    private JScrollPane shortMessageScrollPane = new JScrollPane();
    private JScrollPane detailMessageScrollPane = new JScrollPane();
    private JPanel shortMessageButtonRow = new JPanel();
    private JPanel detailMessageButtonRow = new JPanel();
    private JButton showDetailsButton = new JButton(SHOW_DETAILS_TEXT);
    private JButton hideDetailsButton = new JButton(HIDE_DETAILS_TEXT);

	/**
     * Clears both messages and hides the dialog when the window is closed.
     */
    private class NewMessageDisplayWindowAdapter extends WindowAdapter {
       	public void windowClosed(java.awt.event.WindowEvent e) {
          	// Only the fields are cleared; the panes keep their shown text.
          	shortMessage = null;
            detailMessage = null;
           	setVisible(false);
			super.windowClosed(e);
       	}
   	};	
    /**
     * Creates a new MessageDisplay without parent.
     */
    public NewMessageDisplay() {
        // This constructor runs init like the other constructors.
        super();
		addWindowListener(new NewMessageDisplayWindowAdapter());
        init();
    }
    
    /**
     * Creates a new MessageDisplay parented to 'parentFrame'.
     */
    public NewMessageDisplay(JFrame parentFrame, boolean isModal) {
        super(parentFrame, isModal);
        addWindowListener(new NewMessageDisplayWindowAdapter());
        init();
    }

    /**
     * Creates a new MessageDisplay parented to 'parentFrame'.
     * @param parentFrame The parenting JFrame
     * @param isModal True for a modal dialog, otherwise false
     * @param theShortMessage The short message to display
     * @param theDetailMessage The detail to display
     */
    public NewMessageDisplay(JFrame parentFrame, boolean isModal, String theShortMessage, String theDetailMessage) {
        super(parentFrame, isModal);
        setTitle(TITLE);
        // Stored in the fields and set on the panes.
        setShortMessage(theShortMessage);
        setDetailMessage(theDetailMessage);
		addWindowListener(new NewMessageDisplayWindowAdapter());
        init();
    }
    /**
     * The showDetails- or hideDetails-button was pressed.
     * @param thisEvent java.awt.event.ActionEvent
     */
    public void actionPerformed(ActionEvent thisEvent) {
        // Every command but Show Details leads back to the short view; there is no OK button, so
        // closing is only via the window.
        if(((JButton)thisEvent.getSource()).getActionCommand().equals(SHOW_DETAILS_TEXT)) {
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
        // Must run before center, which reads the size.
        setSize(SHORT_MESSAGE_SIZE);
    }

    /**
     * Creates the row of buttons occuring in the detail message dialog.
     */
    private void initDetailMessageButtonRow() {
        ((FlowLayout)detailMessageButtonRow.getLayout()).setAlignment(FlowLayout.RIGHT);
        // Relies on JPanel's default FlowLayout; the cast above fails if the layout is changed.
        detailMessageButtonRow.add(hideDetailsButton);
        hideDetailsButton.setActionCommand(HIDE_DETAILS_TEXT);
        hideDetailsButton.addActionListener(this);
    }
    /**
     * Creates the detail message text pane.
     */
    private void initDetailMessagePane() {
        detailMessagePane.setEditable(false);
        detailMessageScrollPane.setViewportView(detailMessagePane);
        detailMessageScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        detailMessageScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        messageSplitPane.setLeftComponent(shortMessageScrollPane);
        messageSplitPane.setRightComponent(detailMessageScrollPane);
    }
    /**
     * Creates the row of buttons occuring in the short message dialog.
     */
    private void initShortMessageButtonRow() {
        ((FlowLayout)shortMessageButtonRow.getLayout()).setAlignment(FlowLayout.RIGHT);
        shortMessageButtonRow.add(showDetailsButton);
        showDetailsButton.setActionCommand(SHOW_DETAILS_TEXT);
        showDetailsButton.addActionListener(this);
    }
    /**
     * Creates the message text pane.
     */
    private void initShortMessagePane() {
        shortMessagePane.setEditable(false);
        shortMessageScrollPane.setViewportView(shortMessagePane);
        shortMessageScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        shortMessageScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

/**
 * A test method.<p>
 */
public static void main(java.lang.String[] args) {
    // Constructing does not show the dialog; no show method is called here.
    new NewMessageDisplay(new JFrame(), true, "ShortTestMessage", "Extended TestMessage");
    }

    /**
     * Takes over the string content and sets it in the detail message pane.<p>
     * @param str String
     */
    public void setDetailMessage(String str) {
        detailMessage = str;
        // Unlike InsidersMessageDisplay, null is passed straight to the pane.
        detailMessagePane.setText(detailMessage);
    }

    /**
     * Takes over the string content and sets it in the short message pane.<p>
     * @param str String
     */
    public void setShortMessage(String str) {
        shortMessage = str;
        shortMessagePane.setText(shortMessage);
    }

    /**
     * This method occurs after the show-details-button was pressed and shows the short
     * and the detail message together.
     */
    public void showDetailMessage() {
        // Re-adding the short scroll pane to the split pane is needed because showShortMessage
        // moves it into the content pane.
        getContentPane().removeAll();
        messageSplitPane.setLeftComponent(shortMessageScrollPane);
        messageSplitPane.setRightComponent(detailMessageScrollPane);
        getContentPane().add(messageSplitPane, BorderLayout.CENTER);
        getContentPane().add(detailMessageButtonRow, BorderLayout.SOUTH);
        repaint();
        // Uses the deprecated show(); for a modal dialog this blocks until hidden.
        show();
    }

    /**
     * This method sets up the dialogs containing the short message and the button "Details".
     */
    public void showShortMessage() {
        getContentPane().removeAll();
        getContentPane().add(shortMessageScrollPane, BorderLayout.CENTER);
        getContentPane().add(shortMessageButtonRow, BorderLayout.SOUTH);
        repaint();
        // Centering happens before showing so the window appears in place.
        center();
        show();
    }
}
