/*
 * User-facing texts for the test recorder, used as dialog titles, dialog bodies and status-bar
 * text. For example, TestRecorderImpl shows TEST_RECORDER_MESSAGE as the title of its error
 * dialogs.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder;

public interface TestRecorderMessages {

	public static final String TEST_RECORDER_MESSAGE = "Message from TestRecorder:";
	public static final String UNABLE_TO_START_CLIENT_SESSION = "Could not start a client session for recording.";
	/**
	 * Set on the status bar once a client disconnects.
	 */
	public static final String NO_CLIENT_CONNECTION = "No client connected, please start one.";
	public static final String THREAD_INTERRUPTED = "The TestRecorder has been interrupted while delaying playback.";
	public static final String INVALID_SESSION_ID = "The session id you've entered is not valid!";
	/**
	 * Shown by initProperties when DELAY does not parse as an integer.
	 */
	public static final String INVALID_DELAY = "Invalid property DELAY. Please update the property-file. App will terminate. Bye.";
	public static final String SERVER_RESPONSE_DIFFERS = "Server response different. Opening recorded one."; 
   /**
    * Shown when the RMIScreenBuilderImpl cannot be created in the constructor.
    */
   public static final String UNABLE_TO_CREATE_A_SCREENBUILDER = "Failure during ScreenBuilder creation. Comparison mode will not be available.";
   public static final String UNABLE_TO_CONVERT_SCREEN = "Couldn't convert current screen into a string.";
   public static final String UNABLE_TO_CREATE_INSTANCE = "Unable to create a TestRecorderImpl.";
   
}
