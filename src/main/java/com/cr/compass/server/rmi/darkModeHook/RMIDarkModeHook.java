/*
 * Exposes a RexServer over RMI so remote callers can start, stop or shut it down, with each remote
 * call passed on to the wrapped server. Building the object exports it through UnicastRemoteObject
 * and reads the hook's registry name from shutdown.properties. The shutdown call also starts a
 * short thread on this same object and then withdraws the object from RMI.
 */
package com.cr.compass.server.rmi.darkModeHook;

import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServerProperties;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

public class RMIDarkModeHook extends UnicastRemoteObject implements DarkModeHook, ServerProperties, Runnable
{
	private Properties shutdownPropertyFile;
	private String name;
	private RexServer rexServer;
	
	public RMIDarkModeHook(RexServer rexServer) throws RemoteException
	{
		this.rexServer = rexServer;
		
		// The file is looked up under PROPERTY_FILE_DIR, joined with the server's file separator.
		shutdownPropertyFile =
			PropertyLoader.getInstance(false, (PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR + "shutdown.properties"));
		
		name = shutdownPropertyFile.getProperty("SHUTDOWN_HOOK_NAME");
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		try
		{
			//keeps a thread alive for one second after the shutdown was requested.
			Thread.sleep(1000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * @see com.cr.compass.server.rmi.darkModeHook.DarkModeHook#shutdown()
	 */
	public void shutdown() throws RemoteException
	{
		rexServer.darkShutdown();
		
		// The thread runs run() on this object, which only sleeps one second and ends; it is
		// started before the object is unexported below.
		Thread t = new Thread(this);
		t.start();
		
		//make RMI object unavailable for clients.
		UnicastRemoteObject.unexportObject(this, true);
		
		return;
	}
	
	/**
	 * @see com.cr.compass.server.rmi.darkModeHook.DarkModeHook#start()
	 */
	public void start() throws RemoteException
	{
		rexServer.start();
	}
	
	/**
	 * @see com.cr.compass.server.rmi.darkModeHook.DarkModeHook#stop()
	 */
	public void stop() throws RemoteException
	{
		// stop maps to shutdown on the server, not to darkShutdown as shutdown() does.
		rexServer.shutdown();
	}
}
