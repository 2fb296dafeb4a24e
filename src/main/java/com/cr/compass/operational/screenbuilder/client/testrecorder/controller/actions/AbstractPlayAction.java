/*
 * Holds the model, view, status texts and pause helper shared by the playback actions. Subclasses
 * do their work in run() and leave actionPerformed empty.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Contains fields, which are useful for both, standalone- and comparison-
 * playback actions.
 */
public class AbstractPlayAction extends AbstractAction {
  /**
   * Status texts that each playback's run() shows at its start and end.
   */
  protected static final String START_MESSAGE = "playing session...";
  protected static final String FINISHED_MESSAGE = "playback finished.";

  protected TestRecorderModel model;
  protected TestRecorderView  view;

  public AbstractPlayAction(TestRecorderModel model, TestRecorderView view) {
    this.model = model;
    this.view = view;
  }

  /**
   * Unused placeholder implementation of corresponding interface
   * method.
   */
  public void actionPerformed(ActionEvent evt) {
  }

  /**
   * Sleeps the calling thread. Any exception from the sleep, such as an interruption, is reported
   * in a dialog over the view and then swallowed, so a playback loop that calls this goes on to
   * its next step.
   */
  protected void delay(int milliseconds) {
    try {
      Thread.sleep(milliseconds);
    } catch (Exception ex) {
      MessageDisplay.showErrorMessage(
        "The TestRecorder has been interrupted while delaying playback.",
        "Message from TestRecorder:",
         view);
    }
  }
}
