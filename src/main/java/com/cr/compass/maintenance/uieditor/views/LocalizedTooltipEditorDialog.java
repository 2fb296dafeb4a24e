/*
 * Modal dialog for editing one locale's tooltip text. setModel loads a node's text for a given
 * locale into a text area, and showDialog centres and shows the dialog. Pressing OK hands the full
 * text to the LocalizedEditTooltip action and then hides the dialog. Cancel and the close box only
 * hide it, so nothing is written back. The OK button starts disabled and is turned on by any
 * change to the text area's document, including the change that setModel makes when it loads text.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.controller.actions.LocalizedEditTooltip;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UITooltipTextNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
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

/**
 * Special editor for translations of the tooltip
 */
public class LocalizedTooltipEditorDialog extends JDialog implements DocumentListener,
                                                                                                      ActionListener, WindowListener {

      /**
       * Button captions come from the maintenance text catalogue in the main locale. They are
       * fetched once, when the class loads, so a later change of main locale does not relabel
       * them.
       */
      private static final String OK_BUTTON_TEXT =
         CP.getMaintenanceText(1002, 16025, LanguageManager.getMainLocale());
      private static final String CANCEL_BUTTON_TEXT =
         CP.getMaintenanceText(1002, 16064, LanguageManager.getMainLocale());
      private static final String EMPTY_STRING = ""; //$NON-NLS-1$

      /**
       * Panel holding the text input area
       */
      private JPanel editingPanel = new JPanel(new BorderLayout());

      /**
       * Built with 30 rows and 5 columns, but the area sits in a scroll pane and setSize fixes the
       * dialog at 400 by 300, so those preferred sizes matter little.
       */
      private JTextArea textArea = new JTextArea(30, 5);

      private JPanel buttonPanel = new JPanel();
      private JButton okButton = new JButton(OK_BUTTON_TEXT, CP.getIcon(359));
      private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT, CP.getIcon(292));

      /**
       * Shared helper that centres the dialog and receives the forwarded window events.
       */
      private ComponentHandler componentHandler = new ComponentHandler();

      /**
       * Receives the edited text when OK is pressed; it is set once, in the constructor.
       */
      private LocalizedEditTooltip localizedEditTooltip;

      /**
       * Creates a new instance of this dialog
       * @param parent the parent frame
       */
      public LocalizedTooltipEditorDialog(JFrame parent, LocalizedEditTooltip localizedEditTooltip,
                                          String editText) {
            // The third argument, true, makes the dialog modal; editText becomes its title.
            super(parent, editText, true);
            this.localizedEditTooltip = localizedEditTooltip;
            setupQuestionPanel();
            setupButtonPanel();
            Container c = getContentPane();
            c.add(editingPanel, BorderLayout.CENTER);
            c.add(buttonPanel, BorderLayout.SOUTH);
            setSize(new Dimension(400, 300));
            // Listeners are attached after the panels are built; the document listener is what
            // later turns OK on.
            attachListeners();
      }

      public void actionPerformed(ActionEvent e) {
            // Both buttons route here. Only OK writes back, and it reads the whole document from
            // offset 0 to its length; any other source falls through to hiding.
            if (e.getSource().equals(okButton)) {
                  try {
                        localizedEditTooltip.setToolTip(textArea.getDocument().getText(0,
                                                                                                textArea.getDocument().getLength()));
                  } catch (BadLocationException e1) {
                        // If reading the text fails, nothing is written back, but the dialog still
                        // hides below.
                        RuntimeExceptionHandler.handleException(this, e1);
                  }
            }
            // Hiding rather than disposing returns control to the caller blocked in showDialog,
            // and it keeps the dialog and its components intact.
            setVisible(false);
      }

      private void attachListeners() {
            textArea.getDocument().addDocumentListener(this);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            addWindowListener(this);
      }

      /**
       * Any insert, remove or attribute change enables OK; only setModel with a null node disables
       * it again.
       */
      public void changedUpdate(DocumentEvent e) {
            okButton.setEnabled(true);
      }

      public void insertUpdate(DocumentEvent e) {
            okButton.setEnabled(true);
      }

      public void removeUpdate(DocumentEvent e) {
            okButton.setEnabled(true);
      }

      /**
       * For a non-null node, the area gets its persistent tooltip text in the given locale; for
       * null, the area is cleared.
       */
      public void setModel(UITooltipTextNode node, Locale loc) {
          if (node != null) {
              textArea.setText(node.getPersistentTooltipText().getName(loc));
          } else {
              textArea.setText(EMPTY_STRING);
              // This comes after setText because clearing the area fires a remove event, and the
              // document listener would otherwise re-enable OK.
              okButton.setEnabled(false);
          }
      }

      /**
       * Sets up the button panel and places the buttons on it 
       */
      private void setupButtonPanel() {
            ((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            // OK starts disabled until the document listener sees a change.
            okButton.setEnabled(false);
      }

      /**
       * Sets up the question panel and places the input area on it 
       */
      private void setupQuestionPanel() {
            JScrollPane scrollPane = new JScrollPane(textArea);
            editingPanel.add(scrollPane, BorderLayout.CENTER);

      }

      /**
       * Centers the dialog and shows it
       */
      public void showDialog() {
            // Centre first, then show; setVisible(true) on this modal dialog blocks until an
            // action or the close box hides it.
            componentHandler.center(this);
            setVisible(true);
      }

      /**
       * Window events are forwarded to the component handler, except for closing and closed.
       */
      public void windowActivated(WindowEvent e) {
            componentHandler.windowActivated(e);
      }

      public void windowClosed(WindowEvent e) {}

      /**
       * Left empty, so the close box falls back on JDialog's default close operation, which hides
       * the dialog without calling setToolTip.
       */
      public void windowClosing(WindowEvent e) {}

      public void windowDeactivated(WindowEvent e) {
            componentHandler.windowDeactivated(e);
      }

      public void windowDeiconified(WindowEvent e) {
            componentHandler.windowDeiconified(e);
      }

      public void windowIconified(WindowEvent e) {
            componentHandler.windowIconified(e);
      }

      public void windowOpened(WindowEvent e) {
            componentHandler.windowOpened(e);
      }

}
