/*
 * Starts a JMS server from the command line. main parses an optional run mode, and the constructor
 * loads properties through the superclass and calls start. start builds the portal broker from the
 * MQ settings, shows the GUI in mode 0, starts the search api and then blocks joining the broker
 * thread. shutdown closes all portals, tells the broker, unexports it and resets the GUI in mode
 * 0, and run performs the same shutdown.
 */
package com.cr.compass.server.jms;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.log.JLog;
import com.cr.compass.server.AbstractRexServerImpl;
import com.cr.compass.server.ServerGUIImpl;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public final class JMSRexServerImpl extends AbstractRexServerImpl implements JMSServerProperties, Runnable {
	
	private String hostName;
	private String channelName;
	private String queueManagerName;
	private String queueName;
	private String temporaryModelName;
	private int mqPort;
	private int transportationType;
	
	/**
	 * The static command-line parser and the instance share this run mode, where 0 is GUI mode and
	 * 1 is text mode.
	 */
	private static int sRunMode;
	
	private Thread portalBrokerThread;
	
	/**
	 * Starts the server, including the portalBroker-registration thread.
	 * 
	 * @throws CompassFatalException
	 */
	private JMSRexServerImpl(int sRunMode) throws CompassFatalException {
		
		super(JMSServerProperties.PROPERTY_FILE_NAME, sRunMode);
		
		this.sRunMode = sRunMode; 
		start();
	}

	private void activatePortalBroker(){

		portalBrokerThread = new Thread((JMSPortalBrokerImpl)portalBroker);
		portalBrokerThread.start();
		
		// started is set before the join, so a shutdown called while this thread waits finds the
		// flag true and closes the broker.
		started = true;
		
		try {
			// join blocks until the broker thread ends, so start does not return, and text mode
			// does not print its ready line, until then.
			portalBrokerThread.join();
		}
		catch (InterruptedException ie) {
			JLog.exception(ie);
		}		
	}
	
	private void createPortalBroker() {
		
		try {
			// If this throws RemoteException, portalBroker is left unassigned, and start returns
			// early when it is null.
			portalBroker = new JMSPortalBrokerImpl(
					numberOfClients,
					hostName, 
					channelName, 
					queueManagerName, 
					queueName,
					temporaryModelName, 
					mqPort,
					transportationType,
					this);
		}
		catch (RemoteException re) {
			System.out.println(re.getMessage());
			re.printStackTrace();
		}
	}
	
	public void darkShutdown() {
		
		shutdown();
	}
	
	public Thread getPortalBrokerThread() {
		return portalBrokerThread;
	}
	
	protected void initProperties() throws CompassFatalException{
		
		super.initProperties();
		
		hostName 			= propertyFile.getProperty(HOST_NAME);
		channelName 		= propertyFile.getProperty(CHANNEL_NAME);
		queueManagerName	= propertyFile.getProperty(QUEUE_MANAGER_NAME);
		queueName			= propertyFile.getProperty(QUEUE_NAME);
		temporaryModelName	= propertyFile.getProperty(TEMPORARY_MODEL_NAME);
		
		// parseInt throws NumberFormatException when MQ_PORT is absent or not numeric, and nothing
		// here catches it.
		mqPort				
			= Integer.parseInt(propertyFile.getProperty(MQ_PORT));
		
		transportationType = TRANSPORTATION_TYPE;
	}
	
	public static void main(String args[]) {
		
		if (!parseCommandLine(args))
			printSyntax();
		else {
			try {
				new JMSRexServerImpl(sRunMode);
			}
			catch (CompassFatalException cfe) {
				JLog.exception(cfe);
				System.out.println("JMSServer start failed");
			}
		}
	}
	
	/**
	 * No arguments selects mode 0, and a single argument must be exactly GUIMODE (0) or TXTMODE
	 * (1), case-sensitive. Any other count or value returns false, so main prints the syntax
	 * instead of starting.
	 */
	private static boolean parseCommandLine(String args[]) {
		
		boolean result = false;

		if (args.length == 0) {
			sRunMode = 0;
			result = true;
		}
		else if (args.length == 1) {
			if (args[0].equals("GUIMODE")) {
				sRunMode = 0;
				result = true;
			}
			else if (args[0].equals("TXTMODE")) {
				sRunMode = 1;
				result = true;
			}
		}

		return result;		
	}
	
	private static void printSyntax() {
		
		System.out.println("Syntax: com.cr.compass.server.jms.JMSRexServerImpl [runmode]");
		System.out.println("\twhere [runmode] is either GUIMODE, TXTMODE");
		System.out.println("\tThe parameter [runmode] can be ommitted - server will start in GUIMODE then");
	}
	
	public void run() {	shutdown(); }
	
	public void shutdown() {
		
		if (JLog.isTraceInfo())
			JLog.info(4096, "Server shutdown...");

		// Without a completed start there is no broker to close, and only the timeout sleep below
		// runs.
		if (started) {
			portalBroker.closeAllPortals();
			((JMSPortalBrokerImpl)portalBroker).sendServerShutdownToBroker();
			// The forced unexport (true) goes ahead even while remote calls are in progress, and a
			// failure is logged without stopping the shutdown.
			try { UnicastRemoteObject.unexportObject((JMSPortalBrokerImpl)portalBroker, true); }
			catch (Exception e) { JLog.exception(e); }
			portalBroker = null;
			
			if (getRunMode() == 0) 
				gui.reset();
		}
		
		// The sleep runs whether or not the server had started, and an interrupt simply ends it
		// early.
		try { Thread.sleep(getShutdownServerTimeout()); }
		catch (InterruptedException ie) { }
	}
	
	public void start() {
		
		if (JLog.isTraceInfo())
			JLog.info(4096, "Starting server...");
		
		createPortalBroker();
		
		if (portalBroker == null)
			return;
		
		if (getRunMode() == 0) {
			
			// An existing GUI is kept and re-initialised, so a restart in GUI mode does not open a
			// second window.
			if (gui == null) 
				gui = new ServerGUIImpl(this, portalBroker);

			gui.init();
			
			if (!gui.isShowing())
				gui.showGui();
		}
		
		SearchApi.startApi();
		activatePortalBroker();
		
		if (getRunMode() == 1)
			System.out.println("Server up and running.");
	}
}
