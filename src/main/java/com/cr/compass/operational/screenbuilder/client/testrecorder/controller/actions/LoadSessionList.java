/*
 * Fills the session list view with the xml files found in the playback session's directory. If any
 * are found, it also enables the list and the session input view.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.SessionListView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LoadSessionList extends AbstractAction
  implements TestRecorderAction {
  private static final String START_MESSAGE =
    "loading session list...";
  private static final String END_MESSAGE =
    "session list loaded.";

  private TestRecorderModel model;
  private TestRecorderView  view;

  public LoadSessionList(TestRecorderModel model,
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

  public void run() {
    view.getStatusBarView().setModel(START_MESSAGE);
    SessionListView splv = view.getSessionListView();

    // Without a playback session no directory is known, so the list is left as it was.
    if(model.getPlaybackSession() != null) {
      String[]
        sessions =
      FileSystemUtil.listDirContent(model.getPlaybackSession().getDirectory() 
                                    + FileSystemUtil.getFileSeparator(),
                                    "xml");
      // A null or empty listing leaves the list view and the input view untouched.
      if(sessions != null &&
          sessions.length > 0) {
        splv.setListData(sessions);
        splv.setEnabled(true);
        view.getSessionInputView().enable();
        view.getStatusBarView().setModel(END_MESSAGE);
      }
    }
    // The end message is shown on every path, including when nothing was listed.
    view.getStatusBarView().setModel(END_MESSAGE);
  }
}
