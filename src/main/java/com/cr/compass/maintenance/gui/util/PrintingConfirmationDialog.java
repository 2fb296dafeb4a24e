/*
 * Dialog that shows a file name and offers to open it with BrowserControl, modal or not as the
 * constructor is told. showDialog builds the content on each call, centers the dialog through
 * Session and makes it visible; the constructor alone builds nothing. OK only hides the dialog,
 * the other button opens the stored name and then hides it, and any exception on either path goes
 * to RuntimeExceptionHandler.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.help.BrowserControl;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A Dialog that shows a file name and
 * offers to display that file in the browser
 */
public class PrintingConfirmationDialog extends JDialog implements ActionListener
{
    /**
     * Created in initButtonPanel; actionPerformed tells the buttons apart by comparing the event
     * source with these references, not by action command.
     */
    private JButton okButton       = null;
    private JButton printButton    = null;
    /**
     * Full name as passed to showDialog; the label shows it without its first seven characters,
     * while displayURL receives it unchanged.
     */
    private String fileName        = null;

    public PrintingConfirmationDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    /**
     * executes the actions
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == okButton)
            {
                setVisible(false);
            }

            // The two checks are independent; a source matching neither does nothing.
            if (e.getSource() == printButton)
            {
                BrowserControl.displayURL(this.fileName);
                setVisible(false);
            }
        }
        catch (Exception exc)
        {
            RuntimeExceptionHandler.handleException(this, exc);
        }
    }

    /**
     * builds the gui
     */
    private void init(String fileName)
    {
        // Stored before the label is built, which reads it, and kept for the browser button.
        this.fileName = fileName;
        JPanel contentPane = (JPanel)getContentPane();

        //Label
        String text =  "<html><b>" + CP.getText(2480) + "<br>"+ Environment.LINE_SEPARATOR +
                       this.fileName.substring(7) + "</b></html>";

        // The name is cut with substring(7), so a name shorter than seven characters throws
        // StringIndexOutOfBoundsException; label text and icon come from CP by numeric key.
        JLabel notice = new JLabel(text);
        notice.setIcon(CP.getIcon(437));

        JPanel labelPanel = new JPanel();
        labelPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        labelPanel.add(notice);

        // OK and browser buttons
        JPanel buttonPanel = initButtonPanel();

        // Only works after initButtonPanel has created okButton; Enter then triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.setLayout(new BorderLayout());

        //add panels
        contentPane.add(labelPanel, BorderLayout.NORTH);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPane);
        // Sizes the dialog to the label and button panels before showDialog centers it.
        pack();
    }

    /**
     * builds the panel with the OK and the browser button
     */
    private JPanel initButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        ImageIcon ok    = CP.getIcon(359);
        ImageIcon print = CP.getIcon(514);

        okButton = new JButton("OK", ok);
        buttonPanel.add(okButton);
        okButton.addActionListener(this);
        okButton.setActionCommand("OK");

        printButton = new JButton(CP.getText(2475), print);
        buttonPanel.add(printButton);
        printButton.addActionListener(this);
        printButton.setActionCommand("BROWSER");

        return buttonPanel;
    }

    /**
     * shows the dialog
     */
    public void showDialog(String fileName)
    {
        // init must size the dialog before centerWindow positions it, and both come before
        // setVisible, which blocks here while a modal dialog is open.
        init(fileName);
        Session.centerWindow(this);
        setVisible(true);
    }
}
