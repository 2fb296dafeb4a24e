/*
 * Remote face of a portal: clients send XML requests and read its error state; the constants are
 * command strings a portal records through setCommand.
 */
package com.cr.compass.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIRexServer extends Remote {

	static final String CONNECT = "connect";

	static final String DISCONNECT = "disconnect";

	static final String SENDING_REQUEST = "sending response";

	static final String PROCESS_REQUEST = "process request";

	int getErrorCode() throws RemoteException;

	String getErrorMessage() throws RemoteException;

	String processClientRequest(String input) throws RemoteException;

}
