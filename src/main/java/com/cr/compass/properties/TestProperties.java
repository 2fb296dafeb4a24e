/*
 * Holds the file name, the server config directory under the work directory, and the date key for
 * test properties.
 */
package com.cr.compass.properties;

import com.cr.compass.server.RexServer;

public interface TestProperties {
	public static final String FILENAME = "test.properties";
	public static final String DIRNAME = RexServer.WORK_DIR 
			+ RexServer.FILE_SEPARATOR 
			+ "config" + RexServer.FILE_SEPARATOR + "server";
	public static final String TESTDATE = "TESTDATE";

}
