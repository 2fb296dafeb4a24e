/*
 * Lets the user pick one CaseObjectType from a list model in a modal dialog owned by a
 * POSEditorView. The caller supplies the entries with setModel and then calls showDialog.
 * showDialog blocks until OK or CANCEL hides the dialog, then returns the chosen type, or null
 * after CANCEL. The dialog renders its own list cells. Both the selection listener and the button
 * handler write the result field.
 */
package com.cr.compass.maintenance.gui.uiedit.view;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.ComponentHandler;
import com.cr.compass.pool.Persistent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog for choosing a CaseObjectType from a list.
 */
public class COTChooserDialog
  extends JDialog
  implements ListSelectionListener, ActionListener, ListCellRenderer
{
  private final static Border border = BorderFactory.createLineBorder(Color.BLACK,-1);

  private CaseObjectType caseObjectType;
  private ComponentHandler componentHandler = new ComponentHandler();

  private static final String OK_BUTTON_TEXT = "OK";
  private static final String CANCEL_BUTTON_TEXT = "CANCEL";

  private JList list = new JList();
  private ListModel listModel;
  private JButton okButton = new JButton(OK_BUTTON_TEXT);
  private JButton cancelButton = new JButton(CANCEL_BUTTON_TEXT);
  private JPanel buttonPanel = new JPanel();

  public COTChooserDialog(final POSEditorView posEditorView)
  {
    // Modal, so the setVisible(true) in showDialog does not return until the dialog is hidden
    // again.
    super(posEditorView,true);
    setup();
  }

  private void setup()
  {
    getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    ((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.CENTER);
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    list.addListSelectionListener(this);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(this);
    componentHandler.center(this);
  }

  /**
   * Must be called before showDialog, because valueChanged reads entries through this stored
   * model; pack then sizes the dialog to the new list content.
   */
  public void setModel(ListModel listModel)
  {
    this.listModel = listModel;
    list.setModel(listModel);
    pack();
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    // Hiding first ends the modal wait in showDialog only after this handler returns, so the value
    // assigned below is still the one that showDialog returns.
    setVisible(false);
    if (actionEvent.getSource().equals(okButton))
    {
      // With nothing selected, JList returns null here, so OK then gives the same result as
      // CANCEL.
      caseObjectType = (CaseObjectType)list.getSelectedValue();
    }
    else
    {
      // Only the two buttons are registered with this listener, so any other source here is
      // CANCEL.
      caseObjectType = null;
    }
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Skips events fired while a selection is still being adjusted and keeps only the settled one.
    // Closing the window from its frame hides it without going through actionPerformed, so
    // showDialog then returns the value stored here.
    if (!e.getValueIsAdjusting())
      caseObjectType =  (CaseObjectType) listModel.getElementAt(list.getSelectionModel().getLeadSelectionIndex());
  }

  /**
   * Builds a fresh read-only text field for each cell, labelled with the element's name or id in
   * the main locale. Every model element must therefore be a Persistent. Unselected cells keep the
   * text field's default colours.
   */
  public Component getListCellRendererComponent(JList list,
 Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    JTextField textField = new JTextField();
    textField.setBorder(border);
    textField.setEditable(false);
    textField.setText(((Persistent)value).getNameOrId(LanguageManager.getMainLocale()));
    if (isSelected)
    {
      textField.setBackground(list.getSelectionBackground());
      textField.setForeground(list.getSelectionForeground());
    }
    return textField;
  }

  public CaseObjectType showDialog()
  {
    setVisible(true); // this builds the GUI and shows it on screen
    // after 'close' this point is reached
    return caseObjectType;
  }
}
