/*
 * Sends the recorded responses straight to the client, one every 500 ms. The server is not
 * contacted and the responses are not compared. Only the client and the model's playback session
 * are used while it runs.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIRexScreenBuilderClient;
import com.cr.compass.operational.screenbuilder.client.testrecorder.Receipt;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.server.RMIRexServer;

public class StandalonePlayback extends AbstractPlayAction
  implements TestRecorderAction {
    private RMIRexServer server;
    private RMIRexScreenBuilderClient client;

  public StandalonePlayback(TestRecorderModel model,
                                        TestRecorderView view,
                                        RMIRexServer server,
                                        RMIRexScreenBuilderClient client) {
    super(model, view);
    this.server = server;
    this.client = client;
  }

  /**
   * Passes the recorded responses on to the client, waiting before
   * each one, without contacting the server. No receipts are added,
   * because only a previous session is repeated.
   */
  public void run() {
    view.getButtonRowView().setModel(false, false, false, false);
    view.getStatusBarView().setModel(START_MESSAGE);
    TestSession playback = model.getPlaybackSession();

    Receipt rec = null;

    // The receipt count is read once, before the loop starts.
    for(int i=0, receiptSequence = playback.getReceiptSequence().size();
        i < receiptSequence;
        i++){
      rec = playback.getReceiptAt(i);
      // The pause comes before each response, including the first one.
      delay(500);
      try {
      client.processServerResponse(rec.getResponse());
      } catch (Exception ex) {
        MessageDisplay.showErrorMessage(
          "No client connected, please start one.",
          "Message from TestRecorder:",
          view);
      }
    }
    view.getStatusBarView().setModel(FINISHED_MESSAGE);
    // Enables the first two buttons only, as the other playbacks do.
    view.getButtonRowView().setModel(true, true, false, false);
  }
}
