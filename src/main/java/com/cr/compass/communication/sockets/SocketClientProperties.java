/*
 * Property keys the socket client reads for port, server host, traffic logging and encoding.
 */
package com.cr.compass.communication.sockets;

public class SocketClientProperties {
	public static final String PORT = "SOCKETS_PORT";
	public static final String SERVER = "SOCKETS_SERVER";
	public static final String LOG_NET_TRAFFIC = "LOG_NET_TRAFFIC";
	public static String ENCODING = "SOCKETS_ENCODING";
}
