/*
 * Ends the application when the recorder window is closed: the application's connection is dropped
 * first, then the JVM exits with status 0.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller;

import com.cr.compass.operational.screenbuilder.client.testrecorder.TestRecorderImpl;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ScreenWindowListener extends WindowAdapter {
  
  private TestRecorderModel model;
  private TestRecorderView view;
  private TestRecorderImpl app;
  
  public ScreenWindowListener(TestRecorderModel model, TestRecorderView view, TestRecorderImpl app) {
    this.model = model;
    this.view = view;
    this.app = app;
  }
  
  @Override
  public void windowClosing(WindowEvent we) {
    app.disconnect();
    // Reached only after disconnect returns; if disconnect throws, the exit is skipped.
    System.exit(0);
  }
}
