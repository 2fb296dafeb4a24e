/*
 * Base for server-side adapters. Each instance owns its own prebuilt command set, and because init
 * is final, subclasses receive the properties through initInternal.
 */
package com.cr.compass.communication;

import java.util.Properties;

public abstract class ServerSideCommunicationAdapter
{
	protected StandardCommunicationCommands communicationCommands = new StandardCommunicationCommands();

	protected ServerSideCommunicationAdapter()
	{
		super();
	}

	public abstract void sendShutDownToClient();

	public final void init(Properties properties)
	{
		initInternal(properties);
	}

	protected abstract void initInternal(Properties properties);

	public abstract String getClientInfo();

}
