/*
 * Loads the model's playback session from storage. The button row is disabled while the load runs
 * and the status bar shows progress.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LoadSession extends AbstractAction
  implements TestRecorderAction {
  private static final String START_MESSAGE =
    "loading session, please wait.";
  private static final String END_MESSAGE =
    "Session loaded successfully.";

  private TestRecorderModel model;
  private TestRecorderView  view;
  private RMIRexServer      server;
  private RMIRexClient      client;

  public LoadSession(TestRecorderModel model,
                     TestRecorderView  view) {
    this.model = model;
    this.view = view;
  }

  /**
   * Unused implementation of corresponding interface
   * method.
   */
  public void actionPerformed(ActionEvent evt) {
  }

  public void run() {
    view.getButtonRowView().setModel(false, false, false, false);
    view.getStatusBarView().setModel(START_MESSAGE);
    // The load runs synchronously on the calling thread. The end message and the re-enabled
    // buttons follow once it returns, without checking its outcome.
    model.getPlaybackSession().load();
    view.getStatusBarView().setModel(END_MESSAGE);
    // Enables the first two buttons only, as after a playback.
    view.getButtonRowView().setModel(true, true, false, false);
  }
}
