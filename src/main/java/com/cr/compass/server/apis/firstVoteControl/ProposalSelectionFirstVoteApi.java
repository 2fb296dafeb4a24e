package com.cr.compass.server.apis.firstVoteControl;

import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.apis.AbstractApi;
import com.cr.compass.server.apis.RequestManager;
import com.cr.compass.server.apis.screens.ProposalSelectionFirstVoteScreenLogic;
import com.cr.compass.server.apis.screens.Screens;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.server.communication.request.UserAction;

import java.rmi.RemoteException;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * An <code>AbstractApi</code> subclass for the first vote proposal selection.
 * 
 */
public class ProposalSelectionFirstVoteApi extends AbstractApi implements Screens, ProposalSelectionFirstVoteApiProperties {
	/**
	 * The screen ID of the proposal selection screen.
	 */
	public static String FVOTE_PROPOSAL_SELECTION = "fVoteProposalSelection";
	/**
	 * The name of the properties file of this API.
	 */
	public static final String PROPERTY_FILE = "FVoteSelection.properties";
	
	/**
	 * Directory which contains templates.
	 */
	private static final String TEMPLATE_DIR = "templates";
	
	/**
	 * The name of the system.
	 */
	private String systemName;

	/**
	 * The ObjectManager that is holding objects that can be shared by several sessions.
	 */
	private ObjectManager	objectManager;

	/**
	 * The RequestManager which helps to manage the different APIs needed and controls the process which one to use.
	 */
	private RequestManager requestManager;
	
	private ProposalSelectionFirstVoteScreenLogic proposalSelectionScreen;
	
	/**
	 * The language which is chosen for the construction of the Screen.
	 */
	private String defaultLanguage; 
	
	/**
	 * The different parts of the screens as XML Strings.
	 * Containing the reference to the File that represents the proposal selection screen.
	 */
	
	public static String PROPOSAL_SELECTION_SCREEN = new String();
	
	/**
	 * Starts empty and is set in initProperties. Because it is static, every instance overwrites
	 * it for all the others.
	 */
	public static String FVOTE_TECH_SOURCE_TYPE = new String();
	
	public static String FVOTE_RISK_SOURCE_TYPE = new String();
	
	/**
	 * The response returned when the application is exited.
	 */
	public static String END_MESSAGE_SCREEN = createLastResponse();
	
	/**
	 * The order of the steps matters. initProperties sets defaultLanguage and
	 * PROPOSAL_SELECTION_SCREEN, which the screen logic and initScreen then rely on. The screen
	 * logic must exist before initDefaults and initScreen use it.
	 */
	public ProposalSelectionFirstVoteApi(RequestManager requestManager, String systemName, String baseDirectory, ServicePortal servicePortal) { 
		super(PROPERTY_FILE, servicePortal);
		this.requestManager = requestManager;
		this.systemName = systemName;  
		// This field is inherited, since it is assigned here and not declared in this class.
		this.servicePortal = servicePortal;
		
		// Read the properties and set default language.
		initProperties(requestManager);
		
		// Construct the proposal selection screen regarding the default language.
		Locale defaultLocale = LanguageManager.getLocaleFromTechnicalName(defaultLanguage);
		
		this.proposalSelectionScreen = new ProposalSelectionFirstVoteScreenLogic(requestManager, systemName, baseDirectory, defaultLocale, this); 
		
		// Initialize the default values within the proposal selection screen.
		initDefaults();
		
		// initialize some Screens: currently proposalSelectionScreen only
		initScreen(requestManager);
	}

	public String getApiAndLastCommandString() {
		return "PRSELFVOTE ?";
	}
	
	public String getCurrentSelectionScreen(){
		// The value choices are rebuilt into the current screen before it is serialised.
		proposalSelectionScreen.constructValuesForProposalIDSelection(proposalSelectionScreen.getCurrentScreenDescription());
		return proposalSelectionScreen.screenToString(proposalSelectionScreen.getCurrentScreenDescription());
	}
	
	public String getDefaultLanguage() {
		return defaultLanguage;
	}
	
	/**
	 * Gets the string of the first Screen containing the selection of the systems.
	 */
	public String getFirstScreen() {
		// Initialises the proposal selection screen DOM so that values of user type or other can be added again.
		initScreen(requestManager);
		
		return proposalSelectionScreen.screenToString(proposalSelectionScreen.getCurrentScreenDescription());
	}
	
	
	public ProposalSelectionFirstVoteScreenLogic getProposalSelectionScreen() {
		return proposalSelectionScreen;
	}
	
	public ServicePortal getServicePortal() {
		return servicePortal;
	} 
	
	private void initDefaults() {
		// Initialises the operation factory with the default values of the property file.
		proposalSelectionScreen.updateOperationFactoryInitial(properties.getProperty(DEFAULT_LANGUAGE),
		properties.getProperty(DEFAULT_USERTYPE), properties.getProperty(WORST_CASE_ASSESSMENT));
	}
	
	private void initProperties(RequestManager requestManager) {		
		defaultLanguage = properties.getProperty(DEFAULT_LANGUAGE);
		
		// This appends the template directory and the default language to the base directory of the properties.
		if(!baseDir.endsWith(TEMPLATE_DIR + RexServer.FILE_SEPARATOR)) {
			// The path is extended only once. For example, "base/" becomes "base/templates/en/"
			// when the language is "en", and a directory that already ends in "templates/" is left
			// as it is. The language segment is never added in that case.
			baseDir = baseDir + TEMPLATE_DIR + RexServer.FILE_SEPARATOR + defaultLanguage + RexServer.FILE_SEPARATOR;
		}
		
		// A static field, so the last instance to be constructed decides the screen for all of
		// them.
		PROPOSAL_SELECTION_SCREEN = this.getScreenDescription(properties.getProperty(PROPOSAL_SELECTION_FILE));		

		FVOTE_RISK_SOURCE_TYPE = properties.getProperty(FVOTE_RISK_SRCTY);
		FVOTE_TECH_SOURCE_TYPE = properties.getProperty(FVOTE_TECH_SRCTY);
	}

	private void initScreen(RequestManager requestManager) {
		// Instantiate the proposal selection Screen as DOM based upon its XML String.
		Document proposalSelectionScreenDom = this.proposalSelectionScreen.createInitialScreenFromSystem(this.domParser.getDom(PROPOSAL_SELECTION_SCREEN));
		this.proposalSelectionScreen.setInitialScreenDescription(proposalSelectionScreenDom);
		
		Document currentScreenDescription = this.proposalSelectionScreen.createInitialScreenFromSystem(this.domParser.getDom(PROPOSAL_SELECTION_SCREEN));		
		this.proposalSelectionScreen.setCurrentScreenDescription(currentScreenDescription);
	}
	
	
	/**
	 * @see com.cr.compass.server.apis.AbstractApi#processRequest(java.lang.String)
	 */
	public String processRequest(String request) throws RemoteException {
		String returnString = null;
		
		Request rsreq = new RequestImpl(request);
		// Get the UserAction part of the request.
		UserAction userAction = rsreq.getUserAction();
		
		// A missing screen command or screen ID throws a NullPointerException here. A screen other
		// than FVOTE_PROPOSAL_SELECTION returns null.
		if (!userAction.getScreenCommand().equals("ExitApp")) {
			if (userAction.getScreenID().equals(ProposalSelectionFirstVoteApi.FVOTE_PROPOSAL_SELECTION)){
				returnString = proposalSelectionScreen.updateScreen(rsreq);
			}
		} else {
			// Exiting resets the screens, so the next request starts again from the initial state.
			reset();
			returnString = ProposalSelectionFirstVoteApi.END_MESSAGE_SCREEN;
		}
		return returnString; 
	}
	/**
	 * @see com.cr.compass.server.apis.AbstractApi#reset()
	 */
	public void reset() {
		super.reset();
		initScreen(requestManager);
	}

	public String getFirstVoteRiskSourceType() {
		return ProposalSelectionFirstVoteApi.FVOTE_RISK_SOURCE_TYPE;
	}
	
	public String getFirstVoteTechSourceType() {
		return ProposalSelectionFirstVoteApi.FVOTE_TECH_SOURCE_TYPE;
	}
}
