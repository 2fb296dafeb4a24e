/*
 * A titled panel with a labelled session-ID text field; the field's text is the view's model,
 * written by setModel and read by getModel. One SessionInputViewController hears both Enter
 * presses, as action events, and every edit, as document events. enable() and disable() switch
 * only the text field.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.view;

import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.SessionInputViewController;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class SessionInputView extends JPanel {
  
  private JTextField sessionIDInput = new JTextField(20);
  private JLabel sessionIDLabel = new JLabel("SessionID");
  private GridBagConstraints c = new GridBagConstraints();
  private SessionInputViewController controller;
        
  public SessionInputView() {
  	this.sessionIDInput.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
  	this.add(this.sessionIDLabel);
    this.add(this.sessionIDInput);
    this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "RecordSession Options"));
    initConstraints();
    // Component.setEnabled(false) calls disable(), so this reaches the override below and leaves
    // the field uneditable until enable() or setEnabled(true).
    this.setEnabled(false);
  }
  
  /**
   * Both listeners belong to the same controller object, and removeController takes both off
   * again.
   */
  public void addController(SessionInputViewController sessionInputViewController) {
    this.controller = sessionInputViewController;
  	this.sessionIDInput.addActionListener(this.controller);
  	this.sessionIDInput.getDocument().addDocumentListener(this.controller);
  }
  
  public void disable() {
  	this.sessionIDInput.setEnabled(false);
  }
  
  public void enable() {
  	this.sessionIDInput.setEnabled(true);
  }
  
  public GridBagConstraints getConstraints() {
  	return this.c;
  }
  
  public String getModel() {
  	return this.sessionIDInput.getText();
  }
  
  /**
   * Column 0, row 0, filling horizontally only; getConstraints hands these out and the panel does
   * not use them itself.
   */
  private void initConstraints() {
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
  }
    
  public void removeController() {
  	this.sessionIDInput.removeActionListener(this.controller);
  	this.sessionIDInput.getDocument().removeDocumentListener(this.controller);
    this.controller = null;
  }
  
  /**
   * When the text actually changes, an attached controller receives document events for it.
   */
  public void setModel(String text) {
  	this.sessionIDInput.setText(text);
  }
}
