package com.cr.compass.server.apis.admin;

import com.cr.compass.log.JLog;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.apis.AbstractApi;
import com.cr.compass.server.apis.Api;
import com.cr.compass.server.apis.RequestManager;
import com.cr.compass.server.apis.RequestManagerImpl;
import com.cr.compass.server.apis.firstVoteControl.ProposalSelectionFirstVoteApi;
import com.cr.compass.server.apis.lightmode.LightModeApi;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.SuperRequest;
import com.cr.compass.server.communication.request.SuperRequestImpl;
import com.cr.compass.server.communication.request.UserAction;

import java.rmi.RemoteException;

/**
 * This Api is a server side Api just controlling the flow between GateControl
 * Light and FirstVote Api
 * */
public class FirstVoteAdminApi extends AbstractApi {
	
	
	/** Constant representing the FirstVote proposalSelection screen. */
	private static String SELECTION_SCREEN_TITLE = "fVoteProposalSelection"; //$NON-NLS-1$
	
	/**
	 * The "publicly" accessible ProposalSelectionApi (= the one that knows the
	 * current request manager)
	 **/
	private ProposalSelectionFirstVoteApi psApi;
	
	/** The Light mode API (for transactions) **/
	private Api lightModeApi;

	/** The Request manager (knows the current request) **/
	private RequestManager requestManager;

	
	/**
	 * Constructor
	 * */
	public FirstVoteAdminApi(LightModeApi laApi,	String namespace, String pathToFile, ServicePortal servicePortal) {
		this.requestManager = new RequestManagerImpl(namespace);
		
		this.servicePortal = servicePortal;
		this.lightModeApi = laApi;

		this.psApi = new ProposalSelectionFirstVoteApi(requestManager, namespace, pathToFile, servicePortal);

	}
	
	/**
	 * Falls back to "FVOTE ?" when no command has been recorded.
	 */
	public String getApiAndLastCommandString() {
		
	    String lastCommand = getLastCommand();
	    if (lastCommand == null) {
	        lastCommand = "FVOTE ?";
	    }
		return lastCommand;
	}  
	  
	/**
	 * special functionality needed by FirstVoteAdminApi.
	 */
	public Api getLightModeApi() {
		return this.lightModeApi;
	}

	/**
	 * @see Api#processRequest(java.lang.String)
	 * **/
	public String processRequest(String requestString) throws RemoteException {
		
		Request request = null;
		String title = null; // used only for user action
		String command = null; // used only if user action
		SuperRequest superReq = null;
		UserAction action = null; // used only for user action

		// Only disconnect is tested here; unlike the admin API there is no reload handling.
		superReq = new SuperRequestImpl(requestString, false);
		if (superReq.isDisconnect()) {
        servicePortal.disconnect();
        return disconnectAcknowledge;
	  }

		request = superReq.getRequest(); // wrapper request (super request)
		// Replaces the wrapper's content with the contained request before the type and user
		// action are read.
		request.fromXMLString(requestString); // unwrap the contained request

		action = request.getUserAction();// set only if present
		
		if (action != null) {
			title = action.getScreenID(); // set only if present
			command = action.getScreenCommand(); // set only if present
		}
		int requestType = request.getType();
				
		String responseString;
		// Clears the last command, so only branches that reach the light mode API set it again.
		setLastCommand(null);

		// Distinguish between different operations
		switch (requestType) {
		
		case 1 : responseString = this.lightModeApi.processRequest(requestString);
										
										System.out.println("hier der response String: " + responseString);
										// set last command temporarily from lightModeApi
										setLastCommand(this.lightModeApi.getApiAndLastCommandString());
										return responseString;
			
		// The command comes only from a user action; when none is present it stays null, and
		// parseUserAction dereferences it.
		case 0: return parseUserAction(command, title, requestString);
		case 2:
		 				servicePortal.disconnect();
		 				return createLastResponse();
		case 4 : responseString = this.psApi.getFirstScreen();
										  return responseString;
		default: JLog.error(4096, "Oooops, there's something going completely wrong here." );
		}
		
		return null;
	}

	/**
	 * Parses user action, starting different operations. Represents the change
	 * callback for ChangingList here.
	 * 
	 * @param command
	 *            containing the operation needed
	 * @param title
	 *            containing affected window as string
	 * @param requestString
	 *            containing the complete request coded in xml as string
	 * @return The xml coded Document object containing information for the gui
	 *         to redraw itself
	 * @throws RemoteException 
	 * */
	private String parseUserAction(String command, String title, String requestString) throws RemoteException {
		String requestStringNew = "";
		
		// Return-to-tech restores the stack from the clones, which carry no search item, and
		// starts again from the first operation.
		if (command.equals("RETURN_TO_TECH_ACKNOWLEDGE")) //$NON-NLS-1$
		{
			// restore the original requests
			this.requestManager.rebuildRequests();
			// Taken right after the rebuild, this is the first cloned request unless the last
			// submit built none.
			Request currentRequest = this.requestManager.getCurrentRequest();
			if (currentRequest != null) {
				requestStringNew = this.lightModeApi.processRequest(currentRequest.toXMLString());
				// take over the last command of the light mode api
				setLastCommand(this.lightModeApi.getApiAndLastCommandString());
				return requestStringNew;
			}
			return this.psApi.getCurrentSelectionScreen();
		} 
		
		// An acknowledgement moves on to the next queued request without rebuilding; once the
		// queue is empty the selection screen is shown.
		if (command.equals("OK_ACKNOWLEDGE") || command.equals("WARNING_ACKNOWLEDGE")) //$NON-NLS-1$
		{
			Request currentRequest = this.requestManager.getCurrentRequest();
			if (currentRequest != null) {
				requestStringNew = this.lightModeApi.processRequest(currentRequest.toXMLString());
				// take over the last command of the light mode api
				setLastCommand(this.lightModeApi.getApiAndLastCommandString());
				return requestStringNew;
			}
			return this.psApi.getCurrentSelectionScreen();
		}

		// Failures and errors drop back to the selection screen, and whatever is left in the
		// request stack stays queued.
		if(command.equals("OPERATION_FAILED_ACKNOWLEDGE") || command.equals("ERROR_ACKNOWLEDGE") ) //$NON-NLS-1$
		{
			requestStringNew = this.psApi.getCurrentSelectionScreen();
			return requestStringNew;
		}
			
			
			// Only the FirstVote selection screen is handled by psApi; any other title goes to the
			// light mode API.
			if(title.equals(SELECTION_SCREEN_TITLE)){
				requestStringNew = this.psApi.processRequest(requestString);
				if (requestStringNew.equals(SWITCH_COMMAND)) {
					// Assumes that SWITCH_COMMAND means psApi has filled the shared request
					// manager; an empty stack would make getCurrentRequest return null here.
					requestStringNew = this.lightModeApi.processRequest(this.requestManager.getCurrentRequest().toXMLString());
					// take over the last command of the light mode api
					setLastCommand(this.lightModeApi.getApiAndLastCommandString());
				}

			}else{
				requestStringNew = this.lightModeApi.processRequest(requestString);
				// take over the last command of the light mode api
				setLastCommand(this.lightModeApi.getApiAndLastCommandString());
		    }
		
		return requestStringNew;
		
	}


	/**
	 * @see Api#reset()
	 * **/
	public void reset() {
		this.psApi.reset();	
	}

}
