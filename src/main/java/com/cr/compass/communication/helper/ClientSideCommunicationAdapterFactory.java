/*
 * Picks the client-side adapter class for the requested communication channel and builds a new one
 * around the given client. It calls initialise with the properties before returning, so each call
 * yields a fresh adapter already configured from those properties.
 */
package com.cr.compass.communication.helper;

import com.cr.compass.communication.CommunicationChannel;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideCommunicationAdapter;
import com.cr.compass.communication.direct.ClientSideDirectCallAdapter;
import com.cr.compass.communication.ipc.ClientSideIPCAdapter;
import com.cr.compass.communication.jms.ClientSideJMSAdapter;
import com.cr.compass.communication.rmi.ClientSideRMIAdapter;
import com.cr.compass.communication.sockets.ClientSideSocketsAdapter;

import java.util.Properties;

public class ClientSideCommunicationAdapterFactory {
	static public IClientSideCommunicationAdapter getAdapter(CommunicationChannel communicationChannel, IClientApplication client, Properties properties) {
		IClientSideCommunicationAdapter adapter = null;
		switch (communicationChannel) {
		case RMI:
			adapter = new ClientSideRMIAdapter(client);
			break;

		case JMS:
            adapter = new ClientSideJMSAdapter(client);
			break;

		case Sockets:
			adapter = new ClientSideSocketsAdapter(client);
			break;

		case Direct:
			adapter = new ClientSideDirectCallAdapter(client);
			break;

		case IPC:
			adapter = new ClientSideIPCAdapter(client);
			break;
		}
		// Every adapter reads its properties here, before the caller can use it.
		adapter.initialise(properties);
		return adapter;
	}
}
