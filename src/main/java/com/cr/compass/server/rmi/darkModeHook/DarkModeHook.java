/*
 * Remote interface with three no-argument calls, each throwing RemoteException, that RMI clients
 * invoke on an exported hook.
 */
package com.cr.compass.server.rmi.darkModeHook;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DarkModeHook extends Remote
{
	public void shutdown() throws RemoteException;
	
	public void start() throws RemoteException;
	
	public void stop() throws RemoteException;
}
