/*
 * Modal dialog for editing a label's text in one chosen locale and passing the result to a
 * LocalizedEditLabelText action. The caller constructs it with the action, fills the area through
 * setModel with a UILabelNode and a Locale, and opens it with showDialog, which centers the dialog
 * and blocks until OK, Cancel or a window close hides it. OK is disabled until the text document
 * first changes, and only OK passes text to the action. Window events are forwarded to a
 * ComponentHandler.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.controller.actions.LocalizedEditLabelText;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class LocalizedLabelTextEditorDialog
    extends JDialog
    implements DocumentListener, ActionListener, WindowListener
{
    private static final String OK_BUTTON_TEXT =
        CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale());
    private static final String CANCEL_BUTTON_TEXT =
        CP.getMaintenanceText(1002, 16064, LanguageManager.getMainLocale());

    private static final String EMPTY_STRING = "";

    private JPanel editingPanel;
    private JTextArea textArea;
    private JScrollPane questionScrollPane;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private ComponentHandler componentHandler;

    /**
     * The action that receives the edited text on OK; the locale is not kept here, so the action
     * itself must know which locale it writes.
     */
    private LocalizedEditLabelText editLabelText;

    public LocalizedLabelTextEditorDialog(JFrame owner, LocalizedEditLabelText elt, String title)
    {
        super(owner, title, true);

        editingPanel = new JPanel(new BorderLayout());

        // JTextArea takes rows then columns; the fixed dialog size set below overrides the area's
        // preferred size.
        textArea = new JTextArea(30, 5);

        buttonPanel = new JPanel();
        okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
        cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));

        componentHandler = new ComponentHandler();

        editLabelText = elt;

        setupQuestionPanel();
        setupButtonPanel();

        Container contentPane = getContentPane();

        contentPane.add(editingPanel, "Center");
        contentPane.add(buttonPanel, "South");

        // The size is fixed at 400 by 300 rather than packed to the content.
        setSize(new Dimension(400, 300));

        attachListeners();
    }

    public void actionPerformed(ActionEvent source)
    {
        // Only the OK button passes text on; Cancel falls through to hiding the dialog.
        if (source.getSource().equals(okButton))
        {
            try
            {
                // The text from offset 0 to the document length is the complete content, line
                // breaks included.
                editLabelText.setLabelText(textArea.getDocument().getText(0, textArea.getDocument().getLength()));
            }
            catch (BadLocationException ble)
            {
                // On a read failure the exception is printed, the label is not updated and the
                // dialog still hides.
                System.out.println(ble.getMessage());
                ble.printStackTrace();
            }
        }

        setVisible(false);
    }

    private void attachListeners()
    {
        // Without this document listener OK would stay disabled, as setupButtonPanel disables it.
        textArea.getDocument().addDocumentListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        addWindowListener(this);
    }

    public void changedUpdate(DocumentEvent event)
    {
        // Each kind of document change enables OK, and OK stays enabled for the rest of the
        // dialog's life.
        okButton.setEnabled(true);
    }

    public void insertUpdate(DocumentEvent event)
    {
        okButton.setEnabled(true);
    }

    public void removeUpdate(DocumentEvent event)
    {
        okButton.setEnabled(true);
    }

    /**
     * Loads the label's name for the given locale, which may differ from the main locale used for
     * the buttons; a null node clears the area.
     */
    public void setModel(UILabelNode uiLabelNode, Locale localeToEdit)
    {
        if (uiLabelNode != null)
        {
            // setText fires document events, so a non-empty name enables OK even before the user
            // types.
            textArea.setText(uiLabelNode.getName(localeToEdit));
        }
        else
        {
            textArea.setText(EMPTY_STRING);
        }
    }

    private void setupButtonPanel()
    {
        ((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // Disabled until the first document event, so an unchanged dialog offers only Cancel.
        okButton.setEnabled(false);
    }

    private void setupQuestionPanel()
    {
        questionScrollPane = new JScrollPane(textArea);
        editingPanel.add(questionScrollPane, "Center");
    }

    public void showDialog()
    {
        // Centering runs on every call, before the modal setVisible blocks the caller until the
        // dialog is hidden.
        componentHandler.center(this);

        setVisible(true);
    }

    public void windowActivated(WindowEvent e)
    {
        componentHandler.windowActivated(e);
    }

    public void windowClosed(WindowEvent e)
    {
    }

    /**
     * Nothing is needed here: the JDialog default close operation hides the window and
     * setLabelText is not called.
     */
    public void windowClosing(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
        componentHandler.windowDeactivated(e);
    }

    public void windowDeiconified(WindowEvent e)
    {
        componentHandler.windowDeiconified(e);
    }

    public void windowIconified(WindowEvent e)
    {
        componentHandler.windowIconified(e);
    }

    public void windowOpened(WindowEvent e)
    {
        componentHandler.windowOpened(e);
    }
}
