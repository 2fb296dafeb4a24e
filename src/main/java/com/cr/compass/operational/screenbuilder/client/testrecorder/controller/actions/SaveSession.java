/*
 * Saves the model's record session. ComparisonPlayback sets that session before running the action
 * registered as SAVE_SESSION.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SaveSession extends AbstractAction
  implements TestRecorderAction {
  private static final String START_MESSAGE =
    "saving session...";
  private static final String END_MESSAGE =
    "session saved.";

  private TestRecorderModel model;
  private TestRecorderView  view;
  private RMIRexServer      server;
  private RMIRexClient      client;

  public SaveSession(TestRecorderModel model,
                     TestRecorderView  view) {
    this.model = model;
    this.view = view;
  }

  /**
   * Unused placeholder implementation of corresponding
   * interface method.
   */
  public void actionPerformed(ActionEvent evt) {
  }

  /**
   * Unlike the other actions, this one leaves the button row unchanged.
   */
  public void run() {
    view.getStatusBarView().setModel(START_MESSAGE);
    model.getRecordSession().save();
    view.getStatusBarView().setModel(END_MESSAGE);
  }
}
