/*
 * Command-line tool that reads the shutdown hook's registry port and name from
 * shutdown.properties, looks the hook up through RMIHelper and calls its shutdown method. The
 * result is printed to standard output; any exception is logged and only the failure line is
 * printed.
 */
package com.cr.compass.server.rmi.darkModeHook;

import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.properties.SavePropertyLoader;
import com.cr.compass.rmi.RMIHelper;

public final class ShutdownRMIRexServerAction implements RexClientProperties
{
	private static final String PROPERTY_FILE_NAME = "shutdown.properties";
	private static final String SHUTDOWN_REGISTRY_PORT = "SHUTDOWN_REGISTRY_PORT";
	private static final String SHUTDOWN_HOOK_NAME = "SHUTDOWN_HOOK_NAME";
	
	private ShutdownRMIRexServerAction()
	{
		//only used through main
	}
	
	public static void main(String[] args)
	{
		try
		{
			SavePropertyLoader shutdownPropertyFile =
				SavePropertyLoader.getInstance(false, (SHUTDOWN_PROPERTY_FILE_DIR + FILE_SEPARATOR + "shutdown.properties"));
			
			String serverName = null;
			
			String hookName = shutdownPropertyFile.getProperty(SHUTDOWN_HOOK_NAME);
			// A missing or non-numeric port throws NumberFormatException, which the catch below
			// turns into the failure message.
			int registryPort = Integer.parseInt(shutdownPropertyFile.getProperty(SHUTDOWN_REGISTRY_PORT));
			DarkModeHook hook = (DarkModeHook) RMIHelper.getObjectFromRegistry(serverName, registryPort, hookName);
			
			hook.shutdown();
			
			System.out.println("server shutdown successful");
		} catch (Exception ex)
		{
			JLog.exception(ex);
			System.out.println("unable to shutdown server");
		}
	}
}
