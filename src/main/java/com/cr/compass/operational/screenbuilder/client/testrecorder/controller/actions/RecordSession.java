/*
 * Starts a recording session on the connected client after setting the model's mode to 0. With no
 * client, the user is asked to start one. The button row is disabled during the call and partly
 * enabled again afterwards.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.testrecorder.TestRecorderImpl;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RecordSession extends AbstractAction
  implements TestRecorderAction {
  private static final String START_MESSAGE =
    "recorded session started...";
  private static final String END_MESSAGE =
    "record session finished.";

  private TestRecorderModel model;
  private TestRecorderView view;
  private RMIRexServer server;
  private RMIRexClient client;

  /**
   * The parameter order is client then server, the reverse of the playback actions, which take
   * server then client.
   */
  public RecordSession(TestRecorderModel model,
                       TestRecorderView  view,
                       RMIRexClient client,
                       RMIRexServer server) {
    this.model = model;
    this.view = view;
    this.server = server;
    this.client = client;
  }

  /**
   * Unused placeholder implementation of corresponding
   * interface method.
   */
  public void actionPerformed(ActionEvent evt) {
  }

  public void run() {
    view.getButtonRowView().setModel(false, false, false, false);
    view.getStatusBarView().setModel(START_MESSAGE);
    // The mode is set before the client is told to start, even when no client is connected.
    model.setMode(0);

    // Start the session on the client ...
    if (client != null)
      ((TestRecorderImpl)client).startSession();
    else
      MessageDisplay.showInfoMessage("No client connected, please start one.",
                                       "Message from TestRecorder:",
                                        view);

    // The end message shows as soon as startSession returns, and also after the no-client message.
    view.getStatusBarView().setModel(END_MESSAGE);
    view.getButtonRowView().setModel(true, true, false, false);
  }
}
