/*
 * Modal dialog for editing a label's text in the main locale and passing it to an EditLabelText
 * action on OK. The caller builds it with the action, fills the text area through setModel and
 * opens it with showDialog, which centers it and blocks until it is hidden. OK starts disabled and
 * is enabled by the first document change; OK hands the full text to the action, while Cancel and
 * closing the window just hide it. Window events are forwarded to a ComponentHandler.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.controller.actions.EditLabelText;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class LabelTextEditorDialog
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
     * Receives the edited text; it is only called when OK is pressed.
     */
    private EditLabelText editLabelText;

    public LabelTextEditorDialog(JFrame owner, EditLabelText elt, String title)
    {
        super(owner, title, true);

        editingPanel = new JPanel(new BorderLayout());

        // The arguments are rows and columns, 30 rows by 5 columns, but the fixed size set below
        // decides the dialog's actual size.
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

        // A fixed 400 by 300 size is used instead of pack, so the dialog does not size itself to
        // the text area's preferred size.
        setSize(new Dimension(400, 300));

        attachListeners();
    }

    public void actionPerformed(ActionEvent source)
    {
        // Any other source, in practice Cancel, skips the update and only hides the dialog.
        if (source.getSource().equals(okButton))
        {
            try
            {
                // Reads the whole document from offset 0 to its length, so every line of a
                // multi-line text is passed on.
                editLabelText.setLabelText(textArea.getDocument().getText(0, textArea.getDocument().getLength()));
            }
            catch (BadLocationException ble)
            {
                // A failed read is printed and the dialog still closes without updating the label.
                System.out.println(ble.getMessage());
                ble.printStackTrace();
            }
        }

        setVisible(false);
    }

    private void attachListeners()
    {
        // The document listener must be attached for OK to ever become enabled, since
        // setupButtonPanel disables it.
        textArea.getDocument().addDocumentListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        addWindowListener(this);
    }

    public void changedUpdate(DocumentEvent event)
    {
        // Any edit enables OK and nothing disables it again. Style changes, insertions and
        // removals are treated alike.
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

    public void setModel(UILabelNode uiLabelNode)
    {
        // setText fires document events, so loading a non-empty name enables OK at once; a null
        // node clears the area instead.
        if (uiLabelNode != null)
        {
            textArea.setText(uiLabelNode.getName(LanguageManager.getMainLocale()));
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

        // Starts disabled so that OK cannot be pressed before the text has changed.
        okButton.setEnabled(false);
    }

    private void setupQuestionPanel()
    {
        questionScrollPane = new JScrollPane(textArea);
        editingPanel.add(questionScrollPane, "Center");
    }

    public void showDialog()
    {
        // Centers the dialog each time, before setVisible, which blocks the caller because the
        // dialog is modal.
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
     * Left empty because the JDialog default close operation already hides the window, so closing
     * behaves like Cancel.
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
