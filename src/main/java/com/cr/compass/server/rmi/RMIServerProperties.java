/*
 * Holds the property file name, its directory under the Compass home, and the key names for
 * minimum free portals, broker name and registry port. Other classes in this package read some of
 * these keys and the file name as string literals, so a renamed key must change in both places.
 */
package com.cr.compass.server.rmi;

import com.cr.compass.log.Environment;

public class RMIServerProperties {

	public static final String PROPERTY_FILE_NAME = "RMIServer.properties";

	public static final String PROPERTY_FILE_DIR =
		Environment.COMPASS_DIR+Environment.FILE_SEPARATOR+
		"config"+Environment.FILE_SEPARATOR+
		"server";

	public static final String MIN_NUMBER_OF_FREE_PORTALS =
		"MIN_NUMBER_OF_FREE_PORTALS";

	public static final String PORTAL_BROKER_NAME =
		"PORTAL_BROKER_NAME";

	public static final String REGISTRY_PORT =
		"REGISTRY_PORT";

}
