/*
 * Sits as an RMI middleman between one screen-builder client and the service portal. It forwards
 * each client request to the portal and relays the replies back. In record mode it also stores
 * every request/response pair as a Receipt in the model's record session. The constructor loads
 * TestRecorder.properties through the superclass and binds itself in the RMI registry. It then
 * builds a ScreenBuilder for previews and wires the view, model and controller. A client attaches
 * through a register overload, which connects to the portal first. A disconnect request saves the
 * recording, detaches the client and disconnects from the portal.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder;

import com.cr.compass.operational.screenbuilder.client.AbstractRMIRexClient;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIRexScreenBuilderClient;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;
import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.TestRecorderController;
import com.cr.compass.operational.screenbuilder.client.testrecorder.model.TestRecorderModel;
import com.cr.compass.operational.screenbuilder.client.testrecorder.view.TestRecorderView;
import com.cr.compass.operational.screenbuilder.util.swing.MessageDisplay;
import com.cr.compass.server.PortalBrokerRemote;
import com.cr.compass.server.RMIRexClient;
import com.cr.compass.server.RMIRexServer;
import com.cr.compass.server.apis.AbstractApi;

import java.awt.Component;
import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class TestRecorderImpl extends AbstractRMIRexClient implements RMIRexScreenBuilderClient, TestRecorder, PortalBrokerRemote, RMIRexServer {

	private TestRecorderView  view;
	private TestRecorderController controller;
	private TestRecorderModel model;
	private RMIRexScreenBuilderClient client; 
	private ScreenBuilder screenBuilder;
	private int delay;
	private String testRecorderName;
	private boolean validateXml = false, 
					ignoreLexicalInfoXml = false;
	
	
	public TestRecorderImpl(boolean isHeadless) throws RemoteException, AccessException {
		
		super(PROPERTY_FILE_NAME);
		// Runs right after the superclass constructor because the binding name comes from the
		// loaded properties. A RemoteException here aborts construction.
		register();		
		
		try {
			// On failure the message is shown and construction goes on with screenBuilder left
			// null. The view is not built yet, so getGui() returns null and the message has no
			// parent window.
			screenBuilder = new RMIScreenBuilderImpl();	
		} catch (RemoteException e) {
			MessageDisplay.showErrorMessage(
				UNABLE_TO_CREATE_A_SCREENBUILDER, 
				TEST_RECORDER_MESSAGE, 
				this.getGui());			
		}
		
		view = new TestRecorderView();
		model = new TestRecorderModel();
		controller = new TestRecorderController(view, model, this);
		// The view gets its controller before show(), so its actions are wired when it first
		// appears.
		view.addController(controller);
		view.show();
	}

	private void closeAllOpenErrorMessages() {
		Component[] comps = ((RMIScreenBuilderImpl) client).getGui().getComponents();
		int compCount = comps.length;
		for (int i = 0; i < compCount; i++) {
			if (comps[i] instanceof JDialog) ((JDialog) comps[i]).dispose();
		}
	}


	/**
	 * Sends the disconnect request to the portal and routes the reply through
	 * processServerResponse. Does nothing when no portal is set. If the call fails, the user is
	 * told, the window is hidden when there is one, and the JVM exits with status 1.
	 */
	public void disconnect() {
		if (servicePortal != null) {		
			try {
				processServerResponse(servicePortal.processClientRequest(disconnect)); 
			} catch (RemoteException e) {
				if (this.getGui() != null) {
					MessageDisplay.showInfoMessage(
						"Unable to disconnect from server. This client is closed anyway.",
						clientType, 
						this.getGui());
					this.getGui().setVisible(false);					
				}
            System.exit(1);
			}
		}
	}

	public RMIRexClient getClient() {
		return client;
	}

	public int getErrorCode() throws RemoteException {
		return servicePortal.getErrorCode();
	}

	public String getErrorMessage() throws RemoteException {
		return servicePortal.getErrorMessage();
	}

   public JFrame getGui() {
      return view;
   }

	/**
	 * delay is parsed only when not headless. A missing DELAY also lands in the catch, since
	 * Integer.parseInt(null) throws NumberFormatException; delay is then left unchanged.
	 * testRecorderName is read in either case.
	 */
	protected void initProperties(boolean headless) {
		super.initProperties(headless);		

		try {
			if (!headless) delay = Integer.parseInt(properties.getProperty(DELAY));
		} catch (NumberFormatException e) {
			MessageDisplay.showErrorMessage(
				INVALID_DELAY, 
				TEST_RECORDER_MESSAGE, 
				this.getGui());
		}
		
		testRecorderName = properties.getProperty(TEST_RECORDER_NAME);
	}

	public static void main(String[] param) {

		TestRecorderImpl testRecorder = null;
		
		try {
			testRecorder = new TestRecorderImpl(false);
		} catch (RemoteException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// no instance exists here, so the message has no parent window
			MessageDisplay.showErrorMessage(
				UNABLE_TO_CREATE_INSTANCE, 
				TEST_RECORDER_MESSAGE, 
				null);
		}
	}
	
	public void preview(String xmlStream) {
		try {
			screenBuilder.setShowWarnings(true);
			// Turns on warnings before previewing. A RemoteException is only printed.
			screenBuilder.preview(xmlStream);
		} catch (RemoteException e) {
			System.out.println(e.getMessage());
		}
	}

	public String processClientRequest(String request) throws RemoteException {

	   if (request.equals(disconnect)) {
			
	      final int mode = model.getMode();
         // Saves the recording before the client is dropped, so receipts collected so far are
         // kept.
         if (mode == TestRecorder.RECORD_MODE) {
            TestRecorderController.getAction("SAVE_SESSION").run();
         }
			
			// Clearing client lets register(RMIRexClient) accept a new client later.
			client = null;
	      view.getButtonRowView().setModel(false, false, false, false);
         view.getSessionListView().disable();
         view.getSessionInputView().disable();
         view.getStatusBarView().setModel(NO_CLIENT_CONNECTION);
	      disconnect();
	      
	      // The departing client gets the last-response marker; the portal's own reply to
	      // disconnect goes through processServerResponse.
	      return AbstractApi.createLastResponse();
	   } else {
	      if (model.getMode() == RECORD_MODE) {
				TestSession session = model.getRecordSession();								
				// The receipt count before this request becomes its number, so numbering is
				// zero-based. The first request gets 0 and stamps the session with the current
				// api; the third gets 2.
				int currentReceipt = session.getCurrentReceipt();
				if (currentReceipt == 0) session.setApi(api);				
				String serverResponse = servicePortal.processClientRequest(request);
				// The receipt is built after the portal call, so it holds both the request and the
				// reply.
				Receipt receipt = new Receipt(currentReceipt, request, serverResponse);
				session.addReceipt(receipt);
				return serverResponse;
			} else {
			   // Outside record mode, requests pass straight through and nothing is recorded.
			   return servicePortal.processClientRequest(request);			   
			}		   
	   }
	}


	public void processServerResponse(String response) {
		try {
			if (response.equals(disconnectAcknowledge)) {
			}
			// Responses are relayed only while a client is attached. A RemoteException from the
			// client is shown as a message.
			if (client != null) client.processServerResponse(response);
		} catch (RemoteException e) {
			MessageDisplay.showErrorMessage(
				"Unable to process server response.", 
				TEST_RECORDER_MESSAGE, 
				this.getGui());
		}
	}
	
   private void register() throws RemoteException, AccessException {

   		Registry registry = null;
		  registry = LocateRegistry.getRegistry(registryPort);
		  // rebind replaces any object already bound under the same name at registryPort.
		  registry.rebind(properties.getProperty(TEST_RECORDER_NAME), this);
	}	
   
   private RMIRexServer register(RMIRexClient client) {
      	   	
	   	// Only one client at a time. The first client resets the model and reinitialises the view,
	   	// and gets this object back as its server. A second client gets an error message and null.
	   	if (this.client == null) {
			this.client = (RMIRexScreenBuilderClient)client;		
			model.reset();
			view.init();
			return this;
	   	} else {
			MessageDisplay.showErrorMessage(
				"Can serve only one client at a time", 
				TEST_RECORDER_MESSAGE, 
				this.view);
			return null;
	   	}		
	}
		   

	public RMIRexServer register(RMIRexClient client, String user, String systemID, String subSystemID, String password, String language,
			String country, String variant) throws RemoteException {
	
		// The system IDs are stored and connect() runs before the single-client check in
		// register(client).
		this.systemID = systemID;
		this.subSystemID = subSystemID;
		connect();
      
		return register(client);
	}
  
	/**
	 * Like the longer overload, but leaves systemID and subSystemID unchanged.
	 */
	public RMIRexServer register(RMIRexClient client, String host, String password, String language) throws RemoteException {

		connect();
      
		return register(client);
	}

	/**
	 * Asks the attached client to start its session. A RemoteException is only printed.
	 */
	public void startSession() {
		try {
			client.startSession();
		} catch (RemoteException e1) {
			System.out.println(e1.getMessage());
			e1.printStackTrace();
		}
	}
}
