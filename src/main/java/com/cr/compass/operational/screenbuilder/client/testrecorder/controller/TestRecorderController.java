/*
 * Wires the test recorder together. The constructor builds one listener per part of the view, all
 * sharing the same model and view, then fills a static table of named actions that those listeners
 * look up by key and run on background threads. Because the table is static, each construction
 * replaces the entry for every key, so the actions in use are bound to the most recently built
 * controller. The getters hand out the listeners for attaching to the view's components, and close
 * disconnects the application.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller;

import com.cr.compass.operational.screenbuilder.client.testrecorder.TestRecorderImpl;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.ComparisonPlayback;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.InteractivePlayback;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.LoadSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.LoadSessionList;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.RecordSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.SaveSession;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.StandalonePlayback;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.TestRecorderAction;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

public class TestRecorderController {
  /**
   * Keys into the actions table; getAction takes one of these.
   */
  public static final String LOAD_SESSION_LIST = "LOAD_SESSION_LIST";
  public static final String INTERACTIVE_PLAYBACK = "INTERACTIVE_PLAYBACK";
  public static final String STANDALONE_PLAYBACK = "STANDALONE_PLAYBACK";
  public static final String COMPARISON_PLAYBACK = "COMPARISON_PLAYBACK";
  public static final String WAIT_FOR_PLAYBACK_THREAD_TO_FINISH = 
    "WAIT_FOR_PLAYBACK_THREAD_TO_FINISH";

  public static final String RECORD = "RECORD";
  
  public static final String SAVE_SESSION = "SAVE_SESSION";
  public static final String LOAD_SESSION = "LOAD_SESSION";
  
  private ButtonRowViewController buttonRowViewController;
  private PlaybackOptionsViewController playbackOptionsViewController;
  private SessionInputViewController sessionInputViewController;
  private SessionListViewController sessionListViewController;
  private ScreenWindowListener screenWindowListener;
  
  /**
   * Static, so listeners can reach actions through getAction without a controller reference. Each
   * entry holds the model, view and app of the controller that put it.
   */
  private static Map<String, AbstractAction> actions = new HashMap<String, AbstractAction>(10);
  
  private TestRecorderView view;
  private TestRecorderModel model;
  private TestRecorderImpl app;
  
  public TestRecorderController(TestRecorderView view, TestRecorderModel model, TestRecorderImpl app) {
    this.view = view;
    this.model = model;
    this.app = app;

    this.buttonRowViewController = 
      new ButtonRowViewController(model, view);
    this.playbackOptionsViewController =  
      new PlaybackOptionsViewController(view, model);
    this.sessionInputViewController = 
      new SessionInputViewController(view, model);
    this.sessionListViewController =
      new SessionListViewController(view, model);
    this.screenWindowListener = 
      new ScreenWindowListener(model, view, app);

    // Runs last, after model, view and app are assigned, because every action is built from them.
    initActions();
  }
  
  /**
   * Disconnects without exiting, unlike the window listener, which also ends the JVM.
   */
  public void close() {
    app.disconnect();
  }
  
  /**
   * Casts the stored AbstractAction. It returns null for any key that initActions did not put,
   * including every lookup made before a controller exists.
   */
  public static TestRecorderAction getAction(String key) {
    return (TestRecorderAction) actions.get(key);
  }
  
  public ButtonRowViewController getButtonRowViewController() {
    return buttonRowViewController;
  }
  
  public PlaybackOptionsViewController getPlaybackOptionsViewController() {
    return playbackOptionsViewController;
  }
  
  public ScreenWindowListener getScreenWindowListener() {
    return screenWindowListener;
  }

  public SessionInputViewController getSessionInputViewController() {
    return sessionInputViewController;
  }

  public SessionListViewController getSessionListViewController() {
    return sessionListViewController;
  }

  private void initActions() {
    actions.put(LOAD_SESSION_LIST, new LoadSessionList(model, view));
    actions.put(INTERACTIVE_PLAYBACK, 
      new InteractivePlayback(model, view, app, app));
    actions.put(STANDALONE_PLAYBACK, 
      new StandalonePlayback(model, view, app, app));
    actions.put(COMPARISON_PLAYBACK, 
      new ComparisonPlayback(model, view, app, app));
    actions.put(RECORD, new RecordSession(model, view, app, app));
    actions.put(SAVE_SESSION, new SaveSession(model, view));
    actions.put(LOAD_SESSION, new LoadSession(model, view));
  }
}
