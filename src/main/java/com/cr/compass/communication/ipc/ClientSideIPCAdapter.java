/*
 * Client end of a shared-memory channel between processes on one machine. connectInternal checks
 * that the server is running, picks a connection number and derives a per-connection id from the
 * process id. It writes a connect command into the shared broker file and waits for the
 * acknowledgement, then switches to a file of its own named by that id, where each request is
 * written and its reply awaited. A ShutdownChecker thread polls that file for the server's
 * shutdown marker; disconnect stops it and returns the connection number for reuse.
 */
package com.cr.compass.communication.ipc;

import com.cr.compass.communication.ClientSideCommunicationAdapter;
import com.cr.compass.communication.ConnectionException;
import com.cr.compass.communication.IClientApplication;
import com.cr.compass.communication.IClientSideAdapterShutdownMonitor;
import com.cr.compass.communication.StandardCommunicationCommands;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.ipc.CompassIPCServer;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClientSideIPCAdapter extends ClientSideCommunicationAdapter implements
		IClientSideAdapterShutdownMonitor {
    /**
     * Connection numbers freed by disconnect, shared by all adapters in this JVM and reused before
     * new ones are taken.
     */
    private static Set<Integer> connections= new HashSet<Integer>();
	private StandardCommunicationCommands communicationCommands;
	private int connectionNumber=0;
	private int fileSize;
	private String directory;
	private int scanInterval;
    private ShutdownChecker checker;
    /**
     * Keeps ids for several connections from one process apart, e.g. process 4321 with connection
     * number 2 gives id 2004321.
     */
    static final int CONNECTION_OFFSET=1000*1000;
    /**
     * Last number handed out; it starts at -1, so the first connection gets 0.
     */
    static int nextConnectionNumber=-1;
    private CompassSharedMemory sm;

	public ClientSideIPCAdapter(IClientApplication client) {
		super(client);
		communicationCommands = new StandardCommunicationCommands();
	}

    @Override
    protected synchronized void connectInternal(String userName, String length,
            String requestedLevel) {
        // Holding the class-wide set's lock for the whole handshake keeps connects from this JVM
        // from writing the single broker file at the same time.
        synchronized (connections) {
			if (!CompassIPCServer.isServerRunning(getIPCDirectory(), false)) {
				throw new ConnectionException("Server is not running");
			}
            Iterator<Integer> it=connections.iterator();
            // A freed number is reused first; HashSet iteration order decides which one.
            if(!connections.isEmpty()){
            	connectionNumber=it.next();
            	it.remove();
            }else{
            	connectionNumber=++nextConnectionNumber;
            }
			int pid = Environment.getVMProcessId()+ (connectionNumber *CONNECTION_OFFSET);

			try {
				JLog.info(new LogText("connect Broker"+directory+" pid="+pid+" size="+fileSize));
				sm = CompassSharedMemory.create(fileSize, pid,true,directory,scanInterval);
			} catch (Exception e) {
				throw new ConnectionException(e);
			}
			String ipcConnectCommand = communicationCommands.createIPCConnect(userName, properties);
			// On the broker file the client's header carries the id as its sequence number, which
			// is how the server side learns which per-connection file to open.
			sm.send(ipcConnectCommand, false);
			parseConnectResponse(sm.receive(true), "ipcConnectAcknowledge");
			try {
				JLog.info(new LogText("connect Portal"+directory+" pid="+pid+" size="+fileSize));
				// Reopened with broker false, this is the file named after the same id, and all
				// later traffic goes there.
				sm = CompassSharedMemory.create(fileSize, pid,false,directory,scanInterval);
			} catch (Exception e) {
				throw new ConnectionException(e);
			}
		}
		// this thread is terminated by its self
		checker = new ShutdownChecker(this, scanInterval);
		// The checker thread ends itself when it sees the shutdown marker or is stopped by
		// disconnect.
		Thread th = new Thread(checker, checker.getName());
		th.start();
	}

	@Override
	protected void disconnectInternal() {
		// The server's answer to the disconnect command is awaited before the connection number
		// goes back into the pool.
		send(communicationCommands.getDisconnect());
		receive();
		synchronized (connections) {
			connections.add(connectionNumber);
		}
		checker.setStopped(true);
	}

	@Override
	protected void initialiseProperties() {
		// Defaults are 100000 bytes for the file size, a directory named log and a 200 ms poll
		// interval; a non-numeric value makes parseInt throw NumberFormatException.
		fileSize=Integer.parseInt(properties.getProperty("FILESIZE","100000"));
		directory= properties.getProperty("IPC_DIRECTORY","log");
		directory= PropertyLoader.checkEscapedProperty(directory);
		File file=new File(directory);
		if(!file.isAbsolute())
		   directory=Environment.getAbsoluteFile(directory,"");
		scanInterval=Integer.parseInt(properties.getProperty("SCAN_INTERVAL","200"));
	}

	@Override
	protected String processClientRequestInternal(String message) {
		// A shutdown marker already in the file means the server is gone, so the request is
		// refused after the shutdown handling runs.
		if(isShutdown()){
			shutdownFromServer();
			throw new IllegalStateException("processClientRequest not allowed in state "+clientState);
		}
		send(message);
		return receive();
	}

	private void send(String message){
		sm.send(message, false);
	}

	public String receive() {
		return sm.receive(true);
	}

	@Override
	protected void shutdownInternal() {
        // Same number selection as connect, so the shutdown request carries an id just as a
        // connect would.
        synchronized (connections) {
            Iterator<Integer> it=connections.iterator();
            if(!connections.isEmpty()){
            	connectionNumber=it.next();
            	it.remove();
            }else{
            	connectionNumber=++nextConnectionNumber;
            }
        }
		int pid = Environment.getVMProcessId()+ (connectionNumber *CONNECTION_OFFSET);

		try {
			JLog.info(new LogText("shutdown Broker"+directory+" pid="+pid+" size="+fileSize));
			sm = CompassSharedMemory.create(fileSize, pid,true,directory,scanInterval);
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
		String ipcShutdown = communicationCommands.getShutdown();
		// Written to the broker file with the id as its sequence number; no reply is awaited.
		sm.send(ipcShutdown, false);
	}

	private File getIPCDirectory() {
		File file=new File(directory);
		if(!file.isAbsolute())
		   directory=Environment.getAbsoluteFile(directory,"");
		return file;
	}

    @Override
    public boolean isShutdown() {
		boolean shutdown=false;
		// receiveHeader returns null when the header cannot be read or fails its checksum, and
		// that case counts as not shut down.
		CompassSharedMemoryHeader header=sm.receiveHeader();
		// Matches the marker that ServerSideIPCAdapter.sendShutDownToClient writes into the
		// per-connection file.
		if(header!=null && header.getSequenceNo()==CompassSharedMemory.SHUTDOWN_ID){
			return true;
		}
		return shutdown;
    }
}
