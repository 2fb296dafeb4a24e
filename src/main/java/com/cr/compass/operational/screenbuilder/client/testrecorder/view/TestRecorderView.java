/*
 * Recorder frame: the constructor creates the session list, ID input, playback options, button row
 * and status bar, lays them out and sizes the window, and getters expose each sub-view.
 * addController connects every sub-view and the frame's window events to listeners from one
 * TestRecorderController; it has to come before init(), which reads that stored controller. init()
 * prepares the window for a new session and reset() disables the inputs with a no-client message.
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

public class TestRecorderView extends JFrame implements TestRecorderMessages {
  /**
   * Directory from which UPPER_LEFT_CORNER_GIF is loaded as the frame icon.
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
	
	public TestRecorderView() {
		initContent();
		initWindow();
	}
  
  /**
   * Stores the controller for later use by init() and registers a separate listener from it on
   * each sub-view.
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
   * setEnabled(true) on the input view reaches its enable() override, since Component.setEnabled
   * delegates to enable(boolean), so the text field becomes editable.
   */
  public void init() {
  	//sessionInputView
  	sessionInputView.setEnabled(true);
  	// An empty ID field is the start state; a real change reaches the controller's document
  	// listener.
  	sessionInputView.setModel("");
  	//sessionListView
  	sessionListView.removeController();
    ((LoadSessionList)TestRecorderController.getAction("LOAD_SESSION_LIST")).run();
    // The selection listener stays detached while LOAD_SESSION_LIST runs and is attached again
    // here, so any selection events raised during the reload are not sent to the controller.
    // controller is null unless addController ran before.
    sessionListView.addController(controller.getSessionListViewController());
    sessionListView.enable();
  	//buttonRowView
  	buttonRowView.setModel(false, false, false, false);
  	//playbackOptionsView
  	playbackOptionsView.enable();
  	// INTERACTIVE becomes the chosen radio, the group drops STANDALONE, and COMPARE is unchecked.
  	playbackOptionsView.setModel(true, false, false);
  }
	
	/**
	 * Lays out the list as the left side of a horizontal split with the ID input over the playback
	 * options on the right, and puts the button row over the status bar at the bottom.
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
	 * The divider is placed after pack() because setDividerLocation(0.5) computes pixels from the
	 * pane's present width; at 600 pixels wide the divider lands near 300.
	 */
	private void initWindow() {
		this.setIconImage(new ImageIcon(ICON_DIR + UPPER_LEFT_CORNER_GIF).getImage());
   	this.setTitle(TITLE);
    this.pack();
		splitPane.setDividerLocation(0.5);
	}
	
	/**
	 * Leaves the window with a no-client message, all four buttons disabled, and the ID field,
	 * list and playback options turned off by their disable() overrides.
	 */
	public void reset() {
  	statusBarView.setModel("No client connected, please start one.");
  	buttonRowView.setModel(false, false, false, false);
  	sessionInputView.disable();
  	sessionListView.disable();
  	playbackOptionsView.disable();
	}

}
