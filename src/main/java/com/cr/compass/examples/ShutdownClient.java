/*
 * Command-line tool that asks a server to shut down. main requires exactly two arguments, a
 * channel and a property file name, and loads properties from the file named by prefixing the
 * channel. It then gets a client-side adapter for that channel, calls shutdown on it and exits
 * with status 0. As an IClientApplication it also exits when the server calls shutdownFromServer.
 */
package com.cr.compass.examples;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.helper.ClientSideCommunicationAdapterFactory;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.properties.SavePropertyLoader;

import java.io.File;
import java.util.Properties;

public class ShutdownClient implements IClientApplication
{
	static int clientCount = 0;
	static String[] cmdLineArgs;
	
	private CommunicationChannel channel;
	private Properties properties;
		
	private void doShutdown()
	{		
		IClientSideCommunicationAdapter clientSideCommunicationAdapter = ClientSideCommunicationAdapterFactory.getAdapter(
																			this.channel,
																			this,
																			this.properties);

		// shutdown is called on a fresh adapter with no connect beforehand.
		clientSideCommunicationAdapter.shutdown();
		System.out.println("Shutdown sent to server");
	}
	
    public static void main(String[] args)
	{
    	ShutdownClient.cmdLineArgs = args;
    	
    	if (args.length != 2)
		{
			System.out.println("Usage: ShutdownClient channel propertyFile");
			System.out.println("  channel: " + CommunicationChannel.getAll());
			System.out.println("  propertyFile: the channel is automatically prepended to the propertyFile");
			System.exit(1);
    	}		
		    	
		final ShutdownClient client = new ShutdownClient();
		
		client.initProperties(args);		
		
		client.doShutdown();
		System.exit(0);
    }
	
	private void initProperties(String[] args) {
		int index = 0;
		
		// Post-increment reads args[0] as the channel and leaves index at 1 for the property file
		// name.
		this.channel = CommunicationChannel.valueOf(args[index++]);
		
		// For example, channel RMI and argument shutdown.properties give RMIshutdown.properties,
		// which gets the property directory prepended unless it is absolute.
		String property = this.channel.toString() + args[index];
		
		if (!new File(property).isAbsolute()) {
			property = RexClientProperties.PROPERTY_FILE_DIR + RexClientProperties.FILE_SEPARATOR + property;
		}
		
		this.properties = SavePropertyLoader.getInstance(false, property);
		
		if (this.properties == null) {
			throw new NullPointerException("No Properties for " + property);
		}
	}

	@Override
	public void shutdownFromServer() {
		System.out.println("Received shutdown from server!");
		// The server's shutdown notice ends this process too, with status 0.
		System.exit(0);
		
	}
}
