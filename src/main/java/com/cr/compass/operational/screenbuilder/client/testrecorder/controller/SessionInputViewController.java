/*
 * Watches the session id field on Enter (action events) and on every text edit (document events),
 * keeping the record session's id and the button row in step with it. All four handlers run the
 * same check. A non-blank trimmed value is stored as the record session's id and enables only the
 * first button; a blank value disables all four. Because the id is written on each edit, the
 * record session holds the last non-blank text, and clearing the field leaves that previous id in
 * place.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller;

import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.ButtonRowView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.SessionInputView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SessionInputViewController implements ActionListener, DocumentListener {
  private TestRecorderView view;
  private TestRecorderModel model;
  private SessionInputView sessionInputView;
  private ButtonRowView buttonRowView;
  
  public SessionInputViewController(TestRecorderView view, TestRecorderModel model) {
    this.view = view;
    this.model = model;
    this.sessionInputView = view.getSessionInputView();
    this.buttonRowView = view.getButtonRowView();
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Trimmed so that " abc " is stored as "abc" and a field of only spaces counts as empty.
    String value = sessionInputView.getModel().trim();
    if (!value.equals("")) {
      model.getRecordSession().setID(value);
      buttonRowView.setModel(true, false, false, false);
    } else {
      buttonRowView.setModel(false, false, false, false);
    }
  }
  
  @Override
  public void changedUpdate(DocumentEvent e) {
    String value = sessionInputView.getModel().trim();
    if (!value.equals("")) {
      model.getRecordSession().setID(value);
      buttonRowView.setModel(true, false, false, false);
    } else {
      buttonRowView.setModel(false, false, false, false);
    }
  }
  
  @Override
  public void insertUpdate(DocumentEvent e) {
    // Typing the first non-space character takes this path into the enabling branch.
    String value = sessionInputView.getModel().trim();
    if (!value.equals("")) {
      model.getRecordSession().setID(value);
      buttonRowView.setModel(true, false, false, false);
    } else {
      buttonRowView.setModel(false, false, false, false);
    }
  }
  
  @Override
  public void removeUpdate(DocumentEvent e) {
    // Deleting the last non-space character takes this path into the else branch, which disables
    // every button.
    String value = sessionInputView.getModel().trim();
    if (!value.equals("")) {
      model.getRecordSession().setID(value);
      buttonRowView.setModel(true, false, false, false);
    } else {
      buttonRowView.setModel(false, false, false, false);
    }
  }
}
