/*
 * Handles the button row: play starts the playback action that matches the model's playback mode,
 * and record starts the recording action once a non-blank session id has been entered, each on its
 * own thread. Both actions come from TestRecorderController's static action table. That controller
 * must therefore have been constructed, which runs its initActions, before any button event
 * arrives, or getAction returns null.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller;

import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.RecordSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.TestRecorderAction;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.ButtonRowView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.SessionInputView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.StatusBarView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonRowViewController implements ActionListener {
  private TestRecorderView view;
  private TestRecorderModel model;
  private ButtonRowView buttonRowView;
  private StatusBarView statusBarView;
  private SessionInputView sessionInputView;
  
  /**
   * The sub-views are fetched once here, so the view's getters must already return the live
   * components when this controller is built.
   */
  public ButtonRowViewController(TestRecorderModel model, TestRecorderView view) {
    this.model = model;
    this.view = view;
    this.buttonRowView = view.getButtonRowView();
    this.statusBarView = view.getStatusBarView();
    this.sessionInputView = view.getSessionInputView();
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(ButtonRowView.PLAY_COMMAND)) {
      model.setMode(1);

      // Stays null when the playback mode is anything other than 2, 3 or 4; a Thread given a null
      // Runnable starts and does nothing.
      TestRecorderAction act = null;
      int m = model.getPlaybackMode();
      
      // 2 = standalone, 3 = interactive, 4 = comparison
      switch (m) {
        case 2:
          act = TestRecorderController.getAction(TestRecorderController.STANDALONE_PLAYBACK);
          break;
        case 3:
          act = TestRecorderController.getAction(TestRecorderController.INTERACTIVE_PLAYBACK);
          break; 
        case 4:
          act = TestRecorderController.getAction(TestRecorderController.COMPARISON_PLAYBACK);
          break;
      }
      
      (new Thread(act)).start();
      
    } else if (e.getActionCommand().equals(ButtonRowView.RECORD_COMMAND)) {
      // A blank or whitespace-only id is refused: trim() turns "   " into "", which shows an error
      // dialog over the main view instead of starting a recording.
      if (!sessionInputView.getModel().trim().equals("")) {
        // The cast relies on initActions storing a RecordSession under RECORD. Running it on a new
        // thread lets actionPerformed return without waiting for the recording.
        RecordSession act = 
          (RecordSession) TestRecorderController.getAction(TestRecorderController.RECORD);

        (new Thread(act)).start();
      } else {
        MessageDisplay.showErrorMessage(
          "The session id you've entered is not valid!",
          "Message from TestRecorder:",
          view);
      }
    } else if (e.getActionCommand().equals(ButtonRowView.FORWARD_COMMAND)) {

    }
  }
}
