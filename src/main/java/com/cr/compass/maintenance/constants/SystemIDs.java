/*
 * Five consecutive integer keys, 150 to 154, for system values; as compile-time constants, their
 * values are inlined into each class that uses them.
 */
package com.cr.compass.maintenance.constants;

/////////////////////////////////////////////////////
// Systemvariablen etc.
/////////////////////////////////////////////////////

public interface SystemIDs {
	public final static int SYS_LINE_SEPARATOR = 150;
	public final static int SYS_PATH_SEPARATOR = 151;
	public final static int SYS_FILE_SEPARATOR = 152;
	public final static int SYS_CURRENT_DIR = 153;
	public final static int SYS_USER_HOME_DIR = 154;
} // end interface SystemIDs
