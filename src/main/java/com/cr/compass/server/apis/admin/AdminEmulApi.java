package com.cr.compass.server.apis.admin;

import com.cr.compass.log.JLog;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.apis.AbstractApi;
import com.cr.compass.server.apis.Api;
import com.cr.compass.server.apis.RequestManager;
import com.cr.compass.server.apis.RequestManagerImpl;
import com.cr.compass.server.apis.laControl.ProposalSelectionApi;
import com.cr.compass.server.apis.lightmode.LightModeApi;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.SuperRequest;
import com.cr.compass.server.communication.request.SuperRequestImpl;
import com.cr.compass.server.communication.request.UserAction;

import java.rmi.RemoteException;

/**
 * this Api is a server side Api just controlling the flow between GateControl
 * Light and Admin Api
 * */
public class AdminEmulApi extends AbstractApi {
	
	
	/** Constants representing the screens handled by the proposal selection api. */
	private static String LOGIN_SCREEN_TITLE = "login"; //$NON-NLS-1$
	/**
	 * These screen titles are compared with equals against the screen ID of a user action to
	 * decide whether psApi handles the request.
	 */
	private static String SELECTION_SCREEN_TITLE = "proposalSelection"; //$NON-NLS-1$
	private static String SETTINGS_SCREEN_TITLE = "selectionSettings"; //$NON-NLS-1$
	
	
	/**
	 * The "publicly" accessible ProposalSelectionApi (= the one that knows the
	 * current request manager)
	 **/
	private ProposalSelectionApi psApi;
	
	/** The Light mode API (for transactions) **/
	private Api lightModeApi;

	/** The Request manager (knows the current request) **/
	private RequestManager requestManager;

	
	/**
	 * Constructor
	 * */
	public AdminEmulApi(LightModeApi laApi,	String namespace, String pathToFile, ServicePortal servicePortal) {
		this.requestManager = new RequestManagerImpl(namespace);
		
		this.servicePortal = servicePortal;
		this.lightModeApi = laApi;

		this.psApi = new ProposalSelectionApi(requestManager, namespace, pathToFile, servicePortal);

	}
	
	/**
	 * Falls back to "ADMIN ?" when no command has been recorded, which is the case after
	 * processRequest clears it.
	 */
	public String getApiAndLastCommandString() {
		
	    String lastCommand = getLastCommand();
	    if (lastCommand == null) {
	        lastCommand = "ADMIN ?";
	    }
		return lastCommand;
	}  
	  
	/**
	 * special functionality needed by AdminEmulApi.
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

		// Reload and disconnect are tested on the wrapper before it is unwrapped; reload
		// disconnects first and then reloads from the raw request string.
		superReq = new SuperRequestImpl(requestString, false);
		if (superReq.isReload()) {
			
		    servicePortal.disconnect();
			servicePortal.reload(requestString);
			return disconnectAcknowledge;
		}
		
		  if (superReq.isDisconnect()) {
		    
			servicePortal.disconnect();
		    return disconnectAcknowledge;
		  }

		request = superReq.getRequest(); // wrapper request (super request)
		// Overwrites the wrapper's content with the contained request, so the type and user action
		// read below come from the inner request.
		request.fromXMLString(requestString); // unwrap the contained request

		action = request.getUserAction();// set only if present
		
		if (action != null) {
			title = action.getScreenID(); // set only if present
			command = action.getScreenCommand(); // set only if present
		}
		int requestType = request.getType();
				
		String responseString;
		// Clears the last command, so only the branches that call the light mode API set it again.
		setLastCommand(null);

		
		
		// Distinguish between different operations
		switch (requestType)
		{
		case 1 : responseString = this.lightModeApi.processRequest(requestString);
										
										// set last command temporarily from lightModeApi
										setLastCommand(this.lightModeApi.getApiAndLastCommandString());
										return responseString;
			
		// Type 0 is a user action; command and title are only set when a user action is present,
		// so parseUserAction fails on a null command when it is absent.
		case 0: return parseUserAction(command, title, requestString);
		case 2:
		 				servicePortal.disconnect();
		 				return createLastResponse();
		case 4 : responseString = this.psApi.getFirstScreen();
										  return responseString;
		// Types not handled here are logged and the method returns null.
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
	private String parseUserAction(String command, String title,
			String requestString) throws RemoteException {
		String requestStringNew = "";
		// After an acknowledgement the next queued request goes to the light mode API; when the
		// queue is empty the selection screen is shown again.
		if (command.equals("OK_ACKNOWLEDGE") || command.equals("WARNING_ACKNOWLEDGE")) //$NON-NLS-1$
		{
			Request currentRequest = requestManager.getCurrentRequest();
			if (currentRequest != null) {
					
				requestStringNew = lightModeApi.processRequest(currentRequest
						.toXMLString());
				// take over the last command of the light mode api
				setLastCommand(this.lightModeApi.getApiAndLastCommandString());
			return requestStringNew;

			}
		return this.psApi.getCurrentSelectionScreen();
		}
		else
		{
			if(command.equals("OPERATION_FAILED_ACKNOWLEDGE") || command.equals("ERROR_ACKNOWLEDGE") ) //$NON-NLS-1$
			{
				requestStringNew = this.psApi.getCurrentSelectionScreen();
				return requestStringNew;
			}
			else
			{
				// Requests for these three screens go to psApi, and every other title goes to the
				// light mode API.
				if(title.equals(LOGIN_SCREEN_TITLE) || title.equals(SELECTION_SCREEN_TITLE) || title.equals(SETTINGS_SCREEN_TITLE)) //$NON-NLS-1$
				{
					
					// both Api's access the same RequestManager
					requestStringNew = this.psApi.processRequest(requestString);
					// The SWITCH_COMMAND answer means psApi has submitted requests to the shared
					// request manager, so the first one is sent on; if the stack were empty,
					// toXMLString would be called on null.
					if (requestStringNew.equals(SWITCH_COMMAND)) {
						requestStringNew = this.lightModeApi.processRequest(requestManager.getCurrentRequest().toXMLString());
						// take over the last command of the light mode api
						setLastCommand(this.lightModeApi.getApiAndLastCommandString());
					}
					
					
				}
				else
				{
					requestStringNew = this.lightModeApi.processRequest(requestString);
					// take over the last command of the light mode api
					setLastCommand(this.lightModeApi.getApiAndLastCommandString());
			    }
				return requestStringNew;
			}
		}
		
	}


	/**
	 * @see Api#reset()
	 * **/
	public void reset() {
		this.psApi.reset();	
	}

}
