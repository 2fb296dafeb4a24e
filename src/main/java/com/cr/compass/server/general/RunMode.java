/*
 * GUIMODE makes GeneralStateListener add a StateUIChanger; TXTMODE adds nothing.
 */
package com.cr.compass.server.general;

public enum RunMode {
	GUIMODE,
	TXTMODE
}
