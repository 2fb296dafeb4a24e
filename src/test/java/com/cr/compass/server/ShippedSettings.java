package com.cr.compass.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import com.cr.compass.properties.PropertyLoader;

/**
 * The settings files shipped in the resources, read as they are, and a free loopback port that the tests
 * put in them in place of the shipped one.
 */
public final class ShippedSettings
{
	private ShippedSettings()
	{
	}

	public static Properties shipped(String resource) throws IOException
	{
		Properties properties = new Properties();
		// getResourceAsStream gives null for a missing resource, and load(null) throws. A wrong
		// name therefore fails here instead of giving empty settings.
		try (InputStream in = ShippedSettings.class.getResourceAsStream(resource))
		{
			properties.load(in);
		}
		return properties;
	}

	/**
	 * The server's instance of config/server/FILE (the server reads it through PropertyLoader from
	 * <compass.dir>/config/server), filled from the shipped file, with the port under portKey.
	 */
	public static Properties serverSettings(String file, String portKey, String port) throws IOException
	{
		Properties settings = PropertyLoader.getInstance(false, ServerProperties.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR + file);
		// putAll adds and overwrites, so keys already in the instance that the shipped file lacks
		// stay.
		settings.putAll(shipped("/config/server/" + file));
		// Set after putAll, so the free port replaces the shipped one.
		settings.setProperty(portKey, port);
		return settings;
	}

	public static int freePort() throws IOException
	{
		// Port 0 asks the system for any free loopback port. The socket is closed on return, so
		// the test can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}
}
