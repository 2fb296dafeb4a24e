/*
 * Drives one client connection on its own thread. Each pass blocks in the adapter's receive and
 * hands a non-null request to the service portal. It sends the portal's answer back through the
 * same adapter. The loop stops after a disconnect command, a thrown error, or the broker turning
 * inactive. startThread starts run on a new named thread.
 */
package com.cr.compass.server.general;

import com.cr.compass.communication.IAsyncServerSideAdapter;
import com.cr.compass.communication.StandardCommunicationCommands;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;

/**
 * Loop that processes all requests related to one connection.
 *
 */
public class GeneralReceiveProcessSendLoop implements Runnable{

	private IAsyncServerSideAdapter adapter = null;
	private GeneralServicePortal servicePortal = null;
	private IPortalBroker portalBroker = null;
	private StandardCommunicationCommands communicationCommands = new StandardCommunicationCommands();

	/**
	 * Static counter shared by every loop and appended to each thread name, so a portal with id 7
	 * gets CompassRPSLoop7/0, then CompassRPSLoop7/1 for its next thread.
	 */
	private static int threadno=0;
	
	public GeneralReceiveProcessSendLoop(
		IAsyncServerSideAdapter adapter,
		GeneralServicePortal servicePortal,
		IPortalBroker portalBroker) {

		super();
		this.adapter = adapter;
		this.servicePortal = servicePortal;
		this.portalBroker = portalBroker;
	}
	
	public void run() {
		String clientRequest = null; 
		String inMessageFromClient = null;
		boolean disconnected = false;
		boolean aborted = false;

		if(JLog.isTraceInfo()) JLog.info(new LogText(
			"ReceiveProcessSendLoop started"));
		
		// The broker state is checked only before each receive, so an inactive broker ends the
		// loop once the pending receive returns.
		while(!disconnected && portalBroker.isActive()){
			try {
				clientRequest = adapter.receive();
				if(clientRequest != null){
					if(JLog.isTraceInfo()) JLog.info(4096,
						"Request received: " + clientRequest);
					
					inMessageFromClient = servicePortal.processClientRequest(clientRequest);
					adapter.send(inMessageFromClient);
					
					// The disconnect check comes after the send, so the client still gets the
					// reply to its own disconnect request.
					disconnected = communicationCommands.isDisconnect(clientRequest);
				}
			} catch (Throwable e) {
				JLog.exception(e);
				// Any throwable ends the loop, and aborted keeps the exit log apart from a normal
				// client disconnect.
				disconnected = true;
				aborted = true;
				servicePortal.disconnect();				
			}
		}
		if(aborted){
			JLog.warning("ReceiveProcessSendLoop terminated due to exception");
		}else if(disconnected){
			JLog.info(new LogText("ReceiveProcessSendLoop terminated by disconnect from client"));
		}else{
			JLog.info(new LogText("ReceiveProcessSendLoop terminated by shutdown from server"));
		}
	}

	public synchronized void startThread() {
		new Thread(
			this,
			"CompassRPSLoop" + servicePortal.getID() + "/" + threadno++
			).start();
	}
	

}
