/*
 * Combines the RexClient contract with the recorder's property keys and user messages, so
 * implementors get all of them as plain names. It also fixes file locations under
 * RexClientProperties.WORK_DIR and the integer mode codes held by the model.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder;

import com.cr.compass.operational.screenbuilder.client.RexClient;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;

public interface TestRecorder extends RexClient, TestRecoderProperties, TestRecorderMessages {

	public static final String PROPERTY_FILE_NAME = "TestRecorder.properties";
	/**
	 * Resolves to WORK_DIR/log/TestRecorder.log, using the platform separator from
	 * RexClientProperties.
	 */
	public static final String LOG_FILE_PATH 	  = RexClientProperties.WORK_DIR  +
									 				RexClientProperties.FILE_SEPARATOR + 
									 				"log"  +
									 				RexClientProperties.FILE_SEPARATOR + 
									 				"TestRecorder.log";
	/**
	 * Resolves to WORK_DIR/config/client/TestRecorder.
	 */
	public static final String BASE_DIR 		  = RexClientProperties.WORK_DIR 	 +
													RexClientProperties.FILE_SEPARATOR +
													"config"						 	 +
													RexClientProperties.FILE_SEPARATOR +
													"client" 							 +
													RexClientProperties.FILE_SEPARATOR +
													"TestRecorder";
	
	/**
	 * Mode codes compared against model.getMode(). In TestRecorderImpl only RECORD_MODE changes
	 * behaviour: requests are recorded and the session is saved on disconnect.
	 */
	public static final int RECORD_MODE			= 0;
	public static final int PLAYBACK_MODE 		= 1;
	public static final int STANDALONE 			= 2;
	public static final int INTERACTIVE 		= 3;
	public static final int COMPARISON 			= 4;
}
