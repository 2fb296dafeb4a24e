/*
 * Server contract and shared settings: lifecycle calls, GUI access, portal pool and timeout
 * settings, and constants for files and run modes. LOG_FILE evaluates to "Server.log"; GUIMODE and
 * TXTMODE are 0 and 1.
 */
package com.cr.compass.server;

import com.cr.compass.log.Environment;

public interface RexServer {

	static final String FILE_SEPARATOR = Environment.FILE_SEPARATOR;

	static final String WORK_DIR = Environment.COMPASS_DIR ;

	static final String SHUTDOWN_PROPERTY_FILE_NAME = "shutdown.properties";

	static final String LOG_FILE_SUFFIX = ".log";

	static final String LOG_ID = "Server";

	static final String LOG_FILE = LOG_ID + LOG_FILE_SUFFIX;

	static final int GUIMODE = 0;

	static final int TXTMODE = 1;

	void darkShutdown();

	ServerGUI getGui();

	int getMinNumberOfFreePortals();

	int getRunMode();

	int getShutdownServerTimeout();

	int getTestMode();

	void shutdown();

	void start();

}
