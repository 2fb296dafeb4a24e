/*
 * Runs the IPC broker's accept loop on its own thread named "IPCBrokerRPSLoop". Each message
 * received on the shared adapter is either a shutdown request, which shuts down the portal broker
 * and ends the loop, or a connect request, which registers a new portal with an adapter derived
 * from the shared one and answers with an acknowledgement. init must pass the properties to the
 * adapter before the thread starts.
 */
package com.cr.compass.server.ipc;

import com.cr.compass.communication.AsyncServerSideAdapter;
import com.cr.compass.communication.ipc.ServerSideIPCAdapter;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.server.IServicePortalClientView;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.server.general.GeneralBrokerReceiveProcessSendLoop;
import com.cr.compass.server.general.RegistrationInformation;

import java.util.Properties;

public class IPCBrokerReceiveProcessSendLoop extends GeneralBrokerReceiveProcessSendLoop {

	public IPCBrokerReceiveProcessSendLoop(AsyncServerSideAdapter aAdapter) {
		super();
		adapter = aAdapter;
	}

	/**
	 * Clears active so the loop exits after its current pass, then interrupts the threads in the
	 * caller's thread group whose names begin with "CompassRPSLoop"; false in enumerate leaves
	 * subgroups out.
	 */
	public void stopWork() {
		active = false;
		ThreadGroup currentThreadGroup = Thread.currentThread().getThreadGroup();
		int numberOfThreads = currentThreadGroup.activeCount();
		Thread[] threads = new Thread[numberOfThreads];
		currentThreadGroup.enumerate(threads, false);		
		for (int i = 0; i < numberOfThreads; i++) {
			Thread curThread = threads[i];
			if (curThread.getName().startsWith("CompassRPSLoop")) {
				curThread.interrupt();
			}
		}
	}

	public void run() {
		JLog.info(new LogText("IPCBrokerReceiveLoop started"));

		String request = null;
		while (active) {
			try {
				request = adapter.receive();
				if (JLog.isTraceInfo())
					JLog.info(4096, "Request received: " + request);

				if (isShutdownRequest(request)) {
					portalBroker.shutdown();
					active = false;
					continue;
				} else {
					//new ConnectRequest
					RegistrationInformation registrationInformation = parseConnectRequest(request, "ipcConnect");
					// Each client gets its own adapter built from the shared one, so the shared
					// adapter stays free to receive further connect requests.
					ServerSideIPCAdapter connectAdapter = new ServerSideIPCAdapter(adapter);
					IServicePortalClientView servicePortal = portalBroker.register(connectAdapter, registrationInformation);
					// The acknowledgement is sent even when registration fails; the portal's error
					// code and message tell the client the outcome.
					String connectAcknowledge = createConnectAcknowledge(servicePortal.getErrorCode(), servicePortal.getErrorMessage(), "ipcConnectAcknowledge");					
					adapter.send(connectAcknowledge);
				}

			} catch (Throwable aThrowable) {
				// Any failure while handling one message is only logged, and the loop goes on with
				// the next receive while active stays true.
				JLog.exception(aThrowable);
			}
		}
		JLog.info(new LogText("IPCBrokerReceiveLoop stopped"));
	}

	protected DomParser domParser =
		new DomParser(
			ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),
			ParsingInfo.isVALIDATE_XML());

	public void startWorkInternal() {
		new Thread(this, "IPCBrokerRPSLoop").start();
	}

	public void init(Properties aProperties) {
		adapter.init(aProperties);
	}
}
