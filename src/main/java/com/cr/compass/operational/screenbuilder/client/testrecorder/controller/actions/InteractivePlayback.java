/*
 * Replays the recorded requests against the live server, pausing 500 ms before each, and hands
 * every live response to the client. Nothing is compared or recorded. Button and status handling
 * and the switching of ScreenBuilder warnings follow the same pattern as ComparisonPlayback.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIRexScreenBuilderClient;
import com.cr.compass.operational.screenbuilder.client.testrecorder.Receipt;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestRecorderImpl;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;

import java.rmi.RemoteException;

public class InteractivePlayback extends AbstractPlayAction
  implements TestRecorderAction {
    private RMIRexServer server;
    private RMIRexScreenBuilderClient client;

  public InteractivePlayback(TestRecorderModel model,
                                        TestRecorderView view,
                                        RMIRexServer server,
                                        RMIRexScreenBuilderClient client) {
    super(model, view);
    this.server = server;
    this.client = client;
  }

  /**
   * Replays the recorded requests against the server, waiting
   * before each one, and passes every server response on to
   * the client. No receipts are added, because this is only
   * a replay of an interaction.
   */
  public void run() {
      view.getButtonRowView().setModel(false, false, false, false);
      view.getStatusBarView().setModel(START_MESSAGE);
      TestSession playback = model.getPlaybackSession();

      Receipt rec = null;
      String response = null;
      
      // Fails with ClassCastException unless the client is a TestRecorderImpl. The wrapped client
      // is needed to switch warnings on here and off after the loop.
      RMIRexClient c = ((TestRecorderImpl)client).getClient();
      if(c instanceof ScreenBuilder) {
          try {
            System.out.println("ShowWarnings set to true");
             ((ScreenBuilder)c).setShowWarnings(true);
          } catch (RemoteException ex) {
            System.out.println(ex);
            ex.printStackTrace();
          }
      }
      
      // The receipt count is fixed before the first step.
      for(int i=0, receiptSequence = playback.getReceiptSequence().size();
           i < receiptSequence;
           i++) {
        rec = playback.getReceiptAt(i);
	// The pause also comes before the first request, so a session of n receipts takes at least n
	// times 500 ms.
	delay(500);
        String request = null;
        try {
          System.out.println("Send request " + i + " to Server");
          response = server.processClientRequest(rec.getRequest());
          System.out.println("Send responset " + i + " to Client");
          client.processServerResponse(response);
        } catch (Exception ex) {
          MessageDisplay.showErrorMessage(
            "No client connected, please start one.",
            "Message from TestRecorder:",
            view);
        }
      }
      
      // Switches warnings off after the loop, even when steps failed.
      try {
          if(c instanceof ScreenBuilder) {
               System.out.println("ShowWarnings set to false");
               ((ScreenBuilder)c).setShowWarnings(false);
          }
       } catch (RemoteException ex) {
                 System.out.println(ex);
                 ex.printStackTrace();
       }

      view.getStatusBarView().setModel(FINISHED_MESSAGE);
      // Enables the first two buttons again and leaves the other two disabled.
      view.getButtonRowView().setModel(true, true, false, false);
   }
}
