/*
 * Server end of the shared-memory channel. An adapter built with broker true opens the shared
 * broker file and announces itself with an empty server message. One built from a broker adapter
 * takes the id the last client wrote there and opens that client's own file with the same
 * properties. Reads take only client messages, and every write is tagged as coming from the
 * server.
 */
package com.cr.compass.communication.ipc;

import com.cr.compass.communication.AsyncServerSideAdapter;
import com.cr.compass.communication.IAsyncServerSideAdapter;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.ServerCommunicationException;

import java.io.File;
import java.util.Properties;

public class ServerSideIPCAdapter extends AsyncServerSideAdapter {
	private int id;
	private boolean broker;
	private CompassSharedMemory sm;
	private Properties properties;

	public ServerSideIPCAdapter(boolean broker, int id){
		this.broker= broker;
		this.id=id;
	}

	public ServerSideIPCAdapter(IAsyncServerSideAdapter portal) {
		// The argument must be a ServerSideIPCAdapter that has just received a client's broker
		// message, since its last sequence number is that client's id.
		ServerSideIPCAdapter portalAdapter = (ServerSideIPCAdapter) portal;
		broker = false;
		this.id = portalAdapter.getId();
		this.init(portalAdapter.properties);
	}

	public String receive() {
		return sm.receive(false);
	}

	public void send(String data) {
		sm.send(data, true);
	}

	private int getId() {
		return sm.getLastSequence();
	}

	public String getClientInfo() {
		return String.valueOf(id);
	}

	@Override
	public void initInternal(Properties properties) {
		try {
			this.properties = properties;
			int sharedMemorySize = Integer.parseInt(properties.getProperty(
					"FILESIZE", "100000"));
			String dir = properties.getProperty("IPC_DIRECTORY", "log");
			dir = PropertyLoader.checkEscapedProperty(dir);
			File file=new File(dir);
			if(!file.isAbsolute())
				dir=Environment.getAbsoluteFile(dir,"");
			int scanInterval = Integer.parseInt(properties.getProperty(
					"SCAN_INTERVAL", "200"));
			JLog.info(new LogText("Open Broker " + dir + " id="+ id + " size=" + sharedMemorySize));
			sm = CompassSharedMemory.create(sharedMemorySize,id,broker, dir,
					scanInterval);
			// Empty server message carrying the initialising sequence number, written as soon as
			// the file is opened.
			sm.send("", true,CompassSharedMemory.BROKER_INIT_ID);
		} catch (Exception e) {
			throw new ServerCommunicationException(e);
		}
	}

	@Override
	public void sendShutDownToClient() {
		String shutDown= communicationCommands.getServerShutdown();
		// Uses the shutdown number, which the client's isShutdown check looks for in the header.
		sm.send(shutDown, true,CompassSharedMemory.SHUTDOWN_ID);
	}
}
