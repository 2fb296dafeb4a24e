/*
 * Main recorder window: the constructor builds the session list, session-ID input, playback
 * options, button row and status bar once and lays them out, and getters hand each sub-view out.
 * addController wires every sub-view to its own listener from one TestRecorderController and must
 * run before init(), which reuses that controller. init() clears the ID field, reloads the session
 * list and enables the inputs, while reset() disables them and shows a no-client message. main
 * opens the window with no controller attached.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.view;

import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.testrecorder.TestRecorderMessages;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.TestRecorderController;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions.LoadSessionList;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class NewTestRecorderView extends JFrame implements TestRecorderMessages {
  /**
   * Folder joined with UPPER_LEFT_CORNER_GIF to load the window icon.
   */
  private static String ICON_DIR = RexClientProperties.WORK_DIR + RexClientProperties.FILE_SEPARATOR + "config" + RexClientProperties.FILE_SEPARATOR + "images" + RexClientProperties.FILE_SEPARATOR;
  private static String UPPER_LEFT_CORNER_GIF = "upperLeftCorner.gif";
  private static String TITLE = "ScreenBuilder VCR version 0.1";

	private Image upperLeftCorner;
	private JFrame frame;
	private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  private JPanel sessionManagePanel = new JPanel();
  private JPanel controlPanel = new JPanel();
  private SessionInputView sessionInputView;
	private SessionListView sessionListView;
	private ButtonRowView buttonRowView;
	private StatusBarView statusBarView;
	private PlaybackOptionsView playbackOptionsView;
  private TestRecorderController controller;
	
	public NewTestRecorderView() {
		initContent();
		initWindow();
	}
  
  /**
   * Keeps the controller for init() and gives each sub-view, and the frame's window events, a
   * listener obtained from it.
   */
  public void addController(TestRecorderController controller) {
    this.controller = controller;
    this.sessionInputView.addController(controller.getSessionInputViewController());
    this.sessionListView.addController(controller.getSessionListViewController());
    this.buttonRowView.addController(controller.getButtonRowViewController());
    this.playbackOptionsView.addController(controller.getPlaybackOptionsViewController());
    this.addWindowListener(controller.getScreenWindowListener());
  }
  
  public ButtonRowView getButtonRowView() {
  	return this.buttonRowView;
  }
  
  public PlaybackOptionsView getPlaybackOptionsView() {
    return this.playbackOptionsView;
  }
  
  public SessionInputView getSessionInputView() {
    return this.sessionInputView;	
  }

  public SessionListView getSessionListView() {
  	return this.sessionListView;
  }
  
  public StatusBarView getStatusBarView() {
  	return this.statusBarView;
  }
  
  /**
   * Because Component.setEnabled calls enable(boolean), setEnabled(true) on the input view reaches
   * its enable() override and makes the text field editable.
   */
  public void init() {
  	//sessionInputView
  	sessionInputView.setEnabled(true);
  	// Clears the ID field; when the content changes, the attached controller hears it as a
  	// document event.
  	sessionInputView.setModel("");
  	//sessionListView
  	sessionListView.removeController();
    ((LoadSessionList)TestRecorderController.getAction("LOAD_SESSION_LIST")).run();
    // The list listener is off while LOAD_SESSION_LIST runs and is attached again here, so any
    // selection events raised by the reload do not reach the controller. This needs addController
    // to have run first, or controller is null.
    sessionListView.addController(controller.getSessionListViewController());
    sessionListView.enable();
  	//buttonRowView
  	buttonRowView.setModel(false, false, false, false);
  	//playbackOptionsView
  	playbackOptionsView.enable();
  	// Selects INTERACTIVE, which the button group turns into STANDALONE being unselected, and
  	// unchecks COMPARE.
  	playbackOptionsView.setModel(true, false, false);
  }
	
	/**
	 * Places the session list on the left of a horizontal split, the ID input above the playback
	 * options on the right, and the button row above the status bar along the bottom of the frame.
	 */
	private void initContent() {
		JPanel sessionPanel = new JPanel();
		sessionPanel.setLayout(new BorderLayout());
    sessionListView = new SessionListView();
		sessionPanel.add(sessionListView, BorderLayout.CENTER);
    
    sessionManagePanel.setLayout(new BorderLayout());
    sessionInputView = new SessionInputView();
	  sessionManagePanel.add(sessionInputView, BorderLayout.NORTH);
    playbackOptionsView = new PlaybackOptionsView(); 
	  sessionManagePanel.add(playbackOptionsView, BorderLayout.CENTER);
    
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sessionListView, sessionManagePanel);
		
    controlPanel.setLayout(new BorderLayout());
	  buttonRowView = new ButtonRowView();
    controlPanel.add(buttonRowView, BorderLayout.CENTER);
    statusBarView = new StatusBarView();
    controlPanel.add(statusBarView, BorderLayout.SOUTH);
		
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
		this.getContentPane().add(controlPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * pack() sizes the frame first because setDividerLocation(0.5) turns the fraction into pixels
	 * from the split pane's current width; a 600-pixel pane puts the divider near 300.
	 */
	private void initWindow() {
		this.setIconImage(new ImageIcon(ICON_DIR + UPPER_LEFT_CORNER_GIF).getImage());
   	this.setTitle(TITLE);
    this.pack();
		splitPane.setDividerLocation(0.5);
	}
	
  /**
   * No controller is attached here, so no listeners are registered and every control stays as
   * constructed.
   */
  public static void main(String[] args) {
    NewTestRecorderView testRecorderView = new NewTestRecorderView();
    testRecorderView.show();
  }
  
	/**
	 * Shows the no-client text, disables all four buttons and turns off the ID field, the list and
	 * the playback options through each view's disable() override.
	 */
	public void reset() {
  	statusBarView.setModel("No client connected, please start one.");
  	buttonRowView.setModel(false, false, false, false);
  	sessionInputView.disable();
  	sessionListView.disable();
  	playbackOptionsView.disable();
	}

}
