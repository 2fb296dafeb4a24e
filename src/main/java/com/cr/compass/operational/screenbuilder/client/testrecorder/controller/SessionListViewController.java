/*
 * Loads a session for playback when a selection in the session list settles. The chosen name is
 * copied into the session input field and set as the playback session's id. The session's receipt
 * sequence is then emptied, and the LOAD_SESSION action runs on a new thread.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller;

import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.LoadSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.ButtonRowView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.SessionInputView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.StatusBarView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SessionListViewController implements ListSelectionListener {
  
  private TestRecorderView view;
  private TestRecorderModel model;
  private SessionInputView sessionInputView;
  private StatusBarView statusBarView;
  private ButtonRowView buttonRowView;
  
  private final static String FINISHED_MESSAGE = " loaded successfully.";
  private String selectedSession;

  public SessionListViewController(TestRecorderView view, TestRecorderModel model) {
    this.view = view;
    this.model = model;
    this.sessionInputView = view.getSessionInputView();
    this.statusBarView = view.getStatusBarView();
    this.buttonRowView = view.getButtonRowView();
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {

    // Swing sends a burst of events while a selection is being dragged. Only the final event, with
    // valueIsAdjusting false, starts a load, so one selection starts one thread.
    if (!e.getValueIsAdjusting()) {

      // The event source must be a JList whose values are Strings, or this cast fails.
      selectedSession = (String) ((JList)e.getSource()).getSelectedValue();
      sessionInputView.setModel(selectedSession);
      model.getPlaybackSession().setID(selectedSession);
      // Cleared before the load thread starts, so receipts from a previously selected session do
      // not stay in the sequence the new load fills.
      model.getPlaybackSession().getReceiptSequence().clear();

      LoadSession act = 
          (LoadSession) TestRecorderController.getAction(TestRecorderController.LOAD_SESSION);

      (new Thread(act)).start();
    }
  }
}
