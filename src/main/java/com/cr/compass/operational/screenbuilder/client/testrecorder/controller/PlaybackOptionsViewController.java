/*
 * Keeps the model's playback mode in step with the playback option controls. The interactive and
 * standalone selections each set their mode and reset the three option flags (interactive,
 * standalone, compare). The compare checkbox switches between comparison and interactive. The mode
 * stored here is what ButtonRowViewController reads when play is pressed.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller;

import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.ButtonRowView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.PlaybackOptionsView;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PlaybackOptionsViewController implements ActionListener {
  private TestRecorderView view;
  private TestRecorderModel model;
  private PlaybackOptionsView playbackOptionsView;
  private ButtonRowView buttonRowView;
  
  public PlaybackOptionsViewController(TestRecorderView view, TestRecorderModel model) {
    this.view = view;
    this.model = model;
    this.playbackOptionsView = this.view.getPlaybackOptionsView();
    this.buttonRowView = this.view.getButtonRowView();
  }
  
  // Playback modes: 2 = standalone, 3 = interactive, 4 = comparison
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(PlaybackOptionsView.INTERACTIVE_COMMAND)) {
      model.setPlaybackMode(3);
      playbackOptionsView.setModel(true, false, false);
    } else if (e.getActionCommand().equals(PlaybackOptionsView.STANDALONE_COMMAND)) {
      model.setPlaybackMode(2);
      playbackOptionsView.setModel(false, true, false);
    } else if (e.getActionCommand().equals(PlaybackOptionsView.COMPARE_COMMAND)) {
      // Comparison implies interactive: checking the box sets mode 4 and flags interactive and
      // compare together. Unchecking it falls back to mode 3 without calling setModel, so the
      // view's flags stay as they were.
      if (playbackOptionsView.getCompareCheckBox().isSelected()) {
        model.setPlaybackMode(4);
        playbackOptionsView.setModel(true, false, true);
      } else {
        model.setPlaybackMode(3);
      }
    }
  }
}
